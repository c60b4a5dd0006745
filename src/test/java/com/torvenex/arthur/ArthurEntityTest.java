/*
 * Checks Arthur's own reactions to damage, distance, healing and chasing, in a world with one
 * player and Arthur at x 10.5.
 */
package com.torvenex.arthur;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.torvenex.arthur.ai.ArthurAI.AIState;
import com.torvenex.arthur.config.ModConfig;
import com.torvenex.arthur.entity.ArthurEntity;
import com.torvenex.arthur.init.ModItems;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ArthurEntityTest {
    private MinecraftServer server;
    private ServerPlayer player;
    private ArthurEntity arthur;

    @BeforeEach
    void world() throws Exception {
        Host.resetConfig();
        server = Host.server();
        player = Host.player(server);
        arthur = Host.arthur(server, 10.5, 0.5);
    }

    @Test
    void aLethalHitMovesHimAwayWholeInsteadOfKillingHim() {
        // A 500 hit counts as taken, yet it leaves him at 100 health and back in STALK. He ends up
        // 23 to 45 blocks from the player, still in the level, with a whisper played and
        // aggression at 5.
        assertTrue(arthur.m_6469_(new DamageSource(player), 500.0F));
        assertEquals(100.0F, arthur.m_21223_());
        assertEquals(AIState.STALK, arthur.arthurAI.getCurrentState());
        float distance = arthur.m_20270_(player);
        assertTrue(distance >= 23.0F && distance <= 45.0F, "moved to " + distance);
        assertEquals(5, arthur.memory.getAggressionLevel());
        assertTrue(server.getOutput().stream().anyMatch(l -> l.startsWith("[sound] arthur:whisper HOSTILE")));
        assertTrue(server.getLevel().getEntities().contains(arthur));

        // A hit he survives hurts and raises aggression the same way
        assertTrue(arthur.m_6469_(new DamageSource(player), 10.0F));
        // The 10 hit takes 100 to 90 and adds another 5 to aggression.
        assertEquals(90.0F, arthur.m_21223_());
        assertEquals(10, arthur.memory.getAggressionLevel());
    }

    @Test
    void heIsBroughtBackWhenThePlayerIsMoreThan64Away() {
        // At x 100.5 he is past 64 blocks, and within 40 ticks he is back under 50.
        arthur.m_6034_(100.5, 64, 0.5);
        Host.tick(server, 40);
        assertTrue(arthur.m_20270_(player) < 50.0F);
    }

    @Test
    void heHealsOutOfCombatAndHoldsHisAxeOnlyWhileVisible() {
        // With the AI off he stays out of combat. Over 80 ticks he heals exactly 1, from 60 to 61.
        ModConfig.AI_ENABLED.set(false);
        arthur.m_21153_(60.0F);
        Host.tick(server, 80);
        assertEquals(61.0F, arthur.m_21223_());
        assertEquals(ModItems.ARTHUR_AXE.get(), arthur.m_21205_().getItem());

        // Once invisible, his main hand is empty after one tick.
        arthur.m_6842_(true);
        server.tick();
        assertTrue(arthur.m_21205_().m_41619_());
    }

    @Test
    void heScreamsWhileChasingButDoesNotHealThen() {
        // In a forced chase from x 40.5 he screams within 80 ticks, and his health stays at 60.
        arthur.m_21153_(60.0F);
        arthur.m_6034_(40.5, 64, 0.5);
        arthur.arthurAI.forceState(AIState.CHASE);
        Host.tick(server, 80);
        assertTrue(server.getOutput().stream().anyMatch(l -> l.startsWith("[sound] arthur:chase_scream HOSTILE")));
        assertEquals(60.0F, arthur.m_21223_());
    }
}
