/*
 * Builds an ApiData from a PermissionException, with the exception's message and the code from its
 * info; ExceptionsHandler also calls it directly.
 */
package com.rl.accounts.permission.web.exception;

import com.rl.accounts.permission.exception.PermissionException;
import com.rl.accounts.permission.web.messageconvert.ApiData;

import org.springframework.web.bind.annotation.ControllerAdvice;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.ResponseBody;

/**
* manage异常处理
*/
@ControllerAdvice("com.rl.mp.spread.web.manage.controller")
public class ManageExceptionsHandler {

    /**
     * manage相关的异常处理
     */
    @ExceptionHandler(PermissionException.class)
    @ResponseBody
    public ApiData customGenericExceptionHandler(PermissionException ce) {
        ApiData apiData = new ApiData();
        apiData.setMsg(ce.getMessage());
        // getInfo must not return null here, or building the response throws.
        apiData.setCode(ce.getInfo().getCode());
        return apiData;
    }

}
