/*
 * Keeps per-user state in Redis as strings: login details and permission trees as JSON, and
 * security codes as plain text that expire. Every key is a prefix plus the user id, so each user
 * has at most one entry of each kind and a new write replaces the old one. A token resolves
 * through TokenUtil to a user id, and the stored details count only while their random field
 * equals the token.
 */
package com.rl.accounts.permission.service.impl;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.rl.accounts.permission.entity.Permission;
import com.rl.accounts.permission.entity.PermissionNode;
import com.rl.accounts.permission.service.RedisService;
import com.rl.accounts.permission.service.VO.PermissionUserVO;
import com.rl.accounts.permission.util.JsonMapper;
import com.rl.accounts.permission.util.PermissionUtil;
import com.rl.accounts.permission.util.TokenUtil;

import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.annotation.Resource;

import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.stereotype.Service;

@Service
public class RedisServiceImpl implements RedisService {

    /**
     * Each prefix is followed by the user id; for example, the details of user 7 live at
     * permission:user:detail:7.
     */
    private static final String USER_DETAIL_KEY = "permission:user:detail:";
    private static final String USER_PERMISSION_KEY = "permission:user:permission:";
    private static final String USER_SECURITY_CODE_KEY = "permission:user:code:";

    /**
     * 验证码有效期（分钟）
     */
    private static final long SECURITY_CODE_MINUTES = 30;

    @Resource
    StringRedisTemplate stringRedisTemplate;

    /**
     * 缓存登录用户，每个用户只保留最后一次登录的token
     */
    @Override
    public void setUserDetail(PermissionUserVO permissionUserVO) {
        // Overwrites this user's single entry, so the token of any earlier login stops matching in
        // getUserDetail; the entry is written without an expiry.
        stringRedisTemplate.opsForValue().set(USER_DETAIL_KEY + permissionUserVO.getId(), JsonMapper.toJsonString(permissionUserVO));
    }

    /**
     * 根据token获取登录用户，token为空、未知或已被新登录替换时返回null
     */
    @Override
    public PermissionUserVO getUserDetail(String token) {
        // A negative id is treated as an unusable token and never reaches Redis.
        int userId = TokenUtil.getIdByToken(token);
        if (userId < 0) {
            return null;
        }
        PermissionUserVO permissionUserVO = read(USER_DETAIL_KEY + userId, PermissionUserVO.class);
        // Comparing the whole token with the stored random rejects tokens from older logins of the
        // same user, whose id still parses.
        if (permissionUserVO == null || !token.equals(permissionUserVO.getRandom())) {
            return null;
        }
        return permissionUserVO;
    }

    @Override
    public void clearUserCache(String token) {
        clearUserCache(TokenUtil.getIdByToken(token));
    }

    @Override
    public void clearUserCache(int userId) {
        stringRedisTemplate.delete(USER_DETAIL_KEY + userId);
    }

    @Override
    public PermissionNode setUserPermission(int userId, List<Permission> permissions) {
        // The built tree is returned as-is, so the caller need not read it back from Redis.
        PermissionNode permissionNode = PermissionUtil.parsePermissions(permissions);
        stringRedisTemplate.opsForValue().set(USER_PERMISSION_KEY + userId, JsonMapper.toJsonString(permissionNode));
        return permissionNode;
    }

    @Override
    public PermissionNode getUserPermissions(int userId) {
        return read(USER_PERMISSION_KEY + userId, PermissionNode.class);
    }

    @Override
    public void clearUserPermissions() {
        stringRedisTemplate.delete(stringRedisTemplate.keys(USER_PERMISSION_KEY + "*"));
    }

    @Override
    public void setUserSecurityCode(int userId, String code) {
        // Redis drops the code after 30 minutes, after which getUserSecurityCode returns null; a
        // new code replaces the old one and restarts the timer.
        stringRedisTemplate.opsForValue().set(USER_SECURITY_CODE_KEY + userId, code, SECURITY_CODE_MINUTES, TimeUnit.MINUTES);
    }

    @Override
    public String getUserSecurityCode(int userId) {
        return stringRedisTemplate.opsForValue().get(USER_SECURITY_CODE_KEY + userId);
    }

    /**
     * A missing key gives null; malformed JSON is rethrown unchecked as IllegalStateException.
     */
    private <T> T read(String key, Class<T> type) {
        String json = stringRedisTemplate.opsForValue().get(key);
        if (json == null) {
            return null;
        }
        try {
            return JsonMapper.TREE_MAPPER.readValue(json, type);
        } catch (JsonProcessingException ex) {
            throw new IllegalStateException(ex);
        }
    }
}
