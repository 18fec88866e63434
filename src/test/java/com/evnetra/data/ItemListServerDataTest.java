/*
 * Checks that ItemListServerData refuses a change to a list when the acting player's role does not
 * allow it. A refused call returns false and leaves both the list and the dirty flag alone. The
 * tests also check that the owner's role cannot be taken away. Each test gets a fresh data object
 * holding one list owned by owner, with one stone entry of 5. member() gives a new random player a
 * role through setMember, with the owner as the acting player (the last argument), and fails the
 * test if that call is refused.
 */
package com.evnetra.data;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;

import org.junit.jupiter.api.Test;

class ItemListServerDataTest {

    private static final Identifier STONE = Identifier.fromNamespaceAndPath("minecraft", "stone");

    private final ItemListServerData data = new ItemListServerData();
    private final UUID owner = UUID.randomUUID();
    private final BuildList list = data.createList("List", owner);
    private final BuildListEntry entry = list.addItem(STONE, 5);

    private UUID member(PlayerRole role) {
        UUID uuid = UUID.randomUUID();
        assertTrue(data.setMember(list.getId(), uuid, role, owner));
        return uuid;
    }

    @Test
    void aPlayerWithoutARoleChangesNothing() {
        UUID stranger = UUID.randomUUID();
        UUID id = list.getId();
        // The flag is cleared first so that the final isDirty check shows that none of the refused
        // calls marked the data as changed.
        data.setDirty(false);
        assertFalse(data.renameList(id, "x", stranger));
        assertFalse(data.deleteList(id, stranger));
        // The stranger tries to make itself an EDITOR; this is refused because the acting player
        // holds no role on the list.
        assertFalse(data.setMember(id, stranger, PlayerRole.EDITOR, stranger));
        assertFalse(data.addItem(id, STONE, 1, stranger));
        assertFalse(data.removeItem(id, entry.getId(), stranger));
        assertFalse(data.toggleCollected(id, entry.getId(), stranger, "Stranger"));
        assertFalse(data.setLinkedChest(id, new BlockPos(0, 0, 0), stranger));
        // A list id that does not exist is refused, even for the owner.
        assertFalse(data.addItem(UUID.randomUUID(), STONE, 1, owner));
        assertFalse(data.isDirty());
        assertEquals(1, list.getEntries().size());
    }

    @Test
    void eachRoleIsRefusedWhatItMayNotDo() {
        UUID editor = member(PlayerRole.EDITOR);
        UUID collector = member(PlayerRole.COLLECTOR);
        UUID viewer = member(PlayerRole.VIEWER);
        assertFalse(data.renameList(list.getId(), "x", editor));
        assertFalse(data.deleteList(list.getId(), editor));
        // An editor may link a chest but may not remove members. This matches EDITOR's 110001
        // permissions in PlayerRoleTest.
        assertFalse(data.removeMember(list.getId(), viewer, editor));
        assertTrue(data.setLinkedChest(list.getId(), new BlockPos(1, 2, 3), editor));
        assertFalse(data.clearLinkedChest(list.getId(), collector));
        assertFalse(data.addItem(list.getId(), STONE, 1, collector));
        assertTrue(data.toggleCollected(list.getId(), entry.getId(), collector, "Col"));
        assertFalse(data.toggleCollected(list.getId(), entry.getId(), viewer, "View"));
        // The collector's toggle marked the entry, and the viewer's refused toggle must not undo
        // that mark, so the name stays Col.
        assertEquals("Col", entry.getCollectedByName());
    }

    @Test
    void theOwnerIsNeverDemotedNorRemoved() {
        // The owner can neither demote nor remove itself, but setting OWNER again is accepted and
        // keeps the role unchanged.
        assertFalse(data.setMember(list.getId(), owner, PlayerRole.EDITOR, owner));
        assertFalse(data.removeMember(list.getId(), owner, owner));
        assertTrue(data.setMember(list.getId(), owner, PlayerRole.OWNER, owner));
        assertEquals(PlayerRole.OWNER, list.getRoleOf(owner));
        UUID editor = member(PlayerRole.EDITOR);
        assertTrue(data.removeMember(list.getId(), editor, owner));
        assertFalse(list.isMember(editor));
    }
}
