/*
 * Tests how PermissionUtil builds a PermissionNode tree from slash-separated permission paths, and
 * how checkPermissionTree matches a request path against that tree. Each test builds a tree with
 * the tree helper and then asserts which request paths pass. "**" admits any depth below its
 * prefix, while "*" admits exactly one further segment. Paths with a common prefix share nodes.
 */
package com.rl.accounts.permission.util;

import static org.assertj.core.api.Assertions.assertThat;

import com.rl.accounts.permission.entity.Permission;
import com.rl.accounts.permission.entity.PermissionNode;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * 权限树的解析和路径校验规则
 */
class PermissionUtilTest {

    /**
     * Wraps each path in a Permission that has only its path set, so the tests exercise path
     * parsing alone.
     */
    private static PermissionNode tree(String... paths) {
        List<Permission> permissions = new ArrayList<>();
        for (String path : paths) {
            Permission permission = new Permission();
            permission.setPath(path);
            permissions.add(permission);
        }
        return PermissionUtil.parsePermissions(permissions);
    }

    @Test
    void doubleStarPassesEverythingBelow() {
        PermissionNode root = tree("/manage/authority/role/**");
        assertThat(PermissionUtil.checkPermissionTree(root, "/manage/authority/role/get")).isTrue();
        // Three extra segments below "role" still pass, because "**" has no depth limit.
        assertThat(PermissionUtil.checkPermissionTree(root, "/manage/authority/role/a/b/c")).isTrue();
        assertThat(PermissionUtil.checkPermissionTree(root, "/manage/authority/user/get")).isFalse();
    }

    @Test
    void singleStarPassesOneSegmentOnly() {
        PermissionNode root = tree("/manage/authority/user/*");
        assertThat(PermissionUtil.checkPermissionTree(root, "/manage/authority/user/get")).isTrue();
        // A second segment under "*" is refused, so "*" never spans more than one level.
        assertThat(PermissionUtil.checkPermissionTree(root, "/manage/authority/user/get/more")).isFalse();
    }

    @Test
    void pathsSharingAPrefixMergeIntoOneBranch() {
        PermissionNode root = tree("/manage/authority/user/get", "/manage/authority/role/*", "/manage/other/list", "/manage/other");
        // Four paths all start with "/manage", yet only two nodes sit directly under root, named
        // "authority" and "other", so shared prefixes are merged.
        assertThat(root.getPermissionSet()).extracting(PermissionNode::getName).containsExactlyInAnyOrder("authority", "other");
        assertThat(PermissionUtil.checkPermissionTree(root, "/manage/authority/user/get")).isTrue();
        assertThat(PermissionUtil.checkPermissionTree(root, "/manage/authority/user/del")).isFalse();
        assertThat(PermissionUtil.checkPermissionTree(root, "/manage/other/list")).isTrue();
        assertThat(PermissionUtil.checkPermissionTree(root, "/manage/other")).isTrue();
        // "/manage/other" passed above because it was listed itself. "/manage/authority/user"
        // fails because only its child "get" was listed, so a node on the way to a permission
        // grants nothing by itself.
        assertThat(PermissionUtil.checkPermissionTree(root, "/manage/authority/user")).isFalse();
        assertThat(PermissionUtil.checkPermissionTree(root, "/manage/unknown/list")).isFalse();
    }
}
