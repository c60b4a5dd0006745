// Stand-in for Minecraft's Minecraft: the one client; written from the mod's calls, not the real game.
package net.minecraft.client;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;

public class Minecraft {
    private static Minecraft instance;

    public ClientLevel f_91073_;
    public final Font f_91062_ = new Font();
    public Screen screen;
    private final EntityRenderDispatcher entityRenderDispatcher = new EntityRenderDispatcher();

    private Minecraft() {
    }

    public static synchronized Minecraft m_91087_() {
        if (instance == null) {
            instance = new Minecraft();
        }
        return instance;
    }

    public void m_91152_(Screen screen) {
        this.screen = screen;
        if (screen != null) {
            // Uses a fixed 427×240 size, where the game passes the window's scaled width and
            // height.
            screen.init(this, 427, 240);
        }
    }

    public EntityRenderDispatcher m_91290_() {
        return entityRenderDispatcher;
    }
}
