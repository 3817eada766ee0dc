/*
 * Implements department reads, creation, soft deletion, tree walks and department-permission
 * management on top of the department and link mappers. Child and list queries filter on the
 * normal logic-delete value, so soft-deleted departments drop out of listings while
 * getDepartmentById still returns them. Each change to a department's permission links is followed
 * by redisService.clearUserPermissions, and the candidate-permission query relies on
 * PermissionService and on Permission's id-based equality.
 */
package com.rl.accounts.permission.service.impl;

import com.rl.accounts.permission.entity.Department;
import com.rl.accounts.permission.entity.DepartmentPermission;
import com.rl.accounts.permission.entity.Permission;
import com.rl.accounts.permission.exception.ExceptionInfo;
import com.rl.accounts.permission.exception.PermissionException;
import com.rl.accounts.permission.mapper.DepartmentMapper;
import com.rl.accounts.permission.mapper.DepartmentPermissionMapper;
import com.rl.accounts.permission.service.DepartmentService;
import com.rl.accounts.permission.service.PermissionService;
import com.rl.accounts.permission.service.RedisService;
import com.rl.accounts.permission.service.UserService;
import com.rl.accounts.permission.service.VO.DepartmentVO;
import com.rl.accounts.permission.util.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

import tk.mybatis.mapper.entity.Example;

@Service
public class DepartmentServiceImpl implements DepartmentService {

    @Resource
    DepartmentMapper departmentMapper;

    @Resource
    DepartmentPermissionMapper departmentPermissionMapper;

    @Resource
    PermissionService permissionService;

    @Resource
    RedisService redisService;

    @Resource
    UserService userService;

    @Override
    public Department getDepartmentById(Integer id) {
        // Primary key lookup with no logic-delete filter; returns null when no row exists.
        return departmentMapper.selectByPrimaryKey(id);
    }

    /**
     * Detail view: unlike list items it includes live direct children and member users. A missing
     * id yields null rather than an exception, and a soft-deleted department is still returned.
     */
    @Override
    public DepartmentVO getDepartmentVOById(int id) {
        Department department = getDepartmentById(id);
        if (department == null) {
            return null;
        }
        DepartmentVO departmentVO = new DepartmentVO(department);
        departmentVO.setDepartments(wrapDepartmentVO(listChildDepartments(id)));
        departmentVO.setUsers(userService.listUserVOByDepartmentId(id));
        return departmentVO;
    }

    @Override
    public List<DepartmentVO> listDepartmentVO() {
        Example example = new Example(Department.class);
        Example.Criteria criteria = example.createCriteria();
        // Keeps only departments with the normal flag and does not nest children, so the result is
        // flat.
        criteria.andEqualTo("logicDelete", Context.LogicDelete.NORMAL.getValue());
        return wrapDepartmentVO(departmentMapper.selectByExample(example));
    }

    /**
     * 获取直属子部门
     */
    private List<Department> listChildDepartments(int pId) {
        Example example = new Example(Department.class);
        Example.Criteria criteria = example.createCriteria();
        // Matches the pId property, so passing 0 returns the live top-level departments.
        criteria.andEqualTo("pId", pId);
        criteria.andEqualTo("logicDelete", Context.LogicDelete.NORMAL.getValue());
        return departmentMapper.selectByExample(example);
    }

    /**
     * Wraps without filling departments or users, so those lists stay null on each item.
     */
    private List<DepartmentVO> wrapDepartmentVO(List<Department> departments) {
        List<DepartmentVO> departmentVOList = new ArrayList<>();
        for (Department department : departments) {
            departmentVOList.add(new DepartmentVO(department));
        }
        return departmentVOList;
    }

    /**
     * Sets both timestamps to the current time and the normal flag, then inserts the given parent,
     * name and type as they are; the generated id is written back onto the returned object.
     */
    @Override
    public Department save(int pId, String name, byte type) {
        Department department = new Department();
        department.setpId(pId);
        department.setName(name);
        department.setType(type);
        department.setCreateTime(new Date());
        department.setUpdateTime(new Date());
        department.setLogicDelete(Context.LogicDelete.NORMAL);
        departmentMapper.insert(department);
        return department;
    }

    @Override
    public List<Permission> getDepartmentPermissions(Integer departmentId) {
        return departmentPermissionMapper.getDepartmentPermissions(departmentId);
    }

    @Override
    public void deleteDepartmentPermission(Integer departmentId, Integer permissionId) {
        // Delegates with a one-element array, so the single delete and the batch delete take the
        // same path and both clear user permissions.
        deleteDepartmentPermissions(departmentId, new Integer[]{permissionId});
    }

    @Override
    public void deleteDepartmentPermissions(Integer departmentId, Integer[] permissionIds) {
        Example example = new Example(DepartmentPermission.class);
        Example.Criteria criteria = example.createCriteria();
        criteria.andEqualTo("departmentId", departmentId);
        // Removes every link whose permission id appears in the array, in one delete statement
        // scoped to this department.
        criteria.andIn("permissionId", Arrays.asList(permissionIds));
        departmentPermissionMapper.deleteByExample(example);
        // Runs after the delete even when no row matched.
        redisService.clearUserPermissions();
    }

    /**
     * 部门可添加的权限为父部门的权限（顶级部门为系统内所有权限），去掉已经添加的
     */
    @Override
    public List<Permission> getDepartmentNotAddPermissions(Integer departmentId) {
        // Throws DEPARTMENT_NOT_EXIST for an unknown id; a soft-deleted department still passes
        // this check.
        Department department = getDepartmentById(departmentId);
        if (department == null) {
            throw new PermissionException(ExceptionInfo.DepartmentException.DEPARTMENT_NOT_EXIST);
        }
        List<Permission> permissions;
        // getpId is unboxed here, so a null parent id throws NullPointerException; 0 marks a
        // top-level department.
        if (department.getpId() == 0) {
            permissions = permissionService.listAllPermission();
        } else {
            permissions = getDepartmentPermissions(department.getpId());
        }
        // removeAll uses Permission.equals, which compares ids, and edits the fetched list in
        // place. Example: the parent has ids 1, 2 and 3 and this department has 2, so the result
        // holds 1 and 3.
        permissions.removeAll(getDepartmentPermissions(departmentId));
        return permissions;
    }

    /**
     * 获取该部门下所有层级的部门
     */
    @Override
    public List<Department> getDepartmentTree(Integer departmentId) {
        // Breadth-first walk: each pass stores one level and queries the children of every
        // department in it. Example: A has children B and C, and B has child D, so the tree for A
        // is [B, C, D]; the start department itself is not included.
        List<Department> tree = new ArrayList<>();
        List<Department> level = listChildDepartments(departmentId);
        // Stops once a level is empty; soft-deleted departments and everything below them are
        // never visited.
        while (!level.isEmpty()) {
            tree.addAll(level);
            List<Department> nextLevel = new ArrayList<>();
            for (Department department : level) {
                // Runs one query per department, so a level with n departments costs n queries.
                nextLevel.addAll(listChildDepartments(department.getId()));
            }
            level = nextLevel;
        }
        return tree;
    }

    /**
     * Soft delete: only updateTime and logicDelete are written, because
     * updateByPrimaryKeySelective skips null fields. Child departments, users and permission links
     * are left as they are.
     */
    @Override
    public void deleteDepartment(Integer departmentId) {
        Department department = new Department();
        department.setId(departmentId);
        department.setUpdateTime(new Date());
        department.setLogicDelete(Context.LogicDelete.DELETE);
        departmentMapper.updateByPrimaryKeySelective(department);
    }
}
