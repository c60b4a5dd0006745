/*
 * Opens the mod's settings screen through the factory it registers, as the mods list would, and
 * presses its widgets by index. It checks the saved config file, what a render draws into a
 * recording GuiGraphics, and the status text at y 52. Indices follow the layout: 0 and 1 start the
 * model and Ollama checks, 13 goes back, and others change settings. Processes a test starts are
 * destroyed afterwards, and the client level is cleared.
 */
package com.torvenex.arthur;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.torvenex.arthur.config.ModConfig;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.network.chat.Component;
import net.minecraftforge.client.ConfigScreenHandler;
import net.minecraftforge.fml.ModLoadingContext;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ConfigScreenTest {
    private final Minecraft minecraft = Minecraft.m_91087_();
    /**
     * The parent screen, which Back must return as the very same object.
     */
    private final Screen modsList = new Screen(Component.m_237113_("Mods"));
    /**
     * Ollama server processes started by a test, destroyed after each one.
     */
    private final List<Process> started = new ArrayList<>();
    private Screen screen;
    private List<AbstractWidget> widgets;

    /** Opened as the mods list does, through the factory the mod registers. */
    @BeforeEach
    void open() throws Exception {
        Host.resetConfig();
        screen = ModLoadingContext.get().getExtensionPoint(ConfigScreenHandler.ConfigScreenFactory.class)
                .orElseThrow().screenFunction().apply(minecraft, modsList);
        minecraft.m_91152_(screen);
        widgets = screen.getWidgets();
    }

    @AfterEach
    void stopOllama() {
        started.forEach(Process::destroy);
        // Clearing the level means the next test's model check starts with no world.
        minecraft.f_91073_ = null;
    }

    private void press(int widget) {
        ((Button) widgets.get(widget)).onPress();
    }

    /**
     * Renders up to 400 times, 25 ms apart, and returns the text at y 52 once it is no longer
     * "Testing Ollama...". If it never changes, it fails with the last value seen.
     */
    private GuiGraphics.Drawn status() throws InterruptedException {
        GuiGraphics.Drawn status = null;
        for (int i = 0; i < 400; i++) {
            GuiGraphics graphics = new GuiGraphics();
            screen.m_88315_(graphics, 0, 0, 0.0F);
            status = graphics.drawn.stream().filter(d -> d.y() == 52).findFirst().orElse(null);
            if (status != null && !status.text().equals("Testing Ollama...")) return status;
            Thread.sleep(25);
        }
        throw new AssertionError("status line still " + status);
    }

    @Test
    void itLaysOutAndDrawsItsSettings() {
        // Fourteen widgets. The title is the first thing drawn, at x 213.
        assertEquals(14, widgets.size());
        GuiGraphics graphics = new GuiGraphics();
        screen.m_88315_(graphics, 0, 0, 0.0F);
        List<String> texts = graphics.drawn.stream().map(GuiGraphics.Drawn::text).toList();
        assertEquals(new GuiGraphics.Drawn("Arthur Config", 213, 10, 0xFFFFFF), graphics.drawn.get(0));
        assertTrue(texts.containsAll(List.of("AI Enabled:", "Ollama Enabled:", "Ollama URL:", "Ollama Model:", "Learn Speed:",
                "Aggression:", "Event Freq:", "Max Memory:", "Debug Mode:", "ON", "OFF", "http://localhost:11434", "Back")));
    }

    @Test
    void eachControlChangesAndSavesItsSetting() throws Exception {
        // Button 2 flips AI Enabled from ON to OFF.
        press(2);
        assertEquals("OFF", widgets.get(2).getMessage().getString());
        ((EditBox) widgets.get(4)).m_94144_("http://127.0.0.1:9");
        press(5);
        // Button 8 sets learning speed to 0.15. With event frequency at 1.0 and max memory at
        // 5000, buttons 10 and 11 leave them at 0.0 and 50.
        press(8);
        ModConfig.EVENT_FREQUENCY.set(1.0);
        press(10);
        ModConfig.MAX_MEMORY_SIZE.set(5000);
        press(11);

        // Each change is already in the file when read, so the controls save as they are used.
        String file = Files.readString(Host.CONFIG);
        assertTrue(file.contains("ai_enabled = false"), file);
        assertTrue(file.contains("ollama_url = \"http://127.0.0.1:9\""), file);
        assertTrue(file.contains("learning_speed = 0.15"), file);
        assertTrue(file.contains("event_frequency = 0.0"), file);
        assertTrue(file.contains("max_memory_size = 50"), file);
        assertEquals("0.15", widgets.get(8).getMessage().getString());

        press(13);
        assertSame(modsList, minecraft.screen);
    }

    @Test
    void testModelRenderNeedsAWorldAndFindsArthursRenderer() throws Exception {
        // With no client level the model check refuses. Once a level is set, the same press
        // reports that the model works.
        press(0);
        assertEquals(new GuiGraphics.Drawn("Enter a world first to test", 213, 52, 0xFF5555), status());
        minecraft.f_91073_ = new ClientLevel();
        press(0);
        assertEquals(new GuiGraphics.Drawn("Model: Works", 213, 52, 0x55FF55), status());
    }

    @Test
    void testOllamaReportsWorksAMissingModelOrNoServer() throws Exception {
        // The server offers only qwen2.5:7b, and the check reports Works. Asking for llama2 gets
        // HTTP 404, and loopback port 9 gives ConnectException.
        ModConfig.OLLAMA_URL.set(Host.startOllama(started, "qwen2.5:7b"));
        press(1);
        assertEquals(new GuiGraphics.Drawn("Ollama: Works", 213, 52, 0x55FF55), status());
        ModConfig.OLLAMA_MODEL.set("llama2");
        press(1);
        assertEquals("Ollama: HTTP 404", status().text());
        ModConfig.OLLAMA_URL.set("http://127.0.0.1:9");
        press(1);
        assertEquals("Ollama: ConnectException", status().text());
    }
}
