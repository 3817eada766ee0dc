package com.rl.accounts.permission.service;

import com.rl.accounts.permission.entity.Permission;

import java.util.List;

/**
 * 权限服务
 */
public interface PermissionService {

    void insertPermission(String name, String path);

    /**
     * Cached permission trees built from the old path stay in use until
     * RedisService.clearUserPermissions runs.
     */
    void updatePermission(Integer permissionId, String name, String path);

    List<Permission> listAllPermission();

    void deletePermission(Integer permissionId);
}
