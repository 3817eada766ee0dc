/*
 * Login and logout endpoints under /authority/free. login rejects an empty user name or password
 * with separate PermissionException codes, then returns the PermissionUserVO built by
 * UserService.loginByPassword. logout, marked with @LoginUser(loginCheckForService = true), passes
 * only the random value from the PermissionUserVO it receives to UserService.logout.
 */
package com.rl.accounts.permission.web.manage.controller;

import com.rl.accounts.permission.annotation.LoginUser;
import com.rl.accounts.permission.exception.ExceptionInfo;
import com.rl.accounts.permission.exception.PermissionException;
import com.rl.accounts.permission.service.UserService;
import com.rl.accounts.permission.service.VO.PermissionUserVO;

import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;

import javax.annotation.Resource;

import org.apache.commons.lang.StringUtils;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
* 登录相关api
*/
@RestController
@RequestMapping("/authority/free")
public class FreeController {
    @Resource
    UserService userService;

    /**
     * 用户名密码登录
     */
    @ApiOperation(value = "登录接口", notes = "")
    @PostMapping("/login")
    public PermissionUserVO login(@ApiParam(name = "userName", value = "用户名", required = true) String userName,
                                  @ApiParam(name = "password", value = "用户密码", required = true) String password) {
        // The user name is checked first, so a request with both fields empty reports
        // USER_NAME_EMPTY.
        if (StringUtils.isEmpty(userName)) {
            throw new PermissionException(ExceptionInfo.UserException.USER_NAME_EMPTY);
        }
        if (StringUtils.isEmpty(password)) {
            throw new PermissionException(ExceptionInfo.UserException.USER_PASSWORD_EMPTY);
        }
        // Credential checking and building the returned VO are both done by the service.
        return userService.loginByPassword(userName, password);
    }

    /**
     * 登出当前用户
     */
    @ApiOperation(value = "登出", notes = "")
    @PostMapping("/logout")
    @LoginUser(loginCheckForService = true)
    public void logout(PermissionUserVO permissionUserVO) {
        // Only the random value identifies what to log out; the other fields of the VO are not
        // used.
        userService.logout(permissionUserVO.getRandom());
    }
}
