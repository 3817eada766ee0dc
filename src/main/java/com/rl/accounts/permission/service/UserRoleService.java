/*
 * Adds and removes user-role links: one at a time, all links of a user, or all links of a role.
 */
package com.rl.accounts.permission.service;

/**
 * 用户角色服务
 */
public interface UserRoleService {

    void insertUserRole(int userId, int roleId);

    void deleteUserRole(Integer userId, Integer roleId);

    void deleteUserAllRole(Integer userId);

    void deleteRoleRelation(int roleId);
}
