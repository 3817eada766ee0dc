package com.rl.accounts.permission.web.api.controller;

import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
* 用户api管理
*/
@RequestMapping("/user")
@RestController
public class UserApiController {
}
