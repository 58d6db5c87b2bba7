/*
 * Keeps a process-wide, mutable set of permissions that are switched on, starting with every
 * Permission enabled.
 */
package com.syderio.team;

import java.util.EnumSet;
import java.util.Set;

public class TeamPermissions {
    // 启用的权限列表
    private static final Set<PermissionManager.Permission> ENABLED = EnumSet.allOf(PermissionManager.Permission.class);

    /**
     * 检查权限是否已启用
     */
    public static boolean isEnabled(PermissionManager.Permission permission) {
        // Returns true for every permission until setEnabled turns it off.
        return ENABLED.contains(permission);
    }

    /**
     * 启用或禁用权限
     */
    public static void setEnabled(PermissionManager.Permission permission, boolean enabled) {
        if (enabled) {
            // Adding a permission that is already present, or removing an absent one, changes
            // nothing.
            ENABLED.add(permission);
        } else {
            ENABLED.remove(permission);
        }
    }

}
