/*
 * Maps a user row with login fields, profile data, an avatar reference with a version counter,
 * department membership and a manager flag, plus the shared timestamp and soft-delete fields.
 */
package com.rl.accounts.permission.entity;

import javax.persistence.Id;

import tk.mybatis.mapper.annotation.KeySql;

/**
 * 用户
 */
public class PermissionUser extends BaseEntity {

    /**
     * Generated by the database on insert.
     */
    @Id
    @KeySql(useGeneratedKeys = true)
    private Integer id;
    private String userName;
    /**
     * Held on the entity only; PermissionUserVO copies the other profile fields but not this one,
     * so responses built from that VO never carry it.
     */
    private String password;
    private String nickName;
    private String email;
    private String phone;
    private String avatar;
    /**
     * 头像版本号，新用户为0
     */
    private Integer avatarVersion = 0;
    private Integer departmentId;
    /**
     * 是否是部门经理：1是，0否
     */
    private Integer manager;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    /**
     * Reads 0 for a newly built object because of the field initializer, until a loaded row or the
     * setter replaces it.
     */
    public Integer getAvatarVersion() {
        return avatarVersion;
    }

    public void setAvatarVersion(Integer avatarVersion) {
        this.avatarVersion = avatarVersion;
    }

    public Integer getDepartmentId() {
        return departmentId;
    }

    public void setDepartmentId(Integer departmentId) {
        this.departmentId = departmentId;
    }

    /**
     * Integer flag rather than boolean; PermissionUserVO treats only the value 1 as a manager, and
     * null or any other number as not.
     */
    public Integer getManager() {
        return manager;
    }

    public void setManager(Integer manager) {
        this.manager = manager;
    }
}
