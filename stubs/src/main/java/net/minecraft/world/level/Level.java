// Stand-in for Minecraft's Level: a world of blocks kept by position (unset = air), entities and time.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public abstract class Level {
    public static final ResourceKey<Level> OVERWORLD = ResourceKey.create(
            ResourceKey.<Level>createRegistryKey(new ResourceLocation("minecraft", "dimension")), new ResourceLocation("minecraft", "overworld"));
    /** isClientSide */
    public final boolean f_46443_;
    protected final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private final List<Entity> entities = new ArrayList<>();
    private long gameTime;
    private long dayTime;

    protected Level(boolean isClientSide) {
        this.f_46443_ = isClientSide;
    }

    /** getBlockState */
    public BlockState m_8055_(BlockPos pos) {
        return blocks.getOrDefault(pos, Blocks.AIR.m_49966_());
    }

    /** setBlock */
    public boolean m_7731_(BlockPos pos, BlockState state, int flags) {
        if (state.m_60795_()) blocks.remove(pos);
        else blocks.put(pos, state);
        return true;
    }

    /** destroyBlock: to air */
    public boolean m_46961_(BlockPos pos, boolean drop) {
        if (m_8055_(pos).m_60795_()) return false;
        return m_7731_(pos, Blocks.AIR.m_49966_(), 3);
    }

    /** levelEvent: effects such as 2001, a block breaking */
    public void m_46796_(int type, BlockPos pos, int data) {
        report("[event] " + type + " at " + pos.m_123344_());
    }

    /** getFluidState */
    public FluidState m_6425_(BlockPos pos) {
        return m_8055_(pos).getFluidState();
    }

    /** getEntitiesOfClass: those of the class whose box meets the given one */
    public <T extends Entity> List<T> m_45976_(Class<T> type, AABB box) {
        List<T> found = new ArrayList<>();
        for (Entity e : entities) {
            if (!e.isRemoved() && type.isInstance(e) && e.m_20191_().intersects(box)) found.add(type.cast(e));
        }
        return found;
    }

    /** getNearestPlayer within maxDistance (any distance when negative); null when none */
    public Player m_45930_(Entity from, double maxDistance) {
        return entities.stream()
                .filter(e -> e instanceof Player && !e.isRemoved())
                .filter(e -> maxDistance < 0 || e.m_20238_(from.m_20182_()) < maxDistance * maxDistance)
                .min(Comparator.comparingDouble(e -> e.m_20238_(from.m_20182_())))
                .map(Player.class::cast).orElse(null);
    }

    /** isNight: day time 13000..23000 */
    public boolean m_46462_() {
        long time = dayTime % 24000L;
        return time >= 13000L && time < 23000L;
    }

    /** getGameTime */
    public long m_46467_() { return gameTime; }

    /** getDayTime */
    public long m_46468_() { return dayTime; }

    public void setDayTime(long dayTime) { this.dayTime = dayTime; }

    /** dimension */
    public ResourceKey<Level> m_46472_() { return OVERWORLD; }

    /** getMaxLocalRawBrightness: 15 by day, 4 by night */
    public int m_46803_(BlockPos pos) { return m_46462_() ? 4 : 15; }

    /** getMaxBuildHeight */
    public int m_141928_() { return 320; }

    /** getMinBuildHeight */
    public int m_141937_() { return -64; }

    /** playSound at a block */
    public void m_5594_(Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        m_6263_(except, pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5, sound, source, volume, pitch);
    }

    /** playSound at a point */
    public void m_6263_(Player except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
        report("[sound] " + sound + " " + source + " at " + BlockPos.m_274446_(new Vec3(x, y, z)).m_123344_());
    }

    /** addFreshEntity */
    public boolean m_7967_(Entity entity) {
        return entities.add(entity);
    }

    public List<Entity> getEntities() {
        return entities;
    }

    /** True when no solid block stands on the straight line between two points. */
    public boolean isClear(Vec3 from, Vec3 to) {
        Vec3 d = to.m_82546_(from);
        int steps = (int) Math.ceil(d.m_82553_() * 10);
        for (int i = 1; i < steps; i++) {
            if (m_8055_(BlockPos.m_274446_(from.m_82549_(d.m_82490_((double) i / steps)))).m_280296_()) return false;
        }
        return true;
    }

    /** One game tick: time rises by one, every entity ticks, removed ones are dropped. */
    public void tick() {
        gameTime++;
        dayTime++;
        for (Entity e : new ArrayList<>(entities)) {
            if (!e.isRemoved()) e.tick();
        }
        entities.removeIf(Entity::isRemoved);
    }

    /** Where the world reports what happens in it; a server prints it. */
    protected void report(String line) {
    }
}
