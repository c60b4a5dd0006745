/*
 * Runs a server-side state machine that moves a stalking creature around the nearest player,
 * keeping its distance, hiding, circling, chasing or retreating. tick() flees any nearby IronGolem
 * first. Otherwise it passes the nearest ServerPlayer to processAI, which records sight data, runs
 * the melee, door and glass helpers, applies priority transitions, and then calls one do* handler
 * per AIState. Handlers choose targetPosition with search helpers and move there through
 * moveWithPathfind. They share stateTimer, ticksSinceLastStateChange and targetPosition, all of
 * which setState and forceState reset. setState has an 80-tick cooldown; forceState and
 * ollamaDecision skip it.
 */
package com.torvenex.arthur.ai;

import com.torvenex.arthur.config.ModConfig;
import com.torvenex.arthur.entity.ArthurEntity;
import com.torvenex.arthur.memory.ArthurMemory;

import java.util.List;
import java.util.Random;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.ai.navigation.GroundPathNavigation;
import net.minecraft.world.entity.animal.IronGolem;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.FenceGateBlock;
import net.minecraft.world.level.block.LeavesBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.level.pathfinder.Path;
import net.minecraft.world.phys.Vec3;

public class ArthurAI {

    /**
     * The controlled entity; every helper reads its level, position, navigation and sight checks
     * through this reference.
     */
    private final ArthurEntity arthur;
    private final ArthurMemory memory;
    /**
     * One generator serves every probabilistic choice, and most chances are rolled once per tick:
     * a 0.005 chance fires about once every 200 ticks on average.
     */
    private final Random random = new Random();

    /**
     * STALK is the starting state, and it is also the state tick() falls back to when no
     * ServerPlayer is within range.
     */
    private AIState currentState = AIState.STALK;
    private AIState previousState = AIState.STALK;
    /**
     * Ticks spent in the current state. setState and forceState reset it, and so do doIdleWander,
     * doWander and wanderTowardPlayer when they pick a new target, so after those calls it counts
     * ticks since the last retarget.
     */
    private int stateTimer = 0;
    /**
     * Reset only by an actual state change; setState compares it with STATE_CHANGE_COOLDOWN, so it
     * is never smaller than stateTimer.
     */
    private int ticksSinceLastStateChange = 0;
    /**
     * Block currently being walked to. A null value makes most handlers choose a fresh one; every
     * state change clears it, and so does trackNoProgress after a long stall.
     */
    private BlockPos targetPosition = null;
    /**
     * Grows by one per tick while the player watches from under 40 blocks and falls by 3 per tick
     * otherwise; shouldDisappear compares it with a rolled threshold.
     */
    private int observedPlayerTicks = 0;
    /**
     * doHide sets this to 300 on each moving tick, and tick() lowers it by one. doStalk only
     * enters HIDE with a found cover spot once it reaches 0.
     */
    private int hideCooldown = 0;
    /**
     * Ticks since moveWithPathfind last issued a path; it sets the re-path cadence of 8 ticks in
     * CHASE/RETREAT and 35 otherwise.
     */
    private int pathRecalcTicks = 0;
    /**
     * Chosen once as +1 or -1 in the constructor; it is the sign of doFlank's per-tick angle step.
     */
    private int flankDirection = 1;
    /**
     * Angle in degrees around the player, shared by doFlank (±2 per tick, not wrapped) and
     * doCircle (+3 per tick, wrapped at 360), so one manoeuvre resumes where the other stopped.
     */
    private int stalkAngle = 0;
    /**
     * Consecutive trackNoProgress calls in which the block position did not change while a target
     * was set.
     */
    private int noProgressTicks = 0;
    private BlockPos lastPathTarget = null;
    private BlockPos lastEntityPos = null;
    /**
     * Ticks until the next melee hit is allowed; a hit sets it to 20.
     */
    private int attackCooldown = 0;

    /**
     * While positive, processAI skips its automatic transitions and only runs the current state's
     * handler; ollamaDecision sets it to 40.
     */
    private int ollamaCooldownTicks = 0;

    /**
     * Each constant has exactly one handler in both dispatch switches, so a new constant needs a
     * case in both processAI and executeCurrentState.
     */
    public enum AIState {
        WANDER,
        OBSERVE,
        STALK,
        HIDE,
        INVESTIGATE,
        CHASE,
        RETREAT,
        PATROL_HOUSE,
        DISAPPEAR,
        FLANK,
        CIRCLE
    }

    /**
     * Player block at the last tick with line of sight, together with the number of processAI
     * ticks since then; doChase uses both to keep pursuing after losing sight.
     */
    private BlockPos lastKnownPlayerPos = null;
    private int sinceLastSeen = 0;
    /**
     * Bounds for doObserve: it may leave at random after 600 ticks and always leaves after 2400.
     */
    private static final int MIN_OBSERVE_TICKS = 600;
    private static final int MAX_OBSERVE_TICKS = 2400;
    /**
     * Aggression level from ArthurMemory at which processAI starts a chase and moveWithPathfind
     * uses its top chase speed of 1.3.
     */
    private static final int CHASE_AGGRESSION_THRESHOLD = 60;
    /**
     * Minimum ticks between state changes through setState, except for CHASE, DISAPPEAR, FLANK,
     * CIRCLE and RETREAT.
     */
    private static final int STATE_CHANGE_COOLDOWN = 80;
    /**
     * Preferred distance band from the player, 25 to 55 blocks, used by the wander, observe and
     * stalk handlers when choosing cover rings.
     */
    private static final int OPTIMAL_STALK_DIST_MIN = 25;
    private static final int OPTIMAL_STALK_DIST_MAX = 55;
    private static final int PATH_RECALC_INTERVAL = 60;

    public ArthurAI(ArthurEntity arthur, ArthurMemory memory) {
        this.arthur = arthur;
        this.memory = memory;
        this.flankDirection = random.nextBoolean() ? 1 : -1;
    }

    /**
     * Called once per entity tick. It updates counters, then either flees a golem or runs
     * player-driven or idle behaviour.
     */
    public void tick() {
        // When the level's f_46443_ flag is set nothing runs, not even the counters, so every
        // timer in this class advances only on ticks that pass this check.
        if (arthur.m_9236_().f_46443_)
            return;

        // Counters advance before any decision. A state entered during the previous tick therefore
        // has stateTimer equal to 1 when its handler first runs.
        ticksSinceLastStateChange++;
        stateTimer++;
        pathRecalcTicks++;
        hideCooldown = Math.max(0, hideCooldown - 1);
        if (attackCooldown > 0)
            attackCooldown--;
        if (ollamaCooldownTicks > 0)
            ollamaCooldownTicks--;

        // The golem check comes before processAI, so it wins over the AI_ENABLED config, the
        // startup grace and any forced decision. The search box is Arthur's bounding box grown by
        // 16 blocks.
        List<IronGolem> golems = arthur.m_9236_().m_45976_(
                IronGolem.class,
                arthur.m_20191_().m_82400_(16.0));
        if (!golems.isEmpty()) {
            // Only the first golem in the returned list steers the escape direction.
            IronGolem golem = golems.get(0);
            if (currentState != AIState.RETREAT) {
                debugLog("Iron Golem detected! Retreating...");
                setState(AIState.RETREAT);
            }
            // The unit vector points from the golem to Arthur; scaling it by 25 on x and z and 0
            // on y puts the goal about 25 blocks further away horizontally. For example, a golem
            // due east gives a point 25 blocks west.
            Vec3 away = arthur.m_20182_().m_82546_(golem.m_20182_()).m_82541_();
            BlockPos retreatPos = BlockPos.m_274446_(arthur.m_20182_().m_82549_(away.m_82542_(25.0, 0.0, 25.0)));
            // The raw point may be inside terrain, so it is snapped to a standable block within a
            // ring radius of 5. RETREAT also makes moveWithPathfind re-path every 8 ticks.
            targetPosition = getClosestStandableBlock(retreatPos, 5);
            moveWithPathfind(targetPosition, 0.9);
            tryOpenDoorsAndGates();
            // Returning here skips all player handling for this tick, including melee and glass
            // breaking.
            return;
        }

        // Only a ServerPlayer is handled. Any other result, including none within 128 blocks,
        // leads to idle wandering in STALK, and that switch can still be refused by setState's
        // cooldown.
        Player nearestPlayer = arthur.m_9236_().m_45930_(arthur, 128.0);
        if (nearestPlayer instanceof ServerPlayer) {
            processAI(nearestPlayer);
        } else {
            if (currentState != AIState.STALK) {
                debugLog("No player nearby, switching to STALK");
                setState(AIState.STALK);
            }
            doIdleWander();
        }
    }

    /**
     * Sends msg to every player in the server level when DEBUG_MODE is on. processAI logs a status
     * line on each tick, so debug mode produces one chat line per player per tick.
     */
    private void debugLog(String msg) {
        if (!ModConfig.DEBUG_MODE.get())
            return;
        if (arthur.m_9236_() instanceof ServerLevel serverLevel) {
            for (var p : serverLevel.m_6907_()) {
                if (p instanceof ServerPlayer) {
                    p.m_213846_(Component.m_237113_("§7[Arthur Debug] §f" + msg));
                }
            }
        }
    }

    /**
     * Hits only within 2.5 blocks and with line of sight. processAI and doChase both call this in
     * the same tick, and the 20-tick cooldown keeps that to one hit.
     */
    private void tryMeleeAttack(Player player, double dist) {
        if (dist < 2.5 && arthur.m_142582_(player)) {
            if (attackCooldown <= 0) {
                arthur.m_7327_(player);
                arthur.m_6674_(InteractionHand.MAIN_HAND);
                attackCooldown = 20;
                debugLog("Melee attacked player (dist=" + String.format("%.1f", dist) + ")");
            }
        }
    }

    /**
     * Breaks at most one glass block per call, and only in CHASE or RETREAT while the player is
     * not looking at Arthur.
     */
    private void tryBreakGlassAndAttack(Player player) {
        if (arthur.m_9236_().f_46443_)
            return;

        if (isPlayerLookingAtArthur(player))
            return;

        if (currentState != AIState.CHASE && currentState != AIState.RETREAT)
            return;

        // First searches around Arthur with range 4: 9 by 9 columns, from one block below to two
        // above, which is 324 blocks.
        BlockPos broken = findGlassAt(arthur.m_20183_(), 4);
        if (broken != null) {
            arthur.m_9236_().m_46961_(broken, false);
            arthur.m_9236_().m_46796_(2001, broken,
                    Block.m_49956_(arthur.m_9236_().m_8055_(broken)));
            arthur.m_5496_(SoundEvents.f_11983_, 1.0f, 1.0f);
            debugLog("Broke glass at " + broken + " (CHASE/RETREAT)");
            // A break during RETREAT switches to CHASE at once, because CHASE is exempt from
            // setState's cooldown.
            if (currentState != AIState.CHASE) {
                setState(AIState.CHASE);
            }
            return;
        }

        // If nothing is close by, each node of the current navigation path is scanned with range 1
        // (3 by 3 columns, 4 high), so glass ahead on the route is cleared before Arthur reaches
        // it.
        var path = arthur.m_21573_().m_26570_();
        if (path != null) {
            for (int i = 0; i < path.m_77398_(); i++) {
                BlockPos nodePos = new BlockPos(path.m_77375_(i).f_77271_, path.m_77375_(i).f_77272_,
                        path.m_77375_(i).f_77273_);
                BlockPos brokenPath = findGlassAt(nodePos, 1);
                if (brokenPath != null) {
                    arthur.m_9236_().m_46961_(brokenPath, false);
                    arthur.m_9236_().m_46796_(2001, brokenPath,
                            Block.m_49956_(arthur.m_9236_().m_8055_(brokenPath)));
                    arthur.m_5496_(SoundEvents.f_11983_, 1.0f, 1.0f);
                    debugLog("Broke glass at " + brokenPath + " (on path)");
                    if (currentState != AIState.CHASE) {
                        setState(AIState.CHASE);
                    }
                    return;
                }
            }
        }
    }

    /**
     * Scans x outermost, then z, then y from -1 to 2, and returns the first match. That match is
     * the first in scan order, not the nearest block; null means none in the box.
     */
    private BlockPos findGlassAt(BlockPos center, int range) {
        for (int dx = -range; dx <= range; dx++) {
            for (int dz = -range; dz <= range; dz++) {
                for (int dy = -1; dy <= 2; dy++) {
                    BlockPos pos = center.m_7918_(dx, dy, dz);
                    if (isGlassBlock(arthur.m_9236_().m_8055_(pos))) {
                        return pos;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Membership test against a fixed list of Blocks constants; anything outside the list is never
     * broken. isWindowBlock uses only the first three constants of this list.
     */
    private boolean isGlassBlock(BlockState state) {
        return state.m_60713_(Blocks.f_50058_) || state.m_60713_(Blocks.f_50185_)
                || state.m_60713_(Blocks.f_50147_)
                || state.m_60713_(Blocks.f_50303_)
                || state.m_60713_(Blocks.f_50148_)
                || state.m_60713_(Blocks.f_50304_)
                || state.m_60713_(Blocks.f_50202_)
                || state.m_60713_(Blocks.f_50305_)
                || state.m_60713_(Blocks.f_50203_)
                || state.m_60713_(Blocks.f_50306_)
                || state.m_60713_(Blocks.f_50204_)
                || state.m_60713_(Blocks.f_50307_)
                || state.m_60713_(Blocks.f_50205_)
                || state.m_60713_(Blocks.f_50361_)
                || state.m_60713_(Blocks.f_50206_)
                || state.m_60713_(Blocks.f_50362_)
                || state.m_60713_(Blocks.f_50207_)
                || state.m_60713_(Blocks.f_50363_)
                || state.m_60713_(Blocks.f_50208_)
                || state.m_60713_(Blocks.f_50364_)
                || state.m_60713_(Blocks.f_50209_)
                || state.m_60713_(Blocks.f_50365_)
                || state.m_60713_(Blocks.f_50210_)
                || state.m_60713_(Blocks.f_50366_)
                || state.m_60713_(Blocks.f_50211_)
                || state.m_60713_(Blocks.f_50367_)
                || state.m_60713_(Blocks.f_50212_)
                || state.m_60713_(Blocks.f_50368_)
                || state.m_60713_(Blocks.f_50213_)
                || state.m_60713_(Blocks.f_50369_)
                || state.m_60713_(Blocks.f_50214_)
                || state.m_60713_(Blocks.f_50370_)
                || state.m_60713_(Blocks.f_50215_)
                || state.m_60713_(Blocks.f_50371_);
    }

    /**
     * Opens at most one door or gate per call. It runs when navigation reports a path, or in CHASE
     * or RETREAT even without one.
     */
    private void tryOpenDoorsAndGates() {
        if (arthur.m_9236_().f_46443_)
            return;

        boolean hasPath = arthur.m_21573_().m_26572_();
        if (!hasPath && currentState != AIState.CHASE && currentState != AIState.RETREAT)
            return;

        BlockPos entityPos = arthur.m_20183_();
        // The area around Arthur (range 3: 7 by 7 columns, 4 high) is tried before the path nodes,
        // so nearby blocks take priority over ones further along the route.
        if (tryOpenAtPosition(entityPos, 3))
            return;

        if (hasPath) {
            var path = arthur.m_21573_().m_26570_();
            if (path != null) {
                for (int i = 0; i < path.m_77398_(); i++) {
                    BlockPos nodePos = new BlockPos(path.m_77375_(i).f_77271_, path.m_77375_(i).f_77272_,
                            path.m_77375_(i).f_77273_);
                    if (tryOpenAtPosition(nodePos, 1))
                        return;
                }
            }
        }
    }

    /**
     * Same scan order and vertical span as findGlassAt. It returns true right after the first
     * closed door or gate is opened, and skips blocks that are already open.
     */
    private boolean tryOpenAtPosition(BlockPos center, int range) {
        for (int dx = -range; dx <= range; dx++) {
            for (int dz = -range; dz <= range; dz++) {
                for (int dy = -1; dy <= 2; dy++) {
                    BlockPos pos = center.m_7918_(dx, dy, dz);
                    BlockState state = arthur.m_9236_().m_8055_(pos);

                    if (state.m_60734_() instanceof DoorBlock) {
                        // A door is two blocks. Only the half found here is known to be closed, so
                        // the matching half above or below is updated too, according to
                        // DoubleBlockHalf, after checking that it is still a DoorBlock.
                        if (!state.m_61143_(DoorBlock.f_52727_)) {
                            arthur.m_9236_().m_7731_(pos, state.m_61124_(DoorBlock.f_52727_, true),
                                    3);
                            // open the other half of the door too
                            if (state.m_61143_(DoorBlock.f_52730_) == DoubleBlockHalf.LOWER) {
                                BlockPos otherPos = pos.m_7494_();
                                BlockState otherState = arthur.m_9236_().m_8055_(otherPos);
                                if (otherState.m_60734_() instanceof DoorBlock) {
                                    arthur.m_9236_().m_7731_(otherPos,
                                            otherState.m_61124_(DoorBlock.f_52727_, true),
                                            3);
                                }
                            } else {
                                BlockPos otherPos = pos.m_7495_();
                                BlockState otherState = arthur.m_9236_().m_8055_(otherPos);
                                if (otherState.m_60734_() instanceof DoorBlock) {
                                    arthur.m_9236_().m_7731_(otherPos,
                                            otherState.m_61124_(DoorBlock.f_52727_, true),
                                            3);
                                }
                            }
                            arthur.m_5496_(SoundEvents.f_12627_, 0.5f, 1.0f);
                            debugLog("Opened door at " + pos);
                            return true;
                        }
                    } else if (state.m_60734_() instanceof FenceGateBlock) {
                        if (!state.m_61143_(FenceGateBlock.f_53341_)) {
                            arthur.m_9236_().m_7731_(pos, state.m_61124_(FenceGateBlock.f_53341_, true),
                                    3);
                            arthur.m_5496_(SoundEvents.f_11873_, 0.5f, 1.0f);
                            debugLog("Opened gate at " + pos);
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Per-tick decision for a nearby player. The order matters: the helpers first, then sight
     * tracking, then early exits for grace, forced decisions and disappearing, then the aggression
     * and proximity checks, and finally the state handler.
     */
    private void processAI(Player player) {
        if (!ModConfig.AI_ENABLED.get()) {
            debugLog("AI disabled via config");
            return;
        }
        // This test uses absolute health below 30, while doChase uses 40% of max health. RETREAT
        // is cooldown-exempt, so it takes effect on this tick.
        if (arthur.m_21223_() < 30.0f && currentState != AIState.RETREAT) {
            debugLog("Low health forced retreat!");
            setState(AIState.RETREAT);
        }

        double distance = arthur.m_20270_(player);
        boolean canSeePlayer = arthur.m_142582_(player);
        boolean playerLooking = isPlayerLookingAtArthur(player);
        int aggression = memory.getAggressionLevel();
        boolean isNight = arthur.m_9236_().m_46462_();
        // Dark means the light reading at Arthur's block is below 7; handlers use it to prefer
        // cover and tree spots.
        boolean isDark = arthur.m_9236_().m_46803_(arthur.m_20183_()) < 7;

        // These run before any of the early returns, so melee, door opening and glass breaking
        // also happen during startup grace and forced-decision windows.
        tryMeleeAttack(player, distance);
        tryOpenDoorsAndGates();
        tryBreakGlassAndAttack(player);

        debugLog("State=" + currentState + " Dist=" + String.format("%.1f", distance)
                + " CanSee=" + canSeePlayer + " Looking=" + playerLooking
                + " Aggression=" + aggression
                + "/" + CHASE_AGGRESSION_THRESHOLD
                + (isNight ? " NIGHT" : "") + (isDark ? " DARK" : ""));

        // Sight tracking feeds doChase: sinceLastSeen counts ticks without sight since the last
        // confirmed position.
        if (canSeePlayer) {
            lastKnownPlayerPos = player.m_20183_();
            sinceLastSeen = 0;
        } else {
            sinceLastSeen++;
        }

        trackNoProgress();

        // During startup grace and the forced-decision window, no transition in this method fires,
        // but the current handler still runs and can change state by itself.
        if (arthur.startupGraceTicks > 0) {
            debugLog("Startup grace period: " + arthur.startupGraceTicks + " ticks remaining");
            executeCurrentState(player, distance, canSeePlayer, playerLooking, isDark);
            return;
        }

        if (ollamaCooldownTicks > 0) {
            debugLog("Ollama driving: " + ollamaCooldownTicks + " ticks remaining");
            executeCurrentState(player, distance, canSeePlayer, playerLooking, isDark);
            return;
        }

        // Disappearing takes precedence over every aggression and proximity rule below.
        if (shouldDisappear(canSeePlayer, playerLooking, distance)) {
            debugLog("Disappear triggered - player looked too long");
            setState(AIState.DISAPPEAR);
            executeCurrentState(player, distance, canSeePlayer, playerLooking, isDark);
            return;
        }

        // At aggression 60 or more, with the player visible and under 25 blocks away, Arthur
        // chases 75% of the time and retreats 25%. Both states are cooldown-exempt, so the switch
        // always happens on this tick.
        if (aggression >= CHASE_AGGRESSION_THRESHOLD && distance < 25 && canSeePlayer) {
            if (currentState != AIState.CHASE && currentState != AIState.RETREAT) {
                debugLog("Aggression threshold reached, entering CHASE (25% chance RETREAT)");
                if (random.nextFloat() < 0.25f) {
                    setState(AIState.RETREAT);
                } else {
                    setState(AIState.CHASE);
                }
            }
        } else if (distance < 8.0 && canSeePlayer
                && currentState != AIState.RETREAT && currentState != AIState.CHASE) {
            debugLog("Player very close, retaliating or retreating");
            if (aggression >= 30) {
                setState(AIState.CHASE);
            } else {
                setState(AIState.RETREAT);
            }
        } else if (distance < 20.0 && !playerLooking && canSeePlayer
                && currentState != AIState.CHASE && currentState != AIState.RETREAT) {
            // A 1% roll per tick while the player faces away means a chase after roughly 100 such
            // ticks on average.
            if (aggression >= 30 && random.nextFloat() < 0.01f) {
                debugLog("Player not looking! Aggressive advance!");
                setState(AIState.CHASE);
            }
        }

        // A 0.05% per-tick chance of a sudden chase from 20 to 50 blocks while OBSERVE or STALK is
        // active. The return skips the handler for this tick.
        if ((currentState == AIState.OBSERVE || currentState == AIState.STALK) && distance > 20 && distance < 50
                && !playerLooking && random.nextFloat() < 0.0005f) {
            debugLog("Random rare attack from afar!");
            setState(AIState.CHASE);
            return;
        }

        // Beyond 70 blocks, no state handler runs: wanderTowardPlayer moves Arthur whatever the
        // state. STALK is requested only after 160 ticks without a change.
        if (distance > 70) {
            debugLog("Player far away (>70), stalking toward them");
            if (ticksSinceLastStateChange > STATE_CHANGE_COOLDOWN * 2) {
                setState(AIState.STALK);
            }
            wanderTowardPlayer(player, distance);
            return;
        }

        boolean hasHome = memory.getStrongestMemory("home_location") != null;
        // At night, with a home memory and the player under 50 blocks away, a 0.5% roll per tick
        // starts a patrol; PATROL_HOUSE is not cooldown-exempt.
        if (hasHome && isNight && distance < 50 && currentState != AIState.PATROL_HOUSE
                && currentState != AIState.CHASE) {
            if (random.nextFloat() < 0.005f) {
                setState(AIState.PATROL_HOUSE);
                return;
            }
        }

        // Same state-to-handler mapping as executeCurrentState; keep the two in step.
        switch (currentState) {
            case WANDER:
                doWander(player, distance, canSeePlayer, isDark);
                break;
            case OBSERVE:
                doObserve(player, distance, canSeePlayer, playerLooking, isDark);
                break;
            case STALK:
                doStalk(player, distance, canSeePlayer, playerLooking, isDark);
                break;
            case HIDE:
                doHide(player, distance, canSeePlayer, playerLooking);
                break;
            case INVESTIGATE:
                doInvestigate(player, distance);
                break;
            case CHASE:
                doChase(player, distance, canSeePlayer);
                break;
            case RETREAT:
                doRetreat(player, distance, isDark);
                break;
            case PATROL_HOUSE:
                doPatrolHouse(player);
                break;
            case DISAPPEAR:
                doDisappear(player);
                break;
            case FLANK:
                doFlank(player, distance, canSeePlayer);
                break;
            case CIRCLE:
                doCircle(player, distance, canSeePlayer, isDark);
                break;
        }
    }

    /**
     * Detects a stall. Only ticks with a target count, and the first call just records the
     * position.
     */
    private void trackNoProgress() {
        if (targetPosition == null)
            return;
        BlockPos current = arthur.m_20183_();
        if (lastEntityPos != null && lastEntityPos.equals(current)) {
            noProgressTicks++;
            // After more than 100 ticks on the same block, the target is dropped and navigation is
            // stopped. STALK then asks for OBSERVE. WANDER asks for WANDER, which setState
            // ignores, so it only gets a new target.
            if (noProgressTicks > 100) {
                targetPosition = null;
                arthur.m_21573_().m_26573_();
                noProgressTicks = 0;
                if (currentState == AIState.STALK || currentState == AIState.WANDER) {
                    setState(currentState == AIState.STALK ? AIState.OBSERVE : AIState.WANDER);
                }
            }
        } else {
            noProgressTicks = 0;
            lastEntityPos = current;
        }
    }

    /**
     * Returns true at most once per build-up, then resets the counter. Grace time and CHASE both
     * stop the counter from growing.
     */
    private boolean shouldDisappear(boolean canSee, boolean looking, double dist) {
        if (arthur.startupGraceTicks > 0)
            return false;
        if (canSee && looking && dist < 40 && currentState != AIState.CHASE) {
            observedPlayerTicks++;
            // The threshold is re-rolled every tick between 300 and 499, and even above it the
            // chance is only 0.5% per tick. After 400 watched ticks, looking away for 134 ticks
            // brings the counter back to 0.
            int threshold = 300 + random.nextInt(200);
            if (observedPlayerTicks > threshold && random.nextFloat() < 0.005f) {
                observedPlayerTicks = 0;
                return true;
            }
        } else {
            observedPlayerTicks = Math.max(0, observedPlayerTicks - 3);
        }
        return false;
    }

    /**
     * Compares the player's normalized look vector with the direction from the player's eye
     * position to Arthur's; a dot product above 0.85 means within about 32 degrees of the view
     * centre. Blocks in between are ignored.
     */
    private boolean isPlayerLookingAtArthur(Player player) {
        if (!(player instanceof ServerPlayer))
            return false;
        Vec3 look = player.m_20154_().m_82541_();
        Vec3 toArthur = arthur.m_146892_().m_82546_(player.m_146892_()).m_82541_();
        return look.m_82526_(toArthur) > 0.85;
    }

    /**
     * Builds a full path with accuracy 0 and accepts it only if the path's m_77403_ check passes.
     * Any navigation other than GroundPathNavigation yields false, and then cover and tree
     * searches find nothing.
     */
    private boolean isGoodPathTo(BlockPos pos) {
        if (arthur.m_21573_() instanceof GroundPathNavigation nav) {
            Path path = nav.m_7864_(pos, 0);
            return path != null && path.m_77403_();
        }
        return false;
    }

    /**
     * Searches outward in square rings of radius 0 to range, and within each column from 3 above
     * to 3 below, so higher spots in nearer rings win. If nothing fits, it returns origin
     * unchanged and never null.
     */
    private BlockPos getClosestStandableBlock(BlockPos origin, int range) {
        for (int r = 0; r <= range; r++) {
            for (int dx = -r; dx <= r; dx++) {
                for (int dz = -r; dz <= r; dz++) {
                    // only the ring at distance r
                    if (Math.abs(dx) == r || Math.abs(dz) == r) {
                        BlockPos pos = origin.m_7918_(dx, 0, dz);
                        for (int dy = 3; dy >= -3; dy--) {
                            BlockPos check = pos.m_7918_(0, dy, 0);
                            if (isStandable(check)) {
                                return check;
                            }
                        }
                    }
                }
            }
        }
        return origin;
    }

    /**
     * Tests only pos and the block below it: pos must pass m_60795_ and hold no fluid per
     * m_76178_, and the floor must pass m_280296_ without being either excluded Blocks constant.
     */
    private boolean isStandable(BlockPos pos) {
        Level level = arthur.m_9236_();
        return level.m_8055_(pos).m_60795_() &&
                level.m_8055_(pos.m_7495_()).m_280296_() &&
                !level.m_8055_(pos.m_7495_()).m_60713_(Blocks.f_49991_) &&
                !level.m_8055_(pos.m_7495_()).m_60713_(Blocks.f_50450_) &&
                level.m_6425_(pos).m_76178_();
    }

    private boolean isPathClear(BlockPos from, BlockPos to) {
        Vec3 start = Vec3.m_82512_(from);
        Vec3 end = Vec3.m_82512_(to);
        Vec3 diff = end.m_82546_(start);
        int steps = (int) Math.ceil(diff.m_82553_());
        for (int i = 1; i < steps; i++) {
            Vec3 check = start.m_82549_(diff.m_82490_((double) i / steps));
            BlockPos checkPos = BlockPos.m_274446_(check);
            BlockState state = arthur.m_9236_().m_8055_(checkPos);
            if (state.m_280296_() && !state.m_247087_()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Tries up to 50 random points in the ring minDist..maxDist around the player. The radius is
     * uniform rather than area-weighted, and (int) truncates offsets toward zero. The first
     * standable, screened and reachable spot wins; otherwise 20 fallback tries follow, then null.
     */
    private BlockPos findCoverPosition(Player player, int minDist, int maxDist) {
        BlockPos playerPos = player.m_20183_();

        int attempts = 50;
        for (int i = 0; i < attempts; i++) {
            double angle = random.nextDouble() * 2 * Math.PI;
            double dist = minDist + random.nextDouble() * (maxDist - minDist);
            int x = playerPos.m_123341_() + (int) (Math.cos(angle) * dist);
            int z = playerPos.m_123343_() + (int) (Math.sin(angle) * dist);

            // Scans 11 heights from 5 above the player to 5 below. A height that fails screening
            // does not end the column, so each sample can cost several path builds.
            for (int dy = 5; dy >= -5; dy--) {
                BlockPos pos = new BlockPos(x, playerPos.m_123342_() + dy, z);
                if (isStandable(pos)) {
                    if (hasCoverFrom(pos, playerPos) || isObscuredByVegetation(pos, playerPos)) {
                        if (isGoodPathTo(pos)) {
                            return pos;
                        }
                    }
                }
            }
        }

        // fall back to any reachable spot in the ring
        for (int i = 0; i < 20; i++) {
            double angle = random.nextDouble() * 2 * Math.PI;
            double dist = minDist + random.nextDouble() * (maxDist - minDist);
            int x = playerPos.m_123341_() + (int) (Math.cos(angle) * dist);
            int z = playerPos.m_123343_() + (int) (Math.sin(angle) * dist);
            BlockPos pos = getClosestStandableBlock(new BlockPos(x, playerPos.m_123342_(), z), 5);
            // getClosestStandableBlock may hand back its unchecked origin, so only the path test
            // screens these results; the player's own block is excluded.
            if (!pos.equals(playerPos) && isGoodPathTo(pos)) {
                return pos;
            }
        }
        return null;
    }

    /**
     * Samples the segment between the two positions about every 2 blocks, skipping both endpoints.
     * For 20 blocks, steps is 10 and 9 samples are taken. One sample that passes m_60804_, is
     * leaves, or carries the f_13106_ tag counts as cover, and under 2 blocks there are no samples
     * at all.
     */
    private boolean hasCoverFrom(BlockPos pos, BlockPos target) {
        Level level = arthur.m_9236_();
        Vec3 start = Vec3.m_82512_(pos);
        Vec3 end = Vec3.m_82512_(target);
        Vec3 diff = end.m_82546_(start);
        int steps = (int) Math.ceil(diff.m_82553_() / 2.0);

        for (int i = 1; i < steps; i++) {
            Vec3 check = start.m_82549_(diff.m_82490_((double) i / steps));
            BlockPos checkPos = BlockPos.m_274446_(check);
            BlockState state = level.m_8055_(checkPos);
            if (state.m_60804_(level, checkPos) ||
                    state.m_60734_() instanceof LeavesBlock ||
                    state.m_204336_(BlockTags.f_13106_)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Uses the same sampling as hasCoverFrom, but needs at least two leaf samples along the line.
     */
    private boolean isObscuredByVegetation(BlockPos pos, BlockPos target) {
        Level level = arthur.m_9236_();
        Vec3 start = Vec3.m_82512_(pos);
        Vec3 end = Vec3.m_82512_(target);
        Vec3 diff = end.m_82546_(start);
        int steps = (int) Math.ceil(diff.m_82553_() / 2.0);
        int leafCount = 0;

        for (int i = 1; i < steps; i++) {
            Vec3 check = start.m_82549_(diff.m_82490_((double) i / steps));
            BlockPos checkPos = BlockPos.m_274446_(check);
            BlockState state = level.m_8055_(checkPos);
            if (state.m_60734_() instanceof LeavesBlock) {
                leafCount++;
            }
        }
        return leafCount >= 2;
    }

    /**
     * Scans around the player, not Arthur: with range 10 that is 21 by 21 columns and 7 heights.
     * It accepts a reachable standable spot whose floor is leaves or carries the f_13106_ tag.
     * Scan order starts at the negative x and z corner, so the result need not be the closest.
     */
    private BlockPos findTreeCover(Player player, int range) {
        Level level = arthur.m_9236_();
        BlockPos playerPos = player.m_20183_();

        for (int dx = -range; dx <= range; dx++) {
            for (int dz = -range; dz <= range; dz++) {
                BlockPos pos = playerPos.m_7918_(dx, 0, dz);
                for (int dy = -3; dy <= 3; dy++) {
                    BlockPos checkPos = pos.m_7918_(0, dy, 0);
                    BlockPos below = checkPos.m_7495_();
                    BlockState belowState = level.m_8055_(below);
                    if (belowState.m_204336_(BlockTags.f_13106_) || belowState.m_60734_() instanceof LeavesBlock) {
                        if (isStandable(checkPos) && isGoodPathTo(checkPos)) {
                            return checkPos;
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * A null target does nothing. Speed and re-path cadence depend on the state, so callers'
     * speeds are only base values in CHASE.
     */
    private void moveWithPathfind(BlockPos target, double speed) {
        if (target == null)
            return;
        // Outside CHASE and RETREAT an existing path is reissued only every 35 ticks. Handlers
        // that move their target each tick, like doFlank and doCircle, therefore steer toward a
        // target that is up to 35 ticks old.
        int dynamicInterval = (currentState == AIState.CHASE || currentState == AIState.RETREAT) ? 8 : 35;
        if (currentState == AIState.CHASE) {
            int aggression = memory.getAggressionLevel();
            // In CHASE, aggression of 60 or more gives speed 1.3 and 30 or more gives 1.15,
            // whatever the caller passed.
            if (aggression >= CHASE_AGGRESSION_THRESHOLD) {
                speed = 1.3;
            } else if (aggression >= 30) {
                speed = 1.15;
            }
        }
        boolean hasPath = arthur.m_21573_().m_26572_();
        if (!hasPath || pathRecalcTicks >= dynamicInterval) {
            pathRecalcTicks = 0;
            arthur.m_21573_().m_26519_(target.m_123341_(), target.m_123342_(), target.m_123343_(), speed);
        }
        // no path found: steer directly
        if (!arthur.m_21573_().m_26572_()) {
            arthur.m_21566_().m_6849_(target.m_123341_() + 0.5, target.m_123342_(), target.m_123343_() + 0.5,
                    speed);
        }
    }

    /**
     * Used when no ServerPlayer is near. Every 300 ticks, or when there is no target, it picks a
     * remembered visited place (40% when any exist) or a random standable spot within 40 blocks,
     * and resets stateTimer.
     */
    private void doIdleWander() {
        if (stateTimer > 300 || targetPosition == null) {
            List<BlockPos> visited = memory.getAllMemories("visited_places");
            if (!visited.isEmpty() && random.nextFloat() < 0.4f) {
                BlockPos memTarget = visited.get(random.nextInt(visited.size()));
                targetPosition = getClosestStandableBlock(memTarget, 5);
            } else {
                BlockPos wander = findWanderTarget(arthur.m_20183_(), 40);
                if (wander != null)
                    targetPosition = wander;
            }
            stateTimer = 0;
        }
        moveWithPathfind(targetPosition, 0.5);
    }

    /**
     * Retargets every 250 ticks. When the timer triggers, the old targetPosition is still set, so
     * the null-checked fallbacks below run only if a search just returned null or there was no
     * target.
     */
    private void doWander(Player player, double dist, boolean canSee, boolean isDark) {
        if (stateTimer > 250 || targetPosition == null) {
            if (dist > 70) {
                targetPosition = findWanderTargetToward(player, 50, 80);
            } else if (dist > OPTIMAL_STALK_DIST_MAX && canSee) {
                targetPosition = findCoverPosition(player, 30, OPTIMAL_STALK_DIST_MAX);
                if (targetPosition == null) {
                    targetPosition = findWanderTargetToward(player, 20, 50);
                }
            } else if (dist < OPTIMAL_STALK_DIST_MIN) {
                if (random.nextFloat() < 0.5f) {
                    targetPosition = findCoverPosition(player, OPTIMAL_STALK_DIST_MIN, OPTIMAL_STALK_DIST_MAX);
                }
                if (targetPosition == null) {
                    Vec3 away = arthur.m_20182_().m_82546_(player.m_20182_()).m_82541_();
                    BlockPos retreatPos = BlockPos.m_274446_(
                            arthur.m_20182_().m_82549_(away.m_82542_(15.0, 0.0, 15.0)));
                    targetPosition = getClosestStandableBlock(retreatPos, 5);
                }
            } else {
                if (random.nextFloat() < 0.4f && isDark) {
                    targetPosition = findCoverPosition(player, 15, OPTIMAL_STALK_DIST_MAX);
                }
                if (targetPosition == null) {
                    targetPosition = findWanderTarget(arthur.m_20183_(), 35);
                }
            }
            stateTimer = 0;
        }

        // While wandering closer than 25 blocks, a 0.3% roll per tick asks for OBSERVE. Inside the
        // band with sight and no gaze, and more than 100 ticks since the retarget, a 0.5% roll
        // asks for STALK; both go through the cooldown.
        if (dist < OPTIMAL_STALK_DIST_MIN && random.nextFloat() < 0.003f) {
            setState(AIState.OBSERVE);
            return;
        }
        if (dist >= OPTIMAL_STALK_DIST_MIN && dist <= OPTIMAL_STALK_DIST_MAX
                && canSee && !isPlayerLookingAtArthur(player) && stateTimer > 100 && random.nextFloat() < 0.005f) {
            setState(AIState.STALK);
            return;
        }
        if (targetPosition != null) {
            moveWithPathfind(targetPosition, 0.55);
        }
    }

    private boolean isWindowBlock(BlockPos pos) {
        return arthur.m_9236_().m_8055_(pos).m_60713_(Blocks.f_50185_) ||
                arthur.m_9236_().m_8055_(pos).m_60713_(Blocks.f_50058_) ||
                arthur.m_9236_().m_8055_(pos).m_60713_(Blocks.f_50147_);
    }

    /**
     * The sight check does not depend on the loop, so the result is true when any of the three
     * window block types is within 3 blocks horizontally of the player, and from 1 below to 2
     * above, while Arthur can see the player.
     */
    private boolean checkPlayerBehindWindow(Player player) {
        BlockPos playerPos = player.m_20183_();
        int range = 3;
        for (int dx = -range; dx <= range; dx++) {
            for (int dz = -range; dz <= range; dz++) {
                for (int dy = -1; dy <= 2; dy++) {
                    BlockPos check = playerPos.m_7918_(dx, dy, dz);
                    if (isWindowBlock(check)) {
                        if (arthur.m_142582_(player)) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Watches the player from about 10 to 20 blocks. Several rules can leave the state, and each
     * random call rolls again, so later branches only see ticks on which earlier rolls failed.
     */
    private void doObserve(Player player, double dist, boolean canSee, boolean looking, boolean isDark) {
        if (stateTimer > MAX_OBSERVE_TICKS || (stateTimer > MIN_OBSERVE_TICKS && random.nextFloat() < 0.002f)) {
            setState(AIState.STALK);
            return;
        }

        // Once stateTimer passes 40, being watched always leads to RETREAT. Before that, each tick
        // gives 10% RETREAT, then 5% of the rest HIDE, then 2% of the rest DISAPPEAR.
        if (looking && canSee) {
            if (random.nextFloat() < 0.1f || stateTimer > 40) {
                setState(AIState.RETREAT);
                return;
            } else if (random.nextFloat() < 0.05f) {
                setState(AIState.HIDE);
                return;
            } else if (random.nextFloat() < 0.02f) {
                setState(AIState.DISAPPEAR);
                return;
            }
        }

        if (canSee && dist < 45) {
            if (checkPlayerBehindWindow(player)) {
                debugLog("Player behind window - watching from afar");
                if (looking) {
                    if (random.nextFloat() < 0.3f || stateTimer > 40) {
                        setState(AIState.RETREAT);
                        return;
                    } else if (random.nextFloat() < 0.1f) {
                        setState(AIState.DISAPPEAR);
                        return;
                    }
                }
            }
        }

        if (canSee && dist > 50 && stateTimer > 80) {
            setState(AIState.STALK);
            return;
        }

        if (!canSee && dist > 15) {
            setState(AIState.STALK);
            return;
        }

        // Inside the 25 to 55 band with sight, after 60 ticks or on a 0.3% roll, it picks CIRCLE
        // or FLANK 50/50; both are cooldown-exempt, so the switch is immediate.
        if (canSee && dist >= OPTIMAL_STALK_DIST_MIN && dist <= OPTIMAL_STALK_DIST_MAX) {
            if (random.nextFloat() < 0.003f || stateTimer > 60) {
                setState(random.nextBoolean() ? AIState.CIRCLE : AIState.FLANK);
                return;
            }
        }

        if (canSee && dist > OPTIMAL_STALK_DIST_MAX) {
            if (random.nextFloat() < 0.001f) {
                debugLog("Distant stare at player");
                targetPosition = findCoverPosition(player, 20, 40);
                if (targetPosition != null) {
                    moveWithPathfind(targetPosition, 0.4);
                    return;
                }
            }
        }

        // Default behaviour: a new cover spot 10 to 20 blocks from the player is searched every
        // tick, with up to 50 samples and path builds. The target can jump between ticks, and the
        // slow 0.4 speed keeps the approach creeping.
        targetPosition = findCoverPosition(player, 10, 20);
        if (targetPosition != null) {
            moveWithPathfind(targetPosition, 0.4);
        }
    }

    /**
     * Leaves for OBSERVE after 600 ticks or on a 0.15% chance per tick. The target is re-picked
     * every 100 ticks.
     */
    private void doStalk(Player player, double dist, boolean canSee, boolean looking, boolean isDark) {
        if (stateTimer > 600 || random.nextFloat() < 0.0015f) {
            setState(AIState.OBSERVE);
            return;
        }

        // Being watched within 45 blocks gives a 30% RETREAT, otherwise HIDE. HIDE is not
        // cooldown-exempt; when setState refuses it, the return still skips movement for this
        // tick.
        if (canSee && looking && dist < 45) {
            if (random.nextFloat() < 0.3f)
                setState(AIState.RETREAT);
            else
                setState(AIState.HIDE);
            return;
        }

        // stateTimer is already at least 1 here, so the periodic retarget fires at 100, 200 and so
        // on, or whenever the target is missing.
        if (stateTimer % 100 == 0 || targetPosition == null) {
            if (canSee && dist < OPTIMAL_STALK_DIST_MIN) {
                BlockPos cover = findCoverPosition(player, OPTIMAL_STALK_DIST_MIN, OPTIMAL_STALK_DIST_MAX);
                // Cover is accepted only once hideCooldown reaches 0. If setState refuses HIDE,
                // targetPosition still becomes the cover spot and Arthur heads there while staying
                // in STALK.
                if (cover != null && hideCooldown <= 0) {
                    setState(AIState.HIDE);
                    targetPosition = cover;
                    return;
                }
                Vec3 away = arthur.m_20182_().m_82546_(player.m_20182_()).m_82541_();
                BlockPos retreatPos = BlockPos.m_274446_(
                        arthur.m_20182_().m_82549_(away.m_82542_(25.0, 0.0, 25.0)));
                targetPosition = getClosestStandableBlock(retreatPos, 4);
            } else if (!canSee && dist > 20) {
                // Unseen and far: cover at least 15 blocks from the player but at least 5 blocks
                // closer than now, capped at 55. At distance 30 the ring is 15 to 25; at distance
                // 21 it is 15 to 16.
                targetPosition = findCoverPosition(player, 15, Math.min((int) dist - 5, OPTIMAL_STALK_DIST_MAX));
                if (targetPosition == null) {
                    targetPosition = findWanderTargetToward(player, 10, 25);
                }
            } else if (canSee && dist > OPTIMAL_STALK_DIST_MAX) {
                targetPosition = findCoverPosition(player, OPTIMAL_STALK_DIST_MIN, OPTIMAL_STALK_DIST_MAX);
                if (targetPosition == null) {
                    targetPosition = findWanderTargetToward(player, 10, 25);
                }
            } else {
                // Otherwise cover is sought within 5 blocks of the current distance, with floors
                // of 10 and 15. At distance 40 the ring is 35 to 45; at distance 8 it is 10 to 15.
                targetPosition = findCoverPosition(player, Math.max(10, (int) dist - 5),
                        Math.max(15, (int) dist + 5));
                if (targetPosition == null) {
                    targetPosition = findWanderTargetToward(player, 10, 20);
                }
            }
        }
        if (targetPosition != null) {
            moveWithPathfind(targetPosition, 0.55);
        } else {
            // Without any target, Arthur walks straight toward the player's block.
            moveWithPathfind(player.m_20183_(), 0.55);
        }
    }

    /**
     * Moves to the cover spot chosen by the state that started HIDE; with no target it just stands
     * still until a rule below ends the state.
     */
    private void doHide(Player player, double dist, boolean canSee, boolean looking) {
        if (stateTimer > 350) {
            setState(AIState.STALK);
            return;
        }
        if (canSee && looking && dist < 20 && stateTimer > 40 && random.nextFloat() < 0.01f) {
            setState(AIState.DISAPPEAR);
            return;
        }
        if (canSee && dist > 50) {
            setState(AIState.STALK);
            return;
        }
        // After 80 ticks, being within squared distance 5 of the spot (about 2.2 blocks), or any
        // time after 200 ticks, stops navigation and holds. Each held tick has a 0.4% chance of
        // asking for OBSERVE.
        if (targetPosition != null && stateTimer > 80) {
            BlockPos current = arthur.m_20183_();
            if (current.m_123331_(targetPosition) < 5.0 || stateTimer > 200) {
                arthur.m_21573_().m_26573_();
                if (random.nextFloat() < 0.004f) {
                    setState(AIState.OBSERVE);
                }
                return;
            }
        }
        if (targetPosition != null) {
            moveWithPathfind(targetPosition, 0.7);
        }
        // Refreshed only on moving ticks; held ticks return earlier. If Arthur moves until tick
        // 150 and then holds until 350, the cooldown has about 100 ticks left when STALK resumes.
        hideCooldown = 300;
    }

    /**
     * Sweeps around the player for at most 120 ticks and gives up as soon as sight is lost.
     */
    private void doFlank(Player player, double dist, boolean canSee) {
        if (stateTimer > 120 || !canSee) {
            setState(AIState.STALK);
            return;
        }
        // The angle is measured around the player and continues from whatever stalkAngle last
        // held. Starting at 90 with flankDirection +1, it reaches 210 after 60 ticks. The radius
        // is re-rolled every tick between 30 and 45, so the target jitters.
        stalkAngle += flankDirection * 2;
        double angleRad = Math.toRadians(stalkAngle);
        double flankDist = 30 + random.nextDouble() * 15;
        int x = (int) (player.m_20185_() + Math.cos(angleRad) * flankDist);
        int z = (int) (player.m_20189_() + Math.sin(angleRad) * flankDist);
        targetPosition = getClosestStandableBlock(
                new BlockPos(x, player.m_20183_().m_123342_(), z), 4);
        moveWithPathfind(targetPosition, 0.7);
        // A close pass within 10 blocks with sight gives a 5% per-tick chance of asking for HIDE,
        // subject to setState's cooldown.
        if (dist < 10 && canSee && random.nextFloat() < 0.05f) {
            setState(AIState.HIDE);
        }
    }

    /**
     * Orbits the player at 35 to 45 blocks for up to 160 ticks. At 3 degrees per tick that sweeps
     * up to 480 degrees, though moveWithPathfind only re-paths every 35 ticks.
     */
    private void doCircle(Player player, double dist, boolean canSee, boolean isDark) {
        if (stateTimer > 160) {
            setState(AIState.STALK);
            return;
        }
        stalkAngle = (stalkAngle + 3) % 360;
        double angleRad = Math.toRadians(stalkAngle);
        double circleDist = 35 + random.nextDouble() * 10;
        int x = (int) (player.m_20185_() + Math.cos(angleRad) * circleDist);
        int z = (int) (player.m_20189_() + Math.sin(angleRad) * circleDist);
        BlockPos circlePos = getClosestStandableBlock(
                new BlockPos(x, player.m_20183_().m_123342_(), z), 3);
        // In darkness, 10% of ticks swap the orbit point for tree cover within 10 blocks of the
        // player.
        if (isDark && random.nextFloat() < 0.1f) {
            BlockPos treeCover = findTreeCover(player, 10);
            if (treeCover != null)
                circlePos = treeCover;
        }
        targetPosition = circlePos;
        moveWithPathfind(targetPosition, 0.6);
    }

    /**
     * Needs the target set by tryInvestigate; without one, or after 400 ticks, it returns to
     * STALK.
     */
    private void doInvestigate(Player player, double dist) {
        if (targetPosition == null || stateTimer > 400) {
            setState(AIState.STALK);
            return;
        }
        double distToTarget = arthur.m_20238_(Vec3.m_82512_(targetPosition));
        // Once m_20238_ to the target is below 9, it asks for OBSERVE or STALK 50/50. An accepted
        // change clears targetPosition, so the move call below does nothing on that tick.
        if (distToTarget < 9) {
            if (random.nextFloat() < 0.5f)
                setState(AIState.OBSERVE);
            else
                setState(AIState.STALK);
        }
        moveWithPathfind(targetPosition, 0.7);
    }

    private void doChase(Player player, double dist, boolean canSee) {
        // Ends the chase beyond 80 blocks or after 600 ticks. Aggression drops by 5 only if
        // setState actually reached WANDER, which the cooldown can refuse.
        if (dist > 80 || stateTimer > 600) {
            setState(AIState.WANDER);
            if (currentState == AIState.WANDER)
                memory.increaseAggression(-5);
            return;
        }
        // Leaves below 40% of max health; RETREAT is exempt from the cooldown.
        if (arthur.m_21223_() < arthur.m_21233_() * 0.4f) {
            debugLog("Low health (" + String.format("%.1f", arthur.m_21223_())
                    + "/" + String.format("%.1f", arthur.m_21233_()) + "), retreating");
            setState(AIState.RETREAT);
            return;
        }

        tryMeleeAttack(player, dist);
        tryOpenDoorsAndGates();

        // Pursuit order: the visible player; then the last seen block for under 100 ticks; then
        // searches 10 to 30 blocks toward the player's live position, giving up after 200 ticks
        // unseen. With no sighting recorded, it heads straight for the player.
        if (canSee) {
            lastKnownPlayerPos = player.m_20183_();
            targetPosition = player.m_20183_();
            moveWithPathfind(targetPosition, 1.0);
        } else if (lastKnownPlayerPos != null && sinceLastSeen < 100) {
            targetPosition = lastKnownPlayerPos;
            moveWithPathfind(targetPosition, 1.0);
        } else if (lastKnownPlayerPos != null) {
            BlockPos searchPos = findWanderTargetToward(player, 10, 30);
            if (searchPos != null) {
                targetPosition = searchPos;
                moveWithPathfind(targetPosition, 0.9);
            }
            if (sinceLastSeen > 200) {
                setState(AIState.WANDER);
                if (currentState == AIState.WANDER)
                    memory.increaseAggression(-5);
            }
        } else {
            targetPosition = player.m_20183_();
            moveWithPathfind(targetPosition, 1.0);
        }
    }

    /**
     * Flees until 300 ticks pass or the player is beyond 120 blocks, then asks for WANDER.
     */
    private void doRetreat(Player player, double dist, boolean isDark) {
        if (stateTimer > 300 || dist > 120) {
            setState(AIState.WANDER);
            return;
        }
        // The flee point is re-rolled every tick, 40 to 70 blocks straight away from the player.
        // At 50 blocks, a player due north gives a point 50 blocks south before snapping.
        Vec3 away = arthur.m_20182_().m_82546_(player.m_20182_()).m_82541_();
        double retreatDist = 40 + random.nextDouble() * 30;
        BlockPos retreatPos = BlockPos.m_274446_(
                arthur.m_20182_().m_82549_(away.m_82542_(retreatDist, 0.0, retreatDist)));
        targetPosition = getClosestStandableBlock(retreatPos, 5);
        // In darkness, each tick has a 50% chance to search for cover 30 to 60 blocks from the
        // player. HIDE is not cooldown-exempt; if refused, Arthur stays in RETREAT and this cover
        // target is replaced next tick.
        if (isDark && random.nextFloat() < 0.5f) {
            BlockPos cover = findCoverPosition(player, 30, 60);
            if (cover != null) {
                setState(AIState.HIDE);
                targetPosition = cover;
                return;
            }
        }
        moveWithPathfind(targetPosition, 0.85);
    }

    /**
     * Patrols around the strongest home_location memory for up to 800 ticks, in four 200-tick
     * phases by stateTimer. At exactly 800, phase 4 wraps to phase 0.
     */
    private void doPatrolHouse(Player player) {
        if (stateTimer > 800) {
            setState(AIState.WANDER);
            return;
        }
        BlockPos home = memory.getStrongestMemory("home_location");
        if (home == null) {
            setState(AIState.WANDER);
            return;
        }
        int phase = stateTimer / 200;
        switch (phase % 4) {
            // Phase 0 uses angle 0, so the offset is always (10, 0) and the target is 10 blocks
            // along +x from home, unsnapped.
            case 0: {
                int angle = 0;
                Vec3 offset = new Vec3(Math.cos(angle) * 10, 0, Math.sin(angle) * 10);
                targetPosition = home.m_7918_((int) offset.f_82479_, 0, (int) offset.f_82481_);
                break;
            }
            // Phase 1 runs its search every tick: 5 random columns from -8 to +7 around home, from
            // 2 above home down to 2 below. A hit gives windowPos plus its offset from home plus
            // (3, 0, 3); a window at home+(4,y,-2) gives home+(11,y,-1), snapped within 3.
            case 1: {
                // look for a window near home and stand outside it
                targetPosition = null;
                windowSearch: for (int i = 0; i < 5; i++) {
                    int wx = home.m_123341_() + random.nextInt(16) - 8;
                    int wz = home.m_123343_() + random.nextInt(16) - 8;
                    for (int wy = home.m_123342_() + 2; wy > home.m_123342_() - 3; wy--) {
                        BlockPos windowPos = new BlockPos(wx, wy, wz);
                        if (arthur.m_9236_().m_8055_(windowPos).m_60713_(Blocks.f_50185_) ||
                                arthur.m_9236_().m_8055_(windowPos).m_60713_(Blocks.f_50058_) ||
                                arthur.m_9236_().m_8055_(windowPos).m_60713_(Blocks.f_50147_)) {
                            BlockPos standPos = getClosestStandableBlock(
                                    windowPos.m_7918_(windowPos.m_123341_() - home.m_123341_(), 0,
                                            windowPos.m_123343_() - home.m_123343_())
                                            .m_7918_(3, 0, 3),
                                    3);
                            if (standPos != null) {
                                targetPosition = standPos;
                                break windowSearch;
                            }
                        }
                    }
                    if (targetPosition != null) {
                        break;
                    }
                }
                if (targetPosition == null) {
                    targetPosition = home.m_7918_(8, 0, 8);
                }
                break;
            }
            // Phase 2 looks for cover 5 to 15 blocks from the player on every tick, and falls back
            // to 8 blocks along -x and -z from home.
            case 2:
                targetPosition = findCoverPosition(player, 5, 15);
                if (targetPosition == null) {
                    targetPosition = home.m_7918_(-8, 0, -8);
                }
                break;
            case 3:
                targetPosition = getClosestStandableBlock(home.m_7918_(5, 0, 5), 3);
                break;
        }
        if (targetPosition != null) {
            moveWithPathfind(targetPosition, 0.5);
        }
        // Any phase has a 0.1% per-tick chance of asking for OBSERVE, subject to the cooldown.
        if (random.nextFloat() < 0.001f) {
            setState(AIState.OBSERVE);
        }
    }

    /**
     * The flag set on entering DISAPPEAR is held until tick 51. Then Arthur relocates if a spot
     * was found, the flag is cleared either way, aggression goes up by 2, and STALK is forced.
     */
    private void doDisappear(Player player) {
        // Re-set on every waiting tick, so an invisible state persists even if something else
        // cleared the flag in between.
        arthur.m_6842_(true);
        if (stateTimer > 50) {
            Vec3 teleportPos = findTeleportPosition(player);
            if (teleportPos != null) {
                arthur.m_6021_(teleportPos.f_82479_, teleportPos.f_82480_, teleportPos.f_82481_);
                // Navigation is stopped after the jump so the old path is not resumed from the new
                // position.
                arthur.m_21573_().m_26573_();
            }
            arthur.m_6842_(false);
            memory.increaseAggression(2);
            // Forced: at tick 51 the 80-tick cooldown would refuse STALK and repeat all of this
            forceState(AIState.STALK);
        }
    }

    /**
     * Runs for players beyond 70 blocks whatever the state. Its stateTimer reset also restarts the
     * duration limits of the active state, such as CHASE's 600 ticks.
     */
    private void wanderTowardPlayer(Player player, double dist) {
        if (stateTimer > 100 || targetPosition == null) {
            BlockPos target = findWanderTargetToward(player, 40, 60);
            if (target != null)
                targetPosition = target;
            stateTimer = 0;
        }
        if (targetPosition != null) {
            moveWithPathfind(targetPosition, 0.6);
        }
    }

    /**
     * The direction from Arthur to the player is normalized in 3D, then its y part is dropped, so
     * height differences shorten the horizontal step. With a distance of 50 and spread 0.8, x and
     * z each get up to ±20 of independent jitter. The result is snapped within 5 and never null.
     */
    private BlockPos findWanderTargetToward(Player player, int minDist, int maxDist) {
        Vec3 dir = player.m_20182_().m_82546_(arthur.m_20182_()).m_82541_();
        double dist = minDist + random.nextDouble() * (maxDist - minDist);
        double spread = 0.5 + random.nextDouble() * 0.5;
        Vec3 offset = new Vec3(
                dir.f_82479_ * dist + (random.nextDouble() - 0.5) * spread * dist,
                0,
                dir.f_82481_ * dist + (random.nextDouble() - 0.5) * spread * dist);
        BlockPos raw = BlockPos.m_274446_(arthur.m_20182_().m_82549_(offset));
        return getClosestStandableBlock(raw, 5);
    }

    /**
     * Samples 30 columns in the square from -radius to radius-1 around origin, testing heights
     * from 3 above to 3 below, and returns origin if all fail. radius must be positive for
     * nextInt.
     */
    private BlockPos findWanderTarget(BlockPos origin, int radius) {
        for (int i = 0; i < 30; i++) {
            int x = origin.m_123341_() + random.nextInt(radius * 2) - radius;
            int z = origin.m_123343_() + random.nextInt(radius * 2) - radius;
            BlockPos pos = new BlockPos(x, origin.m_123342_(), z);
            for (int dy = 3; dy >= -3; dy--) {
                BlockPos check = pos.m_7918_(0, dy, 0);
                if (isStandable(check)) {
                    return check;
                }
            }
        }
        return origin;
    }

    /**
     * Looks for a relocation point for doDisappear, or returns null, in which case Arthur stays
     * put.
     */
    private Vec3 findTeleportPosition(Player player) {
        double angle = random.nextDouble() * 2 * Math.PI;
        double dist = 45 + random.nextDouble() * 30;

        // prefer hidden spots at least 30 blocks from the player
        for (int attempt = 0; attempt < 15; attempt++) {
            angle += random.nextDouble() * 0.5;
            dist = 40 + random.nextDouble() * 35;
            int x = (int) (player.m_20185_() + Math.cos(angle) * dist);
            int z = (int) (player.m_20189_() + Math.sin(angle) * dist);

            for (int dy = 5; dy > -10; dy--) {
                BlockPos pos = new BlockPos(x, player.m_20183_().m_123342_() + dy, z);
                if (isStandable(pos)) {
                    if (hasCoverFrom(pos, player.m_20183_()) || dist > 60) {
                        if (pos.m_123331_(player.m_20183_()) > 900) {
                            return Vec3.m_82512_(pos);
                        }
                    }
                }
            }
        }

        // Second pass: 10 random bearings at 50 to 90 blocks, taking the first standable height
        // without any cover test.
        for (int attempt = 0; attempt < 10; attempt++) {
            angle = random.nextDouble() * 2 * Math.PI;
            dist = 50 + random.nextDouble() * 40;
            int x = (int) (player.m_20185_() + Math.cos(angle) * dist);
            int z = (int) (player.m_20189_() + Math.sin(angle) * dist);

            for (int dy = 5; dy > -10; dy--) {
                BlockPos pos = new BlockPos(x, player.m_20183_().m_123342_() + dy, z);
                if (isStandable(pos)) {
                    return Vec3.m_82512_(pos);
                }
            }
        }
        return null;
    }

    /**
     * Cooldown-checked state change. A request for the current state is ignored, and so is any
     * request within 80 ticks of the last change unless the target is CHASE, DISAPPEAR, FLANK,
     * CIRCLE or RETREAT.
     */
    private void setState(AIState newState) {
        if (currentState == newState)
            return;
        if (ticksSinceLastStateChange < STATE_CHANGE_COOLDOWN && newState != AIState.CHASE &&
                newState != AIState.DISAPPEAR && newState != AIState.FLANK &&
                newState != AIState.CIRCLE && newState != AIState.RETREAT)
            return;

        debugLog("State change: " + currentState + " -> " + newState);
        previousState = currentState;
        currentState = newState;
        stateTimer = 0;
        ticksSinceLastStateChange = 0;
        targetPosition = null;
        lastPathTarget = null;
        noProgressTicks = 0;
        // Every accepted change clears the target and stops navigation, so the new handler always
        // chooses its own destination.
        arthur.m_21573_().m_26573_();

        if (newState == AIState.DISAPPEAR) {
            arthur.m_6842_(true);
        } else if (newState == AIState.HIDE) {
            if (random.nextFloat() < 0.5f)
                arthur.m_6842_(true);
        } else {
            arthur.m_6842_(false);
        }
    }

    /**
     * Public entry point for an external decision. It skips the cooldown via forceState, then
     * holds off processAI's automatic transitions for 40 ticks. The hold starts even when the
     * state was already active.
     */
    public void ollamaDecision(AIState state) {
        forceState(state);
        ollamaCooldownTicks = 40;
        debugLog("Ollama decision applied: " + state + " (cooldown " + ollamaCooldownTicks + ")");
    }

    /**
     * Runs only the current state's handler; processAI uses it for the grace, forced-decision and
     * disappear paths.
     */
    private void executeCurrentState(Player player, double distance, boolean canSeePlayer,
            boolean playerLooking, boolean isDark) {
        switch (currentState) {
            case WANDER:
                doWander(player, distance, canSeePlayer, isDark);
                break;
            case OBSERVE:
                doObserve(player, distance, canSeePlayer, playerLooking, isDark);
                break;
            case STALK:
                doStalk(player, distance, canSeePlayer, playerLooking, isDark);
                break;
            case HIDE:
                doHide(player, distance, canSeePlayer, playerLooking);
                break;
            case INVESTIGATE:
                doInvestigate(player, distance);
                break;
            case CHASE:
                doChase(player, distance, canSeePlayer);
                break;
            case RETREAT:
                doRetreat(player, distance, isDark);
                break;
            case PATROL_HOUSE:
                doPatrolHouse(player);
                break;
            case DISAPPEAR:
                doDisappear(player);
                break;
            case FLANK:
                doFlank(player, distance, canSeePlayer);
                break;
            case CIRCLE:
                doCircle(player, distance, canSeePlayer, isDark);
                break;
        }
    }

    /**
     * Does the same resets and m_6842_ handling as setState, but with no cooldown check and no
     * debug line.
     */
    public void forceState(AIState state) {
        if (state == currentState)
            return;
        previousState = currentState;
        currentState = state;
        stateTimer = 0;
        ticksSinceLastStateChange = 0;
        targetPosition = null;
        lastPathTarget = null;
        noProgressTicks = 0;
        arthur.m_21573_().m_26573_();
        if (state == AIState.DISAPPEAR) {
            arthur.m_6842_(true);
        } else if (state == AIState.HIDE) {
            if (random.nextFloat() < 0.5f)
                arthur.m_6842_(true);
        } else {
            arthur.m_6842_(false);
        }
    }

    public AIState getCurrentState() {
        return currentState;
    }

    /**
     * Refused only during CHASE. It returns true even when setState ignores or refuses
     * INVESTIGATE; targetPosition is still overwritten, so the current state walks toward pos.
     */
    public boolean tryInvestigate(BlockPos pos) {
        if (currentState == AIState.CHASE)
            return false;
        setState(AIState.INVESTIGATE);
        targetPosition = pos;
        return true;
    }
}
