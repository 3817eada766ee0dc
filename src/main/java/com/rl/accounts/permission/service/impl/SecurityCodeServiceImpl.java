/*
 * Issues and checks per-user security codes. sendSecurityCode emails a code to the user's address
 * and stores it through RedisService, and checkSecurityCode compares a submitted code with that
 * stored value. The two methods share state only through the cache, so a check can succeed only
 * after a send has stored a code for the same user id.
 */
package com.rl.accounts.permission.service.impl;

import com.rl.accounts.permission.entity.PermissionUser;
import com.rl.accounts.permission.exception.ExceptionInfo;
import com.rl.accounts.permission.exception.PermissionException;
import com.rl.accounts.permission.service.EmailService;
import com.rl.accounts.permission.service.RedisService;
import com.rl.accounts.permission.service.SecurityCodeService;
import com.rl.accounts.permission.service.UserService;
import com.rl.accounts.permission.util.SecurityCodeUtil;

import javax.annotation.Resource;

import org.apache.commons.lang.StringUtils;
import org.springframework.stereotype.Service;

@Service
public class SecurityCodeServiceImpl implements SecurityCodeService {

    @Resource
    EmailService emailService;

    @Resource
    UserService userService;

    @Resource
    RedisService redisService;

    @Override
    public void sendSecurityCode(int userId) {

        PermissionUser permissionUser = userService.getUserById(userId);
        if (permissionUser == null) {
            throw new PermissionException(ExceptionInfo.UserException.USER_NOT_EXIST);
        }

        String code = null;
        // An existing cached code is resent instead of drawing a new one, so repeated requests
        // deliver the same code while it stays in the cache.
        String redisCode = redisService.getUserSecurityCode(userId);
        if (!StringUtils.isEmpty(redisCode)) {
            code = redisCode;
        } else {
            code = SecurityCodeUtil.getSecurityCode();
        }

        String content = String.format("<h1>验证码：%s， 30分钟内有效。</h1>",
                code);

        emailService.sendEmail(permissionUser.getEmail(), "容量验证码", content);

        // The code is stored only after sendEmail returns, so if sending throws, a newly drawn
        // code never reaches the cache.
        redisService.setUserSecurityCode(userId, code);

    }

    /**
     * Returns true or throws, and never returns false. Empty input, an unknown user, no cached
     * code and a mismatch all raise the same USER_SECURITY_CODE_ERROR, so callers cannot tell
     * these cases apart.
     */
    @Override
    public boolean checkSecurityCode(int userId, String code) {


        if (StringUtils.isEmpty(code)) {
            throw new PermissionException(ExceptionInfo.UserException.USER_SECURITY_CODE_ERROR);
        }

        PermissionUser permissionUser = userService.getUserById(userId);
        // 用户不存在也抛出验证码错误
        if (permissionUser == null) {
            throw new PermissionException(ExceptionInfo.UserException.USER_SECURITY_CODE_ERROR);
        }

        // The cached value is compared with String.equals below, so the match is exact and
        // case-sensitive.
        String redisCode = redisService.getUserSecurityCode(userId);
        // 缓存中没有验证码
        if (StringUtils.isEmpty(redisCode)) {
            throw new PermissionException(ExceptionInfo.UserException.USER_SECURITY_CODE_ERROR);
        }

        // 验证码不匹配
        if (!redisCode.equals(code)) {
            throw new PermissionException(ExceptionInfo.UserException.USER_SECURITY_CODE_ERROR);
        }

        return true;
    }

}
