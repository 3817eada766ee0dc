/*
 * Boots the Spring application for the permission service and registers every mapper interface in
 * the mapper package with tk.mybatis, so services can inject them.
 */
package com.rl.accounts.permission;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;

import tk.mybatis.spring.annotation.MapperScan;

/**
 * 权限服务启动类
 */
@SpringBootApplication
@MapperScan("com.rl.accounts.permission.mapper")
public class PermissionApplication {

    public static void main(String[] args) {
        SpringApplication.run(PermissionApplication.class, args);
    }
}
