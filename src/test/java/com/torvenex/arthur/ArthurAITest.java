/*
 * Drives Arthur's state machine tick by tick in a fresh world with a player at the spawn point and
 * Arthur at x 10.5. It then checks the state he reports, the blocks he changes and the lines the
 * server records. Several tests switch the AI setting off while ticking so that timers and
 * cooldowns run out without any state change of his own. They switch it back on for the tick under
 * test. forceState sets a state directly, while tryInvestigate waits out the state cooldown.
 */
package com.torvenex.arthur;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.torvenex.arthur.ai.ArthurAI.AIState;
import com.torvenex.arthur.config.ModConfig;
import com.torvenex.arthur.entity.ArthurEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.IronGolem;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.FenceGateBlock;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ArthurAITest {
    private MinecraftServer server;
    private ServerLevel level;
    private ServerPlayer player;
    private ArthurEntity arthur;

    /**
     * Defaults load before anything is built. The player is added before Arthur because adding a
     * player removes every Arthur already in the level.
     */
    @BeforeEach
    void world() throws Exception {
        Host.resetConfig();
        server = Host.server();
        level = server.getLevel();
        player = Host.player(server);
        arthur = Host.arthur(server, 10.5, 0.5);
    }

    @Test
    void fleesAnIronGolemAndReportsStateChangesInDebugMode() {
        // With debug on, state changes reach the player's output as the chat line asserted below.
        ModConfig.DEBUG_MODE.set(true);
        IronGolem golem = EntityType.IRON_GOLEM.m_20615_(level);
        golem.m_6034_(14.5, 64, 0.5);
        level.m_7967_(golem);
        // One tick is enough for the change from STALK to RETREAT.
        server.tick();
        assertEquals(AIState.RETREAT, arthur.arthurAI.getCurrentState());
        assertTrue(server.getOutput().contains("[Player] §7[Arthur Debug] §fState change: STALK -> RETREAT"));
        // Forty more ticks let him get more than 8 blocks from the golem.
        Host.tick(server, 40);
        assertTrue(arthur.m_20270_(golem) > 8.0F, "he moved away from the golem");
    }

    @Test
    void opensDoorsWithBothHalvesNearHimAndGatesOnHisPath() {
        // Both door halves sit at x 12, near Arthur. The gate at x 5 lies between him and the
        // player at the origin.
        level.m_7731_(new BlockPos(12, 64, 0), Blocks.OAK_DOOR.m_49966_(), 3);
        level.m_7731_(new BlockPos(12, 65, 0), Blocks.OAK_DOOR.m_49966_().m_61124_(DoorBlock.f_52730_, DoubleBlockHalf.UPPER), 3);
        BlockPos gate = new BlockPos(5, 64, 1);
        level.m_7731_(gate, Blocks.OAK_FENCE_GATE.m_49966_(), 3);
        arthur.arthurAI.forceState(AIState.CHASE);

        // The first chase tick opens only the nearby door, both halves. The gate stays shut.
        server.tick();
        assertTrue(level.m_8055_(new BlockPos(12, 64, 0)).m_61143_(DoorBlock.f_52727_));
        assertTrue(level.m_8055_(new BlockPos(12, 65, 0)).m_61143_(DoorBlock.f_52727_));
        assertFalse(level.m_8055_(gate).m_61143_(FenceGateBlock.f_53341_), "the gate is not near him");
        // The second tick opens the gate once his path reaches it.
        server.tick();
        assertTrue(level.m_8055_(gate).m_61143_(FenceGateBlock.f_53341_), "the gate stands on his path");
    }

    @Test
    void breaksGlassWhileChasingOnlyWhenThePlayerDoesNotLookAtHim() {
        BlockPos glass = new BlockPos(12, 64, 0);
        level.m_7731_(glass, Blocks.f_50215_.m_49966_(), 3);
        arthur.arthurAI.forceState(AIState.CHASE);
        // While the player looks straight at him, the glass survives the tick.
        player.lookAt(arthur.m_146892_());
        server.tick();
        assertTrue(level.m_8055_(glass).m_60713_(Blocks.f_50215_));

        // With the player looking away toward negative x, the next tick breaks the glass. The
        // server records world event 2001 at the glass and a glass break sound in the HOSTILE
        // category.
        player.lookAt(new Vec3(-10, 65.6, 0.5));
        server.tick();
        assertTrue(level.m_8055_(glass).m_60795_());
        assertTrue(server.getOutput().contains("[event] 2001 at 12, 64, 0"));
        assertTrue(server.getOutput().stream().anyMatch(l -> l.startsWith("[sound] minecraft:block.glass.break HOSTILE")));
    }

    @Test
    void hitsAPlayerInReachAndRetreatsWhenHurtBadly() {
        // At x 2.5 he is in reach, so one tick takes 8 from the player's 20 and leaves aggression
        // at 2.
        arthur.m_6034_(2.5, 64, 0.5);
        server.tick();
        assertEquals(20.0F - 8.0F, player.m_21223_());
        assertEquals(2, arthur.memory.getAggressionLevel());

        // At 20 he is hurt badly enough that the next tick turns him to RETREAT.
        arthur.m_21153_(20.0F);
        server.tick();
        assertEquals(AIState.RETREAT, arthur.arthurAI.getCurrentState());
    }

    @Test
    void reappearsFarFromThePlayerInStalkAfterDisappearing() {
        // Forcing DISAPPEAR hides him at once, before any tick.
        arthur.arthurAI.forceState(AIState.DISAPPEAR);
        assertTrue(arthur.m_20145_());
        // After 52 ticks he is back, visible and in STALK, more than 30 blocks from the player.
        Host.tick(server, 52);
        assertEquals(AIState.STALK, arthur.arthurAI.getCurrentState());
        assertFalse(arthur.m_20145_());
        assertTrue(arthur.m_20270_(player) > 30.0F);
        assertEquals(2, arthur.memory.getAggressionLevel(), "one reappearance, one raise");
    }

    /**
     * Advances clocks and cooldowns with the AI off, so his state stays put, then turns it on
     * again.
     */
    private void tickWithoutAI(int ticks) {
        ModConfig.AI_ENABLED.set(false);
        Host.tick(server, ticks);
        ModConfig.AI_ENABLED.set(true);
    }

    /**
     * He must be in HIDE, and 20 ticks must move him more than a block.
     */
    private void assertHeadsForHisCover() {
        assertEquals(AIState.HIDE, arthur.arthurAI.getCurrentState());
        Vec3 from = arthur.m_20182_();
        Host.tick(server, 20);
        assertTrue(arthur.m_20182_().m_82546_(from).m_82553_() > 1.0, "he moves to the cover spot he chose");
    }

    @Test
    void goesIntoHidingAtTheCoverSpotFoundWhileStalkingOrRetreating() {
        arthur.m_6034_(20.5, 64, 0.5);
        player.lookAt(new Vec3(-10, 65.6, 0.5));
        // Each pass forces STALK and waits 81 AI-free ticks so the cooldown is over. It then runs
        // one AI tick, and repeats whenever a random roll chose OBSERVE.
        do { // a 0.15% chance a tick sends him to OBSERVE instead
            arthur.arthurAI.forceState(AIState.STALK);
            tickWithoutAI(81);
            server.tick();
        } while (arthur.arthurAI.getCurrentState() == AIState.OBSERVE);
        assertHeadsForHisCover();

        // RETREAT at night time 18000 is the second way into hiding. The loop allows up to 30
        // ticks for him to leave RETREAT.
        arthur.arthurAI.forceState(AIState.RETREAT);
        level.setDayTime(18000);
        tickWithoutAI(80);
        for (int i = 0; i < 30 && arthur.arthurAI.getCurrentState() == AIState.RETREAT; i++) server.tick();
        assertHeadsForHisCover();
    }

    @Test
    void aChaseLongOutOfSightLowersAggressionOnlyWhenItEnds() {
        arthur.m_6034_(30.5, 64, 0.5);
        server.tick();
        // Stone rings the player's column from 64 to 66 and caps it at 66, leaving only the two
        // cells at 64 and 65 open, which walls the player out of sight.
        for (int x = -1; x <= 1; x++)
            for (int z = -1; z <= 1; z++)
                for (int y = 64; y <= 66; y++)
                    if (x != 0 || z != 0 || y == 66) level.m_7731_(new BlockPos(x, y, z), Blocks.STONE.m_49966_(), 3);
        Host.tick(server, 201);
        // He is put back at x 30.5 after 201 ticks. Aggression is then raised by 20 so that a drop
        // of 5 can be read.
        arthur.m_6034_(30.5, 64, 0.5);
        arthur.memory.increaseAggression(20);
        int aggression = arthur.memory.getAggressionLevel();
        arthur.arthurAI.forceState(AIState.CHASE);
        // Within 82 ticks the chase ends in WANDER, and only then does aggression fall by 5.
        Host.tick(server, 82);
        assertEquals(AIState.WANDER, arthur.arthurAI.getCurrentState());
        assertEquals(aggression - 5, arthur.memory.getAggressionLevel());
    }

    @Test
    void automaticStateChangesWaitOutTheCooldown() {
        // With the AI off, only these calls change state. The first tryInvestigate is refused and
        // he stays in STALK, but after 80 ticks the same call succeeds.
        ModConfig.AI_ENABLED.set(false);
        arthur.arthurAI.tryInvestigate(new BlockPos(0, 64, 0));
        assertEquals(AIState.STALK, arthur.arthurAI.getCurrentState());
        Host.tick(server, 80);
        arthur.arthurAI.tryInvestigate(new BlockPos(0, 64, 0));
        assertEquals(AIState.INVESTIGATE, arthur.arthurAI.getCurrentState());
    }
}
