/*
 * Covers the Arthur spawned on first join, the /arthur summon and test commands, and how chat
 * raises his aggression and changes his state. Each test runs in a fresh world with default
 * settings.
 */
package com.torvenex.arthur;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.torvenex.arthur.ai.ArthurAI;
import com.torvenex.arthur.config.ModConfig;
import com.torvenex.arthur.entity.ArthurEntity;

import java.util.List;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class JoinCommandAndChatTest {

    @BeforeEach
    void defaults() throws Exception {
        Host.resetConfig();
    }

    /**
     * Every Arthur within a 400 by 500 by 400 box around the origin.
     */
    private static List<ArthurEntity> arthurs(ServerLevel level) {
        return level.m_45976_(ArthurEntity.class, new AABB(-200, -100, -200, 200, 400, 200));
    }

    @Test
    void firstJoinSpawnsArthurOnceOnTheGroundNearby() throws Exception {
        MinecraftServer server = Host.server();
        // addPlayer is called directly, not through Host.player, so the Arthur spawned on first
        // join stays in the level.
        ServerPlayer player = server.addPlayer("Player");
        List<ArthurEntity> spawned = arthurs(server.getLevel());
        assertEquals(1, spawned.size());
        ArthurEntity arthur = spawned.get(0);
        // He stands one block above the ground height, within 21 blocks of the origin in x and z.
        assertEquals(MinecraftServer.GROUND_Y + 1, arthur.m_20186_());
        assertTrue(Math.abs(arthur.m_20185_()) <= 21 && Math.abs(arthur.m_20189_()) <= 21);

        // The key is kept per player and dimension: joining again spawns no second Arthur
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
        assertEquals(1, arthurs(server.getLevel()).size());
        // The flag is stored in the player's persistent data under a key that ends in the
        // dimension id.
        assertTrue(player.getPersistentData().m_128471_("arthur_spawned_minecraft:overworld"));
    }

    @Test
    void joiningAfterTheWorldsFirstTicksSpawnsNoArthur() throws Exception {
        MinecraftServer server = Host.server();
        // After 101 level ticks a first join spawns no Arthur.
        for (int i = 0; i <= 100; i++) server.getLevel().tick();
        server.addPlayer("Player");
        assertEquals(0, arthurs(server.getLevel()).size());
    }

    @Test
    void summonPutsArthurAtThePlayer() throws Exception {
        MinecraftServer server = Host.server();
        ServerPlayer player = Host.player(server);
        player.m_6034_(5.5, 64, -3.5);
        // The summoned Arthur is at distance zero from the player, who stands at 5.5, 64, -3.5.
        server.handleLine(player, "/arthur summon");
        assertTrue(server.getOutput().contains("[Player] Summoned Arthur"));
        List<ArthurEntity> summoned = arthurs(server.getLevel());
        assertEquals(1, summoned.size());
        assertEquals(0.0, summoned.get(0).m_20270_(player), 1.0E-6);
    }

    @Test
    void testSoundPlaysAtThePlayerAndRefusesUnknownNamesAndTheConsole() throws Exception {
        MinecraftServer server = Host.server();
        ServerPlayer player = Host.player(server);
        // The uppercase name still plays whisper, at the player's block, in the AMBIENT category.
        server.handleLine(player, "/arthur test WHISPER");
        assertTrue(server.getOutput().contains("[sound] arthur:whisper AMBIENT at 0, 64, 0"));
        assertTrue(server.getOutput().contains("[Player] Playing sound: whisper"));

        server.handleLine(player, "/arthur test nope");
        // The refusal is the last output line. It lists 14 names, the same count that tab
        // completion offers.
        String refusal = server.getOutput().get(server.getOutput().size() - 1);
        assertTrue(refusal.startsWith("[Player] Unknown sound: nope. Available: "), refusal);
        assertEquals(14, refusal.substring(refusal.indexOf("Available: ") + 11).split(", ").length);

        // Run from the server console, the command is refused because it needs a player.
        server.runCommand(server.createCommandSourceStack(), "arthur test whisper");
        assertTrue(server.getOutput().contains("[Server] This command must be run by a player"));

        List<String> names = server.getDispatcher().getCompletionSuggestions("arthur test ", player.createCommandSourceStack());
        assertEquals(14, names.size());
        assertTrue(names.containsAll(List.of("breathing", "static", "wind", "door_knock")));
    }

    @Test
    void chatNamingArthurEnragesHimAndOtherChatSendsHimToInvestigate() throws Exception {
        MinecraftServer server = Host.server();
        ServerPlayer player = Host.player(server);
        ArthurEntity arthur = Host.arthur(server, 20.5, 0.5);
        // Without the AI, nothing else changes state while the 80-tick state cooldown runs out
        ModConfig.AI_ENABLED.set(false);
        // The 81 ticks take him past the 80-tick cooldown.
        Host.tick(server, 81);

        // Plain chat within range adds 1 aggression and sends him to INVESTIGATE. His name in
        // capitals adds 15, starts a chase and whispers to the player.
        server.handleLine(player, "hello there");
        assertEquals(1, arthur.memory.getAggressionLevel());
        assertEquals(ArthurAI.AIState.INVESTIGATE, arthur.arthurAI.getCurrentState());

        server.handleLine(player, "where is ARTHUR");
        assertEquals(16, arthur.memory.getAggressionLevel());
        assertEquals(ArthurAI.AIState.CHASE, arthur.arthurAI.getCurrentState());
        assertTrue(server.getOutput().contains("[Player] §7[A faint whisper from the darkness...] §fYou said my name..."));

        // Beyond 64 blocks general chat is only remembered, not investigated
        arthur.m_6034_(100.5, 64, 0.5);
        server.handleLine(player, "quiet now");
        // Aggression stays at 16, so distant chat adds nothing.
        assertEquals(16, arthur.memory.getAggressionLevel());
    }
}
