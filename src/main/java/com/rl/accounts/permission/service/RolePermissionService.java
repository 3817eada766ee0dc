/*
 * Links permissions to a role one at a time or in batches, and removes a role's links.
 */
package com.rl.accounts.permission.service;

/**
 * 角色权限服务
 */
public interface RolePermissionService {

    void addRolePermission(Integer roleId, Integer permissionId);

    void addRolePermissions(Integer roleId, Integer[] permissionIds);

    void delRolePermission(int roleId);
}
