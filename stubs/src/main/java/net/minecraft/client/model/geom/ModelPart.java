// Stand-in for Minecraft's ModelPart: a baked model piece; written from the mod's calls, not the real game.
package net.minecraft.client.model.geom;

public class ModelPart {
}
