/*
 * Manages roles inside departments and the permissions each role holds. getRoleAllPermissions
 * lists the department's permissions with a flag for whether the role holds each one.
 * updateRolePermissions replaces a role's whole set rather than adding to it, as the tests check.
 */
package com.rl.accounts.permission.service;

import com.rl.accounts.permission.entity.Permission;
import com.rl.accounts.permission.entity.Role;
import com.rl.accounts.permission.service.VO.PermissionVO;

import java.util.List;

/**
 * 角色服务
 */
public interface RoleService {

    Role insertRole(int departmentId, String name);

    void deleteRole(int departmentId, int roleId);

    List<Permission> getRolePermissions(int roleId);

    List<Role> getDepartmentRoles(int departmentId);

    List<PermissionVO> getRoleAllPermissions(int departmentId, int roleId);

    Role getRole(int roleId);

    Role updateRole(int roleId, String name);

    void updateRolePermissions(int roleId, Integer[] permissionIds);

    List<Role> getDepartmentNotAddRoles(int departmentId, int userId);
}
