// Stand-in for Minecraft's Mob: a living entity with goals, navigation and a melee attack.
package net.minecraft.world.entity;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.MoveControl;
import net.minecraft.world.entity.ai.goal.GoalSelector;
import net.minecraft.world.entity.ai.navigation.GroundPathNavigation;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public abstract class Mob extends LivingEntity {
    /** goalSelector: the stand-in keeps the goals but does not run them */
    public final GoalSelector f_21345_ = new GoalSelector();
    private final MoveControl moveControl = new MoveControl(this);
    private final PathNavigation navigation;
    private boolean persistenceRequired;

    protected Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
        this.navigation = m_6037_(level);
        m_8099_();
    }

    /** registerGoals */
    protected void m_8099_() {
    }

    /** createNavigation */
    protected PathNavigation m_6037_(Level level) {
        return new GroundPathNavigation(this, level);
    }

    /** getNavigation */
    public PathNavigation m_21573_() { return navigation; }

    /** getMoveControl */
    public MoveControl m_21566_() { return moveControl; }

    /** doHurtTarget: hits for ATTACK_DAMAGE */
    public boolean m_7327_(Entity target) {
        return target instanceof LivingEntity living
                && living.m_6469_(new DamageSource(this), (float) getAttributeValue(Attributes.f_22281_));
    }

    /** setPersistenceRequired */
    public void m_21530_() { persistenceRequired = true; }

    /**
     * Walks one tick's step at MOVEMENT_SPEED x speed toward a point, facing it, and stops once
     * within the given distance of it; true when there.
     */
    public boolean stepToward(Vec3 target, double speed, double within) {
        Vec3 d = target.m_82546_(m_20182_());
        double step = Math.min(getAttributeValue(Attributes.f_22279_) * speed, d.m_82553_() - within);
        if (step > 0) {
            lookAt(target.m_82549_(new Vec3(0, getEyeHeight(), 0)));
            Vec3 next = m_20182_().m_82549_(d.m_82541_().m_82490_(step));
            m_6034_(next.f_82479_, next.f_82480_, next.f_82481_);
        }
        return target.m_82546_(m_20182_()).m_82553_() <= within + 1.0E-6;
    }

    @Override
    public void m_8107_() {
        super.m_8107_();
        navigation.tick();
        moveControl.tick();
        pushOutOfOthers();
    }

    /** Moves this mob out of the boxes of the living entities it walked into. */
    private void pushOutOfOthers() {
        for (LivingEntity other : m_9236_().m_45976_(LivingEntity.class, m_20191_())) {
            Vec3 away = m_20182_().m_82546_(other.m_20182_()).m_82542_(1, 0, 1);
            double apart = (getType().getWidth() + other.getType().getWidth()) / 2.0;
            if (other != this && away.m_82553_() >= 0.01 && away.m_82553_() < apart) {
                Vec3 to = other.m_20182_().m_82549_(away.m_82541_().m_82490_(apart));
                m_6034_(to.f_82479_, m_20186_(), to.f_82481_);
            }
        }
    }
}
