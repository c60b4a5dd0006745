// Stand-in for Minecraft's Entity: a thing in the world with a position, a look direction and a box.
package net.minecraft.world.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public abstract class Entity {
    private final EntityType<?> type;
    private final Level level;
    private final CompoundTag persistentData = new CompoundTag();
    private Vec3 position = new Vec3(0, 0, 0);
    private float yRot;
    private float xRot;
    private boolean invisible;
    private boolean removed;
    /** random */
    public final RandomSource f_19796_ = new RandomSource();
    /** tickCount */
    public int f_19797_;
    /** entityData */
    protected final SynchedEntityData f_19804_ = new SynchedEntityData();

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        this.m_8097_();
    }

    /** defineSynchedData */
    protected void m_8097_() {
    }

    public EntityType<?> getType() { return type; }

    /** level */
    public Level m_9236_() { return level; }

    /** blockPosition */
    public BlockPos m_20183_() { return BlockPos.m_274446_(position); }

    /** position */
    public Vec3 m_20182_() { return position; }

    public double m_20185_() { return position.f_82479_; }
    public double m_20186_() { return position.f_82480_; }
    public double m_20189_() { return position.f_82481_; }

    /** getBoundingBox: the type's width around the feet, its height up */
    public AABB m_20191_() {
        double w = type.getWidth() / 2.0;
        return new AABB(m_20185_() - w, m_20186_(), m_20189_() - w, m_20185_() + w, m_20186_() + type.getHeight(), m_20189_() + w);
    }

    /** distanceToSqr */
    public double m_20238_(Vec3 v) {
        Vec3 d = position.m_82546_(v);
        return d.m_82526_(d);
    }

    /** distanceTo */
    public float m_20270_(Entity other) {
        return (float) Math.sqrt(m_20238_(other.position));
    }

    public float getEyeHeight() {
        return type.getHeight() * 0.85F;
    }

    /** getEyePosition */
    public Vec3 m_146892_() {
        return position.m_82549_(new Vec3(0, getEyeHeight(), 0));
    }

    /** getLookAngle, from yaw and pitch in degrees */
    public Vec3 m_20154_() {
        double yaw = Math.toRadians(yRot), pitch = Math.toRadians(xRot);
        return new Vec3(-Math.sin(yaw) * Math.cos(pitch), -Math.sin(pitch), Math.cos(yaw) * Math.cos(pitch));
    }

    /** Turns the entity to look at a point. */
    public void lookAt(Vec3 target) {
        Vec3 d = target.m_82546_(m_146892_());
        yRot = (float) Math.toDegrees(Math.atan2(-d.f_82479_, d.f_82481_));
        xRot = (float) Math.toDegrees(-Math.atan2(d.f_82480_, Math.sqrt(d.f_82479_ * d.f_82479_ + d.f_82481_ * d.f_82481_)));
    }

    /** setPos */
    public void m_6034_(double x, double y, double z) {
        position = new Vec3(x, y, z);
    }

    /** teleportTo */
    public void m_6021_(double x, double y, double z) {
        m_6034_(x, y, z);
    }

    /** setInvisible */
    public void m_6842_(boolean invisible) { this.invisible = invisible; }

    /** isInvisible */
    public boolean m_20145_() { return invisible; }

    /** discard: the level drops it at the end of the tick */
    public void m_146870_() { removed = true; }

    public boolean isRemoved() { return removed; }

    /** getName */
    public Component m_7755_() {
        return Component.m_237113_(type.toString());
    }

    public SoundSource getSoundSource() {
        return SoundSource.NEUTRAL;
    }

    /** playSound, at the entity */
    public void m_5496_(SoundEvent sound, float volume, float pitch) {
        if (sound != null) level.m_6263_(null, m_20185_(), m_20186_(), m_20189_(), sound, getSoundSource(), volume, pitch);
    }

    /** Forge's per-entity data that mods may write to */
    public CompoundTag getPersistentData() {
        return persistentData;
    }

    /** addAdditionalSaveData */
    public void m_7380_(CompoundTag tag) {
    }

    /** readAdditionalSaveData */
    public void m_7378_(CompoundTag tag) {
    }

    /** One game tick. */
    public void tick() {
        f_19797_++;
    }
}
