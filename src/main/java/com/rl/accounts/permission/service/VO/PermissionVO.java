/*
 * Pairs a permission's id, name and path with a flag the caller computes, so one list can show
 * every candidate permission and mark those already held.
 */
package com.rl.accounts.permission.service.VO;

import com.rl.accounts.permission.entity.Permission;

/**
 * 部门权限，hasPermission：角色是否拥有该权限
 */
public class PermissionVO {

    private Integer id;
    private String name;
    private String path;
    private boolean hasPermission;

    /**
     * Reads the permission once; later changes to it are not reflected here.
     */
    public PermissionVO(Permission permission, boolean hasPermission) {
        this.id = permission.getId();
        this.name = permission.getName();
        this.path = permission.getPath();
        this.hasPermission = hasPermission;
    }

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public boolean isHasPermission() {
        return hasPermission;
    }
}
