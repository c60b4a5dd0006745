// Stand-in for Minecraft's FenceGateBlock: a fence gate that is open or closed.
package net.minecraft.world.level.block;

import java.util.Map;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.FluidState;

public class FenceGateBlock extends Block {
    /** OPEN */
    public static final Property<Boolean> f_53341_ = new Property<>("open");

    public FenceGateBlock(String name) {
        super(name, false, false, false, FluidState.EMPTY);
        defaultState = new BlockState(this, Map.of(f_53341_, false));
    }
}
