/*
 * Defines the four roles a list member can hold and which list actions each may perform, from
 * OWNER with every right down to VIEWER with none.
 */
package com.evnetra.data;

public enum PlayerRole {
    OWNER,
    EDITOR,
    COLLECTOR,
    VIEWER;

    public boolean canAddRemoveItems() { return this == OWNER || this == EDITOR; }
    public boolean canToggleCollected() { return this == OWNER || this == EDITOR || this == COLLECTOR; }
    public boolean canManageMembers() { return this == OWNER; }
    public boolean canDelete() { return this == OWNER; }
    public boolean canRename() { return this == OWNER; }
    public boolean canLinkChest() { return this == OWNER || this == EDITOR; }
}
