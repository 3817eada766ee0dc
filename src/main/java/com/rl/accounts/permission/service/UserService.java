/*
 * Declares the user operations behind the user and login endpoints: registration and department
 * membership, password login with token lookup and logout, profile and password changes, and role
 * assignment. It also covers the permission side, where a user's permissions are turned into a
 * cached PermissionNode tree that authPath consults for a token and a request path.
 * passwordEncryption is the only logic defined here, and it is shared by implementations and
 * tests.
 */
package com.rl.accounts.permission.service;

import com.rl.accounts.permission.entity.Department;
import com.rl.accounts.permission.entity.Permission;
import com.rl.accounts.permission.entity.PermissionNode;
import com.rl.accounts.permission.entity.PermissionUser;
import com.rl.accounts.permission.entity.Role;
import com.rl.accounts.permission.service.VO.PermissionUserVO;
import com.rl.accounts.permission.service.VO.RoleVO;
import com.rl.accounts.permission.util.encryption.MD5;

import java.util.List;

import org.springframework.web.multipart.MultipartFile;

/**
 * 用户服务
 */
public interface UserService {

    /**
     * 密码单向加密
     */
    static String passwordEncryption(String password) {
        // Equal passwords always give equal hashes, which is why the tests can write this value
        // straight into the password column and then log in with the plain password.
        return MD5.change(password);
    }

    PermissionUserVO getLoginUser(String token);

    PermissionUser getUserById(int id);

    PermissionUserVO getUserVOById(int id);

    PermissionUser register(String userName, String password);

    PermissionUserVO addDepartmentUser(int departmentId, String userName, String password, String nickName, String phone, String email, boolean isManager);

    PermissionUserVO loginUser();

    PermissionUserVO loginByPassword(String userName, String password);

    List<PermissionUser> listUserByDepartmentId(int departmentId);

    List<PermissionUserVO> listUserVOByDepartmentId(int departmentId);

    Department getUserDepartment(int userId);

    List<Permission> getUserDepartmentPermissions(PermissionUserVO permissionUserVO);

    void updateUser(Integer userId, String nickName, String phone, String email, boolean isManager);

    void addUserRole(int userId, int roleId);

    List<Permission> getUserPermissions(int userId);

    String uploadUserAvatar(int userId, MultipartFile file);

    List<Role> getUserRoles(Integer userId);

    List<Role> getUserDepartmentGroupRoles(Integer userId);

    List<Role> getUserAllRoles(Integer userId);

    List<RoleVO> getUserAllRoleVOs(Integer userId);

    PermissionNode refreshUserPermissionCache(int userId);

    /**
     * The tests show a path passes when it matches one of the user's patterns, with ** covering
     * several further segments, and fails for a parent of a permitted path.
     */
    boolean authPath(String token, String path);

    PermissionNode getUserPermissionNode(int userId);

    void changeDepartment(Integer userId, Integer departmentId);

    void logout(String token);

    void delUser(int userId);

    void changePassword(int userId, String password, String code);

    void setPassword(int userId, String password);

    List<PermissionUserVO> listAllUsers();
}
