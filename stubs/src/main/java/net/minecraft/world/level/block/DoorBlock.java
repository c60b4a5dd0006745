// Stand-in for Minecraft's DoorBlock: a two-block-tall door that is open or closed.
package net.minecraft.world.level.block;

import java.util.Map;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.FluidState;

public class DoorBlock extends Block {
    /** OPEN */
    public static final Property<Boolean> f_52727_ = new Property<>("open");
    /** HALF */
    public static final Property<DoubleBlockHalf> f_52730_ = new Property<>("half");

    public DoorBlock(String name) {
        super(name, false, false, false, FluidState.EMPTY);
        // Only open and half exist; Minecraft doors also have facing, hinge, powered.
        defaultState = new BlockState(this, Map.of(f_52727_, false, f_52730_, DoubleBlockHalf.LOWER));
    }
}
