/*
 * Inherits the generic single-table CRUD methods of tk.mybatis for Department entities, adding
 * none.
 */
package com.rl.accounts.permission.mapper;

import com.rl.accounts.permission.entity.Department;

import tk.mybatis.mapper.common.Mapper;

public interface DepartmentMapper extends Mapper<Department> {
}
