/*
 * Declares the operation that links a batch of permissions to one department.
 */
package com.rl.accounts.permission.service;

import com.rl.accounts.permission.service.VO.PermissionUserVO;

/**
 * 部门权限服务
 */
public interface DepartmentPermissionService {

    void insertDepartmentPermissions(PermissionUserVO permissionUserVO, Integer departmentId, Integer[] permissionIds);
}
