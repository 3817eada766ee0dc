/*
 * Declares department lookup, listing, creation, soft deletion and tree traversal, plus reading,
 * listing candidates for and removing a department's permissions.
 */
package com.rl.accounts.permission.service;

import com.rl.accounts.permission.entity.Department;
import com.rl.accounts.permission.entity.Permission;
import com.rl.accounts.permission.service.VO.DepartmentVO;

import java.util.List;

/**
 * 部门服务
 */
public interface DepartmentService {

    Department getDepartmentById(Integer id);

    /**
     * Takes a primitive int, unlike getDepartmentById, so a null id cannot be passed in.
     */
    DepartmentVO getDepartmentVOById(int id);

    List<DepartmentVO> listDepartmentVO();

    Department save(int pId, String name, byte type);

    List<Permission> getDepartmentPermissions(Integer departmentId);

    void deleteDepartmentPermission(Integer departmentId, Integer permissionId);

    void deleteDepartmentPermissions(Integer departmentId, Integer[] permissionIds);

    List<Permission> getDepartmentNotAddPermissions(Integer departmentId);

    List<Department> getDepartmentTree(Integer departmentId);

    void deleteDepartment(Integer departmentId);
}
