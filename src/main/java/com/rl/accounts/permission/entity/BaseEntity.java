/*
 * Holds the timestamp and soft-delete columns shared by the entities that extend it.
 */
package com.rl.accounts.permission.entity;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.rl.accounts.permission.util.Context;

import java.util.Date;

/**
 * 实体公共字段：创建时间、更新时间、逻辑删除（1正常，0已删除）
 */
public abstract class BaseEntity {

    private Date createTime;
    private Date updateTime;
    /**
     * Stored as a byte, and the mapper queries in this service keep only rows whose value is 1.
     */
    private Byte logicDelete;

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }

    public Byte getLogicDelete() {
        return logicDelete;
    }

    /**
     * Marked as the JSON property so Jackson binds the raw byte form and does not see two setters
     * for one property.
     */
    @JsonProperty
    public void setLogicDelete(Byte logicDelete) {
        this.logicDelete = logicDelete;
    }

    /**
     * Typed overload for service code; it copies the enum's byte value and throws
     * NullPointerException on a null argument.
     */
    @JsonIgnore
    public void setLogicDelete(Context.LogicDelete logicDelete) {
        this.logicDelete = logicDelete.getValue();
    }
}
