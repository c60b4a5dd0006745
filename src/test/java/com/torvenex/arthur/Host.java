package com.torvenex.arthur;

import com.torvenex.arthur.config.ModConfig;
import com.torvenex.arthur.entity.ArthurEntity;
import com.torvenex.arthur.init.ModEntities;

import java.nio.file.Files;
import java.nio.file.Path;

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
        ServerPlayer player = server.addPlayer("Player");
        server.getLevel().getEntities().removeIf(e -> e instanceof ArthurEntity);
        return player;
    }

    static ArthurEntity arthur(MinecraftServer server, double x, double z) {
        ArthurEntity arthur = ModEntities.ARTHUR.get().m_20615_(server.getLevel());
        arthur.m_6034_(x, MinecraftServer.GROUND_Y + 1, z);
        server.getLevel().m_7967_(arthur);
        return arthur;
    }

    static void tick(MinecraftServer server, int ticks) {
        for (int i = 0; i < ticks; i++) server.tick();
    }
}
