/*
 * Tests that ExceptionsHandler turns an IllegalStateException into an ApiData with code "0" that
 * carries the exception's message unchanged.
 */
package com.rl.accounts.permission.web.exception;

import static org.assertj.core.api.Assertions.assertThat;

import com.rl.accounts.permission.web.messageconvert.ApiData;

import org.junit.jupiter.api.Test;

/**
 * 异常转换为 ApiData
 */
class ExceptionsHandlerTest {

    private final ExceptionsHandler handler = new ExceptionsHandler();

    ExceptionsHandlerTest() {
        // The delegate field is assigned directly, because nothing injects it in this plain unit
        // test.
        handler.manageExceptionsHandler = new ManageExceptionsHandler();
    }

    @Test
    void otherExceptionGivesCodeZero() {
        ApiData apiData = handler.allControllerExceptionHandler(new IllegalStateException("内部错误"));
        assertThat(apiData.getCode()).isEqualTo("0");
        assertThat(apiData.getMsg()).isEqualTo("内部错误");
    }
}
