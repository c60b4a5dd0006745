// Stand-in for Minecraft's SoundEvents: the vanilla sounds the mod plays.
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

public class SoundEvents {
    /** GLASS_BREAK */
    public static final SoundEvent f_11983_ = vanilla("block.glass.break");
    /** WOODEN_DOOR_OPEN */
    public static final SoundEvent f_12627_ = vanilla("block.wooden_door.open");
    /** FENCE_GATE_OPEN */
    public static final SoundEvent f_11873_ = vanilla("block.fence_gate.open");
    /** A block-break sound (stone breaking) */
    public static final SoundEvent f_12442_ = vanilla("block.stone.break");

    private static SoundEvent vanilla(String path) {
        return SoundEvent.m_262824_(new ResourceLocation("minecraft", path));
    }
}
