/*
 * Writes permission rows through the mapper and uses soft deletion instead of removing rows.
 * Insert stamps both times and the NORMAL flag. Update and delete write only non-null fields, then
 * clear cached user permissions in Redis so later checks see the change. Listing returns only rows
 * still flagged NORMAL.
 */
package com.rl.accounts.permission.service.impl;

import com.rl.accounts.permission.entity.Permission;
import com.rl.accounts.permission.mapper.PermissionMapper;
import com.rl.accounts.permission.service.PermissionService;
import com.rl.accounts.permission.service.RedisService;
import com.rl.accounts.permission.util.Context;

import java.util.Date;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

import tk.mybatis.mapper.entity.Example;

@Service
public class PermissionServiceImpl implements PermissionService {

    @Resource
    PermissionMapper permissionMapper;

    @Resource
    RedisService redisService;

    @Override
    public void insertPermission(String name, String path) {
        Permission permission = new Permission();
        permission.setName(name);
        permission.setPath(path);
        // Each timestamp gets its own new Date, so createTime and updateTime can differ by a
        // millisecond.
        permission.setCreateTime(new Date());
        permission.setUpdateTime(new Date());
        permission.setLogicDelete(Context.LogicDelete.NORMAL);
        permissionMapper.insert(permission);
    }

    @Override
    public void updatePermission(Integer permissionId, String name, String path) {
        Permission permission = new Permission();
        permission.setId(permissionId);
        permission.setName(name);
        permission.setPath(path);
        permission.setUpdateTime(new Date());
        // A selective update skips null fields, so a null name or path leaves that column
        // unchanged, and createTime and logicDelete are never touched here.
        permissionMapper.updateByPrimaryKeySelective(permission);
        // Runs after the database write so that cached permissions are rebuilt from the changed
        // row, not the old one.
        redisService.clearUserPermissions();
    }

    @Override
    public List<Permission> listAllPermission() {
        Example example = new Example(Permission.class);
        Example.Criteria criteria = example.createCriteria();
        // Example criteria take the raw column value, hence getValue(), while the entity setters
        // take the enum itself.
        criteria.andEqualTo("logicDelete", Context.LogicDelete.NORMAL.getValue());
        return permissionMapper.selectByExample(example);
    }

    @Override
    public void deletePermission(Integer permissionId) {
        Permission permission = new Permission();
        permission.setId(permissionId);
        permission.setUpdateTime(new Date());
        // The row stays in the table marked DELETE, which drops it from listAllPermission's NORMAL
        // filter.
        permission.setLogicDelete(Context.LogicDelete.DELETE);
        permissionMapper.updateByPrimaryKeySelective(permission);
        redisService.clearUserPermissions();
    }
}
