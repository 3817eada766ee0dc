/*
 * Links permissions to roles in the role-permission table, skipping pairs that already exist.
 * After any change it clears cached user permissions in Redis. The single-permission method
 * delegates to the array method, so both share one path.
 */
package com.rl.accounts.permission.service.impl;

import com.rl.accounts.permission.entity.RolePermission;
import com.rl.accounts.permission.mapper.RolePermissionMapper;
import com.rl.accounts.permission.service.RedisService;
import com.rl.accounts.permission.service.RolePermissionService;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service
public class RolePermissionServiceImpl implements RolePermissionService {

    @Resource
    RolePermissionMapper rolePermissionMapper;

    @Resource
    RedisService redisService;

    @Override
    public void addRolePermission(Integer roleId, Integer permissionId) {
        // Wraps the single id in a one-element array to reuse the duplicate check and cache clear.
        addRolePermissions(roleId, new Integer[]{permissionId});
    }

    /**
     * 给角色添加权限，已添加的跳过
     */
    @Override
    public void addRolePermissions(Integer roleId, Integer[] permissionIds) {
        for (Integer permissionId : permissionIds) {
            RolePermission rolePermission = new RolePermission();
            rolePermission.setRoleId(roleId);
            rolePermission.setPermissionId(permissionId);
            // selectCount matches on the entity's non-null fields, here roleId and permissionId;
            // if an id repeats in the array, such as {3, 3}, the second pass finds the row just
            // inserted and skips it.
            if (rolePermissionMapper.selectCount(rolePermission) == 0) {
                rolePermissionMapper.insert(rolePermission);
            }
        }
        // Cleared once after the loop, even when nothing was inserted or the array was empty.
        redisService.clearUserPermissions();
    }

    /**
     * 删除角色关联的所有权限
     */
    @Override
    public void delRolePermission(int roleId) {
        RolePermission rolePermission = new RolePermission();
        rolePermission.setRoleId(roleId);
        // Only roleId is set, so every permission row for that role is deleted.
        rolePermissionMapper.delete(rolePermission);
        redisService.clearUserPermissions();
    }
}
