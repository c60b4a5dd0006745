// Stand-in for Minecraft's FluidState: the fluid in a block, if any.
package net.minecraft.world.level.material;

public class FluidState {
    public static final FluidState EMPTY = new FluidState("empty");
    public static final FluidState WATER = new FluidState("water");
    public static final FluidState LAVA = new FluidState("lava");
    private final String name;

    private FluidState(String name) {
        this.name = name;
    }

    /** isEmpty */
    public boolean m_76178_() {
        return this == EMPTY;
    }

    @Override
    public String toString() {
        return name;
    }
}
