/*
 * Unchecked exception that carries an ExceptionInfo, using its message as the exception message
 * and keeping the code reachable through getInfo.
 */
package com.rl.accounts.permission.exception;

/**
 * 业务异常
 */
public class PermissionException extends RuntimeException {

    private final ExceptionInfo info;

    public PermissionException(ExceptionInfo info) {
        // A null info throws NullPointerException here, before the field is set.
        super(info.getMsg());
        this.info = info;
    }

    public ExceptionInfo getInfo() {
        return info;
    }
}
