/*
 * Round-trips one BuildList through both of its forms, BuildList.STREAM_CODEC over a
 * FriendlyByteBuf and BuildList.CODEC through JSON, and also decodes a hand-written JSON list. The
 * fields build the list, one member and two entries in declaration order, and the constructor then
 * sets roles, a name, the chest and entry state. JUnit makes a fresh instance for each test
 * method, so every test starts from the same shape of list but with new random UUIDs. The
 * assertions pin which data each form carries: the network form keeps member names and chest
 * counts, while the save form drops both but keeps the collector's name.
 */
package com.evnetra.data;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.Identifier;

import org.junit.jupiter.api.Test;

/** BuildList and BuildListEntry through the network form (StreamCodec) and the save form (Codec). */
class CodecsTest {

    private static final Identifier STONE = Identifier.fromNamespaceAndPath("minecraft", "stone");

    private final UUID owner = UUID.randomUUID();
    private final UUID editor = UUID.randomUUID();
    private final BuildList list = new BuildList(UUID.randomUUID(), "Tower", owner);
    /**
     * Added first, so after decoding the tests reach it as getEntries().get(0), and the dirt entry
     * as get(1); the assertions rely on entry order surviving both forms.
     */
    private final BuildListEntry collected = list.addItem(STONE, 64);
    private final BuildListEntry open = list.addItem(Identifier.fromNamespaceAndPath("minecraft", "dirt"), 3);

    CodecsTest() {
        list.setMember(editor, PlayerRole.EDITOR);
        list.setMemberName(owner, "Steve");
        list.setLinkedChest(new BlockPos(-5, 70, 12));
        // The entry is marked collected by the editor under the name Alex, so the save-form test
        // can check that both the UUID and the name come back.
        collected.markCollected(editor, "Alex");
        // 2 of the 3 dirt are in the chest while the entry stays uncollected; the network form
        // must bring back 2, and the save form must bring back 0.
        open.setAmountInChest(2);
    }

    @Test
    void theNetworkFormKeepsMemberNamesTheChestAndChestCounts() {
        FriendlyByteBuf buf = new FriendlyByteBuf();
        BuildList.STREAM_CODEC.encode(buf, list);
        BuildList back = BuildList.STREAM_CODEC.decode(buf);
        // No bytes may be left over, so decode must read exactly what encode wrote; a field
        // written but never read would fail here.
        assertEquals(0, buf.readableBytes());
        assertEquals(list.getMembers(), back.getMembers());
        assertEquals("Steve", back.getMemberName(owner));
        // The editor was given no name, yet the decoded list answers with the first 8 characters
        // of its UUID followed by "..". For example, an id beginning 3f2a9c1e- would read
        // "3f2a9c1e..".
        assertEquals(editor.toString().substring(0, 8) + "..", back.getMemberName(editor));
        assertEquals(new BlockPos(-5, 70, 12), back.getLinkedChest());
        assertEquals("Alex", back.getEntries().get(0).getCollectedByName());
        assertEquals(2, back.getEntries().get(1).getAmountInChest());
        assertFalse(back.getEntries().get(1).isCollected());
    }

    @Test
    void theSaveFormDropsNamesAndChestCountsAndKeepsTheRest() {
        BuildList back = BuildList.CODEC.decode(BuildList.CODEC.encode(list));
        assertEquals("Tower", back.getName());
        assertEquals(list.getMembers(), back.getMembers());
        // Roles survive, but the name map comes back empty, unlike in the network form.
        assertTrue(back.getMemberNames().isEmpty());
        assertEquals(new BlockPos(-5, 70, 12), back.getLinkedChest());
        BuildListEntry entry = back.getEntries().get(0);
        assertEquals(collected.getId(), entry.getId());
        assertEquals(editor, entry.getCollectedBy());
        assertEquals("Alex", entry.getCollectedByName());
        // The 2 set on the dirt entry is not saved, so it decodes as 0.
        assertEquals(0, back.getEntries().get(1).getAmountInChest());
    }

    @Test
    void theSaveFormFillsItsDefaults() {
        // The JSON has no members or chest, the first entry has no collected field, and the second
        // is collected with no collector. The decoder must therefore supply each of these missing
        // values.
        JsonElement json = JsonParser.parseString("{\"id\":\"" + UUID.randomUUID() + "\",\"name\":\"Bare\",\"owner\":\""
                + owner + "\",\"entries\":[{\"id\":\"" + UUID.randomUUID() + "\",\"item\":\"minecraft:stone\","
                + "\"amount\":4},{\"id\":\"" + UUID.randomUUID() + "\",\"item\":\"stone\",\"amount\":1,"
                + "\"collected\":true}]}");
        BuildList back = BuildList.CODEC.decode(json);
        // With no members field, the owner alone is entered, with the role OWNER.
        assertEquals(Map.of(owner, PlayerRole.OWNER), back.getMembers());
        assertNull(back.getLinkedChest());
        assertFalse(back.getEntries().get(0).isCollected());
        assertTrue(back.getEntries().get(1).isCollected());
        assertNull(back.getEntries().get(1).getCollectedByName());
        // The second entry names its item as a bare "stone" and still decodes to minecraft:stone,
        // so an id without a namespace takes the minecraft namespace.
        assertEquals(STONE, back.getEntries().get(1).getItem());
    }
}
