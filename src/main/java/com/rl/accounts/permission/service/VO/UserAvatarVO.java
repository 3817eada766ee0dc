/*
 * Wraps one avatar URL string for a response, fixed at construction.
 */
package com.rl.accounts.permission.service.VO;

/**
 * 用户头像地址
 */
public class UserAvatarVO {

    private String url;

    public UserAvatarVO(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
