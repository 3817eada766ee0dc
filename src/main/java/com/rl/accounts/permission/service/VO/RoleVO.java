/*
 * Copies a role's id, department and name and adds a type number, supplied by the caller, that
 * tells how the user came to hold the role.
 */
package com.rl.accounts.permission.service.VO;

import com.rl.accounts.permission.entity.Role;

/**
 * 用户的角色，type：1所在小组部门的角色，0给用户添加的角色
 */
public class RoleVO {

    private Integer id;
    private Integer departmentId;
    private String name;
    /**
     * Plain int set only through the constructor; nothing here limits it to 0 or 1.
     */
    private int type;

    public RoleVO(Role role, int type) {
        this.id = role.getId();
        this.departmentId = role.getDepartmentId();
        this.name = role.getName();
        this.type = type;
    }

    public Integer getId() {
        return id;
    }

    public Integer getDepartmentId() {
        return departmentId;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }
}
