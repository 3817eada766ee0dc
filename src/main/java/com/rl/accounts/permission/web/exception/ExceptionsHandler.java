/*
 * Turns any exception thrown by handlers in the web package into an ApiData response body.
 * Permission failures go to ManageExceptionsHandler for their own code. Any other exception is
 * logged as JSON and answered with code "0" and its message.
 */
package com.rl.accounts.permission.web.exception;

import com.rl.accounts.permission.exception.PermissionException;
import com.rl.accounts.permission.util.ExceptionJsonUtil;
import com.rl.accounts.permission.web.messageconvert.ApiData;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.annotation.Resource;

import org.springframework.web.bind.annotation.ControllerAdvice;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.ResponseBody;

/**
* 总异常处理api
*/
@ControllerAdvice("com.rl.accounts.permission.web")
public class ExceptionsHandler {
    @Resource
    ManageExceptionsHandler manageExceptionsHandler;


    /**
     * 异常处理
     */
    @ExceptionHandler(Exception.class)
    @ResponseBody
    public ApiData allControllerExceptionHandler(Exception exception) {
        // Every exception is logged at warning level before it is mapped, permission failures
        // included.
        Logger.getLogger(ExceptionsHandler.class.getName()).log(Level.WARNING, null, exception);
        ApiData apiData = null;
        // Calls the other handler bean directly, so the response code comes from the exception's
        // info.
        if (exception instanceof PermissionException) {
            apiData = manageExceptionsHandler.customGenericExceptionHandler((PermissionException) exception);
        } else {
//       TODO 系统内部问题，需要人工排查
            ExceptionJsonUtil.exceptionToJsonLog(exception);
            apiData = new ApiData();
            apiData.setMsg(exception.getMessage());
            apiData.setCode("0");
        }
        return apiData;
    }

}
