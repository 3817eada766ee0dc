/*
 * A node of the tree built from permission paths, one path segment per level: name is the segment,
 * permissionSet holds the next segments, and end marks that a whole path stops here. The
 * no-argument constructor lets the cache rebuild a tree from JSON, and toString prints the whole
 * subtree.
 */
package com.rl.accounts.permission.entity;

import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

/**
 * 权限树节点：路径中的一段，子节点为其下的各段
 */
public class PermissionNode {

    private String name;

    private Set<PermissionNode> permissionSet = new HashSet<>();

    /**
     * 是否有权限路径在此节点结束
     */
    private boolean end;

    public PermissionNode() {
    }

    public PermissionNode(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Set<PermissionNode> getPermissionSet() {
        return permissionSet;
    }

    public boolean isEnd() {
        return end;
    }

    public void setEnd(boolean end) {
        this.end = end;
    }

    /**
     * 节点只按名称比较
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof PermissionNode)) {
            return false;
        }
        // Because only name counts, a set holds at most one child per segment name, so paths
        // sharing a prefix share their nodes.
        return Objects.equals(name, ((PermissionNode) o).name);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(name);
    }

    @Override
    public String toString() {
        return "PermissionNode{name='" + name + "', permissionSet=" + permissionSet + "}";
    }
}
