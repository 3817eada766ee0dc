/*
 * Maps a role row that belongs to a department, plus the shared timestamp and soft-delete fields.
 */
package com.rl.accounts.permission.entity;

import java.util.Objects;

import javax.persistence.Id;

import tk.mybatis.mapper.annotation.KeySql;

/**
 * 角色
 */
public class Role extends BaseEntity {

    @Id
    @KeySql(useGeneratedKeys = true)
    private Integer id;
    private Integer departmentId;
    private String name;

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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * 同一id即同一角色
     */
    @Override
    public boolean equals(Object o) {
        // Equality by id only, so roles from separate queries match in collections; two roles with
        // null ids are equal.
        if (this == o) {
            return true;
        }
        if (!(o instanceof Role)) {
            return false;
        }
        return Objects.equals(id, ((Role) o).id);
    }

    /**
     * Uses only the id, in line with equals.
     */
    @Override
    public int hashCode() {
        return Objects.hashCode(id);
    }
}
