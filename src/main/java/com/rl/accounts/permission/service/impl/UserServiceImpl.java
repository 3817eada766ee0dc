/*
 * Implements the user service of the permission system: account creation, password login with a
 * token cookie, profile and password changes, soft deletion, role and permission lookup, and path
 * authorization. User rows are read and written through UserMapper, with queries built from
 * tk.mybatis Example criteria. Logged-in user details and each user's permission tree are held in
 * Redis through RedisService. Login derives a token from the user id, caches the user view object,
 * and writes the token to the admin_token cookie. authPath later loads the cached user by token
 * and checks the path against that user's permission tree, rebuilding the tree from department or
 * role permissions when Redis returns none.
 */
package com.rl.accounts.permission.service.impl;

import com.google.gson.Gson;
import com.rl.accounts.permission.config.FileOSSConfig;
import com.rl.accounts.permission.entity.Department;
import com.rl.accounts.permission.entity.Permission;
import com.rl.accounts.permission.entity.PermissionNode;
import com.rl.accounts.permission.entity.PermissionUser;
import com.rl.accounts.permission.entity.Role;
import com.rl.accounts.permission.entity.UserAvatarImageFile;
import com.rl.accounts.permission.exception.ExceptionInfo;
import com.rl.accounts.permission.exception.PermissionException;
import com.rl.accounts.permission.mapper.DepartmentPermissionMapper;
import com.rl.accounts.permission.mapper.UserMapper;
import com.rl.accounts.permission.mapper.UserRoleMapper;
import com.rl.accounts.permission.oss.OSSFileControl;
import com.rl.accounts.permission.service.DepartmentService;
import com.rl.accounts.permission.service.RedisService;
import com.rl.accounts.permission.service.RoleService;
import com.rl.accounts.permission.service.SecurityCodeService;
import com.rl.accounts.permission.service.UserRoleService;
import com.rl.accounts.permission.service.UserService;
import com.rl.accounts.permission.service.VO.DepartmentVO;
import com.rl.accounts.permission.service.VO.PermissionUserVO;
import com.rl.accounts.permission.service.VO.RoleVO;
import com.rl.accounts.permission.util.Context;
import com.rl.accounts.permission.util.PermissionUtil;
import com.rl.accounts.permission.util.TokenUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.annotation.Resource;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;
import org.springframework.web.multipart.MultipartFile;

import tk.mybatis.mapper.entity.Example;

@Service
public class UserServiceImpl implements UserService {

    /**
     * Cookie domain from configuration; it is applied to the token cookie only when the request's
     * server name ends with it, and otherwise the browser scopes the cookie to the exact host.
     */
    @Value("${cookie.domain}")
    private String domain;

    /**
     * Spring injects a proxy that resolves to the current request's object on each call, so this
     * singleton service can read the cookies of whichever request is running.
     */
    @Autowired
    private HttpServletRequest request;

    @Autowired
    private HttpServletResponse response;

    /**
     * Name of the cookie that carries the login token; loginUser reads it, and loginByPassword
     * expires old copies and writes the new one.
     */
    public static String ADMIN_TOKEN = "admin_token";

    @Resource
    UserMapper userMapper;

    @Resource
    RedisService redisService;

    @Resource
    DepartmentService departmentService;

    @Resource
    DepartmentPermissionMapper departmentPermissionMapper;

    @Resource
    UserRoleService userRoleService;

    @Resource
    RoleService roleService;

    @Resource
    UserRoleMapper userRoleMapper;

    @Resource
    SecurityCodeService securityCodeService;

    @Override
    public PermissionUserVO getLoginUser(String token) {
        // authPath treats a null result here as "not logged in" and raises USER_NO_LOGIN.
        PermissionUserVO permissionUserVO = redisService.getUserDetail(token);
        return permissionUserVO;
    }

    /**
     * Rebuilds the view object from the database using the user id recovered from the token, and
     * stamps the same token as its random value; the result is not written to Redis here, so a
     * caller must pass it to cacheUserVO.
     */
    public PermissionUserVO refreshUserCache(String token) {
        int userId = TokenUtil.getIdByToken(token);
        PermissionUser permissionUser = getUserById(userId);
        PermissionUserVO permissionUserVO = new PermissionUserVO(permissionUser);
        permissionUserVO.setRandom(token);
        return permissionUserVO;
    }

    @Override
    public PermissionUser getUserById(int id) {
        // Never returns null: an unknown id raises USER_NOT_EXIST, so the null checks that callers
        // make after this call do not run.
        PermissionUser permissionUser = userMapper.selectByPrimaryKey(id);
        if (permissionUser == null) {
            throw new PermissionException(ExceptionInfo.UserException.USER_NOT_EXIST);
        }
        return permissionUser;
    }

    @Override
    public PermissionUserVO getUserVOById(int id) {
        PermissionUser permissionUser = userMapper.selectByPrimaryKey(id);
        if (permissionUser == null) {
            throw new PermissionException(ExceptionInfo.UserException.USER_NOT_EXIST);
        }
        PermissionUserVO permissionUserVO = new PermissionUserVO(permissionUser);
        return permissionUserVO;
    }

    public PermissionUserVO getPermissionUserVO(int id) {
        return null;
    }

    /**
     * loginByPassword sets the view object's random token before calling this, so the cached entry
     * carries the token that authPath and logout later use.
     */
    public void cacheUserVO(PermissionUserVO permissionUserVO) {
        redisService.setUserDetail(permissionUserVO);
    }

    @Override
    public PermissionUser register(String userName, String password) {
        // 2. 校验用户是否存在
        PermissionUser dbUser = getAdminByUserName(userName);
        if (dbUser != null) {
            throw new PermissionException(ExceptionInfo.UserException.USER_EXIST);
        }
        // 3. 注册用户
        PermissionUser insertUser = new PermissionUser();
        insertUser.setUserName(userName);
        // The stored value is the output of UserService.passwordEncryption, and loginByPassword
        // compares against the same function, so the two must stay in step.
        insertUser.setPassword(UserService.passwordEncryption(password));
        // Optional profile fields are stored as empty strings rather than null, and no department
        // is set for self-registered users.
        insertUser.setNickName("");
        insertUser.setEmail("");
        insertUser.setPhone("");
        insertUser.setAvatar("");
        insertUser.setCreateTime(new Date());
        insertUser.setUpdateTime(new Date());
        insertUser.setLogicDelete(Context.LogicDelete.NORMAL);
        userMapper.insert(insertUser);
        // 4. 返回注册信息
        return insertUser;
    }

    @Override
    public PermissionUserVO addDepartmentUser(int departmentId, String userName, String password, String nickName, String phone, String email, boolean isManager) {
        // 1. 校验部门信息是否正确
        DepartmentVO dbDepartmentVO = departmentService.getDepartmentVOById(departmentId);
        if (dbDepartmentVO == null) {
            throw new PermissionException(ExceptionInfo.DepartmentException.DEPARTMENT_NOT_EXIST);
        }
        // 3. 校验用户是否存在
        PermissionUser dbUser = getAdminByUserName(userName);
        if (dbUser != null) {
            throw new PermissionException(ExceptionInfo.UserException.USER_EXIST);
        }
        // 4. 添加部门用户
        PermissionUser insertUser = new PermissionUser();
        insertUser.setUserName(userName);
        insertUser.setPassword(UserService.passwordEncryption(password));
        insertUser.setNickName(nickName);
        insertUser.setEmail(email);
        insertUser.setPhone(phone);
        insertUser.setAvatar("");
        insertUser.setCreateTime(new Date());
        insertUser.setUpdateTime(new Date());
        insertUser.setDepartmentId(departmentId);
        insertUser.setLogicDelete(Context.LogicDelete.NORMAL);
        // The manager flag is stored as 1 or 0; getUserPermissions uses it to choose department
        // permissions over role permissions.
        insertUser.setManager(isManager ? 1 : 0);
        userMapper.insert(insertUser);
        // 5. 返回注册信息
        return new PermissionUserVO(insertUser);
    }

    /**
     * Matches by exact user name across all rows, deleted ones included; selectOneByExample
     * returns null when nothing matches and expects at most one match.
     */
    public PermissionUser getAdminByUserName(String name) {
        Example example = new Example(PermissionUser.class);
        Example.Criteria criteria = example.createCriteria();
        criteria.andEqualTo("userName", name);
        return userMapper.selectOneByExample(example);
    }

    @Override
    public PermissionUserVO loginUser() {
        // Scans the request cookies for admin_token, recovers the user id from its value, and
        // accepts the looked-up user only when its random field equals the cookie token; otherwise
        // it returns null.
        Cookie[] cookies = request.getCookies();
        if (cookies != null) {
            for (Cookie cookie : cookies) {
                if (ADMIN_TOKEN.equals(cookie.getName())) {
                    String token = cookie.getValue();
                    int adminId = TokenUtil.getIdByToken(token);
                    PermissionUserVO admin = getPermissionUserVO(adminId);
                    if (admin != null && token.equals(admin.getRandom())) {
                        return admin;
                    }
                }
            }
        }
        return null;
    }

    @Override
    public PermissionUserVO loginByPassword(String userName, String password) {
        System.out.println(String.format("userName1=%s", userName));
        PermissionUserVO permissionUserVO = null;
        PermissionUser admin = getAdminByUserName(userName);
        // Login succeeds only for an existing, not logically deleted user whose stored password
        // equals the encoded input; every failing case raises the same
        // USER_USERNAME_PASSWORD_ERROR, so an unknown name and a wrong password look alike.
        if (admin != null && admin.getLogicDelete() == Context.LogicDelete.NORMAL.getValue() && admin.getPassword().equals(UserService.passwordEncryption(password))) {
            permissionUserVO = new PermissionUserVO(admin);
            // A fresh token is made from the user id each login; TokenUtil.getIdByToken later
            // recovers that id from it.
            permissionUserVO.setRandom(TokenUtil.createNewToken(admin.getId()));
            String token = permissionUserVO.getRandom();
            cacheUserVO(permissionUserVO);
            // expire any existing token cookies before setting the new one
            Cookie cookies[] = request.getCookies();
            if (cookies != null && cookies.length > 0) {
                for (Cookie c : cookies) {
                    if (ADMIN_TOKEN.equals(c.getName())) {
                        // The domain is set to the configured value here so the expiry matches the
                        // domain under which the cookie was issued, since browsers only overwrite
                        // a cookie with the same name, domain and path.
                        if (request.getServerName().endsWith(domain)) {
                            c.setDomain(domain);
                            c.setValue(null);
                        }
                        // A max age of 0 tells the browser to delete the cookie, and path "/"
                        // matches the path the new token cookie uses.
                        c.setMaxAge(0);
                        c.setPath("/");
                        response.addCookie(c);
                    }
                }
            }
            Cookie cookie = new Cookie(ADMIN_TOKEN, token);
            if (request.getServerName().endsWith(domain)) {
                cookie.setDomain(domain);
            }
            cookie.setPath("/");
            // A max age of -1 makes this a session cookie, dropped when the browser closes, while
            // the Redis entry is kept separately.
            cookie.setMaxAge(-1);
            response.addCookie(cookie);
            redisService.setUserDetail(permissionUserVO);
            return permissionUserVO;
        }
        throw new PermissionException(ExceptionInfo.UserException.USER_USERNAME_PASSWORD_ERROR);
    }

    @Override
    public List<PermissionUser> listUserByDepartmentId(int departmentId) {
        Example example = new Example(PermissionUser.class);
        Example.Criteria criteria = example.createCriteria();
        criteria.andEqualTo("departmentId", departmentId);
        // Soft-deleted users are left out, so listings show only active members of the department.
        criteria.andEqualTo("logicDelete", Context.LogicDelete.NORMAL.getValue());
        return userMapper.selectByExample(example);
    }

    @Override
    public List<PermissionUserVO> listUserVOByDepartmentId(int departmentId) {
        return wrapUserVO(listUserByDepartmentId(departmentId));
    }

    /**
     * Wraps each entity in a view object, keeping order; an empty input gives an empty list.
     */
    private List<PermissionUserVO> wrapUserVO(List<PermissionUser> permissionUsers) {
        List<PermissionUserVO> permissionUserVOList = new ArrayList<>();
        for (PermissionUser permissionUser : permissionUsers) {
            permissionUserVOList.add(new PermissionUserVO(permissionUser));
        }
        return permissionUserVOList;
    }

    @Override
    public Department getUserDepartment(int userId) {
        PermissionUser permissionUser = getUserById(userId);
        if (permissionUser == null) {
            throw new PermissionException(ExceptionInfo.UserException.USER_EXIST);
        }
        // Returns the department named by the user's departmentId; an unknown user id already
        // fails inside getUserById.
        return departmentService.getDepartmentById(permissionUser.getDepartmentId());
    }


    @Override
    public List<Permission> getUserDepartmentPermissions(PermissionUserVO permissionUserVO) {
        // Resolves the department from the view object's departmentId, then queries the permission
        // table by that department's own id.
        Department userDepartment = departmentService.getDepartmentById(permissionUserVO.getDepartmentId());
        List<Permission> departmentPermissionList = departmentPermissionMapper.getDepartmentPermissions(userDepartment.getId());
        return departmentPermissionList;
    }

    @Override
    public void updateUser(Integer userId, String nickName, String phone, String email, boolean isManager) {
        PermissionUser permissionUser = getUserById(userId);
        if (permissionUser == null) {
            throw new PermissionException(ExceptionInfo.UserException.USER_NOT_EXIST);
        }
        permissionUser.setId(userId);
        permissionUser.setNickName(nickName);
        permissionUser.setPhone(phone);
        permissionUser.setEmail(email);
        permissionUser.setManager(isManager ? 1 : 0);
        // The selective update writes only non-null fields, so passing null for nickName, phone or
        // email leaves the stored value unchanged.
        userMapper.updateByPrimaryKeySelective(permissionUser);
        // The manager flag changes which permissions the user gets, which is why the permission
        // cache is cleared after the update.
        redisService.clearUserPermissions();
    }

    @Override
    public void addUserRole(int userId, int roleId) {
        userRoleService.insertUserRole(userId, roleId);
    }

    @Override
    public List<Permission> getUserPermissions(int userId) {
        // Managers receive their department's whole permission list; other users receive the
        // concatenated permissions of their directly assigned roles only, not department-group
        // roles. No de-duplication happens: two roles granting the same permission add it twice.
        List<Permission> permissions = new ArrayList<>();
        PermissionUserVO permissionUserVO = this.getUserVOById(userId);
        if (permissionUserVO == null) {
            throw new PermissionException(ExceptionInfo.UserException.USER_NOT_EXIST);
        }
        if (permissionUserVO.isManager()) {
            permissions.addAll(departmentService.getDepartmentPermissions(permissionUserVO.getDepartmentId()));
        } else {
            List<Role> roles = this.getUserRoles(userId);
            for (Role role : roles) {
                permissions.addAll(roleService.getRolePermissions(role.getId()));
            }
        }
        return permissions;
    }

    @Override
    public String uploadUserAvatar(int userId, MultipartFile file) {
        PermissionUser permissionUser = getUserById(userId);
        if (permissionUser == null) {
            throw new PermissionException(ExceptionInfo.UserException.USER_NOT_EXIST);
        }
        if (file == null) {
            throw new PermissionException(ExceptionInfo.UserException.USER_UPLOAD_FILE_EMPTY);
        }
        // The avatar version is bumped before upload; for example, a stored version 3 saves the
        // file as version 4. The database version is updated only after the save succeeds, so a
        // failed upload leaves it at 3.
        int imgVersionNew = permissionUser.getAvatarVersion() + 1;
        UserAvatarImageFile userAvatarImageFile = new UserAvatarImageFile();
        userAvatarImageFile.setHatchId(String.valueOf(userId));
        userAvatarImageFile.setFileName("@");
        userAvatarImageFile.setVersion(imgVersionNew);
        try {
            OSSFileControl.saveForeverFile(FileOSSConfig.OSSC, userAvatarImageFile, file, false);
            permissionUser.setAvatarVersion(imgVersionNew);
            userMapper.updateByPrimaryKeySelective(permissionUser);
        } catch (Exception ex) {
            Logger.getLogger(UserService.class.getName()).log(Level.SEVERE, null, ex);
            throw new PermissionException(ExceptionInfo.UserException.USER_UPLOAD_FILE_ERROR);
        }
        // The URL is built from the same descriptor, including the new version number, so it
        // refers to the file just saved.
        String fileUrl = OSSFileControl.getFileUrl(FileOSSConfig.OSSC, userAvatarImageFile);
        return fileUrl;
    }

    @Override
    public List<Role> getUserRoles(Integer userId) {
        return userRoleMapper.getUserRoles(userId);
    }

    @Override
    public List<Role> getUserDepartmentGroupRoles(Integer userId) {
        List<Role> roles = new ArrayList<>();
        Department department = this.getUserDepartment(userId);
        // Only departments whose type equals NORMAL contribute group roles; any other type, or no
        // department, yields an empty list.
        if (department != null && department.getType() == Context.DepartmentType.NORMAL.getValue()) {
            roles.addAll(roleService.getDepartmentRoles(department.getId()));
        }
        return roles;
    }

    @Override
    public List<Role> getUserAllRoles(Integer userId) {
        // Department-group roles come first, then directly assigned roles; a role present in both
        // appears twice.
        List<Role> allRoles = new ArrayList<>();
        List<Role> userRoles = this.getUserRoles(userId);
        List<Role> userDepartmentGroupRoles = this.getUserDepartmentGroupRoles(userId);
        allRoles.addAll(userDepartmentGroupRoles);
        allRoles.addAll(userRoles);
        return allRoles;
    }


    @Override
    public List<RoleVO> getUserAllRoleVOs(Integer userId) {
        // The second RoleVO argument is 1 for roles from the department group and 0 for directly
        // assigned roles, in the same order as getUserAllRoles.
        List<RoleVO> allRoles = new ArrayList<>();
        List<Role> userDepartmentGroupRoles = this.getUserDepartmentGroupRoles(userId);
        for (Role role : userDepartmentGroupRoles) {
            allRoles.add(new RoleVO(role, 1));
        }
        List<Role> userRoles = this.getUserRoles(userId);
        for (Role role : userRoles) {
            allRoles.add(new RoleVO(role, 0));
        }
        return allRoles;
    }


    @Override
    public PermissionNode refreshUserPermissionCache(int userId) {
        // Recomputes the permission list from the database and stores it in Redis; the returned
        // node is whatever RedisService builds from that list.
        List<Permission> permissions = this.getUserPermissions(userId);
        return redisService.setUserPermission(userId, permissions);
    }

    @Override
    public boolean authPath(String token, String path) {
        System.out.println(String.format("path=%s", path));
        PermissionUserVO permissionUserVO = this.getLoginUser(token);
        if (permissionUserVO == null) {
            throw new PermissionException(ExceptionInfo.UserException.USER_NO_LOGIN);
        }
        boolean authSuccess = false;
        // A user named exactly "admin" passes every path without a tree lookup; all other users
        // are checked against their permission tree.
        if ("admin".equals(permissionUserVO.getUserName())) {
            authSuccess = true;
        } else {
            PermissionNode permissionNode = getUserPermissionNode(permissionUserVO.getId());
            System.out.println(String.format("permissionNode=%s", new Gson().toJson(permissionNode)));
            authSuccess = PermissionUtil.checkPermissionTree(permissionNode, path);
        }
        System.out.println("authSuccess=" + authSuccess);
        return authSuccess;
    }

    @Override
    public PermissionNode getUserPermissionNode(int userId) {
        // Cache-aside lookup: a null from Redis triggers a rebuild from the database, which also
        // writes the new tree back to Redis.
        PermissionNode permissionNode = redisService.getUserPermissions(userId);
        System.out.println("getUserPermissonNode1=" + new Gson().toJson(permissionNode));
        if (permissionNode == null) {
            permissionNode = refreshUserPermissionCache(userId);
            System.out.println("getUserPermissonNode2=" + new Gson().toJson(permissionNode));
        }
        return permissionNode;
    }

    @Override
    public void changeDepartment(Integer userId, Integer departmentId) {
        PermissionUser permissionUser = getUserById(userId);
        if (permissionUser == null) {
            throw new PermissionException(ExceptionInfo.UserException.USER_NOT_EXIST);
        }
        // The target department must exist; the user's direct role assignments are then all
        // deleted before the department id is changed.
        Department parentDepartment = departmentService.getDepartmentById(departmentId);
        if (parentDepartment == null) {
            throw new PermissionException(ExceptionInfo.DepartmentException.DEPARTMENT_NOT_EXIST);
        }
        userRoleService.deleteUserAllRole(userId);
        permissionUser.setDepartmentId(departmentId);
        userMapper.updateByPrimaryKeySelective(permissionUser);
    }

    @Override
    public void logout(String token) {
        // Only the Redis user entry for this token is cleared; the browser's cookie is left as is,
        // and authPath then rejects the token as not logged in.
        redisService.clearUserCache(token);
    }

    @Override
    public void delUser(int userId) {
        PermissionUser permissionUser = getUserById(userId);
        if (permissionUser == null) {
            throw new PermissionException(ExceptionInfo.UserException.USER_NOT_EXIST);
        }
        permissionUser.setId(userId);
        // Deletion is logical: the row stays with logicDelete set, so login rejects it, listings
        // skip it, and its name remains taken for registration.
        permissionUser.setLogicDelete(Context.LogicDelete.DELETE);
        userMapper.updateByPrimaryKeySelective(permissionUser);
        // Clears the user's cached detail by id and then calls the permission-cache clear, which
        // takes no user id.
        redisService.clearUserCache(userId);
        redisService.clearUserPermissions();
    }

    @Override
    public void changePassword(int userId, String password, String code) {
        // StringUtils.isEmpty rejects only null and "", so a password made of spaces passes this
        // check.
        if (StringUtils.isEmpty(password)) {
            throw new PermissionException(ExceptionInfo.UserException.USER_PASSWORD_EMPTY);
        }
        if (StringUtils.isEmpty(code)) {
            throw new PermissionException(ExceptionInfo.UserException.USER_SECURITY_CODE_ERROR);
        }
        // The security code is verified before the user lookup, so an invalid code fails with
        // USER_SECURITY_CODE_ERROR even for an unknown user id.
        if (!securityCodeService.checkSecurityCode(userId, code)) {
            throw new PermissionException(ExceptionInfo.UserException.USER_SECURITY_CODE_ERROR);
        }
        PermissionUser permissionUser = getUserById(userId);
        if (permissionUser == null) {
            throw new PermissionException(ExceptionInfo.UserException.USER_NOT_EXIST);
        }
        permissionUser.setId(userId);
        permissionUser.setPassword(UserService.passwordEncryption(password));
        permissionUser.setUpdateTime(new Date());
        userMapper.updateByPrimaryKeySelective(permissionUser);
    }

    @Override
    public void setPassword(int userId, String password) {
        if (StringUtils.isEmpty(password)) {
            throw new PermissionException(ExceptionInfo.UserException.USER_PASSWORD_EMPTY);
        }
        PermissionUser permissionUser = getUserById(userId);
        if (permissionUser == null) {
            throw new PermissionException(ExceptionInfo.UserException.USER_NOT_EXIST);
        }
        permissionUser.setId(userId);
        permissionUser.setPassword(UserService.passwordEncryption(password));
        permissionUser.setUpdateTime(new Date());
        userMapper.updateByPrimaryKeySelective(permissionUser);
    }

    @Override
    public List<PermissionUserVO> listAllUsers() {
        Example example = new Example(PermissionUser.class);
        Example.Criteria criteria = example.createCriteria();
        criteria.andEqualTo("logicDelete", Context.LogicDelete.NORMAL.getValue());
        return wrapUserVO(userMapper.selectByExample(example));
    }
}
