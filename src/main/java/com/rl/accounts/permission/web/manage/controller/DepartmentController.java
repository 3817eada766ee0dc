/*
 * Spring REST controller for managing departments, their roles and their permissions under
 * /manage/authority/departments. Only add and addDepartmentRole check input here, throwing
 * PermissionException for an empty name or an unknown type code before any service call. Every
 * other endpoint passes its ids straight to DepartmentService, RoleService or
 * DepartmentPermissionService and returns their result unchanged. So null, unknown or duplicate
 * ids are left for those services to handle. Every endpoint from addPermissions onward carries
 * @LoginUser(loginCheckForService = true), while add, addRole, deleteRole, list and detail do not.
 */
package com.rl.accounts.permission.web.manage.controller;

import com.rl.accounts.permission.annotation.LoginUser;
import com.rl.accounts.permission.entity.Department;
import com.rl.accounts.permission.entity.Permission;
import com.rl.accounts.permission.entity.Role;
import com.rl.accounts.permission.exception.ExceptionInfo;
import com.rl.accounts.permission.exception.PermissionException;
import com.rl.accounts.permission.service.DepartmentPermissionService;
import com.rl.accounts.permission.service.DepartmentService;
import com.rl.accounts.permission.service.RoleService;
import com.rl.accounts.permission.service.UserService;
import com.rl.accounts.permission.service.VO.DepartmentVO;
import com.rl.accounts.permission.service.VO.PermissionUserVO;
import com.rl.accounts.permission.util.Context;

import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;

import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.annotation.Resource;

import org.apache.commons.lang.StringUtils;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

import springfox.documentation.annotations.ApiIgnore;

/**
* 部门管理api
*/
@RestController
@RequestMapping("/manage/authority/departments")
public class DepartmentController {
    @Resource
    DepartmentService departmentService;
    @Resource
    RoleService roleService;
    @Resource
    UserService userService;
    @Resource
    DepartmentPermissionService departmentPermissionService;

    /**
     * 添加部门
     */
    @ApiOperation(value = "添加部门", notes = "")
    @RequestMapping(value = "/add", method = RequestMethod.POST)
    public DepartmentVO add(
            @ApiParam(name = "pId", value = "父部门id", required = true) int pId
            , @ApiParam(name = "name", value = "部门名称", required = true) String name
            , @ApiParam(name = "type", value = "部门类型", required = true) byte type
    ) {
        // StringUtils.isEmpty is true only for null and "", so a name made only of spaces, such as
        // " ", passes this check.
        if (StringUtils.isEmpty(name)) {
            throw new PermissionException(ExceptionInfo.DepartmentException.DEPARTMENT_NAME_EMPTY);
        }
        // The type code must map to a known Context.DepartmentType; a null lookup result is
        // treated as an illegal type, and nothing is saved.
        if (Context.DepartmentType.getDepartmentType(type) == null) {
            throw new PermissionException(ExceptionInfo.DepartmentException.DEPARTMENT_TYPE_ILLEGAL);
        }
        // The name and type checks must run first, because save receives whatever values reach it;
        // pId is not checked here.
        Department department = departmentService.save(pId, name, type);
        // The saved entity is wrapped in a DepartmentVO, which is the value the client receives.
        return new DepartmentVO(department);
    }


    /**
     * 部门添加角色
     */
    @ApiOperation(value = "部门添加角色", notes = "")
    @RequestMapping(value = "/addRole", method = RequestMethod.POST)
    public void addDepartmentRole(@ApiParam(name = "departmentId", value = "部门id", required = true) int departmentId,
                                  @ApiParam(name = "name", value = "权限名", required = true) String name) {
        // The role name is checked with the department name rule, so an empty role name reports
        // DEPARTMENT_NAME_EMPTY.
        if (StringUtils.isEmpty(name)) {
            throw new PermissionException(ExceptionInfo.DepartmentException.DEPARTMENT_NAME_EMPTY);
        }
        // No return value: the client only learns of success by the absence of an exception.
        roleService.insertRole(departmentId, name);
    }


    /**
     * 删除角色
     */
    @ApiOperation(value = "删除角色", notes = "")
    @RequestMapping(value = "/deleteRole", method = RequestMethod.POST)
    public void deleteDepartmentRole(@ApiParam(name = "departmentId", value = "部门id", required = true) @RequestParam Integer departmentId
            , @ApiParam(name = "roleId", value = "角色id", required = true) @RequestParam Integer roleId) {
        // String.format prints "null" for a null Integer under %d, so this log line is still
        // written if either id is missing, before the delete runs.
        Logger.getLogger(DepartmentController.class.getName()).log(Level.INFO, String.format("departmentId=%d, roleId=%d", departmentId, roleId));
        // Both ids go to the service, so a role is removed in the context of the department given
        // in the request.
        roleService.deleteRole(departmentId, roleId);
    }

    /**
     * 获取部门列表
     */
    @GetMapping("/list")
    @ApiOperation(value = "获取部门列表", notes = "")
    public List<DepartmentVO> listDepartment() {
        // Returns the service's VO list directly, without filtering by the caller.
        return departmentService.listDepartmentVO();
    }

    /**
     * 获取部门内的部门和用户
     */
    @RequestMapping(value = "/detail", method = RequestMethod.GET)
    @ApiOperation(value = "获取部门内的部门和用户", notes = "")
    public DepartmentVO listDepartmentUsers(@ApiParam(name = "departmentId", value = "部门id", required = true) @RequestParam int departmentId) {
        // The whole result comes from getDepartmentVOById, which builds the DepartmentVO returned
        // to the client.
        return departmentService.getDepartmentVOById(departmentId);
    }

    /**
     * 添加部门的权限
     */
    @PostMapping("/addPermissions")
    @ApiOperation(value = "添加部门的权限", notes = "")
    @LoginUser(loginCheckForService = true)
    public void addDepartmentPermissions(@ApiIgnore PermissionUserVO permissionUser,
                                         @ApiParam(name = "departmentId", value = "部门id", required = true) Integer departmentId,
                                         @ApiParam(name = "permissionIds", value = "权限id数组", required = true) Integer[] permissionIds) {
        // permissionUser carries @ApiIgnore, so it is hidden from the generated Swagger docs; it
        // is passed along with the department id and the permission id array.
        departmentPermissionService.insertDepartmentPermissions(permissionUser, departmentId, permissionIds);
    }

    /**
     * 获取部门已经添加的权限
     */
    @GetMapping("/listPermissions")
    @ApiOperation(value = "获取部门已经添加的权限", notes = "")
    @LoginUser(loginCheckForService = true)
    public List<Permission> listDepartmentPermissions(@ApiParam(name = "departmentId", value = "部门id", required = true) @RequestParam Integer departmentId) {
        // Returns the permissions already linked to the department, as raw Permission entities
        // rather than VOs.
        return departmentService.getDepartmentPermissions(departmentId);
    }

    /**
     * 删除部门的单条权限
     */
    @PostMapping("/delPermission")
    @ApiOperation(value = "删除部门的单条权限", notes = "")
    @LoginUser(loginCheckForService = true)
    public void delDepartmentPermission(@ApiParam(name = "departmentId", value = "部门id", required = true) Integer departmentId,
                                        @ApiParam(name = "permissionId", value = "权限id", required = true) Integer permissionId) {
        // Single-id form of the delete; delPermissions below takes an array and calls a separate
        // service method.
        departmentService.deleteDepartmentPermission(departmentId, permissionId);
    }

    /**
     * 批量删除部门的权限
     */
    @PostMapping("/delPermissions")
    @ApiOperation(value = "批量删除部门的权限", notes = "")
    @LoginUser(loginCheckForService = true)
    public void delDepartmentPermissions(@ApiParam(name = "departmentId", value = "部门id", required = true) @RequestParam Integer departmentId,
                                         @ApiParam(name = "permissionIds", value = "权限id", required = true) Integer[] permissionIds) {
        // Batch form: all permissionIds are handed over in one call, and an empty or null array
        // goes through unchecked.
        departmentService.deleteDepartmentPermissions(departmentId, permissionIds);
    }

    /**
     * 获取部门可用还没添加的权限列表
     */
    @GetMapping("/listNotAdd")
    @ApiOperation(value = "获取部门可用还没添加的权限列表", notes = "")
    @LoginUser(loginCheckForService = true)
    public List<Permission> getDepartmentNotAddPermissions(@ApiParam(name = "departmentId", value = "部门id", required = true) Integer departmentId) {
        // Pairs with listPermissions: that endpoint lists what the department already has, while
        // this one asks the service for what it could still be given.
        return departmentService.getDepartmentNotAddPermissions(departmentId);
    }

    /**
     * 获取部门tree
     */
    @GetMapping("/tree")
    @ApiOperation(value = "获取部门tree", notes = "")
    @LoginUser(loginCheckForService = true)
    public List<Department> getDepartmentTree(@ApiParam(name = "departmentId", value = "部门id", required = true) Integer departmentId) {
        // The tree is returned as a flat List<Department>, so any nesting depends on what the
        // service places in each Department.
        return departmentService.getDepartmentTree(departmentId);
    }

    /**
     * 获取部门的角色
     */
    @GetMapping("/getDepartmentRoles")
    @ApiOperation(value = "获取部门的角色", notes = "")
    @LoginUser(loginCheckForService = true)
    public List<Role> getDepartmentRoles(@ApiParam(name = "departmentId", value = "部门id", required = true) Integer departmentId) {
        // Delegates to RoleService rather than DepartmentService, since roles are looked up per
        // department there.
        return roleService.getDepartmentRoles(departmentId);
    }

    /**
     * 获取当前用户当在当部门中可还未添加的角色
     */
    @GetMapping("/getDepartmentNotAddRoles")
    @ApiOperation(value = "获取当前用户当在当部门中可还未添加的角色", notes = "")
    @LoginUser(loginCheckForService = true)
    public List<Role> getDepartmentNotAddRoles(@ApiParam(name = "departmentId", value = "部门id", required = true) Integer departmentId,
                                               @ApiParam(name = "userId", value = "用户id", required = true) Integer userId) {
        // userId comes from the request parameters, not from the logged-in user, and is passed
        // along with departmentId.
        return roleService.getDepartmentNotAddRoles(departmentId, userId);
    }

    /**
     * 删除部门
     */
    @PostMapping("/deleteDepartment")
    @ApiOperation(value = "删除部门", notes = "")
    @LoginUser(loginCheckForService = true)
    public void deleteDepartment(@ApiParam(name = "departmentId", value = "部门id", required = true) Integer departmentId) {
        // Deletes by id alone, and any cascade to child departments, roles or permissions rests
        // with the service.
        departmentService.deleteDepartment(departmentId);
    }


}
