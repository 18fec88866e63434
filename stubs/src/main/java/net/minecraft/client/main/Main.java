// Stand-in for the game and Fabric Loader: loads the mod's entrypoints from fabric.mod.json, starts
// the integrated server with one overworld, lets the local player join, then takes a player's actions,
// one a line (see the README), and prints what the player sees.
package net.minecraft.client.main;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.terraformersmc.modmenu.api.ModMenuApi;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElement;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.PauseScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.commands.CommandBuildContext;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.Container;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.entity.BaseContainerBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.ChestType;
import net.minecraft.world.phys.BlockHitResult;

public class Main {

    private static final Map<String, Integer> KEYS = Map.of("x", 88, "h", 72, "[", 91, "]", 93,
            "escape", 256, "enter", 257, "backspace", 259);
    private static final Map<String, Block> BLOCKS = Map.of("chest", Blocks.CHEST, "barrel", Blocks.BARREL,
            "shulker_box", Blocks.SHULKER_BOX, "stone", Blocks.STONE, "air", Blocks.AIR);

    private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
    private final Path runDir;
    private final String playerName;
    private Minecraft client;
    private MinecraftServer server;
    private CommandDispatcher<FabricClientCommandSource> clientCommands;
    private double mouseX, mouseY;

    /** Everything printed to System.out is also kept, for {@link #run}. */
    public Main(Path runDir, String playerName) {
        this.runDir = runDir;
        this.playerName = playerName;
        PrintStream console = System.out;
        System.setOut(new PrintStream(new OutputStream() {
            @Override
            public void write(int b) {
                console.write(b);
                printed.write(b);
            }

            @Override
            public void write(byte[] b, int off, int len) {
                console.write(b, off, len);
                printed.write(b, off, len);
            }
        }, true, StandardCharsets.UTF_8));
    }

    public static void main(String[] args) throws Exception {
        // exec:java runs in Maven's JVM, where -q lowers this logger's level too; the game logs at info.
        System.setProperty("org.slf4j.simpleLogger.defaultLogLevel", "info");
        Path run = Path.of("run");
        String name = "Player";
        // Only --run and --name are read here, as name and value pairs, whereas the game's Main
        // takes many more options, such as --gameDir and --username.
        for (int i = 0; i + 1 < args.length; i += 2) {
            if (args[i].equals("--run")) run = Path.of(args[i + 1]);
            if (args[i].equals("--name")) name = args[i + 1];
        }
        Main game = new Main(run, name);
        game.start();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null && game.line(line); ) {}
        game.stop();
    }

    /** The loader's part, then the server, then the local player's join; returns what that printed. */
    public String start() {
        int from = printed.size();
        FabricLoader.getInstance().setGameDir(runDir);
        FabricLoader.getInstance().getEntrypoints("main", ModInitializer.class).forEach(ModInitializer::onInitialize);
        client = new Minecraft();
        FabricLoader.getInstance().getEntrypoints("client", ClientModInitializer.class)
                .forEach(ClientModInitializer::onInitializeClient);
        server = new MinecraftServer(runDir.resolve("world"));
        CommandBuildContext buildContext = new CommandBuildContext();
        CommandRegistrationCallback.EVENT.listeners().forEach(l -> l.register(server.getCommands(), buildContext,
                Commands.CommandSelection.INTEGRATED));
        clientCommands = new CommandDispatcher<>();
        ClientCommandRegistrationCallback.EVENT.listeners().forEach(l -> l.register(clientCommands, buildContext));
        client.joinWorld(server, new Player(uuid(playerName), playerName));
        join(playerName);
        client.runTasks();
        return printedSince(from);
    }

    /** Saves the world data, as the server does when it stops. */
    public void stop() {
        server.stop();
        System.out.println("Stopped; world saved.");
    }

    /** Runs the lines as {@link #line} does and returns what they printed. */
    public String run(String... lines) {
        int from = printed.size();
        for (String line : lines) line(line);
        return printedSince(from);
    }

    private String printedSince(int from) {
        byte[] all = printed.toByteArray();
        return new String(all, from, all.length - from, StandardCharsets.UTF_8);
    }

    /** One action; false for quit. */
    public boolean line(String line) {
        String typed = line.stripLeading(); // a chat command keeps its trailing spaces
        line = line.strip();
        if (line.isEmpty() || line.startsWith("#")) return true;
        if (line.equals("quit")) return false;
        System.out.println("> " + line);
        String[] w = line.split(" +");
        Screen screen = client.gui.screen();
        try {
            switch (w[0]) {
                case "as" -> command(server.getPlayerList().getPlayerByName(w[1]), typed.substring(typed.indexOf('/') + 1));
                case "join" -> join(w[1]);
                case "key" -> key(KEYS.containsKey(w[1]) ? KEYS.get(w[1]) : Integer.parseInt(w[1]));
                case "type" -> { if (screen != null) typed.substring(Math.min(5, typed.length())).chars().forEach(c -> screen.charTyped((char) c)); }
                case "click" -> {
                    mouse(screen, w);
                    if (screen != null) {
                        screen.mouseClicked(new MouseButtonEvent(mouseX, mouseY), false);
                        screen.mouseReleased(new MouseButtonEvent(mouseX, mouseY));
                    }
                }
                case "press" -> { mouse(screen, w); if (screen != null) screen.mouseClicked(new MouseButtonEvent(mouseX, mouseY), false); }
                case "drag" -> {
                    double dx = Double.parseDouble(w[1]) - mouseX, dy = Double.parseDouble(w[2]) - mouseY;
                    mouse(screen, w);
                    if (screen != null) screen.mouseDragged(new MouseButtonEvent(mouseX, mouseY), dx, dy);
                }
                case "release" -> { mouse(screen, w); if (screen != null) screen.mouseReleased(new MouseButtonEvent(mouseX, mouseY)); }
                case "scroll" -> { mouse(screen, w); if (screen != null) screen.mouseScrolled(mouseX, mouseY, 0, Double.parseDouble(w[3])); }
                case "screen" -> printScreen();
                case "hud" -> {
                    GuiGraphicsExtractor extractor = new GuiGraphicsExtractor();
                    for (HudElement element : HudElementRegistry.elements()) element.extractRenderState(extractor, DeltaTracker.ZERO);
                    System.out.println("hud:");
                    extractor.drawn().forEach(s -> System.out.println("  " + s));
                }
                case "setblock" -> setBlock(pos(w, 1), w[4], w.length > 6 ? w[5] : null, w.length > 6 ? w[6] : null);
                case "put" -> put(pos(w, 1), w[4], Integer.parseInt(w[5]));
                case "use" -> use(pos(w, 1));
                case "resize" -> client.resizeDisplay(Integer.parseInt(w[1]), Integer.parseInt(w[2]));
                case "tp" -> {
                    server.getPlayerList().getPlayer(client.player.getUUID())
                            .setPos(Double.parseDouble(w[1]), Double.parseDouble(w[2]), Double.parseDouble(w[3]));
                    client.player.setPos(Double.parseDouble(w[1]), Double.parseDouble(w[2]), Double.parseDouble(w[3]));
                }
                case "tick" -> {
                    for (int i = w.length > 1 ? Integer.parseInt(w[1]) : 1; i > 0; i--) tick();
                }
                case "clipboard" -> System.out.println("clipboard:\n" + client.keyboardHandler.getClipboard());
                case "modmenu" -> client.setScreenAndShow(FabricLoader.getInstance()
                        .getEntrypoints("modmenu", ModMenuApi.class).get(0).getModConfigScreenFactory().create(screen));
                default -> {
                    if (!line.startsWith("/")) throw new IllegalArgumentException("Unknown action: " + w[0]);
                    chat(typed.substring(1));
                }
            }
        } catch (RuntimeException e) {
            System.out.println("error: " + e.getMessage());
        }
        client.runTasks();
        return true;
    }

    /** An offline player's UUID, from the name. */
    private static UUID uuid(String name) {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    private void join(String name) {
        ServerPlayer player = new ServerPlayer(server.overworld(), uuid(name), name);
        player.setPos(0, 64, 0);
        server.getPlayerList().add(player);
        System.out.println(name + " joined the game");
        // Listeners get a null packet sender here, whereas Fabric passes one they can send packets
        // with.
        ServerPlayConnectionEvents.JOIN.listeners()
                .forEach(l -> l.onPlayReady(new ServerGamePacketListenerImpl(player), null, server));
    }

    /** A chat command: the client's when its dispatcher takes it whole, else the server's. */
    private void chat(String command) {
        try {
            clientCommands.execute(command, () -> client);
        } catch (CommandSyntaxException notClient) {
            command(server.getPlayerList().getPlayer(client.player.getUUID()), command);
        }
    }

    private void command(ServerPlayer player, String command) {
        try {
            server.getCommands().execute(command, new CommandSourceStack(server, player));
        } catch (CommandSyntaxException e) {
            player.sendSystemMessage(net.minecraft.network.chat.Component.literal(e.getMessage()));
        }
    }

    /** A client tick; the key to the open screen, else to the key mappings (Escape opens the pause screen); a client tick. */
    private void key(int key) {
        ClientTickEvents.END_CLIENT_TICK.listeners().forEach(l -> l.onEndTick(client));
        Screen screen = client.gui.screen();
        if (screen != null) screen.keyPressed(new KeyEvent(key));
        else if (key == 256) client.setScreenAndShow(new PauseScreen());
        else KeyMapping.click(key);
        ClientTickEvents.END_CLIENT_TICK.listeners().forEach(l -> l.onEndTick(client));
    }

    private void tick() {
        server.tick();
        ClientTickEvents.END_CLIENT_TICK.listeners().forEach(l -> l.onEndTick(client));
        client.runTasks();
    }

    private void mouse(Screen screen, String[] w) {
        mouseX = Double.parseDouble(w[1]);
        mouseY = Double.parseDouble(w[2]);
        if (screen == null) System.out.println("(no screen open)");
    }

    private void printScreen() {
        Screen screen = client.gui.screen();
        if (screen == null) {
            System.out.println("screen: none");
            return;
        }
        GuiGraphicsExtractor extractor = new GuiGraphicsExtractor();
        screen.extractRenderState(extractor, (int) mouseX, (int) mouseY, 0);
        System.out.println("screen " + screen.getClass().getSimpleName() + " \"" + screen.getTitle().getString() + "\":");
        extractor.drawn().forEach(s -> System.out.println("  " + s));
    }

    private static BlockPos pos(String[] w, int from) {
        return new BlockPos(Integer.parseInt(w[from]), Integer.parseInt(w[from + 1]), Integer.parseInt(w[from + 2]));
    }

    private void setBlock(BlockPos pos, String name, String half, String otherSide) {
        Block block = BLOCKS.get(name);
        if (block == null) throw new IllegalArgumentException("Unknown block: " + name);
        BlockState state = block.defaultBlockState();
        if (half != null) state = state.setValue(ChestBlock.TYPE, ChestType.valueOf(half.toUpperCase()))
                .setValue(ChestBlock.OTHER_HALF, Direction.valueOf(otherSide.toUpperCase()));
        boolean container = block != Blocks.AIR && block != Blocks.STONE;
        server.overworld().setBlock(pos, state, container ? new BaseContainerBlockEntity(27) : null);
    }

    /** Into the first empty slot of the block's container. */
    private void put(BlockPos pos, String item, int count) {
        if (!(server.overworld().getBlockEntity(pos) instanceof Container container))
            throw new IllegalArgumentException("No container at " + pos);
        var stack = new ItemStack(BuiltInRegistries.ITEM.getOptional(Identifier.parse(item))
                .orElseThrow(() -> new IllegalArgumentException("Unknown item: " + item)), count);
        for (int i = 0; i < container.getContainerSize(); i++) {
            if (container.getItem(i).isEmpty()) {
                container.setItem(i, stack);
                return;
            }
        }
        throw new IllegalArgumentException("The container is full");
    }

    /**
     * The local player right-clicks the block: UseBlockCallback first, as Fabric does. PASS and SUCCESS
     * send the use to the server, which asks the callbacks again and, if they PASS, opens a container;
     * FAIL ends the use on the client.
     */
    private void use(BlockPos pos) {
        InteractionResult result = useBlock(client.player, client.level, pos);
        System.out.println("use " + pos + ": " + result);
        ServerPlayer player = server.getPlayerList().getPlayer(client.player.getUUID());
        if (result != InteractionResult.FAIL && useBlock(player, server.overworld(), pos) == InteractionResult.PASS
                && server.overworld().getBlockEntity(pos) instanceof Container)
            System.out.println("server: " + player.getName().getString() + " opens the container at " + pos);
    }

    private static InteractionResult useBlock(Player player, Level level, BlockPos pos) {
        InteractionResult result = InteractionResult.PASS;
        for (UseBlockCallback callback : UseBlockCallback.EVENT.listeners()) {
            result = callback.interact(player, level, InteractionHand.MAIN_HAND, new BlockHitResult(pos));
            if (result != InteractionResult.PASS) break;
        }
        return result;
    }
}
