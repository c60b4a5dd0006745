// Stand-in for Minecraft's Block: a kind of block, with the few traits the mod and the world ask about.
package net.minecraft.world.level.block;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;

public class Block {
    private static final List<Block> BLOCKS = new ArrayList<>();
    private final String name;
    public final boolean solid;
    public final boolean opaque;
    public final boolean replaceable;
    public final FluidState fluid;
    protected BlockState defaultState = new BlockState(this, Map.of());

    public Block(String name, boolean solid, boolean opaque, boolean replaceable, FluidState fluid) {
        this.name = name;
        this.solid = solid;
        this.opaque = opaque;
        this.replaceable = replaceable;
        this.fluid = fluid;
        BLOCKS.add(this);
    }

    /** A plain block that is solid (and opaque) or neither. */
    public Block(String name, boolean solid) {
        this(name, solid, solid, false, FluidState.EMPTY);
    }

    /** defaultBlockState */
    public BlockState m_49966_() {
        return defaultState;
    }

    /** getId: the stand-in's numeric id of the state's block */
    public static int m_49956_(BlockState state) {
        return BLOCKS.indexOf(state.m_60734_());
    }

    @Override
    public String toString() {
        return "minecraft:" + name;
    }
}
