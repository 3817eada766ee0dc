/*
 * Maps one link row between a role and a permission, with a database-generated key.
 */
package com.rl.accounts.permission.entity;

import javax.persistence.Id;

import tk.mybatis.mapper.annotation.KeySql;

/**
 * 角色与权限的关联
 */
public class RolePermission {

    /**
     * Filled in by the database on insert through generated keys.
     */
    @Id
    @KeySql(useGeneratedKeys = true)
    private Integer id;
    private Integer roleId;
    private Integer permissionId;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getRoleId() {
        return roleId;
    }

    public void setRoleId(Integer roleId) {
        this.roleId = roleId;
    }

    public Integer getPermissionId() {
        return permissionId;
    }

    public void setPermissionId(Integer permissionId) {
        this.permissionId = permissionId;
    }
}
