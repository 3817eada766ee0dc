/*
 * Adds to the generic user_role mapper a join query that returns the role rows linked to one user,
 * keeping only roles whose logic_delete is 1.
 */
package com.rl.accounts.permission.mapper;

import com.rl.accounts.permission.entity.Role;
import com.rl.accounts.permission.entity.UserRole;

import java.util.List;

import org.apache.ibatis.annotations.Select;

import tk.mybatis.mapper.common.Mapper;

public interface UserRoleMapper extends Mapper<UserRole> {

    /**
     * 获取用户未删除的角色
     */
    @Select("SELECT r.* FROM role r JOIN user_role ur ON ur.role_id = r.id"
            + " WHERE ur.user_id = #{userId} AND r.logic_delete = 1")
    List<Role> getUserRoles(Integer userId);
}
