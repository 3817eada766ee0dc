/*
 * Maps one link row between a department and a permission; the service checks for an existing pair
 * before inserting, so repeated pairs are skipped there.
 */
package com.rl.accounts.permission.entity;

import javax.persistence.Id;

import tk.mybatis.mapper.annotation.KeySql;

/**
 * 部门与权限的关联
 */
public class DepartmentPermission {

    /**
     * Generated by the database on insert.
     */
    @Id
    @KeySql(useGeneratedKeys = true)
    private Integer id;
    private Integer departmentId;
    private Integer permissionId;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getDepartmentId() {
        return departmentId;
    }

    public void setDepartmentId(Integer departmentId) {
        this.departmentId = departmentId;
    }

    public Integer getPermissionId() {
        return permissionId;
    }

    public void setPermissionId(Integer permissionId) {
        this.permissionId = permissionId;
    }
}
