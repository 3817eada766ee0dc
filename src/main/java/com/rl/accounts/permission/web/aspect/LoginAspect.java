/*
 * Wraps the manage controllers' request handlers so that each call first finds the logged-in user
 * from a request cookie. The advice reads the token and asks UserService for the matching user. It
 * rejects the call when the method's LoginUser annotation requires a login and no user is found.
 * Otherwise it puts that user into the handler's PermissionUserVO argument and lets the call
 * continue.
 */
package com.rl.accounts.permission.web.aspect;

import com.rl.accounts.permission.annotation.LoginUser;
import com.rl.accounts.permission.exception.ExceptionInfo;
import com.rl.accounts.permission.exception.PermissionException;
import com.rl.accounts.permission.service.UserService;
import com.rl.accounts.permission.service.VO.PermissionUserVO;
import com.rl.accounts.permission.service.impl.UserServiceImpl;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.annotation.Resource;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;
import org.springframework.stereotype.Component;

/**
* 用户登录切面
*/
@Component
@Aspect
public class LoginAspect {

    //    获取httpRequest
    @Resource
    HttpServletRequest request;

    @Resource
    UserService userService;

    @Pointcut("@annotation(org.springframework.web.bind.annotation.GetMapping)")
    private void GetMapping() {
    }

    @Pointcut("@annotation(org.springframework.web.bind.annotation.DeleteMapping)")
    private void DeleteMapping() {
    }

    @Pointcut("@annotation(org.springframework.web.bind.annotation.PostMapping)")
    private void PostMapping() {
    }

    @Pointcut("@annotation(org.springframework.web.bind.annotation.PutMapping)")
    private void PutMapping() {
    }

    @Pointcut("@annotation(org.springframework.web.bind.annotation.RequestMapping)")
    private void RequestMapping() {
    }

    @Pointcut("@annotation(org.springframework.web.bind.annotation.ResponseBody)")
    private void ResponseBody() {
    }

    @Pointcut("@annotation(org.springframework.web.bind.annotation.RestController)")
    private void RestController() {
    }

    /**
     * Matches manage-controller methods that have a mapping annotation, return a response body
     * through the annotation or a RestController class, and carry LoginUser, which is bound to us.
     */
    @Around("( (execution(* com.rl.accounts.permission.web.manage.controller..*.*(..))" +
            " || execution(* com.rl.accounts.permission.web.manage.controller..*.*(..))) ) &&" +
            " (GetMapping() || DeleteMapping() || PostMapping() || PutMapping() || RequestMapping())&& (ResponseBody() || @within(org.springframework.web.bind.annotation.RestController))" +
            "&& @annotation(us) ")
    public Object aroundManage(ProceedingJoinPoint point, LoginUser us) throws Throwable {
        System.out.println("point：" + point);

        Object[] args = point.getArgs();

        PermissionUserVO u = null;

        // getCookies returns null when the request sends no cookies, so the token then stays null.
        Cookie[] cookies = request.getCookies();
        String userToken = null;
        if (cookies != null) {
            for (Cookie cookie : cookies) {
                // The loop doesn't stop at a match, so if several cookies share this name, the
                // last one wins.
                if (cookie.getName().equals(UserServiceImpl.ADMIN_TOKEN)) {
                    userToken = cookie.getValue();
                }
            }
        }

        Logger.getLogger(LoginAspect.class.getName()).log(Level.INFO,"aroundManage token present=" + (userToken != null));
        u = userService.getLoginUser(userToken);

        Logger.getLogger(LoginAspect.class.getName()).log(Level.INFO,"aroundManage user=" + u);

        // Only annotations with loginCheckForService set stop a call with no user; otherwise the
        // handler runs with a null user.
        if (us.loginCheckForService() && u == null) {
            throw new PermissionException(ExceptionInfo.UserException.USER_NO_LOGIN);
        }

        // Only the first argument holding a PermissionUserVO is replaced; a null argument fails
        // instanceof and is left unchanged.
        for (int i = 0; i < args.length; i++) {
            if (args[i] instanceof PermissionUserVO) {
                args[i] = u;
                break;
            }
        }

        // Proceeds with the changed array, so the handler receives the resolved user.
        return point.proceed(args);
    }
}
