/*
 * Shows that where the player sleeps becomes Arthur's strongest home_location memory. Evidence
 * placed from that memory lands only at height 64 with solid ground beneath it. At night he
 * eventually starts a house patrol. A stone wall at x 2 and a trench dug at z -2 test the
 * placement rule.
 */
package com.torvenex.arthur;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.torvenex.arthur.config.ModConfig;
import com.torvenex.arthur.entity.ArthurEntity;
import com.torvenex.arthur.events.HorrorEventManager;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.Test;

class HomeMemoryTest {

    @Test
    void whereThePlayerSleepsBecomesTheHomeThatHePatrolsAndMarks() throws Exception {
        Host.resetConfig();
        MinecraftServer server = Host.server();
        ServerLevel level = server.getLevel();
        ServerPlayer player = Host.player(server);
        ArthurEntity arthur = Host.arthur(server, 30.5, 0.5);
        ModConfig.AI_ENABLED.set(false);
        player.setSleeping(true);
        // With the AI off, 100 ticks of the player sleeping record 0, 64, 0 as home.
        Host.tick(server, 100);
        BlockPos home = new BlockPos(0, 64, 0);
        assertEquals(home, arthur.memory.getStrongestMemory("home_location"));

        // Evidence goes only on air over solid ground: not into the stones, not over the hole
        for (int z = -5; z < 5; z++) level.m_7731_(new BlockPos(2, 64, z), Blocks.STONE.m_49966_(), 3);
        for (int x = -5; x < 5; x++) level.m_7731_(new BlockPos(x, 63, -2), Blocks.AIR.m_49966_(), 3);
        // Twenty placements, then a 13 by 5 by 13 scan around home for the placed block. Each one
        // found must sit at height 64 on solid ground, and the stones must remain.
        for (int i = 0; i < 20; i++) HorrorEventManager.placeEvidence(level, arthur.memory);
        List<BlockPos> evidence = new ArrayList<>();
        for (int x = -6; x <= 6; x++)
            for (int y = 62; y <= 66; y++)
                for (int z = -6; z <= 6; z++)
                    if (level.m_8055_(new BlockPos(x, y, z)).m_60713_(Blocks.f_50088_)) evidence.add(new BlockPos(x, y, z));
        assertFalse(evidence.isEmpty());
        for (BlockPos pos : evidence) {
            assertEquals(64, pos.m_123342_());
            assertTrue(level.m_8055_(pos.m_7495_()).m_280296_(), "on solid ground at " + pos);
        }
        for (int z = -5; z < 5; z++) assertTrue(level.m_8055_(new BlockPos(2, 64, z)).m_60713_(Blocks.STONE));

        ModConfig.AI_ENABLED.set(true);
        ModConfig.DEBUG_MODE.set(true);
        // At night time 14000 with debug on, the loop ticks up to 6000 times until a state change
        // ending in PATROL_HOUSE is printed. Aggression is reset before every tick.
        level.setDayTime(14000);
        // Calm, so that a rare chase does not keep him from it (patrols start by chance each night tick)
        for (int i = 0; i < 6000 && server.getOutput().stream().noneMatch(l -> l.endsWith("-> PATROL_HOUSE")); i++) {
            arthur.memory.resetAggression();
            server.tick();
        }
        assertTrue(server.getOutput().stream().anyMatch(l -> l.endsWith("-> PATROL_HOUSE")), "he patrols the home at night");
    }
}
