// Stand-in for Minecraft's ItemInHandRenderer: carrying nothing; written from the mod's calls, not the real game.
package net.minecraft.client.renderer;

public class ItemInHandRenderer {
}
