/*
 * Spring REST controller under /manage/authority/role for reading and renaming roles and attaching
 * permissions to them. Adding permissions goes through RolePermissionService, either one id or an
 * array. Reading a role, renaming it, listing its permissions within a department and updating its
 * permission set go through RoleService. None of the endpoints check their parameters, so null or
 * unknown ids are passed on to the services unchanged.
 */
package com.rl.accounts.permission.web.manage.controller;

import com.rl.accounts.permission.entity.Role;
import com.rl.accounts.permission.service.RolePermissionService;
import com.rl.accounts.permission.service.RoleService;
import com.rl.accounts.permission.service.VO.PermissionVO;

import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
* 角色操作
*/
@RestController
@RequestMapping("/manage/authority/role")
public class RoleController {
    @Resource
    RoleService roleService;

    @Resource
    RolePermissionService rolePermissionService;

    /**
     * Single-permission form; the Java method name addPermission is overloaded below, and the two
     * are told apart by their paths and parameter types.
     */
    @ApiOperation(value = "添加权限", notes = "")
    @PostMapping("/addRolePermission")
    public void addPermission(@ApiParam(name = "roleId", value = "角色Id", required = true) Integer roleId,
                              @ApiParam(name = "permissionId", value = "权限id", required = true) Integer permissionId) {
        // Only one role-permission link is handled per call here.
        rolePermissionService.addRolePermission(roleId, permissionId);
    }

    @ApiOperation(value = "获取角色信息", notes = "")
    @GetMapping("/get")
    public Role getRole(@ApiParam(name = "roleId", value = "角色Id", required = true) Integer roleId) {
        // Returns the Role entity as the service gives it.
        return roleService.getRole(roleId);
    }

    @ApiOperation(value = "修改角色信息", notes = "")
    @PostMapping("/update")
    public Role updateRole(@ApiParam(name = "roleId", value = "角色Id", required = true) Integer roleId,
                           @ApiParam(name = "name", value = "角色名", required = true) String name) {
        // The name is not checked for emptiness here, unlike the name checks in the department and
        // permission controllers; the service's returned Role is sent back.
        return roleService.updateRole(roleId, name);
    }

    /**
     * Array form of addPermission, served at /addRolePermissions and delegated to
     * addRolePermissions in one call.
     */
    @ApiOperation(value = "添加权限", notes = "")
    @PostMapping("/addRolePermissions")
    public void addPermission(@ApiParam(name = "roleId", value = "角色Id", required = true) Integer roleId,
                              @ApiParam(name = "permissionIds", value = "权限id数组", required = true) Integer[] permissionIds) {
        rolePermissionService.addRolePermissions(roleId, permissionIds);
    }

    /**
     * The departmentId is passed along with roleId, so the permissions returned depend on both
     * values.
     */
    @ApiOperation(value = "获取部门角色所有权限", notes = "")
    @GetMapping("/getRoleAllPermissions")
    public List<PermissionVO> getRoleAllPermissions(@ApiParam(name = "departmentId", value = "部门Id", required = true) Integer departmentId,
                                                    @ApiParam(name = "roleId", value = "角色Id", required = true) Integer roleId) {
        return roleService.getRoleAllPermissions(departmentId, roleId);
    }

    /**
     * Goes through RoleService.updateRolePermissions, not RolePermissionService, so its effect on
     * permissions the role already has is set there.
     */
    @ApiOperation(value = "修改角色权限", notes = "")
    @PostMapping("/updateRolePermissions")
    public void updateRolePermissions(@ApiParam(name = "roleId", value = "角色Id", required = true) Integer roleId,
                                      @ApiParam(name = "permissionIds", value = "权限id数组", required = true) Integer[] permissionIds) {
        roleService.updateRolePermissions(roleId, permissionIds);
    }


}
