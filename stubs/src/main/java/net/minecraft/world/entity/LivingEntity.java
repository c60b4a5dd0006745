// Stand-in for Minecraft's LivingEntity: an entity with attributes, health, a held item and sight.
package net.minecraft.world.entity;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class LivingEntity extends Entity {
    private final AttributeSupplier attributes;
    private float health;
    private ItemStack mainHand = ItemStack.f_41583_;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        this.attributes = DefaultAttributes.getSupplier(type);
        this.health = m_21233_();
    }

    public double getAttributeValue(Attribute attribute) {
        return attributes.getValue(attribute);
    }

    /** getHealth */
    public float m_21223_() { return health; }

    /** getMaxHealth */
    public float m_21233_() { return (float) getAttributeValue(Attributes.f_22276_); }

    /** setHealth */
    public void m_21153_(float health) { this.health = Math.max(0.0F, Math.min(health, m_21233_())); }

    /** heal */
    public void m_5634_(float amount) {
        if (health > 0.0F) m_21153_(health + amount);
    }

    /** hurt: lowers health, plays the hurt sound, dies at 0 */
    public boolean m_6469_(DamageSource source, float amount) {
        if (m_9236_().f_46443_ || m_21224_()) return false;
        m_21153_(health - amount);
        m_5496_(m_7975_(source), 1.0F, 1.0F);
        if (m_21224_()) m_6667_(source);
        return true;
    }

    /** die: plays the death sound; anything but a player is then removed */
    public void m_6667_(DamageSource source) {
        m_5496_(m_5592_(), 1.0F, 1.0F);
        if (!(this instanceof Player)) m_146870_();
    }

    /** isDeadOrDying */
    public boolean m_21224_() { return health <= 0.0F; }

    /** isSleeping */
    public boolean m_5803_() { return false; }

    /** hasLineOfSight: no solid block between the two eyes */
    public boolean m_142582_(Entity other) {
        return other.m_9236_() == m_9236_() && m_9236_().isClear(m_146892_(), other.m_146892_());
    }

    /** swing: only the client draws the arm swing */
    public void m_6674_(InteractionHand hand) {
    }

    /** getMainHandItem */
    public ItemStack m_21205_() { return mainHand; }

    /** setItemInHand: the stand-in keeps the main hand only */
    public void m_21008_(InteractionHand hand, ItemStack stack) {
        if (hand == InteractionHand.MAIN_HAND) mainHand = stack;
    }

    /** aiStep, run every tick */
    public void m_8107_() {
    }

    /** getHurtSound */
    protected SoundEvent m_7975_(DamageSource source) { return null; }

    /** getDeathSound */
    protected SoundEvent m_5592_() { return null; }

    @Override
    public void tick() {
        super.tick();
        m_8107_();
    }
}
