// Stand-in for Minecraft's GuiGraphics: records the text drawn for tests to read; written from the mod's calls, not the real game.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;

public class GuiGraphics {
    public record Drawn(String text, int x, int y, int colour) {}

    public final List<Drawn> drawn = new ArrayList<>();

    public void draw(String text, int x, int y, int colour) {
        drawn.add(new Drawn(text, x, y, colour));
    }

    public void m_280653_(Font font, Component text, int x, int y, int colour) {
        draw(text.getString(), x, y, colour);
    }

    /** Returns the end x, taking 6 pixels a character. */
    public int m_280488_(Font font, String text, int x, int y, int colour) {
        draw(text, x, y, colour);
        return x + text.length() * 6;
    }
}
