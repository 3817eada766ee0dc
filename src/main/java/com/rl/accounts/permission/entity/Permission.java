/*
 * Maps a permission row: a name and a path pattern, plus the shared timestamp and soft-delete
 * fields.
 */
package com.rl.accounts.permission.entity;

import java.util.Objects;

import javax.persistence.Id;

import tk.mybatis.mapper.annotation.KeySql;

/**
 * 权限
 */
public class Permission extends BaseEntity {

    @Id
    @KeySql(useGeneratedKeys = true)
    private Integer id;
    private String name;
    /**
     * 权限匹配路径，例如 /manage/authority/user/*
     */
    private String path;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /**
     * 同一id即同一权限
     */
    @Override
    public boolean equals(Object o) {
        // Compares ids only, so removeAll on permission lists matches rows loaded by separate
        // queries; two unsaved permissions with null ids count as equal.
        if (this == o) {
            return true;
        }
        if (!(o instanceof Permission)) {
            return false;
        }
        return Objects.equals(id, ((Permission) o).id);
    }

    /**
     * Hashes the id alone to stay consistent with equals.
     */
    @Override
    public int hashCode() {
        return Objects.hashCode(id);
    }
}
