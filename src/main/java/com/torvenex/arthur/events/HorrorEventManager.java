/*
 * Plays scare sounds around each server player on a per-player random timer, and can scatter
 * blocks near a remembered home. On each end-of-tick a player's cooldown counts down; once it is
 * zero, a roll against EVENT_FREQUENCY decides whether to pick one of the twelve events at random.
 * An event returning true starts a new cooldown of 400 to 1199 ticks, while one returning false
 * leaves it at zero so the roll repeats next tick. Sounds go through two helpers that play either
 * at a given block or at a random spot beside the player, and placeEvidence does not touch the
 * cooldowns.
 */
package com.torvenex.arthur.events;

import com.torvenex.arthur.config.ModConfig;
import com.torvenex.arthur.memory.ArthurMemory;
import com.torvenex.arthur.sounds.ModSounds;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.FenceGateBlock;
import net.minecraft.world.level.block.TrapDoorBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "arthur")
public class HorrorEventManager {

    /**
     * Remaining cooldown ticks per player, by UUID so that it outlasts a rejoin or respawn. A
     * missing entry counts as 0, meaning ready.
     */
    private static final Map<UUID, Integer> playerEventCooldowns = new HashMap<>();
    /**
     * One generator is shared by the tick handler, every event and placeEvidence.
     */
    private static final Random RANDOM = new Random();

    /**
     * These bound the cooldown set after a successful event; the upper one is exclusive because of
     * the nextInt below.
     */
    private static final int MIN_EVENT_COOLDOWN = 400;
    private static final int MAX_EVENT_COOLDOWN = 1200;

    /**
     * No event holds any fields, so one instance serves every player, and each entry has an equal
     * 1 in 12 chance.
     */
    private static final List<HorrorEvent> EVENTS = List.of(
        new DoorKnockEvent(), new WindowTapEvent(), new FakeFootstepsEvent(),
        new FakeBlockBreakEvent(), new GlassCrackEvent(), new BreathingEvent(),
        new WhisperEvent(), new FenceGateEvent(), new ChestOpenEvent(),
        new TrapdoorEvent(), new DistantScreamEvent(), new StaticEvent()
    );

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // Only the END phase is handled, so each tick counts once rather than twice.
        if (event.phase != TickEvent.Phase.END) return;
        if (!(event.player instanceof ServerPlayer serverPlayer)) return;
        if (event.player.m_9236_().f_46443_) return;

        ServerLevel level = (ServerLevel) serverPlayer.m_9236_();

        UUID playerId = serverPlayer.m_20148_();
        int cooldown = playerEventCooldowns.getOrDefault(playerId, 0);
        // A cooldown of N blocks exactly N ticks: a stored 1 becomes 0 and this tick returns, then
        // the next tick reads 0 and goes on.
        if (cooldown > 0) {
            playerEventCooldowns.put(playerId, cooldown - 1);
            return;
        }

        double eventFreq = ModConfig.EVENT_FREQUENCY.get();
        // EVENT_FREQUENCY is the chance per eligible tick, 0.0 to 1.0 as the config defines it. For
        // example, 0.05 passes roughly one tick in 20, 1.0 every tick, and 0 almost never.
        if (RANDOM.nextDouble() > eventFreq) return;

        // Events are picked uniformly; if a search-based event finds nothing, no other event is
        // tried this tick.
        HorrorEvent chosenEvent = EVENTS.get(RANDOM.nextInt(EVENTS.size()));
        if (chosenEvent.execute(serverPlayer, level)) {
            // nextInt(800) gives 0 to 799, so the cooldown is 400 to 1199 ticks; a draw of 300
            // gives 700.
            int newCooldown = MIN_EVENT_COOLDOWN + RANDOM.nextInt(MAX_EVENT_COOLDOWN - MIN_EVENT_COOLDOWN);
            playerEventCooldowns.put(playerId, newCooldown);
        }
    }

    /**
     * Returns true when a sound was played; false means the tick loop sets no cooldown.
     */
    private interface HorrorEvent {
        boolean execute(ServerPlayer player, ServerLevel level);
    }

    /**
     * Scans a 9 by 9 by 5 box around the player with dx outermost and knocks at the first
     * DoorBlock found; with none it still knocks at a random nearby spot, so it always returns
     * true.
     */
    private static class DoorKnockEvent implements HorrorEvent {
        @Override public boolean execute(ServerPlayer player, ServerLevel level) {
            BlockPos playerPos = player.m_20183_();
            for (int dx = -4; dx <= 4; dx++)
                for (int dz = -4; dz <= 4; dz++)
                    for (int dy = -2; dy <= 2; dy++) {
                        BlockPos pos = playerPos.m_7918_(dx, dy, dz);
                        BlockState state = level.m_8055_(pos);
                        if (state.m_60734_() instanceof DoorBlock) {
                            playSoundAt(player, level, pos, ModSounds.DOOR_KNOCK.get(), 0.5f, 1.0f);
                            return true;
                        }
                    }
            playSoundNearby(player, level, ModSounds.DOOR_KNOCK.get(), 0.3f, 1.0f);
            return true;
        }
    }

    private static class WindowTapEvent implements HorrorEvent {
        @Override public boolean execute(ServerPlayer player, ServerLevel level) {
            BlockPos playerPos = player.m_20183_();
            for (int dx = -5; dx <= 5; dx++)
                for (int dz = -5; dz <= 5; dz++)
                    for (int dy = -2; dy <= 2; dy++) {
                        BlockPos pos = playerPos.m_7918_(dx, dy, dz);
                        BlockState state = level.m_8055_(pos);
                        // Any of four block types counts, and the 11 by 11 by 5 scan stops at the
                        // first match.
                        if (state.m_60713_(Blocks.f_50185_) || state.m_60713_(Blocks.f_50058_) || state.m_60713_(Blocks.f_50147_) || state.m_60713_(Blocks.f_50303_)) {
                            playSoundAt(player, level, pos, ModSounds.WINDOW_TAP.get(), 0.4f, 1.0f);
                            return true;
                        }
                    }
            playSoundNearby(player, level, ModSounds.WINDOW_TAP.get(), 0.3f, 1.0f);
            return true;
        }
    }

    private static class FakeFootstepsEvent implements HorrorEvent {
        @Override public boolean execute(ServerPlayer player, ServerLevel level) {
            BlockPos above = player.m_20183_().m_7494_();
            if (level.m_8055_(above).m_60795_()) {
                // Pitch varies from 0.8 up to but not including 1.2, so repeated footsteps differ.
                playSoundAt(player, level, above, ModSounds.FOOTSTEPS.get(), 0.6f, 0.8f + RANDOM.nextFloat() * 0.4f);
                return true;
            }
            playSoundNearby(player, level, ModSounds.FOOTSTEPS.get(), 0.4f, 1.0f);
            return true;
        }
    }

    private static class FakeBlockBreakEvent implements HorrorEvent {
        @Override public boolean execute(ServerPlayer player, ServerLevel level) {
            // Offsets come from nextInt(10) - 5, so -5 to 4 on each horizontal axis at the
            // player's own height; unlike the helpers, this plays under SoundSource.BLOCKS.
            BlockPos pos = player.m_20183_().m_7918_(RANDOM.nextInt(10) - 5, 0, RANDOM.nextInt(10) - 5);
            level.m_5594_(null, pos, SoundEvents.f_12442_, SoundSource.BLOCKS, 0.5f, 0.5f);
            return true;
        }
    }

    private static class GlassCrackEvent implements HorrorEvent {
        @Override public boolean execute(ServerPlayer player, ServerLevel level) {
            playSoundNearby(player, level, ModSounds.GLASS_BREAK.get(), 0.3f, 1.0f);
            return true;
        }
    }

    private static class BreathingEvent implements HorrorEvent {
        @Override public boolean execute(ServerPlayer player, ServerLevel level) {
            // The two components from m_20154_ are negated, doubled and truncated toward zero: 0.7
            // gives -1 and 0.4 gives 0, so with both small the spot is the player's own position.
            BlockPos behind = player.m_20183_().m_7918_(
                (int)(-player.m_20154_().f_82479_ * 2), 0, (int)(-player.m_20154_().f_82481_ * 2));
            if (level.m_8055_(behind).m_60795_()) {
                playSoundAt(player, level, behind, ModSounds.BREATHING.get(), 0.3f, 0.8f);
            } else {
                playSoundNearby(player, level, ModSounds.BREATHING.get(), 0.2f, 0.8f);
            }
            return true;
        }
    }

    private static class WhisperEvent implements HorrorEvent {
        @Override public boolean execute(ServerPlayer player, ServerLevel level) {
            // Horizontal offsets run -3 to 2 and the vertical one is 0 or 1.
            BlockPos whisperPos = player.m_20183_().m_7918_(RANDOM.nextInt(6) - 3, RANDOM.nextInt(2), RANDOM.nextInt(6) - 3);
            playSoundAt(player, level, whisperPos, ModSounds.WHISPER.get(), 0.2f, 1.5f);
            return true;
        }
    }

    /**
     * Unlike the door and window events, this has no fallback: with no FenceGateBlock in the 13 by
     * 13 by 5 box it returns false and the manager rerolls next tick.
     */
    private static class FenceGateEvent implements HorrorEvent {
        @Override public boolean execute(ServerPlayer player, ServerLevel level) {
            BlockPos playerPos = player.m_20183_();
            for (int dx = -6; dx <= 6; dx++)
                for (int dz = -6; dz <= 6; dz++)
                    for (int dy = -2; dy <= 2; dy++) {
                        BlockPos pos = playerPos.m_7918_(dx, dy, dz);
                        BlockState state = level.m_8055_(pos);
                        if (state.m_60734_() instanceof FenceGateBlock) {
                            playSoundAt(player, level, pos, ModSounds.FENCE_GATE.get(), 0.5f, 1.0f);
                            return true;
                        }
                    }
            return false;
        }
    }

    /**
     * Same search as FenceGateEvent over an 11 by 11 by 5 box, returning false when no ChestBlock
     * is found.
     */
    private static class ChestOpenEvent implements HorrorEvent {
        @Override public boolean execute(ServerPlayer player, ServerLevel level) {
            BlockPos playerPos = player.m_20183_();
            for (int dx = -5; dx <= 5; dx++)
                for (int dz = -5; dz <= 5; dz++)
                    for (int dy = -2; dy <= 2; dy++) {
                        BlockPos pos = playerPos.m_7918_(dx, dy, dz);
                        BlockState state = level.m_8055_(pos);
                        if (state.m_60734_() instanceof ChestBlock) {
                            playSoundAt(player, level, pos, ModSounds.CHEST_OPEN.get(), 0.5f, 1.0f);
                            return true;
                        }
                    }
            return false;
        }
    }

    /**
     * Searches the 9 by 9 by 5 box for a TrapDoorBlock and returns false without one.
     */
    private static class TrapdoorEvent implements HorrorEvent {
        @Override public boolean execute(ServerPlayer player, ServerLevel level) {
            BlockPos playerPos = player.m_20183_();
            for (int dx = -4; dx <= 4; dx++)
                for (int dz = -4; dz <= 4; dz++)
                    for (int dy = -2; dy <= 2; dy++) {
                        BlockPos pos = playerPos.m_7918_(dx, dy, dz);
                        BlockState state = level.m_8055_(pos);
                        if (state.m_60734_() instanceof TrapDoorBlock) {
                            playSoundAt(player, level, pos, ModSounds.TRAPDOOR.get(), 0.5f, 1.0f);
                            return true;
                        }
                    }
            return false;
        }
    }

    private static class DistantScreamEvent implements HorrorEvent {
        @Override public boolean execute(ServerPlayer player, ServerLevel level) {
            // A uniform angle and a distance from 40 up to 70 place the sound on a ring at the
            // player's height; angle 0 with distance 50 gives an offset of (50, 0, 0).
            double angle = RANDOM.nextDouble() * 2 * Math.PI;
            double dist = 40 + RANDOM.nextDouble() * 30;
            BlockPos screamPos = player.m_20183_().m_7918_(
                (int)(Math.cos(angle) * dist), 0, (int)(Math.sin(angle) * dist));
            playSoundAt(player, level, screamPos, ModSounds.DISTANT_SCREAM.get(), 0.3f, 0.8f);
            return true;
        }
    }

    private static class StaticEvent implements HorrorEvent {
        @Override public boolean execute(ServerPlayer player, ServerLevel level) {
            playSoundNearby(player, level, ModSounds.STATIC.get(), 0.2f, 1.0f);
            return true;
        }
    }

    /**
     * Plays at the exact block given, under SoundSource.AMBIENT, with the caller's volume and
     * pitch.
     */
    private static void playSoundAt(ServerPlayer player, ServerLevel level, BlockPos pos, SoundEvent sound, float volume, float pitch) {
        level.m_5594_(null, pos, sound, SoundSource.AMBIENT, volume, pitch);
    }

    private static void playSoundNearby(ServerPlayer player, ServerLevel level, SoundEvent sound, float volume, float pitch) {
        // Uses the same -5 to 4 horizontal spread as FakeBlockBreakEvent, at the player's height.
        BlockPos soundPos = player.m_20183_().m_7918_(RANDOM.nextInt(10) - 5, 0, RANDOM.nextInt(10) - 5);
        level.m_5594_(null, soundPos, sound, SoundSource.AMBIENT, volume, pitch);
    }

    public static void placeEvidence(ServerLevel level, ArthurMemory memory) {
        // Half of all calls do nothing.
        if (!RANDOM.nextBoolean()) return;
        BlockPos home = memory.getStrongestMemory("home_location");
        // A null result means no home is known yet, so nothing is placed.
        if (home == null) return;
        // count is drawn once, giving 3 to 7 attempts; each attempt picks a new random column
        // within -5 to 4 of home, at home's height.
        for (int i = 0, count = 3 + RANDOM.nextInt(5); i < count; i++) {
            int x = home.m_123341_() + RANDOM.nextInt(10) - 5;
            int z = home.m_123343_() + RANDOM.nextInt(10) - 5;
            BlockPos pos = new BlockPos(x, home.m_123342_(), z);
            // A spot is filled only when both checks pass, on the spot and on the block under it;
            // failed attempts are not retried, so anywhere from 0 to count blocks get placed.
            if (level.m_8055_(pos).m_60795_() && level.m_8055_(pos.m_7495_()).m_280296_()) {
                level.m_7731_(pos, Blocks.f_50088_.m_49966_(), 3);
            }
        }
    }
}
