/*
 * Declares the per-user state kept in Redis: login details reached through a token, each user's
 * permission tree, and a security code. setUserPermission builds the tree from a permission list
 * and returns it; getUserPermissions gives the stored tree, or null once clearUserPermissions has
 * removed it.
 */
package com.rl.accounts.permission.service;

import com.rl.accounts.permission.entity.Permission;
import com.rl.accounts.permission.entity.PermissionNode;
import com.rl.accounts.permission.service.VO.PermissionUserVO;

import java.util.List;

/**
 * 缓存服务：登录用户、用户权限树、验证码
 */
public interface RedisService {

    void setUserDetail(PermissionUserVO permissionUserVO);

    PermissionUserVO getUserDetail(String token);

    void clearUserCache(String token);

    /**
     * 清除用户的登录缓存，用户被删除后调用
     */
    void clearUserCache(int userId);

    PermissionNode setUserPermission(int userId, List<Permission> permissions);

    PermissionNode getUserPermissions(int userId);

    /**
     * 清除所有用户的权限树缓存，权限、角色或部门权限变更后调用
     */
    void clearUserPermissions();

    void setUserSecurityCode(int userId, String code);

    String getUserSecurityCode(int userId);
}
