// Stand-in for Minecraft's ModelLayerLocation: names a model layer; written from the mod's calls, not the real game.
package net.minecraft.client.model.geom;

import net.minecraft.resources.ResourceLocation;

public record ModelLayerLocation(ResourceLocation model, String layer) {}
