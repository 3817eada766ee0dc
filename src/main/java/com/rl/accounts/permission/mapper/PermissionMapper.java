/*
 * Inherits the generic single-table CRUD methods of tk.mybatis for Permission entities, adding
 * none.
 */
package com.rl.accounts.permission.mapper;

import com.rl.accounts.permission.entity.Permission;

import tk.mybatis.mapper.common.Mapper;

public interface PermissionMapper extends Mapper<Permission> {
}
