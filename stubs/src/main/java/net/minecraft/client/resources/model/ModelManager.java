// Stand-in for Minecraft's ModelManager: carrying nothing; written from the mod's calls, not the real game.
package net.minecraft.client.resources.model;

public class ModelManager {
}
