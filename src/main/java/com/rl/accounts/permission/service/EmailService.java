/*
 * Sends one HTML email with a subject to a recipient.
 */
package com.rl.accounts.permission.service;

/**
 * 邮件服务
 */
public interface EmailService {

    void sendEmail(String to, String subject, String html);
}
