/*
 * Links permissions to a department one id at a time, inserting a link row only when that exact
 * pair has no row yet, then calls redisService.clearUserPermissions once for the whole batch.
 */
package com.rl.accounts.permission.service.impl;

import com.rl.accounts.permission.entity.DepartmentPermission;
import com.rl.accounts.permission.mapper.DepartmentPermissionMapper;
import com.rl.accounts.permission.service.DepartmentPermissionService;
import com.rl.accounts.permission.service.RedisService;
import com.rl.accounts.permission.service.VO.PermissionUserVO;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service
public class DepartmentPermissionServiceImpl implements DepartmentPermissionService {

    @Resource
    DepartmentPermissionMapper departmentPermissionMapper;

    @Resource
    RedisService redisService;

    /**
     * 给部门添加权限，已添加的跳过
     */
    @Override
    public void insertDepartmentPermissions(PermissionUserVO permissionUserVO, Integer departmentId, Integer[] permissionIds) {
        // A null array throws NullPointerException; an empty one inserts nothing but still reaches
        // the clear call.
        for (Integer permissionId : permissionIds) {
            DepartmentPermission departmentPermission = new DepartmentPermission();
            departmentPermission.setDepartmentId(departmentId);
            departmentPermission.setPermissionId(permissionId);
            // selectCount matches on the fields that are set, here department and permission id.
            // With ids [3, 3, 5] where a row for 5 already exists, only one row for 3 is added.
            if (departmentPermissionMapper.selectCount(departmentPermission) == 0) {
                departmentPermissionMapper.insert(departmentPermission);
            }
        }
        redisService.clearUserPermissions();
    }
}
