/*
 * Maps one link row between a user and a role; UserRoleMapper joins it to role to list a user's
 * live roles.
 */
package com.rl.accounts.permission.entity;

import javax.persistence.Id;

import tk.mybatis.mapper.annotation.KeySql;

/**
 * 用户与角色的关联
 */
public class UserRole {

    /**
     * Generated by the database on insert.
     */
    @Id
    @KeySql(useGeneratedKeys = true)
    private Integer id;
    private Integer userId;
    private Integer roleId;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public Integer getRoleId() {
        return roleId;
    }

    public void setRoleId(Integer roleId) {
        this.roleId = roleId;
    }
}
