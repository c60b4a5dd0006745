/*
 * Defines a hostile monster that, on the server side only, owns a shared memory store, a
 * state-machine AI and a language-model handler, and drives all three from its per-call update.
 * Each update ticks cooldowns, advances the AI, heals outside CHASE and RETREAT and checks
 * distance to the nearest player for relocation. It then runs the memory-driven steps in a fixed
 * order: learning, events, evidence, model decisions, sounds and held item. Damage that would
 * bring health to zero or below is intercepted, and the entity is instead moved near the nearest
 * player, given health back and forced into STALK.
 */
package com.torvenex.arthur.entity;

import com.torvenex.arthur.ai.ArthurAI;
import com.torvenex.arthur.ai.OllamaHandler;
import com.torvenex.arthur.config.ModConfig;
import com.torvenex.arthur.events.HorrorEventManager;
import com.torvenex.arthur.init.ModItems;
import com.torvenex.arthur.memory.ArthurMemory;
import com.torvenex.arthur.sounds.ModSounds;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.navigation.GroundPathNavigation;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.ForgeMod;

public class ArthurEntity extends Monster {

    // Synched data
    private static final EntityDataAccessor<Integer> AGGRESSION_LEVEL = 
        SynchedEntityData.m_135353_(ArthurEntity.class, EntityDataSerializers.f_135028_);
    /**
     * Both accessors get their defaults in m_8097_, and AGGRESSION_LEVEL is rewritten from memory
     * at the end of every m_8107_ call.
     */
    private static final EntityDataAccessor<Boolean> IS_INVESTIGATING = 
        SynchedEntityData.m_135353_(ArthurEntity.class, EntityDataSerializers.f_135035_);

    // Core systems
    public ArthurMemory memory;
    /**
     * These stay null when the constructor runs with f_46443_ set, which is why every update path
     * checks them for null.
     */
    public ArthurAI arthurAI;
    public OllamaHandler ollamaHandler;

    // Tick counters
    private int learningTickCounter = 0;
    /**
     * Each counter is incremented once per m_8107_ call and reset to zero when its method's
     * threshold is reached.
     */
    private int eventTickCounter = 0;
    private int evidenceTickCounter = 0;
    private int soundCooldown = 0;
    /**
     * Counts down to zero, and updateOllama sets it to 40 after each request, so requests are at
     * least 40 calls apart.
     */
    private int ollamaDecisionCooldown = 0;

    // Remaining grace ticks after spawning or respawning
    public int startupGraceTicks = 0;

    public ArthurEntity(EntityType<? extends Monster> type, Level level) {
        super(type, level);
        if (!level.f_46443_) {
            this.memory = ArthurMemory.get(level);
            // ArthurAI takes the memory and OllamaHandler takes the AI, so these three must be
            // built in this order.
            this.arthurAI = new ArthurAI(this, this.memory);
            this.ollamaHandler = new OllamaHandler(this, this.arthurAI);

            // Never despawn naturally
            this.m_21530_();

            // 5 second grace period after spawn
            this.startupGraceTicks = 100;
        }
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        // Aggression starts at 0 and investigating at false until the server side writes new
        // values.
        this.f_19804_.m_135372_(AGGRESSION_LEVEL, 0);
        this.f_19804_.m_135372_(IS_INVESTIGATING, false);
    }

    public static AttributeSupplier.Builder createAttributes() {
        // Starts from the base monster builder and sets eight values on it, one of them Forge's
        // step-height addition at 0.6.
        return Monster.m_33035_()
                .m_22268_(Attributes.f_22276_, 100.0)
                .m_22268_(Attributes.f_22279_, 0.3)
                .m_22268_(Attributes.f_22281_, 8.0)
                .m_22268_(Attributes.f_22277_, 128.0)
                .m_22268_(Attributes.f_22284_, 5.0)
                .m_22268_(Attributes.f_22278_, 0.15)
                .m_22268_(ForgeMod.STEP_HEIGHT_ADDITION.get(), 0.6)
                .m_22268_(Attributes.f_22288_, 0.6);
    }

    protected void m_8099_() {
        // Lower numbers win priority, and none of these three goals moves the entity toward a
        // player.
        this.f_21345_.m_25352_(0, new FloatGoal(this));
        this.f_21345_.m_25352_(1, new LookAtPlayerGoal(this, Player.class, 32.0F));
        this.f_21345_.m_25352_(2, new RandomLookAroundGoal(this));
    }

    protected PathNavigation m_6037_(Level level) {
        GroundPathNavigation nav = new GroundPathNavigation(this, level);
        nav.m_26477_(true);
        return nav;
    }

    public int m_6056_() {
        return 6;
    }

    @Override
    public void m_8107_() {
        super.m_8107_();
        // Everything below runs only on the server side, where the cast to ServerLevel is valid.
        if (this.m_9236_().f_46443_) return;

        ServerLevel serverLevel = (ServerLevel) this.m_9236_();

        // Tick down cooldowns
        soundCooldown = Math.max(0, soundCooldown - 1);
        // startupGraceTicks is set to 100 at construction and to 60 after each respawn, and counts
        // down to zero here.
        ollamaDecisionCooldown = Math.max(0, ollamaDecisionCooldown - 1);
        if (startupGraceTicks > 0) startupGraceTicks--;

        // Update AI state machine
        if (this.arthurAI != null) this.arthurAI.tick();

        // Regenerate health slowly when not in combat
        // Only heal if he has taken damage and is not in combat
        if (this.m_21223_() < this.m_21233_() && this.f_19797_ % 80 == 0) {
            // A null arthurAI counts as not in combat, so healing still happens then.
            boolean inCombat = arthurAI != null && (
                arthurAI.getCurrentState() == ArthurAI.AIState.CHASE ||
                arthurAI.getCurrentState() == ArthurAI.AIState.RETREAT
            );
            // One point every 80 values of f_19797_ gives 15 points over 1200 values.
            if (!inCombat) this.m_5634_(1.0F);
        }

        // Respawn/despawn logic
        if (this.f_19797_ % 40 == 0) tryDespawnAndRespawn();

        // Each of these steps keeps its own counter or cooldown, so most calls return early from
        // them.
        if (this.memory != null) {
            updateLearning(serverLevel);
            updateEvents(serverLevel);
            updateEvidence(serverLevel);
            updateOllama();
            updateAmbientSounds();
            updateHeldItem();
        }

        // Falls back to 0 when memory is null.
        this.f_19804_.m_135381_(AGGRESSION_LEVEL, this.memory != null ? this.memory.getAggressionLevel() : 0);
    }

    private void updateLearning(ServerLevel level) {
        learningTickCounter++;
        // The counter is incremented before the test, so the scan runs on the 100th call and then
        // on every 100th call after each reset.
        if (learningTickCounter < 100) return;
        learningTickCounter = 0;
        if (this.memory == null) return;

        // Gathers the ServerPlayer instances found in the region built from m_20191_ with 64.0
        // applied.
        List<ServerPlayer> players = level.m_45976_(ServerPlayer.class, this.m_20191_().m_82400_(64.0));
        for (ServerPlayer player : players) {
            BlockPos playerPos = player.m_20183_();
            // A sleeping player's position is recorded under both sleep_time and home_location, so
            // in this method a home is only learned while m_5803_ holds.
            if (player.m_5803_()) memory.rememberPlace("sleep_time", playerPos);
            // The bed the player sleeps in is the home
            if (player.m_5803_()) memory.rememberPlace("home_location", playerPos);
            // Village positions are only recorded at night, in the window that isNight defines.
            if (isNight(level)) {
                memory.rememberPlace("visited_places", playerPos);
                if (isInVillage(level, playerPos)) memory.rememberPlace("visited_villages", playerPos);
            }
            // Any position with Y below 40 counts as mining, whatever the time.
            if (playerPos.m_123342_() < 40) memory.rememberPlace("mining_locations", playerPos);
            if (player.m_21224_()) memory.rememberPlace("death_locations", playerPos);
            // More than 20 away with m_142582_ true counts as hiding, under 10 as favourite, and
            // between 10 and 20 neither applies.
            if (this.m_142582_(player) && this.m_20270_(player) > 20.0F)
                memory.rememberPlace("hiding_spots", playerPos);
            if (this.m_20270_(player) < 10.0F)
                memory.rememberPlace("favorite_spots", playerPos);
        }
    }

    private void updateEvents(ServerLevel level) {
        eventTickCounter++;
        if (eventTickCounter < 600) return;
        eventTickCounter = 0;
        // After the 600-call wait only one roll in 100 continues, and a further 30% roll follows,
        // so a check near home places evidence with probability 0.003.
        if (memory == null || this.f_19796_.m_188501_() >= 0.01F) return;
        BlockPos home = memory.getStrongestMemory("home_location");
        // 2500.0 is 50 squared, and the home block's centre point is measured against it.
        if (home != null && this.m_20238_(Vec3.m_82512_(home)) < 2500.0)
            if (this.f_19796_.m_188501_() < 0.3F)
                HorrorEventManager.placeEvidence(level, memory);
    }

    private void updateEvidence(ServerLevel level) {
        evidenceTickCounter++;
        // 12000 calls is half of the 24000-long day that isNight uses, and each check places
        // evidence half the time once a home is known.
        if (evidenceTickCounter < 12000) return;
        evidenceTickCounter = 0;
        if (memory == null || this.f_19796_.m_188501_() >= 0.5F) return;
        if (memory.getStrongestMemory("home_location") != null)
            HorrorEventManager.placeEvidence(level, memory);
    }

    private void updateOllama() {
        if (memory == null || arthurAI == null) return;
        if (ollamaDecisionCooldown > 0) return;

        // Only a ServerPlayer within 128 qualifies, and the instanceof test also rejects null.
        Player nearestPlayer = this.m_9236_().m_45930_(this, 128.0);
        if (!(nearestPlayer instanceof ServerPlayer)) return;

        boolean hasHome = memory.getStrongestMemory("home_location") != null;
        // Snapshots state, distance, m_142582_, gaze, aggression, time, home and observation count
        // for the request.
        OllamaHandler.OllamaContext context = new OllamaHandler.OllamaContext(
            arthurAI.getCurrentState().name(),
            this.m_20270_(nearestPlayer),
            this.m_142582_(nearestPlayer),
            isPlayerLookingAt(nearestPlayer),
            memory.getAggressionLevel(),
            isNight(this.m_9236_()),
            hasHome,
            memory.getTotalObservations()
        );

        boolean ollamaActive = ModConfig.OLLAMA_ENABLED.get() && ollamaHandler != null;

        // If Ollama is disabled, do nothing. The state machine controls behavior.
        // Ollama only influences Arthur when it is enabled in the config.
        if (ollamaActive) {
            // The value under ollama_action in persistent data is read right after the request,
            // and whatever is stored at that moment is applied.
            ollamaHandler.requestDecision(context);
            ollamaDecisionCooldown = 40;
            String ollamaAction = this.getPersistentData().m_128461_("ollama_action");
            // valueOf is case-sensitive, so "chase" throws and is ignored while "CHASE" applies;
            // either way the key is then cleared, so each stored action is used at most once.
            if (!ollamaAction.isEmpty()) {
                try {
                    ArthurAI.AIState state = ArthurAI.AIState.valueOf(ollamaAction);
                    arthurAI.ollamaDecision(state);
                } catch (IllegalArgumentException ignored) {}
                this.getPersistentData().m_128359_("ollama_action", "");
            }
        }
    }

    private void updateAmbientSounds() {
        if (soundCooldown > 0) return;

        // If we are chasing a player, scream!
        if (arthurAI != null && arthurAI.getCurrentState() == ArthurAI.AIState.CHASE) {
            this.m_5496_(ModSounds.CHASE_SCREAM.get(), 0.8F, 1.0F);
            soundCooldown = 400; // Don't spam it too often, every 20s
            return;
        }

        Player nearestPlayer = this.m_9236_().m_45930_(this, 32.0);
        if (nearestPlayer == null) return;
        // A 0.2% roll per call means on average one eligible call in 500 gets past here.
        if (this.f_19796_.m_188501_() >= 0.002F) return;
        // Sound is skipped only when m_142582_ is true and the player is farther than 15.
        if (this.m_142582_(nearestPlayer) && this.m_20270_(nearestPlayer) > 15.0F) return;

        SoundEvent[] ambientSounds = {
            ModSounds.BREATHING.get(),
            ModSounds.WOOD_CREAK.get(),
            ModSounds.WIND.get(),
            ModSounds.FOOTSTEPS.get()
        };
        // Picks one of the four uniformly, and the pitch ranges from 0.8 up to 1.2; a roll of 0.25
        // gives 0.9.
        SoundEvent chosen = ambientSounds[this.f_19796_.m_188503_(ambientSounds.length)];
        float pitch = 0.8F + this.f_19796_.m_188501_() * 0.4F;
        this.m_5496_(chosen, 0.3F, pitch);
        // The next ambient sound waits 200 to 599 calls.
        soundCooldown = 200 + this.f_19796_.m_188503_(400);
    }

    private void updateHeldItem() {
        // Keeps the main hand in line with m_20145_, and testing emptiness first avoids replacing
        // the stack on every call.
        if (this.m_20145_()) {
            // Invisible — hide the axe (unequip)
            if (!this.m_21205_().m_41619_()) this.m_21008_(InteractionHand.MAIN_HAND, ItemStack.f_41583_);
        } else {
            // Visible — he should be holding his axe
            if (this.m_21205_().m_41619_()) {
                this.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(ModItems.ARTHUR_AXE.get()));
            }
        }
    }

    private boolean isPlayerLookingAt(Player player) {
        // Compares the player's look direction with the direction from the player's m_146892_
        // point to this entity's; with both unit length, a dot product above 0.85 means an angle
        // under about 32 degrees.
        Vec3 lookVec = player.m_20154_().m_82541_();
        Vec3 toArthur = this.m_146892_()
            .m_82546_(player.m_146892_()).m_82541_();
        double dot = lookVec.m_82526_(toArthur);
        return dot > 0.85;
    }

    private boolean isNight(Level level) {
        // Time wraps every 24000, so 37500 gives 13500, which is night, while exactly 13000 and
        // 23000 are not.
        return level.m_46468_() % 24000L > 13000L &&
               level.m_46468_() % 24000L < 23000L;
    }

    private boolean isInVillage(ServerLevel level, BlockPos pos) {
        return level.m_8802_(pos);
    }

    private void tryDespawnAndRespawn() {
        // Relocates only when the nearest player within 256 is more than 64 away, and stays put
        // when nobody is within 256.
        if (!(this.m_9236_() instanceof ServerLevel)) return;
        Player nearestPlayer = this.m_9236_().m_45930_(this, 256.0);
        if (nearestPlayer == null) return;
        if (this.m_20270_(nearestPlayer) > 64.0) respawn();
    }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        if (this.m_9236_().f_46443_) return super.m_6469_(source, amount);
        // Damage from a Player raises aggression by 5 and stores that player's position under
        // death_locations.
        if (source.m_7639_() instanceof Player player && memory != null) {
            memory.increaseAggression(5);
            memory.rememberPlace("death_locations", player.m_20183_());
        }
        // Health 6 and amount 8 gives -2, so STATIC plays, respawn restores health and true is
        // returned without the parent handling ever applying the damage.
        if (this.m_21223_() - amount <= 0.0F) {
            this.m_5496_(this.m_5592_(), 1.0F, 1.0F);
            respawn();
            return true;
        }
        boolean hurt = super.m_6469_(source, amount);
        // A hit that lands and is not lethal has a 30% chance of an extra DISTANT_SCREAM.
        if (hurt && this.f_19796_.m_188501_() < 0.3F)
            this.m_5496_(ModSounds.DISTANT_SCREAM.get(), 1.0F, 1.0F);
        return hurt;
    }

    public void m_6667_(DamageSource source) {
        if (this.m_9236_().f_46443_) return;
        // Acts only when health is already at or below zero, and respawn then restores it.
        if (this.m_21223_() > 0.0F) return;
        this.m_5496_(this.m_5592_(), 1.0F, 1.0F);
        respawn();
    }

    private void respawn() {
        if (!(this.m_9236_() instanceof ServerLevel serverLevel)) return;
        BlockPos respawnPos = findRespawnPosition(serverLevel);
        // findRespawnPosition returns null after 30 failed attempts, and the current position is
        // used instead.
        if (respawnPos == null) respawnPos = this.m_20183_();

        if (ModConfig.DEBUG_MODE.get()) {
            Player nearest = this.m_9236_().m_45930_(this, 256.0);
            if (nearest instanceof ServerPlayer sp)
                sp.m_213846_(Component.m_237113_("§7[Arthur Debug] §fArthur respawning at " + respawnPos.m_123344_()));
        }

        // Adding 0.5 to X and Z places the entity in the middle of the block.
        this.m_6021_(respawnPos.m_123341_() + 0.5, respawnPos.m_123342_(), respawnPos.m_123343_() + 0.5);
        // Health goes back to the m_21233_ value, the same limit the healing step stops at.
        this.m_21153_(this.m_21233_());
        this.m_6842_(true);
        this.m_21573_().m_26573_();
        // The AI always restarts in STALK, whatever state it was in.
        if (this.arthurAI != null) this.arthurAI.forceState(ArthurAI.AIState.STALK);
        serverLevel.m_5594_(null, respawnPos, ModSounds.WHISPER.get(), SoundSource.HOSTILE, 0.5F, 0.5F);

        // Set grace period after respawn too
        startupGraceTicks = 60;
    }

    private BlockPos findRespawnPosition(ServerLevel level) {
        Player nearestPlayer = level.m_45930_(this, 256.0);
        BlockPos center = nearestPlayer != null ? nearestPlayer.m_20183_() : this.m_20183_();
        // Tries up to 30 random points on a ring 25 to 45 blocks around the nearest player within
        // 256, or else around the entity; the int cast truncates toward zero, so -3.7 becomes -3.
        for (int attempt = 0; attempt < 30; attempt++) {
            double angle = this.f_19796_.m_188500_() * 2.0 * Math.PI;
            // An angle of 0 with a roll of 0.5 gives dist 35, so x is the centre X plus 35 and z
            // is unchanged.
            double dist = 25.0 + this.f_19796_.m_188500_() * 20.0;
            int x = center.m_123341_() + (int)(Math.cos(angle) * dist);
            int z = center.m_123343_() + (int)(Math.sin(angle) * dist);
            // Scans each column downward, returning the first position where m_60795_ holds for
            // the block and m_280296_ holds for the block below, so higher matches win.
            for (int y = level.m_141928_(); y > level.m_141937_(); y--) {
                BlockPos pos = new BlockPos(x, y, z);
                if (level.m_8055_(pos).m_60795_() && level.m_8055_(pos.m_7495_()).m_280296_())
                    return pos;
            }
        }
        return null;
    }

    @Override
    public boolean m_7327_(Entity target) {
        // Adds 2 aggression before the parent attack runs, whether or not the attack succeeds.
        if (memory != null) memory.increaseAggression(2);
        return super.m_7327_(target);
    }

    public boolean m_6785_(double distance) {
        return false;
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        // Writes the current config value rather than anything held by the entity.
        tag.m_128379_("ai_enabled", ModConfig.AI_ENABLED.get());
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        // Loading ignores any ai_enabled value in the tag and copies the current config value into
        // persistent data instead.
        this.getPersistentData().m_128379_("ai_enabled", ModConfig.AI_ENABLED.get());
    }

    public boolean m_21532_() {
        return true;
    }

    protected SoundEvent m_7515_() {
        return null;
    }

    protected SoundEvent m_7975_(DamageSource damageSource) {
        // The same sound also gets a 30% extra play in m_6469_.
        return ModSounds.DISTANT_SCREAM.get();
    }

    protected SoundEvent m_5592_() {
        // m_6469_ and m_6667_ also play this directly before each respawn.
        return ModSounds.STATIC.get();
    }

    public boolean m_213824_() {
        return true;
    }
}
