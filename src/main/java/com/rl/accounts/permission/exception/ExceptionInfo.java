/*
 * Defines error code and message pairs, grouped in four enums by area, that PermissionException
 * carries so a caller can report both. Codes are strings whose first digit marks the group: 1xxx
 * departments, 2xxx roles, 3xxx users and 4xxx permissions. Each enum stores its pair in final
 * fields set by its constructor, so the values cannot change at run time.
 */
package com.rl.accounts.permission.exception;

/**
 * 异常信息：错误码和错误提示
 */
public interface ExceptionInfo {

    /**
     * Code string, unique across all four enums shown here.
     */
    String getCode();

    /**
     * Message text, which PermissionException also uses as its exception message.
     */
    String getMsg();

    /**
     * 部门相关异常
     */
    enum DepartmentException implements ExceptionInfo {
        /**
         * DEPARTMENT_NOT_EXIST is thrown by DepartmentServiceImpl when a department id has no row
         * at all.
         */
        DEPARTMENT_NOT_EXIST("1001", "部门不存在"),
        DEPARTMENT_NAME_EMPTY("1002", "名称不能为空"),
        DEPARTMENT_TYPE_ILLEGAL("1003", "部门类型不合法");

        private final String code;
        private final String msg;

        DepartmentException(String code, String msg) {
            this.code = code;
            this.msg = msg;
        }

        @Override
        public String getCode() {
            return code;
        }

        @Override
        public String getMsg() {
            return msg;
        }
    }

    /**
     * 角色相关异常
     */
    enum RoleException implements ExceptionInfo {
        /**
         * The single role error; codes 2002 and up are free.
         */
        ROLE_NOT_EXIST("2001", "角色不存在");

        private final String code;
        private final String msg;

        RoleException(String code, String msg) {
            this.code = code;
            this.msg = msg;
        }

        @Override
        public String getCode() {
            return code;
        }

        @Override
        public String getMsg() {
            return msg;
        }
    }

    /**
     * 用户相关异常
     */
    enum UserException implements ExceptionInfo {
        /**
         * User codes run from 3001 to 3012 with no gaps, so the next free code in this group is
         * 3013.
         */
        USER_NOT_EXIST("3001", "用户不存在"),
        USER_EXIST("3002", "用户已存在"),
        USER_SECURITY_CODE_ERROR("3003", "验证码错误"),
        USER_USERNAME_PASSWORD_ERROR("3004", "用户名或密码错误"),
        USER_NO_LOGIN("3005", "用户未登录"),
        USER_UPLOAD_FILE_EMPTY("3006", "上传文件为空"),
        USER_UPLOAD_FILE_ERROR("3007", "上传文件失败"),
        USER_PASSWORD_EMPTY("3008", "密码不能为空"),
        USER_NAME_EMPTY("3009", "用户名不能为空"),
        USER_PHONE_EMPTY("3010", "手机号不能为空"),
        USER_EMAIL_EMPTY("3011", "电子邮箱不能为空"),
        USER_NICKNAME_EMPTY("3012", "昵称不能为空");

        private final String code;
        private final String msg;

        UserException(String code, String msg) {
            this.code = code;
            this.msg = msg;
        }

        @Override
        public String getCode() {
            return code;
        }

        @Override
        public String getMsg() {
            return msg;
        }
    }

    /**
     * 权限相关异常
     */
    enum PermissionException implements ExceptionInfo {
        /**
         * PERMISSION_ERROR reports a missing grant rather than empty input, unlike the two codes
         * before it.
         */
        PERMISSION_NAME_EMPTY("4001", "权限名不能为空"),
        PERMISSION_PATH_EMPTY("4002", "权限路径不能为空"),
        PERMISSION_ERROR("4003", "没有权限");

        private final String code;
        private final String msg;

        PermissionException(String code, String msg) {
            this.code = code;
            this.msg = msg;
        }

        @Override
        public String getCode() {
            return code;
        }

        @Override
        public String getMsg() {
            return msg;
        }
    }
}
