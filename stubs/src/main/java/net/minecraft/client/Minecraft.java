// Stand-in for the Minecraft client: the open screen, the local player and world, the window, the
// clipboard and a queue of work for the client thread.
package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;

import java.util.ArrayDeque;
import java.util.Queue;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.player.Player;

public class Minecraft {

    private static Minecraft instance;

    public final Gui gui = new Gui();
    public final Font font = new Font();
    public final Options options = new Options();
    public final KeyboardHandler keyboardHandler = new KeyboardHandler();
    public Player player;
    public ClientLevel level;
    private Window window = new Window(640, 360);
    private final Queue<Runnable> tasks = new ArrayDeque<>();
    private MinecraftServer server;
    private ClientPacketListener connection;

    public Minecraft() { instance = this; }

    public static Minecraft getInstance() { return instance; }

    /** Opens the screen (none for null), laid out for the window, and prints the change. */
    public void setScreenAndShow(Screen screen) {
        gui.setScreen(screen);
        System.out.println("screen: " + (screen == null ? "none"
                : screen.getClass().getSimpleName() + " \"" + screen.getTitle().getString() + "\""));
        if (screen != null) screen.init(this, window.getGuiScaledWidth(), window.getGuiScaledHeight());
    }

    /** The window takes a new size, and the open screen is laid out again for it. */
    public void resizeDisplay(int width, int height) {
        window = new Window(width, height);
        if (gui.screen() != null) gui.screen().init(this, width, height);
    }

    public Window getWindow() { return window; }
    public ClientPacketListener getConnection() { return connection; }
    public MinecraftServer getSingleplayerServer() { return server; }

    /** The local player enters the integrated server's overworld. */
    public void joinWorld(MinecraftServer server, Player player) {
        this.server = server;
        this.player = player;
        this.level = new ClientLevel(server.overworld());
        this.connection = new ClientPacketListener(server);
    }

    public void execute(Runnable task) { tasks.add(task); }

    public void runTasks() {
        for (Runnable task; (task = tasks.poll()) != null; ) task.run();
    }
}
