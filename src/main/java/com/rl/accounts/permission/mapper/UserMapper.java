/*
 * Inherits the generic single-table CRUD methods of tk.mybatis for PermissionUser entities, adding
 * none.
 */
package com.rl.accounts.permission.mapper;

import com.rl.accounts.permission.entity.PermissionUser;

import tk.mybatis.mapper.common.Mapper;

public interface UserMapper extends Mapper<PermissionUser> {
}
