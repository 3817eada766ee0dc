/*
 * Carries a user's data for responses without the password, turning the manager integer into a
 * boolean and adding a random token field the entity lacks. One constructor copies a
 * PermissionUser; the other leaves every field empty for code that fills it through setters.
 */
package com.rl.accounts.permission.service.VO;

import com.rl.accounts.permission.entity.PermissionUser;

import java.util.Date;

/**
 * 用户信息（不含密码），random 为登录token
 */
public class PermissionUserVO {

    private Integer id;
    private String userName;
    private String nickName;
    private String email;
    private String phone;
    private String avatar;
    private Integer avatarVersion;
    private Integer departmentId;
    private boolean manager;
    private Date createTime;
    private Date updateTime;
    private Byte logicDelete;
    /**
     * Neither constructor sets this; it is filled only through setRandom.
     */
    private String random;

    /**
     * Leaves manager false and every object field null.
     */
    public PermissionUserVO() {
    }

    public PermissionUserVO(PermissionUser permissionUser) {
        this.id = permissionUser.getId();
        this.userName = permissionUser.getUserName();
        this.nickName = permissionUser.getNickName();
        this.email = permissionUser.getEmail();
        this.phone = permissionUser.getPhone();
        this.avatar = permissionUser.getAvatar();
        this.avatarVersion = permissionUser.getAvatarVersion();
        this.departmentId = permissionUser.getDepartmentId();
        // Only the value 1 counts as a manager: 1 gives true, while 0, 2 or null give false. The
        // null check comes first so a missing value is never unboxed.
        this.manager = permissionUser.getManager() != null && permissionUser.getManager() == 1;
        this.createTime = permissionUser.getCreateTime();
        this.updateTime = permissionUser.getUpdateTime();
        // Copied so a caller can tell whether the user has been soft-deleted.
        this.logicDelete = permissionUser.getLogicDelete();
    }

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
     * Boolean getter named isManager, so bean-based serializers see the property as manager.
     */
    public boolean isManager() {
        return manager;
    }

    public void setManager(boolean manager) {
        this.manager = manager;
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

    public void setLogicDelete(Byte logicDelete) {
        this.logicDelete = logicDelete;
    }

    public String getRandom() {
        return random;
    }

    public void setRandom(String random) {
        this.random = random;
    }
}
