/*
 * Restarts a world saved by a separate process and checks that the client cache already holds the
 * player's lists, with member names, right after start and before any screen opens.
 */
package com.evnetra;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.evnetra.data.BuildList;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.Minecraft;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class JoinSyncTest {

    @Test
    void aJoiningPlayerReceivesTheirListsWithMemberNamesBeforeAnyScreenAsks(@TempDir Path runDir) throws Exception {
        // The other player's own list must not reach Player; the shared list has both players as
        // members.
        Game.runProcess(runDir, "join Alex", "/itemlist create Shared", "/itemlist invite 1 Alex",
                "as Alex /itemlist create Alex's own");
        Game.start(runDir);
        Minecraft client = Minecraft.getInstance();
        assertNull(client.gui.screen());
        List<BuildList> lists = ItemListClient.getCachedLists();
        assertEquals(List.of("Shared"), lists.stream().map(BuildList::getName).toList());
        assertEquals("Player", lists.get(0).getMemberName(client.player.getUUID()));
        assertEquals(2, lists.get(0).getMembers().size());
    }
}
