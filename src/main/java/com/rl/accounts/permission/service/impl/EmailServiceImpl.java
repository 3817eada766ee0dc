/*
 * Builds an HTML email as a MIME message and sends it through the injected JavaMailSender. The
 * sender address comes from configuration. Any error while building the message is rethrown as an
 * unchecked mail exception.
 */
package com.rl.accounts.permission.service.impl;

import com.rl.accounts.permission.service.EmailService;

import javax.annotation.Resource;
import javax.mail.MessagingException;
import javax.mail.internet.MimeMessage;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.mail.MailSendException;
import org.springframework.mail.javamail.JavaMailSender;
import org.springframework.mail.javamail.MimeMessageHelper;
import org.springframework.stereotype.Service;

@Service
public class EmailServiceImpl implements EmailService {

    /**
     * Resolved from the mail.from property at startup, so the bean cannot be created if that
     * property is missing.
     */
    @Value("${mail.from}")
    private String from;

    @Resource
    JavaMailSender javaMailSender;

    /**
     * 发送HTML邮件
     */
    @Override
    public void sendEmail(String to, String subject, String html) {
        MimeMessage message = javaMailSender.createMimeMessage();
        try {
            // The helper is not multipart and uses UTF-8 for the subject and body, so non-ASCII
            // text such as Chinese stays intact.
            MimeMessageHelper helper = new MimeMessageHelper(message, "UTF-8");
            helper.setFrom(from);
            helper.setTo(to);
            helper.setSubject(subject);
            // The second argument marks the body as HTML rather than plain text.
            helper.setText(html, true);
            // 正文不做base64编码，SMTP服务器日志中可直接读到
            message.setHeader("Content-Transfer-Encoding", "8bit");
        } catch (MessagingException ex) {
            // MessagingException is checked, so it is wrapped in Spring's unchecked
            // MailSendException and callers need no try block.
            throw new MailSendException("邮件创建失败", ex);
        }
        // Sending happens outside the try, so send failures propagate as Spring mail exceptions
        // without being wrapped here.
        javaMailSender.send(message);
    }
}
