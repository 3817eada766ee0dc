/*
 * Spring REST controller under /manage/authority/permission that creates, updates, lists and
 * deletes permission records through PermissionService. add and update both reject an empty name
 * or path with PermissionException before calling the service, checking the name first. listAll
 * and del pass straight through, and no endpoint here carries @LoginUser.
 */
package com.rl.accounts.permission.web.manage.controller;

import com.rl.accounts.permission.entity.Permission;
import com.rl.accounts.permission.exception.ExceptionInfo;
import com.rl.accounts.permission.exception.PermissionException;
import com.rl.accounts.permission.service.PermissionService;

import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;

import java.util.List;

import javax.annotation.Resource;

import org.apache.commons.lang.StringUtils;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
* 权限操作
*/
@RestController
@RequestMapping("/manage/authority/permission")
public class PermissionController {
    @Resource
    PermissionService permissionService;

    /**
     * A permission is a name paired with a path pattern; both must be non-empty, though blank
     * strings such as " " still pass.
     */
    @ApiOperation(value = "添加权限", notes = "")
    @PostMapping("/add")
    public void addPermission(@ApiParam(name = "name", value = "权限名", required = true) String name,
                              @ApiParam(name = "path", value = "权限匹配路径", required = true) String path) {
        // The name is checked before the path, so when both are empty the error is
        // PERMISSION_NAME_EMPTY.
        if (StringUtils.isEmpty(name)) {
            throw new PermissionException(ExceptionInfo.PermissionException.PERMISSION_NAME_EMPTY);
        }
        if (StringUtils.isEmpty(path)) {
            throw new PermissionException(ExceptionInfo.PermissionException.PERMISSION_PATH_EMPTY);
        }
        permissionService.insertPermission(name, path);
    }


    @ApiOperation(value = "更新权限", notes = "")
    @PostMapping("/update")
    public void updatePermission(@ApiParam(name = "permissionId", value = "权限id", required = true) Integer permissionId,
                              @ApiParam(name = "name", value = "权限名", required = true) String name,
                              @ApiParam(name = "path", value = "权限匹配路径", required = true) String path) {
        // Same checks and order as add; permissionId itself is not checked here, so a null or
        // unknown id reaches the service.
        if (StringUtils.isEmpty(name)) {
            throw new PermissionException(ExceptionInfo.PermissionException.PERMISSION_NAME_EMPTY);
        }
        if (StringUtils.isEmpty(path)) {
            throw new PermissionException(ExceptionInfo.PermissionException.PERMISSION_PATH_EMPTY);
        }
        // The new name and path are handed over together with the id in a single call.
        permissionService.updatePermission(permissionId, name, path);
    }

    @ApiOperation(value = "获取系统内所有权限", notes = "")
    @GetMapping("/listAll")
    public List<Permission> listAllPermission() {
        // Returns every permission as a raw entity, with no filtering by caller or department.
        return permissionService.listAllPermission();
    }

    @ApiOperation(value = "删除单个权限", notes = "")
    @PostMapping("/del")
    public void deletePermission(@ApiParam(name = "permissionId", value = "权限id", required = true) Integer permissionId) {
        // Deletes by id alone, and any links to roles or departments are left to the service.
        permissionService.deletePermission(permissionId);
    }
}
