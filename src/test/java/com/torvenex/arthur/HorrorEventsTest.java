/*
 * Checks how often and where horror events happen, with event frequency at 1.0 so that any tick
 * outside a cooldown may fire one. Sounds are counted from the server's output lines.
 */
package com.torvenex.arthur;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.torvenex.arthur.config.ModConfig;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class HorrorEventsTest {

    @BeforeEach
    void everyEligibleTick() throws Exception {
        Host.resetConfig();
        ModConfig.EVENT_FREQUENCY.set(1.0);
    }

    /**
     * Counts all sound lines printed so far.
     */
    private static long sounds(MinecraftServer server) {
        return server.getOutput().stream().filter(l -> l.startsWith("[sound]")).count();
    }

    @Test
    void eventsComeAtTheSetChanceThenWaitOutARandomCooldownThatARejoinKeeps() throws Exception {
        MinecraftServer server = Host.server();
        // A name of its own: the cooldowns are kept by player for the whole game session
        ServerPlayer player = Host.player(server, "Rejoiner");
        // The first event must come within ten ticks, as exactly one sound.
        int ticks = 0;
        while (sounds(server) == 0 && ticks < 10) {
            server.tick();
            ticks++;
        }
        assertEquals(1, sounds(server), "an event within a few ticks at event_frequency 1.0");
        // The player leaves and rejoins under the same name. No event comes in the next 400 ticks,
        // and another comes within 810 ticks after that.
        player.m_146870_();
        Host.player(server, "Rejoiner");
        Host.tick(server, 400);
        assertEquals(1, sounds(server), "no event during the cooldown");
        Host.tick(server, 800 + 10);
        assertTrue(sounds(server) >= 2, "the next event once the longest cooldown is over");
    }

    @Test
    void gateChestAndTrapdoorEventsNeedOneNearAndKnocksComeFromTheNearbyDoor() throws Exception {
        // In a bare world, 120 players ticked once give over 60 sounds, but none of the gate,
        // chest or trapdoor kinds. With a chest and a door placed, the chest sound plays at the
        // chest, and every knock comes from the door.
        MinecraftServer bare = Host.server();
        for (int i = 0; i < 120; i++) Host.player(bare, "Bare" + i);
        bare.tick();
        List<String> played = bare.getOutput();
        assertTrue(played.size() > 60);
        assertFalse(played.stream().anyMatch(l -> l.matches(".*arthur:(fence_gate|chest_open|trapdoor).*")));

        MinecraftServer furnished = Host.server();
        furnished.getLevel().m_7731_(new BlockPos(3, 64, 0), Blocks.CHEST.m_49966_(), 3);
        furnished.getLevel().m_7731_(new BlockPos(0, 64, 3), Blocks.OAK_DOOR.m_49966_(), 3);
        for (int i = 0; i < 120; i++) Host.player(furnished, "Furnished" + i);
        furnished.tick();
        assertTrue(furnished.getOutput().contains("[sound] arthur:chest_open AMBIENT at 3, 64, 0"));
        assertTrue(furnished.getOutput().stream().filter(l -> l.contains("arthur:door_knock"))
                .allMatch(l -> l.equals("[sound] arthur:door_knock AMBIENT at 0, 64, 3")));
    }
}
