/*
 * Exposes user account management over HTTP under /manage/authority/user: creating and registering
 * users, reading, updating and deleting them, changing passwords, moving users between
 * departments, granting and revoking roles, reading permissions, uploading avatars and checking
 * tokens. Handlers reject empty required strings with a PermissionException carrying a specific
 * error code, then delegate to UserService, UserRoleService or SecurityCodeService. The controller
 * keeps no state of its own beyond the injected services. Handlers marked @LoginUser act on the id
 * or user name of the PermissionUserVO they receive, so a password change pairs
 * sendModifyPasswordEmail, which has a security code sent for that id, with modifyUserPassword,
 * which passes the code back to the service.
 */
package com.rl.accounts.permission.web.manage.controller;

import com.rl.accounts.permission.annotation.LoginUser;
import com.rl.accounts.permission.entity.Permission;
import com.rl.accounts.permission.entity.PermissionNode;
import com.rl.accounts.permission.entity.PermissionUser;
import com.rl.accounts.permission.exception.ExceptionInfo;
import com.rl.accounts.permission.exception.PermissionException;
import com.rl.accounts.permission.service.RedisService;
import com.rl.accounts.permission.service.SecurityCodeService;
import com.rl.accounts.permission.service.UserRoleService;
import com.rl.accounts.permission.service.UserService;
import com.rl.accounts.permission.service.VO.PermissionUserVO;
import com.rl.accounts.permission.service.VO.RoleVO;
import com.rl.accounts.permission.service.VO.UserAvatarVO;

import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;

import java.util.List;

import javax.annotation.Resource;

import org.apache.commons.lang.StringUtils;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;

/**
 * Holds only injected service references, so all persistence and business rules live in the
 * services and the handlers are stateless.
 */
@RestController
@RequestMapping("/manage/authority/user")
public class UserController {

    @Resource
    UserService userService;

    @Resource
    RedisService redisService;

    @Resource
    UserRoleService userRoleService;

    @Resource
    SecurityCodeService securityCodeService;

    @ApiOperation(value = "部门录入用户", notes = "")
    @PostMapping("/department/add")
    public PermissionUserVO addDepartmentUser(@ApiParam(name = "departmentId", value = "部门id", required = true) Integer departmentId,
                                              @ApiParam(name = "userName", value = "用户账号名", required = true) String userName,
                                              @ApiParam(name = "password", value = "用户密码", required = true) String password,
                                              @ApiParam(name = "nickName", value = "用户昵称", required = true) String nickName,
                                              @ApiParam(name = "phone", value = "手机号", required = true) String phone,
                                              @ApiParam(name = "email", value = "电子邮箱", required = true) String email,
                                              @ApiParam(name = "isManager", value = "是否是部门经理", required = true) boolean isManager) {
        // The checks run in the order userName, phone, email, nickName, password, and the first
        // empty value picks the error; with both phone and email empty the caller sees
        // USER_PHONE_EMPTY. StringUtils.isEmpty treats null and "" as empty but accepts "   ", so
        // blank-but-spaced values pass.
        if (StringUtils.isEmpty(userName)) throw new PermissionException(ExceptionInfo.UserException.USER_NAME_EMPTY);
        if (StringUtils.isEmpty(phone)) throw new PermissionException(ExceptionInfo.UserException.USER_PHONE_EMPTY);
        if (StringUtils.isEmpty(email)) throw new PermissionException(ExceptionInfo.UserException.USER_EMAIL_EMPTY);
        if (StringUtils.isEmpty(nickName)) throw new PermissionException(ExceptionInfo.UserException.USER_NICKNAME_EMPTY);
        if (StringUtils.isEmpty(password)) throw new PermissionException(ExceptionInfo.UserException.USER_PASSWORD_EMPTY);
        // departmentId is not checked here and goes to the service as received, possibly null; an
        // absent isManager parameter arrives as false through Spring's handling of primitive
        // boolean parameters.
        return userService.addDepartmentUser(
                departmentId,
                userName,
                password,
                nickName,
                phone,
                email,
                isManager);
    }

    @ApiOperation(value = "注册接口", notes = "")
    @PostMapping("/register")
    public PermissionUserVO register(String userName, String password) {
        // Registration needs only a name and password; other profile fields are not collected
        // here.
        if (StringUtils.isEmpty(userName)) throw new PermissionException(ExceptionInfo.UserException.USER_NAME_EMPTY);
        if (StringUtils.isEmpty(password)) throw new PermissionException(ExceptionInfo.UserException.USER_PASSWORD_EMPTY);
        // The service returns the entity, and it is wrapped in a PermissionUserVO before it goes
        // back to the client.
        PermissionUser permissionUser = userService.register(userName, password);

        return new PermissionUserVO(permissionUser);
    }

    @ApiOperation(value = "获取用户信息", notes = "")
    @GetMapping("/get")
    public PermissionUserVO getUserDetail(int userId) {
        // userId is a primitive int, so the request must supply a value that converts to an
        // integer.
        return userService.getUserVOById(userId);
    }

    @ApiOperation(value = "注销用户", notes = "")
    @PostMapping("/del")
    public void delUser(int userId) {
        userService.delUser(userId);
    }

    @ApiOperation(value = "修改用户信息", notes = "")
    @PostMapping("/update")
    public void updateUser(@ApiParam(name = "userId", value = "用户id", required = true) Integer userId,
                           @ApiParam(name = "nickName", value = "用户昵称", required = true) String nickName,
                           @ApiParam(name = "phone", value = "手机号", required = true) String phone,
                           @ApiParam(name = "email", value = "电子邮箱", required = true) String email,
                           @ApiParam(name = "isManager", value = "是否是部门经理", required = true) boolean isManager) {
        // Unlike addDepartmentUser, user name and password are not part of an update, and userId
        // is passed on unchecked; the check order is phone, email, nickName.
        if (StringUtils.isEmpty(phone)) throw new PermissionException(ExceptionInfo.UserException.USER_PHONE_EMPTY);
        if (StringUtils.isEmpty(email)) throw new PermissionException(ExceptionInfo.UserException.USER_EMAIL_EMPTY);
        if (StringUtils.isEmpty(nickName)) throw new PermissionException(ExceptionInfo.UserException.USER_NICKNAME_EMPTY);

        userService.updateUser(userId, nickName, phone, email, isManager);
    }


    @ApiOperation(value = "修改用户密码", notes = "")
    @PostMapping("/changePassword")
    @LoginUser(loginCheckForService = true)
    public void modifyUserPassword(PermissionUserVO permissionUserVO,
                                   @ApiParam(name = "code", value = "验证码", required = true) String code,
                                   @ApiParam(name = "password", value = "用户密码", required = true) String password) {
        // The target id comes from the logged-in user's VO rather than from a request parameter,
        // so this handler changes the caller's own password; code and password reach the service
        // without an emptiness check.
        userService.changePassword(permissionUserVO.getId(), password, code);
    }

    @ApiOperation(value = "用户更换部门", notes = "")
    @PostMapping("/changeDepartment")
    public void changeDepartment(@ApiParam(name = "userId", value = "用户id", required = true) Integer userId,
                                 @ApiParam(name = "departmentId", value = "要更换到的目标部门id", required = true) Integer departmentId) {
        // Passes both ids straight to the service with no validation in the controller.
        userService.changeDepartment(userId, departmentId);
    }

    @ApiOperation(value = "给用户添加角色", notes = "")
    @PostMapping("/addUserRole")
    public void addUserRole(@ApiParam(name = "userId", value = "用户id", required = true) Integer userId,
                            @ApiParam(name = "roleId", value = "角色id", required = true) Integer roleId) {
        // Grants one role to one user; any duplicate or existence rules are left to
        // UserRoleService.
        userRoleService.insertUserRole(userId, roleId);
    }

    @ApiOperation(value = "删除用户角色", notes = "")
    @PostMapping("/deleteUserRole")
    public void deleteUserRole(@ApiParam(name = "userId", value = "用户id", required = true) Integer userId,
                               @ApiParam(name = "roleId", value = "角色id", required = true) Integer roleId) {
        // Revokes a single user-role pairing by the same two ids used when adding it.
        userRoleService.deleteUserRole(userId, roleId);
    }

    @ApiOperation(value = "获取用户角色", notes = "")
    @GetMapping("/getUserRoles")
    public List<RoleVO> getUserRoles(@ApiParam(name = "userId", value = "用户id", required = true) Integer userId) {
        return userService.getUserAllRoleVOs(userId);
    }

    @ApiOperation(value = "获取用户权限树", notes = "")
    @GetMapping("/getUserPermissionNode")
    public PermissionNode getUserPermissionNode(@ApiParam(name = "userId", value = "用户id", required = true) Integer userId) {
        // Returns the user's permissions as a single tree root, while getUserPermissions below
        // returns them as a flat list.
        return userService.getUserPermissionNode(userId);
    }

    @ApiOperation(value = "获取用户所有权限", notes = "")
    @GetMapping("/getUserPermissions")
    public List<Permission> getUserPermissions(@ApiParam(name = "userId", value = "用户id", required = true) Integer userId) {
        return userService.getUserPermissions(userId);
    }

    @ApiOperation(value = "用户上传头像", notes = "")
    @PostMapping("/uploadUserAvatar")
    public UserAvatarVO uploadUserAvatar(@ApiParam(name = "userId", value = "用户id", required = true) Integer userId,
                                         @ApiParam(name = "file", value = "头像文件", required = true) MultipartFile file) {

        // The service stores the file and returns the avatar's URL as a string, which is wrapped
        // in a UserAvatarVO for the response.
        String avatarUrl = userService.uploadUserAvatar(userId, file);
        return new UserAvatarVO(avatarUrl);
    }

    @ApiOperation(value = "修改密码发送验证码", notes = "")
    @PostMapping("/sendModifyPasswordEmail")
    @LoginUser(loginCheckForService = true)
    public void sendModifyPasswordEmail(PermissionUserVO permissionUserVO) { securityCodeService.sendSecurityCode(permissionUserVO.getId()); }

    @GetMapping("/auth")
    boolean authPath(@RequestParam("token") String token, @RequestParam(name = "path") String path) {
        return userService.authPath(token, path);
    }

    @ApiOperation(value = "获取登录的user", notes = "")
    @GetMapping("/getLoginUser")
    public PermissionUserVO getLoginUser(String token) {
        // token is an optional plain parameter and is passed to the service as received, possibly
        // null.
        return userService.getLoginUser(token);
    }

    @ApiOperation(value = "获取系统内所有用户", notes = "")
    @GetMapping("/getAllUser")
    public List<PermissionUserVO> getAllUser() {
        // Returns every user as a VO in one response, without paging.
        return userService.listAllUsers();
    }

    @ApiOperation(value = "设置用户密码", notes = "只有超级管理员有权限")
    @PostMapping("/setUserPassword")
    @LoginUser(loginCheckForService = true)
    public void setUserPassword(PermissionUserVO permissionUserVO, int userId, String password) {
        // Only a caller whose user name is exactly "admin" may set another user's password; the
        // comparison is case-sensitive, so "Admin" is rejected, and a null user name also falls
        // through to the exception. The new password is not checked for emptiness here.
        if ("admin".equals(permissionUserVO.getUserName()))
            userService.setPassword(userId, password);
        else
            throw new PermissionException(ExceptionInfo.PermissionException.PERMISSION_ERROR);
    }

}
