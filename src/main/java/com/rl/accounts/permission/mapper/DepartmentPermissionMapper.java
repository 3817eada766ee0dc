/*
 * Adds to the generic department_permission mapper a join query that returns the full permission
 * rows linked to one department, skipping permissions whose logic_delete is not 1.
 */
package com.rl.accounts.permission.mapper;

import com.rl.accounts.permission.entity.DepartmentPermission;
import com.rl.accounts.permission.entity.Permission;

import java.util.List;

import org.apache.ibatis.annotations.Select;

import tk.mybatis.mapper.common.Mapper;

public interface DepartmentPermissionMapper extends Mapper<DepartmentPermission> {

    /**
     * 获取部门未删除的权限
     */
    @Select("SELECT p.* FROM permission p JOIN department_permission dp ON dp.permission_id = p.id"
            + " WHERE dp.department_id = #{departmentId} AND p.logic_delete = 1")
    List<Permission> getDepartmentPermissions(Integer departmentId);
}
