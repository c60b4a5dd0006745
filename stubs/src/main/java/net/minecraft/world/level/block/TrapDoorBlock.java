// Stand-in for Minecraft's TrapDoorBlock: a trapdoor.
package net.minecraft.world.level.block;

import net.minecraft.world.level.material.FluidState;

public class TrapDoorBlock extends Block {
    public TrapDoorBlock(String name, boolean solid) {
        super(name, solid, false, false, FluidState.EMPTY);
    }
}
