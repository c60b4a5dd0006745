// Stand-in for Minecraft's ChestBlock: a chest.
package net.minecraft.world.level.block;

import net.minecraft.world.level.material.FluidState;

public class ChestBlock extends Block {
    public ChestBlock(String name, boolean solid) {
        super(name, solid, false, false, FluidState.EMPTY);
    }
}
