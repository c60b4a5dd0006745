// Stand-in for Minecraft's LeavesBlock: leaves, which hide Arthur from sight.
package net.minecraft.world.level.block;

import net.minecraft.world.level.material.FluidState;

public class LeavesBlock extends Block {
    public LeavesBlock(String name, boolean solid) {
        super(name, solid, false, false, FluidState.EMPTY);
    }
}
