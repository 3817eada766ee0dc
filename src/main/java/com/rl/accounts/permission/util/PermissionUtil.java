/*
 * Builds and queries a tree of PermissionNode objects for slash-separated permission paths.
 * parsePermissions splits each Permission path with parsePath and merges its segments under a root
 * named "manage", marking the last node of each path as an end. checkPermissionTree splits a
 * request path the same way and walks the tree through checkChildTree, where a "*" child stands in
 * for one segment and a "**" child accepts everything below it. Set membership relies on
 * PermissionNode equality, and getPermissionFromSet fetches the stored node by name.
 */
package com.rl.accounts.permission.util;

import com.rl.accounts.permission.entity.Permission;
import com.rl.accounts.permission.entity.PermissionNode;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class PermissionUtil {

    /**
     * Sentinels used only in contains() checks against a node's child set; they are never inserted
     * into the tree.
     */
    private static final PermissionNode ALL_PASS_NODE = new PermissionNode("**");

    private static final PermissionNode SINGLE_PASS_NODE = new PermissionNode("*");

    public static void main(String[] args) {
        List<Permission> permissions = new ArrayList<>();
        Permission p1 = new Permission();
        p1.setPath("/manage/**");
        permissions.add(p1);

        PermissionNode permissionNode = parsePermissions(permissions);
        System.out.println(permissionNode);

        boolean hasPermission= checkPermissionTree(permissionNode, "/manage/component/authlabel/list");

        System.out.println("hasPermission="+hasPermission);
    }

    /**
     * Each path is expected to begin with "/manage", because subList(2, ...) drops the leading
     * empty segment and "manage"; "/manage" alone marks the root itself as an end, while "manage"
     * with no slash has one segment and makes subList throw IllegalArgumentException.
     */
    public static PermissionNode parsePermissions(List<Permission> permissions) {

        PermissionNode rootNode = new PermissionNode();
        rootNode.setName("manage");
        PermissionNode curNode = rootNode;

        for (Permission permission : permissions) {
            String permissionPath = permission.getPath();
            List<PermissionNode> permissionNodes = parsePath(permissionPath);
            //跳过开头的空段和 manage 段
            for (PermissionNode permissionNode : permissionNodes.subList(2, permissionNodes.size())) {

                System.out.println("addNode=" + permissionNode.getName());

                // When an equal child already exists, the walk descends into the stored node
                // rather than the freshly parsed one, so "/manage/a/x" and "/manage/a/y" share one
                // "a" node carrying both children.
                if (curNode.getPermissionSet().contains(permissionNode)) {

                    for (PermissionNode p : curNode.getPermissionSet()) {
                        if (p.equals(permissionNode)) {
                            curNode = p;
                            break;
                        }
                    }

                } else {

                    curNode.getPermissionSet().add(permissionNode);
                    //更新为新增的节点
                    curNode = permissionNode;
                }
            }
            //标记权限路径的末端
            curNode.setEnd(true);
            //状态重置
            curNode = rootNode;
        }
        return rootNode;
    }

    /**
     * 验证该权限树是否在权限范围内
     * @param rootNode
     * @param path
     * @return
     */
    public static boolean checkPermissionTree(PermissionNode rootNode, String path) {

        // One leading slash is stripped so the first segment is "manage" instead of empty;
        // "/manage/a/b" becomes [manage, a, b], and that first node must equal the root before any
        // child is checked.
        boolean result = true;
        if(path.startsWith("/")){
            path = path.substring(1);
        }
        List<PermissionNode> permissionNodes = parsePath(path);
        //首段须与根节点相符
        result = rootNode.equals(permissionNodes.get(0)) && checkChildTree(rootNode,permissionNodes);

        return result;
    }

    /**
     * Each matched segment moves checkNode down one level and also re-checks the remaining suffix
     * recursively, starting with the segment just matched; the loop then continues from that
     * child, so result keeps the last recursive answer unless a later step breaks or returns.
     */
    private static boolean checkChildTree(PermissionNode checkNode, List<PermissionNode> permissionNodes){

        boolean result = true;
        if(checkNode.equals(permissionNodes.get(0))){

            int level = 1;
            for (PermissionNode targetNode : permissionNodes.subList(1,permissionNodes.size())) {

                //通配符**验证规则通过后面的就不需要验证了
                if (checkNode.getPermissionSet().contains(ALL_PASS_NODE)) {
                    return result;
                }
                //判断在不在权限内
                if (!checkNode.getPermissionSet().contains(targetNode) && !checkNode.getPermissionSet().contains(SINGLE_PASS_NODE)) {
                    result = false;
                    break;
                }
                // An exact child is tried before "*", so a literal grant takes precedence over the
                // wildcard at the same level.
                if (checkNode.getPermissionSet().contains(targetNode)) {
                    checkNode = getPermissionFromSet(checkNode.getPermissionSet(), targetNode);
                    result = checkChildTree(checkNode,permissionNodes.subList(level,permissionNodes.size()));

                } else if(checkNode.getPermissionSet().contains(SINGLE_PASS_NODE)){

                    //那么只需要验证单个*的权限
                    checkNode = getPermissionFromSet(checkNode.getPermissionSet(), SINGLE_PASS_NODE);
                    result = checkChildTree(checkNode,permissionNodes.subList(level,permissionNodes.size()));

                }
                level++;
            }
            //路径须在某条权限的末端结束，或其下有**
            if (result && !checkNode.isEnd() && !checkNode.getPermissionSet().contains(ALL_PASS_NODE)) {
                result = false;
            }
        }
        return result;
    }

    /**
     * Scans the whole set comparing names and keeps the last match; it returns null when no name
     * matches.
     */
    public static PermissionNode getPermissionFromSet(Set<PermissionNode> permissionNodes, PermissionNode permissionNode) {

        PermissionNode result = null;
        for (PermissionNode p : permissionNodes) {
            if (p.getName().equals(permissionNode.getName())) {
                result = p;
            }
        }

        return result;
    }

    /**
     * 解析路径
     * 例如/manage/component/test 以/拆分
     * @param path
     * @return
     */
    public static List<PermissionNode> parsePath(String path) {
        // String.split drops trailing empty strings but keeps leading and inner ones, so
        // "/manage/x" gives ["", "manage", "x"] and "a//b" gives ["a", "", "b"].
        String[] pathSections = path.split("/");
        List<PermissionNode> permissionNodes = new ArrayList<>();
        for (int i = 0; i < pathSections.length; i++) {
            PermissionNode p = new PermissionNode();
            p.setName(pathSections[i]);
            permissionNodes.add(p);
        }
        return permissionNodes;
    }

    /**
     * 直接返回子节点
     * @param parent
     * @param child
     * @return
     */
    public static PermissionNode addToNode(PermissionNode parent, PermissionNode child){
        return child;
    }

}
