package com.evnetra;

import java.nio.charset.StandardCharsets;
import java.nio.file.Path;

import net.minecraft.client.main.Main;

/** Starts the stand-in game for a test, in this JVM or, for a restart, in JVMs of its own. */
final class Game {

    private Game() {}

    static Main start(Path runDir) {
        Main game = new Main(runDir, "Player");
        game.start();
        return game;
    }

    /** Runs the game as the README's start does, feeds it the lines and returns all it printed. */
    static String runProcess(Path runDir, String... lines) throws Exception {
        Process process = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-cp", System.getProperty("java.class.path"), Main.class.getName(), "--run", runDir.toString())
                .redirectErrorStream(true).start();
        try (var in = process.getOutputStream()) {
            in.write((String.join("\n", lines) + "\nquit\n").getBytes(StandardCharsets.UTF_8));
        }
        String out = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        process.waitFor();
        return out;
    }
}
