package com.rl.accounts.permission.web.exception;

import static org.assertj.core.api.Assertions.assertThat;

import com.rl.accounts.permission.exception.ExceptionInfo;
import com.rl.accounts.permission.exception.PermissionException;
import com.rl.accounts.permission.web.messageconvert.ApiData;

import org.junit.jupiter.api.Test;

/**
 * 异常转换为 ApiData
 */
class ExceptionsHandlerTest {

    private final ExceptionsHandler handler = new ExceptionsHandler();

    ExceptionsHandlerTest() {
        handler.manageExceptionsHandler = new ManageExceptionsHandler();
    }

    @Test
    void permissionExceptionKeepsItsCodeAndMessage() {
        ApiData apiData = handler.allControllerExceptionHandler(new PermissionException(ExceptionInfo.UserException.USER_EXIST));
        assertThat(apiData.getCode()).isEqualTo(ExceptionInfo.UserException.USER_EXIST.getCode());
        assertThat(apiData.getMsg()).isEqualTo(ExceptionInfo.UserException.USER_EXIST.getMsg());
    }

    @Test
    void otherExceptionGivesCodeZero() {
        ApiData apiData = handler.allControllerExceptionHandler(new IllegalStateException("内部错误"));
        assertThat(apiData.getCode()).isEqualTo("0");
        assertThat(apiData.getMsg()).isEqualTo("内部错误");
    }
}
