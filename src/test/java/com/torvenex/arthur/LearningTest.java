/*
 * Tests Arthur's memory: what he records about nearby players every 100 ticks, how it is saved
 * with the world and read back, and the per-category limits. Categories are named by string.
 * Seeing a place again strengthens its entry, and an unknown category records nothing.
 */
package com.torvenex.arthur;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.torvenex.arthur.config.ModConfig;
import com.torvenex.arthur.entity.ArthurEntity;
import com.torvenex.arthur.memory.ArthurMemory;

import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class LearningTest {

    @BeforeEach
    void defaults() throws Exception {
        Host.resetConfig();
    }

    @Test
    void everyHundredTicksHeRemembersWhereNearbyPlayersAre() throws Exception {
        MinecraftServer server = Host.server();
        ServerPlayer player = Host.player(server);
        ArthurEntity arthur = Host.arthur(server, 5.5, 0.5);
        ModConfig.AI_ENABLED.set(false);
        server.getLevel().setDayTime(14000);
        // After 99 ticks nothing is recorded. The hundredth tick records the player's spot.
        Host.tick(server, 99);
        assertEquals(0, arthur.memory.getTotalObservations());

        // At y 30 the spot is both a mining location and a visited place, but it is neither a
        // hiding spot, a village nor a sleep time.
        player.m_6034_(0.5, 30, 0.5);
        server.tick();
        BlockPos seen = new BlockPos(0, 30, 0);
        assertTrue(arthur.memory.knowsLocation("mining_locations", seen));
        assertTrue(arthur.memory.knowsLocation("visited_places", seen));
        assertFalse(arthur.memory.knowsLocation("hiding_spots", seen), "the ground hides the player");
        assertFalse(arthur.memory.knowsLocation("visited_villages", seen));
        assertFalse(arthur.memory.knowsLocation("sleep_time", seen));

        // In sight beyond 20 the spot is one where the player could not hide; within 10, a favourite
        player.m_6034_(30.5, 64, 0.5);
        Host.tick(server, 100);
        assertTrue(arthur.memory.knowsLocation("hiding_spots", new BlockPos(30, 64, 0)));
        player.m_6034_(10.5, 64, 0.5);
        Host.tick(server, 100);
        assertTrue(arthur.memory.knowsLocation("favorite_spots", new BlockPos(10, 64, 0)));
        // The surface spot at 10, 64, 0 is not a mining location, unlike the one at y 30.
        assertFalse(arthur.memory.knowsLocation("mining_locations", new BlockPos(10, 64, 0)));
    }

    @Test
    void hisMemoryIsSavedWithTheWorldAndReadBackAfterARestart() throws Exception {
        // After the server stops, a new server on the same directory reads back the place,
        // aggression 42 and one observation. So raising aggression is not counted as an
        // observation.
        Path world = Files.createTempDirectory(Host.GAME_DIR, "world");
        MinecraftServer server = new MinecraftServer(world);
        ArthurMemory memory = ArthurMemory.get(server.getLevel());
        memory.rememberPlace("hiding_spots", new BlockPos(7, 64, -3));
        memory.increaseAggression(42);
        server.stop();

        ArthurMemory reloaded = ArthurMemory.get(new MinecraftServer(world).getLevel());
        assertEquals(new BlockPos(7, 64, -3), reloaded.getStrongestMemory("hiding_spots"));
        assertEquals(42, reloaded.getAggressionLevel());
        assertEquals(1, reloaded.getTotalObservations());
    }

    @Test
    void eachCategoryKeepsItsShareAndRepeatSightingsStrengthenOneEntry() {
        // With max memory at 50 a category holds 5 entries here, so the sixth place pushes out the
        // earliest, x 0.
        ModConfig.MAX_MEMORY_SIZE.set(50);
        ArthurMemory memory = new ArthurMemory();
        for (int x = 0; x < 6; x++) memory.rememberPlace("visited_places", new BlockPos(x, 64, 0));
        assertEquals(5, memory.getMemoryCount("visited_places"));
        assertFalse(memory.knowsLocation("visited_places", new BlockPos(0, 64, 0)), "the earliest entry went");

        // Seeing x 3 again strengthens its entry rather than adding one, making it the strongest.
        // It still counts as an observation, 7 in all.
        memory.rememberPlace("visited_places", new BlockPos(3, 64, 0));
        assertEquals(5, memory.getMemoryCount("visited_places"));
        assertEquals(new BlockPos(3, 64, 0), memory.getStrongestMemory("visited_places"));
        assertEquals(7, memory.getTotalObservations());

        // An unknown category records nothing and adds no observation. A category with no entries
        // has a null strongest memory.
        memory.rememberPlace("no_such_category", new BlockPos(0, 0, 0));
        assertEquals(7, memory.getTotalObservations());
        assertNull(memory.getStrongestMemory("home_location"));
    }
}
