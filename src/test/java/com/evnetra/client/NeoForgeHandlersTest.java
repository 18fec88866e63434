/*
 * Checks the NeoForge client handlers by registering their two classes on a bus from BusBuilder
 * and posting events to it, while the game started once for the class runs the client. The tests
 * post a client tick, a block right-click, GUI-layer registration and payload registration, then
 * look at ItemListClient or at what the HUD layer drew.
 */
package com.evnetra.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.evnetra.ItemListClient;
import com.evnetra.client.gui.ItemListScreen;
import com.evnetra.data.BuildList;
import com.evnetra.network.ItemListPayloads;

import java.nio.file.Path;
import java.util.List;
import java.util.UUID;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.main.Main;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;
import net.minecraft.world.InteractionResult;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.lwjgl.glfw.GLFW;

/** The NeoForge handlers, posted by the real event bus while the stand-in game runs the Fabric client. */
class NeoForgeHandlersTest {

    @TempDir
    static Path runDir;
    static Main game;
    /**
     * Built once and shared by every test, with the handler classes registered in startGame.
     */
    static IEventBus bus = BusBuilder.builder().build();

    @BeforeAll
    static void startGame() {
        game = new Main(runDir, "Player");
        game.start();
        bus.register(ItemListClientModEvents.class);
        bus.register(ItemListClientGameEvents.class);
    }

    @Test
    void aKeyPressSeenOnTheClientTickOpensTheListScreen() {
        // Records a press of X that the tick handler acts on; Escape afterwards leaves no screen
        // open for later tests.
        KeyMapping.click(GLFW.GLFW_KEY_X);
        bus.post(new ClientTickEvent.Post());
        assertTrue(Minecraft.getInstance().gui.screen() instanceof ItemListScreen);
        game.run("key escape");
    }

    @Test
    void aRightClickOnAChestLinksItForTheSelectedListAndTheHudLayerDrawsIt() {
        game.run("/itemlist create Neo", "/itemlist add 1 stone 3", "setblock 1 64 1 chest", "/itemlist",
                "click 160 125", "click 420 245");
        Minecraft mc = Minecraft.getInstance();
        // A click on 1 63 1, below the chest, leaves the event uncanceled even though linking is
        // armed.
        var stone = bus.post(new PlayerInteractEvent.RightClickBlock(mc.level, new BlockPos(1, 63, 1)));
        assertFalse(stone.isCanceled());
        var chest = bus.post(new PlayerInteractEvent.RightClickBlock(mc.level, new BlockPos(1, 64, 1)));
        // The click on the chest is canceled with SUCCESS and ends the pending selection.
        assertTrue(chest.isCanceled());
        assertEquals(InteractionResult.SUCCESS, chest.getCancellationResult());
        assertFalse(ItemListClient.isPendingChestSelection());
        // The link shows on the cached list only after a tick.
        game.run("tick");
        assertEquals(new BlockPos(1, 64, 1), ItemListClient.getSelectedList().orElseThrow().getLinkedChest());

        GuiGraphicsExtractor extractor = new GuiGraphicsExtractor();
        // The layer registered under itemlist:hud is drawn into a recording extractor; this run
        // writes no config, and the title lands at 440,8.
        bus.post(new RegisterGuiLayersEvent()).layers().get(Identifier.fromNamespaceAndPath("itemlist", "hud"))
                .render(extractor, DeltaTracker.ZERO);
        assertTrue(extractor.drawn().contains("text \"Neo\" at 440,8"), extractor.drawn().toString());
    }

    @Test
    void theRegisteredPayloadHandlerHandsASyncToTheClientCache() {
        bus.post(new RegisterPayloadHandlersEvent());
        BuildList sent = new BuildList(UUID.randomUUID(), "From NeoForge", UUID.randomUUID());
        // A sync received through the registered handler replaces the cache after a tick.
        PayloadRegistrar.receiveOnClient(new ItemListPayloads.SyncAllListsPayload(List.of(sent)));
        game.run("tick");
        assertEquals(List.of("From NeoForge"), ItemListClient.getCachedLists().stream().map(BuildList::getName).toList());
    }
}
