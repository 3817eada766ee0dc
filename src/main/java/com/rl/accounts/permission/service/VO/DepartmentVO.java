/*
 * Copies a department's fields for responses and adds lists of direct child departments and member
 * users, which stay null until a service sets them.
 */
package com.rl.accounts.permission.service.VO;

import com.rl.accounts.permission.entity.Department;

import java.util.Date;
import java.util.List;

/**
 * 部门信息，详情中带有直属子部门和部门用户
 */
public class DepartmentVO {

    private Integer id;
    private Integer pId;
    private String name;
    private Byte type;
    private Date createTime;
    private Date updateTime;
    /**
     * 直属子部门
     */
    private List<DepartmentVO> departments;
    /**
     * 部门内的用户
     */
    private List<PermissionUserVO> users;

    /**
     * Reads the entity once, so later changes to the entity do not reach this object; logicDelete
     * is not copied.
     */
    public DepartmentVO(Department department) {
        this.id = department.getId();
        this.pId = department.getpId();
        this.name = department.getName();
        this.type = department.getType();
        this.createTime = department.getCreateTime();
        this.updateTime = department.getUpdateTime();
    }

    public Integer getId() {
        return id;
    }

    public Integer getpId() {
        return pId;
    }

    public String getName() {
        return name;
    }

    public Byte getType() {
        return type;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    /**
     * Null when the VO was built by a list method rather than by the detail lookup.
     */
    public List<DepartmentVO> getDepartments() {
        return departments;
    }

    public void setDepartments(List<DepartmentVO> departments) {
        this.departments = departments;
    }

    public List<PermissionUserVO> getUsers() {
        return users;
    }

    public void setUsers(List<PermissionUserVO> users) {
        this.users = users;
    }
}
