// Stand-in for Minecraft's AxeItem: an axe of a tier with its attack damage and speed.
package net.minecraft.world.item;

public class AxeItem extends Item {
    public final Tier tier;
    public final float attackDamage;
    public final float attackSpeed;

    public AxeItem(Tier tier, float attackDamage, float attackSpeed, Properties properties) {
        super(properties);
        this.tier = tier;
        this.attackDamage = attackDamage;
        this.attackSpeed = attackSpeed;
    }
}
