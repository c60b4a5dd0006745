// Stand-in for Minecraft's MoveControl: walks a mob straight to a wanted position.
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.Vec3;

public class MoveControl {
    private final Mob mob;
    private Vec3 wanted;
    private double speed;

    public MoveControl(Mob mob) {
        this.mob = mob;
    }

    /** setWantedPosition */
    public void m_6849_(double x, double y, double z, double speed) {
        this.wanted = new Vec3(x, y, z);
        this.speed = speed;
    }

    public void tick() {
        // A path being followed steers the mob, as in the game, and replaces an older wanted position
        if (mob.m_21573_().m_26572_()) wanted = null;
        if (wanted != null && mob.stepToward(wanted, speed, 0.0)) wanted = null;
    }
}
