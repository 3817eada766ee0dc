package com.rl.accounts.permission.entity;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.rl.accounts.permission.util.Context;

import java.util.Date;
import java.util.Objects;

import javax.persistence.Id;

import tk.mybatis.mapper.annotation.KeySql;

/**
 * 权限
 */
public class Permission {

    @Id
    @KeySql(useGeneratedKeys = true)
    private Integer id;
    private String name;
    /**
     * 权限匹配路径，例如 /manage/authority/user/*
     */
    private String path;
    private Date createTime;
    private Date updateTime;
    private Byte logicDelete;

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

    @JsonProperty
    public void setLogicDelete(Byte logicDelete) {
        this.logicDelete = logicDelete;
    }

    @JsonIgnore
    public void setLogicDelete(Context.LogicDelete logicDelete) {
        this.logicDelete = logicDelete.getValue();
    }

    /**
     * 同一id即同一权限
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Permission)) {
            return false;
        }
        return Objects.equals(id, ((Permission) o).id);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(id);
    }
}
