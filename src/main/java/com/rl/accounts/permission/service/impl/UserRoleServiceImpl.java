/*
 * Maintains user-to-role links in the user-role table. Insert skips existing pairs. Each method
 * clears cached user permissions in Redis after its write, except deleteRoleRelation.
 */
package com.rl.accounts.permission.service.impl;

import com.rl.accounts.permission.entity.UserRole;
import com.rl.accounts.permission.mapper.UserRoleMapper;
import com.rl.accounts.permission.service.RedisService;
import com.rl.accounts.permission.service.UserRoleService;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service
public class UserRoleServiceImpl implements UserRoleService {

    @Resource
    UserRoleMapper userRoleMapper;

    @Resource
    RedisService redisService;

    /**
     * 给用户添加角色，已添加的跳过
     */
    @Override
    public void insertUserRole(int userId, int roleId) {
        UserRole userRole = new UserRole();
        userRole.setUserId(userId);
        userRole.setRoleId(roleId);
        // Counts rows matching both userId and roleId, and inserts only when none exist.
        if (userRoleMapper.selectCount(userRole) == 0) {
            userRoleMapper.insert(userRole);
        }
        // Cleared even when the pair already existed and nothing was written.
        redisService.clearUserPermissions();
    }

    @Override
    public void deleteUserRole(Integer userId, Integer roleId) {
        UserRole userRole = new UserRole();
        userRole.setUserId(userId);
        userRole.setRoleId(roleId);
        // The delete matches on non-null fields, so a null roleId would remove every role of the
        // user.
        userRoleMapper.delete(userRole);
        redisService.clearUserPermissions();
    }

    /**
     * 删除用户的所有角色
     */
    @Override
    public void deleteUserAllRole(Integer userId) {
        UserRole userRole = new UserRole();
        userRole.setUserId(userId);
        // With only userId set, every role row for that user matches.
        userRoleMapper.delete(userRole);
        redisService.clearUserPermissions();
    }

    /**
     * 删除所有用户与该角色的关系，权限树缓存由调用方 deleteRole 清除
     */
    @Override
    public void deleteRoleRelation(int roleId) {
        UserRole userRole = new UserRole();
        userRole.setRoleId(roleId);
        // Calling this alone leaves cached permissions stale until something else clears them.
        userRoleMapper.delete(userRole);
    }
}
