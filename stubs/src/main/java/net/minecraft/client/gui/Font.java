// Stand-in for Minecraft's Font: the text font, carrying nothing; written from the mod's calls, not the real game.
package net.minecraft.client.gui;

public class Font {
}
