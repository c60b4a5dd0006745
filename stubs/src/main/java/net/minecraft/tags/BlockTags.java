// Stand-in for Minecraft's BlockTags: the block tags the mod names.
package net.minecraft.tags;

import java.util.Set;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

public class BlockTags {
    /** LOGS */
    public static final TagKey<Block> f_13106_ = new TagKey<>("minecraft:logs", Set.of(Blocks.OAK_LOG));
}
