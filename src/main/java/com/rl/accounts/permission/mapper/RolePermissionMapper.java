/*
 * Adds to the generic role_permission mapper a join query that returns the live permission rows
 * linked to one role; the int parameter cannot take null.
 */
package com.rl.accounts.permission.mapper;

import com.rl.accounts.permission.entity.Permission;
import com.rl.accounts.permission.entity.RolePermission;

import java.util.List;

import org.apache.ibatis.annotations.Select;

import tk.mybatis.mapper.common.Mapper;

public interface RolePermissionMapper extends Mapper<RolePermission> {

    /**
     * 获取角色未删除的权限
     */
    @Select("SELECT p.* FROM permission p JOIN role_permission rp ON rp.permission_id = p.id"
            + " WHERE rp.role_id = #{roleId} AND p.logic_delete = 1")
    List<Permission> getRolePermissions(int roleId);
}
