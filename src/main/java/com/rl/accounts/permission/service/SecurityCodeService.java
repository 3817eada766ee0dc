/*
 * Sends a user a security code and later checks a submitted code.
 */
package com.rl.accounts.permission.service;

/**
 * 验证码服务
 */
public interface SecurityCodeService {

    void sendSecurityCode(int userId);

    boolean checkSecurityCode(int userId, String code);
}
