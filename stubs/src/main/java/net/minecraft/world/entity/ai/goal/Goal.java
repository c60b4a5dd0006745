// Stand-in for Minecraft's Goal: one behaviour of a mob; the stand-in keeps goals but does not run them.
package net.minecraft.world.entity.ai.goal;

public abstract class Goal {
}
