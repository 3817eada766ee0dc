/*
 * Manages roles inside departments: it creates, renames and soft-deletes them through RoleMapper,
 * and it reads or rewrites the permission links held by the role-permission mapper and service.
 * Before the combined lookups run, it checks that the department exists through DepartmentService,
 * and it checks the user and that user's roles through UserService. Deleting a role also clears
 * the cached user permissions through RedisService. getRoleAllPermissions and
 * getDepartmentNotAddRoles build on the simpler getRolePermissions and getDepartmentRoles queries.
 */
package com.rl.accounts.permission.service.impl;

import com.rl.accounts.permission.entity.Department;
import com.rl.accounts.permission.entity.Permission;
import com.rl.accounts.permission.entity.PermissionUser;
import com.rl.accounts.permission.entity.Role;
import com.rl.accounts.permission.exception.ExceptionInfo;
import com.rl.accounts.permission.exception.PermissionException;
import com.rl.accounts.permission.mapper.RoleMapper;
import com.rl.accounts.permission.mapper.RolePermissionMapper;
import com.rl.accounts.permission.service.DepartmentService;
import com.rl.accounts.permission.service.RedisService;
import com.rl.accounts.permission.service.RolePermissionService;
import com.rl.accounts.permission.service.RoleService;
import com.rl.accounts.permission.service.UserRoleService;
import com.rl.accounts.permission.service.UserService;
import com.rl.accounts.permission.service.VO.PermissionVO;
import com.rl.accounts.permission.util.Context;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

import tk.mybatis.mapper.entity.Example;

@Service
public class RoleServiceImpl implements RoleService {

    @Resource
    UserService userService;

    @Resource
    UserRoleService userRoleService;

    @Resource
    DepartmentService departmentService;

    @Resource
    RoleMapper roleMapper;

    @Resource
    RolePermissionMapper rolePermissionMapper;


    @Resource
    RolePermissionService rolePermissionService;

    @Resource
    RedisService redisService;

    /**
     * Creates a role in the given department with equal create and update times and the NORMAL
     * delete flag. The department id is not checked here, and the same Role object passed to
     * insertSelective is returned.
     */
    @Override
    public Role insertRole(int departmentId, String name) {
        Role role = new Role();
        role.setDepartmentId(departmentId);
        role.setName(name);
        role.setCreateTime(new Date());
        role.setUpdateTime(new Date());
        role.setLogicDelete(Context.LogicDelete.NORMAL);
        roleMapper.insertSelective(role);
        return role;
    }

    @Override
    public void deleteRole(int departmentId, int roleId) {

        // The department must exist even when the role does not, because its type decides below
        // whether user-role links are also removed.
        Department department = departmentService.getDepartmentById(departmentId);
        if (department == null) {
            throw new PermissionException(ExceptionInfo.DepartmentException.DEPARTMENT_NOT_EXIST);
        }

        // A missing role is not an error: the soft delete is skipped, but relation cleanup and
        // cache clearing still run.
        Role role = roleMapper.selectByPrimaryKey(roleId);
        if (role != null) {
            role.setUpdateTime(new Date());
            role.setLogicDelete(Context.LogicDelete.DELETE);
            roleMapper.updateByPrimaryKeySelective(role);
        }

        //部门类型为0时，同时删除用户和角色的关系
        if (department.getType() == Context.DepartmentType.DELETE.getValue()) {
            userRoleService.deleteRoleRelation(roleId);
        }
        // Runs on every call that passes the department check, whether or not a role was found.
        redisService.clearUserPermissions();

    }

    @Override
    public List<Permission> getRolePermissions(int roleId) {

        return rolePermissionMapper.getRolePermissions(roleId);

    }

    /**
     * Returns only roles whose logicDelete flag holds the NORMAL value, so roles soft-deleted by
     * deleteRole drop out.
     */
    @Override
    public List<Role> getDepartmentRoles(int departmentId) {
        Example example = new Example(Role.class);
        Example.Criteria criteria = example.createCriteria();
        criteria.andEqualTo("departmentId", departmentId);
        criteria.andEqualTo("logicDelete", Context.LogicDelete.NORMAL.getValue());
        return roleMapper.selectByExample(example);
    }

    /**
     * Lists every permission of the department, each flagged by whether the role holds it, with
     * the membership test relying on Permission.equals. For example, department permissions A, B,
     * C and role permissions B give A false, B true, C false. Role permissions outside the
     * department are not returned.
     */
    @Override
    public List<PermissionVO> getRoleAllPermissions(int departmentId, int roleId) {
        List<PermissionVO> departmentAllPermissions = new ArrayList<>();
        List<Permission> departmentPermissions = departmentService.getDepartmentPermissions(departmentId);
        List<Permission> rolePermissions = getRolePermissions(roleId);
        for (Permission permission : departmentPermissions) {
            if (rolePermissions.contains(permission)) {
                departmentAllPermissions.add(new PermissionVO(permission, true));
            } else {
                departmentAllPermissions.add(new PermissionVO(permission, false));
            }
        }
        return departmentAllPermissions;
    }

    @Override
    public Role getRole(int roleId) {
        return roleMapper.selectByPrimaryKey(roleId);
    }

    /**
     * Only the name and update time change. An unknown id raises ROLE_NOT_EXIST rather than
     * returning null.
     */
    @Override
    public Role updateRole(int roleId, String name) {
        Role role = getRole(roleId);
        if (role == null) {
            throw new PermissionException(ExceptionInfo.RoleException.ROLE_NOT_EXIST);
        }
        role.setName(name);
        role.setUpdateTime(new Date());
        roleMapper.updateByPrimaryKeySelective(role);
        return role;
    }

    /**
     * Replaces rather than merges: after the removal below, only the ids in permissionIds stay
     * linked to the role.
     */
    @Override
    public void updateRolePermissions(int roleId, Integer[] permissionIds) {

        //删除角色原来关联的所有权限
        rolePermissionService.delRolePermission(roleId);
        rolePermissionService.addRolePermissions(roleId, permissionIds);

    }


    @Override
    public List<Role> getDepartmentNotAddRoles(int departmentId, int userId) {
        Department department=departmentService.getDepartmentById(departmentId);

        if(department ==null){
            throw new PermissionException(ExceptionInfo.DepartmentException.DEPARTMENT_NOT_EXIST);
        }

        PermissionUser permissionUser=userService.getUserById(userId);
        if(permissionUser==null){
             throw new PermissionException(ExceptionInfo.UserException.USER_NOT_EXIST);
        }

        List<Role> departmentRoles=getDepartmentRoles(departmentId);

        List<Role> userRoles=userService.getUserRoles(userId);

        List<Role> notAddRoles=new ArrayList<>();

        // removeAll relies on Role.equals and changes the list from getDepartmentRoles before the
        // remaining roles are copied. For example, department roles R1, R2, R3 and user roles R2
        // give R1 and R3.
        if(departmentRoles != null){
            departmentRoles.removeAll(userRoles);
            notAddRoles.addAll(departmentRoles);
        }

        return notAddRoles;
    }
}
