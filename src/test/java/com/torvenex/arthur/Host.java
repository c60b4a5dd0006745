package com.torvenex.arthur;

import com.torvenex.arthur.config.ModConfig;
import com.torvenex.arthur.entity.ArthurEntity;
import com.torvenex.arthur.init.ModEntities;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.ModLoader;

/**
 * Loads the mod once per test run through the stand-in's loader, as the client does, and makes
 * fresh worlds for the tests.
 */
final class Host {
    static final Path GAME_DIR;
    static final Path CONFIG;

    static {
        try {
            GAME_DIR = Files.createTempDirectory("arthur-test");
            CONFIG = GAME_DIR.resolve("config/arthur-common.toml");
            ModLoader.load(Dist.CLIENT, GAME_DIR);
        } catch (Exception e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    private Host() {
    }

    /** Back to the default settings, as a new config file gives. */
    static void resetConfig() throws Exception {
        Files.deleteIfExists(CONFIG);
        ModConfig.SPEC.load(CONFIG);
    }

    static MinecraftServer server() throws Exception {
        return new MinecraftServer(Files.createTempDirectory(GAME_DIR, "world"));
    }

    /** A player at the spawn point, without the Arthur that a first join spawns. */
    static ServerPlayer player(MinecraftServer server) {
        return player(server, "Player");
    }

    static ServerPlayer player(MinecraftServer server, String name) {
        ServerPlayer player = server.addPlayer(name);
        server.getLevel().getEntities().removeIf(e -> e instanceof ArthurEntity);
        return player;
    }

    static ArthurEntity arthur(MinecraftServer server, double x, double z) {
        ArthurEntity arthur = ModEntities.ARTHUR.get().m_20615_(server.getLevel());
        arthur.m_6034_(x, MinecraftServer.GROUND_Y + 1, z);
        server.getLevel().m_7967_(arthur);
        return arthur;
    }

    /** Starts the stand-in Ollama server, as the README says, on a free loopback port; returns its URL. */
    static String startOllama(List<Process> started, String... models) throws Exception {
        int port;
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        List<String> command = new ArrayList<>(List.of(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "stubs/ollama/OllamaServer.java", String.valueOf(port)));
        command.addAll(List.of(models));
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        started.add(process);
        BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream()));
        String line;
        do {
            line = out.readLine();
            if (line == null) throw new IllegalStateException("the Ollama stand-in did not start");
        } while (!line.startsWith("Ollama stand-in listening"));
        return "http://127.0.0.1:" + port;
    }

    static void tick(MinecraftServer server, int ticks) {
        for (int i = 0; i < ticks; i++) server.tick();
    }
}
