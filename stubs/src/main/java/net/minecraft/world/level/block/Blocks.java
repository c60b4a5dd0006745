// Stand-in for Minecraft's Blocks: the blocks the mod names, and the few the stand-in world is built from.
package net.minecraft.world.level.block;

import net.minecraft.world.level.material.FluidState;

public class Blocks {
    /**
     * Each block here joins Block's shared list when this class loads, so the ids that m_49956_
     * gives follow this declaration order, one id per block, whereas Minecraft's getId numbers
     * every block state in its global state registry.
     */
    public static final Block AIR = new Block("air", false, false, true, FluidState.EMPTY);
    public static final Block GRASS_BLOCK = new Block("grass_block", true);
    public static final Block STONE = new Block("stone", true);
    public static final Block BELL = new Block("bell", true, false, false, FluidState.EMPTY);
    public static final Block WATER = new Block("water", false, false, true, FluidState.WATER);
    public static final Block OAK_LOG = new Block("oak_log", true);
    public static final Block OAK_LEAVES = new LeavesBlock("oak_leaves", true);
    public static final Block OAK_DOOR = new DoorBlock("oak_door");
    public static final Block OAK_FENCE_GATE = new FenceGateBlock("oak_fence_gate");
    public static final Block CHEST = new ChestBlock("chest", true);
    public static final Block OAK_TRAPDOOR = new TrapDoorBlock("oak_trapdoor", false);
    /** LAVA */
    public static final Block f_49991_ = new Block("lava", false, false, true, FluidState.LAVA);
    /** MAGMA_BLOCK */
    public static final Block f_50450_ = new Block("magma_block", true);
    /** The thin, non-solid floor block that the mod's evidence leaves */
    public static final Block f_50088_ = new Block("floor_layer", false, false, false, FluidState.EMPTY);
    /** GLASS and GLASS_PANE: solid, but not opaque */
    public static final Block f_50058_ = glass("glass");
    public static final Block f_50185_ = glass("glass_pane");
    /** The 16 stained glass blocks */
    public static final Block f_50147_ = glass("white_stained_glass");
    public static final Block f_50148_ = glass("orange_stained_glass");
    public static final Block f_50202_ = glass("magenta_stained_glass");
    public static final Block f_50203_ = glass("light_blue_stained_glass");
    public static final Block f_50204_ = glass("yellow_stained_glass");
    public static final Block f_50205_ = glass("lime_stained_glass");
    public static final Block f_50206_ = glass("pink_stained_glass");
    public static final Block f_50207_ = glass("gray_stained_glass");
    public static final Block f_50208_ = glass("light_gray_stained_glass");
    public static final Block f_50209_ = glass("cyan_stained_glass");
    public static final Block f_50210_ = glass("purple_stained_glass");
    public static final Block f_50211_ = glass("blue_stained_glass");
    public static final Block f_50212_ = glass("brown_stained_glass");
    public static final Block f_50213_ = glass("green_stained_glass");
    public static final Block f_50214_ = glass("red_stained_glass");
    public static final Block f_50215_ = glass("black_stained_glass");
    /** The 16 stained glass panes */
    public static final Block f_50303_ = glass("white_stained_glass_pane");
    public static final Block f_50304_ = glass("orange_stained_glass_pane");
    public static final Block f_50305_ = glass("magenta_stained_glass_pane");
    public static final Block f_50306_ = glass("light_blue_stained_glass_pane");
    public static final Block f_50307_ = glass("yellow_stained_glass_pane");
    public static final Block f_50361_ = glass("lime_stained_glass_pane");
    public static final Block f_50362_ = glass("pink_stained_glass_pane");
    public static final Block f_50363_ = glass("gray_stained_glass_pane");
    public static final Block f_50364_ = glass("light_gray_stained_glass_pane");
    public static final Block f_50365_ = glass("cyan_stained_glass_pane");
    public static final Block f_50366_ = glass("purple_stained_glass_pane");
    public static final Block f_50367_ = glass("blue_stained_glass_pane");
    public static final Block f_50368_ = glass("brown_stained_glass_pane");
    public static final Block f_50369_ = glass("green_stained_glass_pane");
    public static final Block f_50370_ = glass("red_stained_glass_pane");
    public static final Block f_50371_ = glass("black_stained_glass_pane");

    private static Block glass(String name) {
        return new Block(name, true, false, false, FluidState.EMPTY);
    }
}
