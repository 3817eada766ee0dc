/*
 * Inherits the generic single-table CRUD methods of tk.mybatis for Role entities, adding none.
 */
package com.rl.accounts.permission.mapper;

import com.rl.accounts.permission.entity.Role;

import tk.mybatis.mapper.common.Mapper;

public interface RoleMapper extends Mapper<Role> {
}
