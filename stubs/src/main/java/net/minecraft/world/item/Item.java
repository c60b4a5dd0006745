// Stand-in for Minecraft's Item.
package net.minecraft.world.item;

public class Item {
    /**
     * Ignores the properties, unlike Minecraft's Item.
     */
    public Item(Properties properties) {
    }

    /** getDefaultInstance */
    public ItemStack m_7968_() {
        return new ItemStack(this);
    }

    public static class Properties {
    }
}
