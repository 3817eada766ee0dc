/*
 * Maps a department row with a generated key, a parent link and a type, plus the shared timestamp
 * and soft-delete fields.
 */
package com.rl.accounts.permission.entity;

import javax.persistence.Id;

import tk.mybatis.mapper.annotation.KeySql;

/**
 * 部门
 */
public class Department extends BaseEntity {

    /**
     * Filled in by the database on insert through generated keys, so the service's save can return
     * the new id.
     */
    @Id
    @KeySql(useGeneratedKeys = true)
    private Integer id;
    /**
     * 父部门id，顶级部门为0
     */
    private Integer pId;
    private String name;
    /**
     * 部门类型，见 Context.DepartmentType：0部门，1小组
     */
    private Byte type;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    /**
     * Keeps the lowercase p in getpId and setpId, matching the pId property that the Example
     * queries name.
     */
    public Integer getpId() {
        return pId;
    }

    public void setpId(Integer pId) {
        this.pId = pId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Byte getType() {
        return type;
    }

    public void setType(Byte type) {
        this.type = type;
    }
}
