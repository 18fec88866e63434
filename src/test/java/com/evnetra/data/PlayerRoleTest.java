/*
 * Pins the six permission flags of each of the four tested roles as a 0/1 string, in the order
 * given in the helper's comment, so one assertion per role covers all six flags.
 */
package com.evnetra.data;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class PlayerRoleTest {

    /** add/remove items, toggle collected, manage members, delete, rename, link chest */
    private static String permissions(PlayerRole role) {
        boolean[] can = {role.canAddRemoveItems(), role.canToggleCollected(), role.canManageMembers(),
                role.canDelete(), role.canRename(), role.canLinkChest()};
        StringBuilder s = new StringBuilder();
        // For example, EDITOR's "110001" means it may add or remove items, toggle collected and
        // link a chest, and nothing else.
        for (boolean b : can) s.append(b ? '1' : '0');
        return s.toString();
    }

    @Test
    void eachRoleHasItsFixedPermissions() {
        assertEquals("111111", permissions(PlayerRole.OWNER));
        assertEquals("110001", permissions(PlayerRole.EDITOR));
        assertEquals("010000", permissions(PlayerRole.COLLECTOR));
        assertEquals("000000", permissions(PlayerRole.VIEWER));
    }
}
