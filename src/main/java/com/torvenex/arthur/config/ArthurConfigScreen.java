/*
 * Builds an in-game settings page that edits ModConfig values directly. m_7856_ lays out a
 * 280-pixel column of rows, and each helper adds a label and a button and returns the y of the
 * next row. Every press writes and saves its config value at once. Two test buttons report through
 * the shared statusLine, which render colors and draws under the title. The server test runs on
 * its own thread and only writes that field.
 */
package com.torvenex.arthur.config;

import com.torvenex.arthur.entity.ArthurEntity;
import com.torvenex.arthur.init.ModEntities;

import java.net.HttpURLConnection;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EntityType;
import net.minecraftforge.common.ForgeConfigSpec;

/**
 * In-game config screen.
 */
public class ArthurConfigScreen extends Screen {

    private final Screen parent;
    /**
     * Volatile because the thread started in testOllama writes this field while rendering reads it
     * every frame. The code only swaps whole Component objects in and out of it.
     */
    private volatile Component statusLine = Component.m_237113_("");

    // Labels drawn manually in render
    private record Label(String text, int x, int y) {}
    private final List<Label> labels = new ArrayList<>();

    private EditBox urlBox;
    private EditBox modelBox;

    public ArthurConfigScreen(Screen parent) {
        super(Component.m_237113_("Arthur Config"));
        this.parent = parent;
    }

    @Override
    protected void m_7856_() {
        // Clearing first keeps labels from doubling if the layout runs again, since the labels are
        // added again below.
        labels.clear();
        // Centers the 280-pixel column: with a width of 400, cx is 60 and the right edge is 340.
        int cx = this.f_96543_ / 2 - 140;
        int y = 28;

        // ── Top row: Test buttons ──
        m_142416_(Button.m_253074_(Component.m_237113_("Test Model Render"), this::testModel)
                .m_252987_(cx, y, 136, 20).m_253136_());
        m_142416_(Button.m_253074_(Component.m_237113_("Test Ollama AI"), this::testOllama)
                .m_252987_(cx + 144, y, 136, 20).m_253136_());
        y += 22;

        statusLine = Component.m_237113_("");
        y += 4;

        // ── Toggles ──
        y = addToggle(cx, y, "AI Enabled",    ModConfig.AI_ENABLED);
        y = addToggle(cx, y, "Ollama Enabled", ModConfig.OLLAMA_ENABLED);

        // ── Ollama URL ──
        labels.add(new Label("Ollama URL:", cx, y + 3));
        urlBox = new EditBox(this.f_96547_, cx + 100, y, 120, 18, Component.m_237113_(""));
        urlBox.m_94144_(ModConfig.OLLAMA_URL.get());
        m_142416_(urlBox);
        // Text in the box is stored only when Save is pressed, so leaving without pressing it
        // discards the edit.
        m_142416_(Button.m_253074_(Component.m_237113_("Save"),
                btn -> { ModConfig.OLLAMA_URL.set(urlBox.m_94155_()); ModConfig.OLLAMA_URL.save(); })
                .m_252987_(cx + 224, y - 1, 56, 20).m_253136_());
        y += 22;

        // ── Ollama Model ──
        labels.add(new Label("Ollama Model:", cx, y + 3));
        modelBox = new EditBox(this.f_96547_, cx + 100, y, 120, 18, Component.m_237113_(""));
        modelBox.m_94144_(ModConfig.OLLAMA_MODEL.get());
        m_142416_(modelBox);
        m_142416_(Button.m_253074_(Component.m_237113_("Save"),
                btn -> { ModConfig.OLLAMA_MODEL.set(modelBox.m_94155_()); ModConfig.OLLAMA_MODEL.save(); })
                .m_252987_(cx + 224, y - 1, 56, 20).m_253136_());
        y += 22;

        // ── Numeric cycle buttons ──
        y = addRange(cx, y, "Learn Speed",  ModConfig.LEARNING_SPEED,  0.0, 1.0);
        // The int overload is chosen for IntValue fields. Its step is (100 - 0) / 20 = 5, so
        // Aggression goes 0, 5, ... 100 and then wraps to 0.
        y = addRange(cx, y, "Aggression",   ModConfig.AGGRESSION_LEVEL, 0, 100);
        y = addRange(cx, y, "Event Freq",   ModConfig.EVENT_FREQUENCY,  0.0, 1.0);
        // Integer division makes the step 4950 / 20 = 247. From the default of 500 the values run
        // 747, 994, ... 4946; the next press gives 5193, which exceeds 5000 and wraps to 50.
        y = addRange(cx, y, "Max Memory",   ModConfig.MAX_MEMORY_SIZE,  50, 5000);

        // ── Debug ──
        y = addToggle(cx, y, "Debug Mode", ModConfig.DEBUG_MODE);

        // ── Back ──
        m_142416_(Button.m_253074_(Component.m_237113_("Back"), btn -> m_7379_())
                .m_252987_(cx, this.f_96544_ - 28, 280, 20).m_253136_());
    }

    // ===== Helpers =====

    private int addToggle(int cx, int y, String label, ForgeConfigSpec.BooleanValue val) {
        labels.add(new Label(label + ":", cx, y + 3));
        m_142416_(Button.m_253074_(
                Component.m_237113_(val.get() ? "ON" : "OFF"),
                btn -> {
                    // Flips the value and saves it immediately, then relabels the pressed button
                    // from the stored value so its text matches what was saved.
                    val.set(!val.get());
                    val.save();
                    btn.m_93666_(Component.m_237113_(val.get() ? "ON" : "OFF"));
                })
                .m_252987_(cx + 140, y - 1, 60, 20).m_253136_());
        return y + 22;
    }

    private int addRange(int cx, int y, String label, ForgeConfigSpec.DoubleValue val, double min, double max) {
        labels.add(new Label(label + ":", cx, y + 3));
        m_142416_(Button.m_253074_(
                Component.m_237113_(fmt(val.get())),
                btn -> {
                    // One press moves a twentieth of the range, so for 0.0 to 1.0 the step is
                    // 0.05.
                    double step = (max - min) / 20.0;
                    double next = val.get() + step;
                    // Wraps only once the sum passes max, so max itself can be reached: 0.95 +
                    // 0.05 = 1.0 stays, and the next press gives 1.05, which resets to min.
                    if (next > max) next = min;
                    // Rounding to two decimals removes float drift: 0.1 + 0.05 =
                    // 0.15000000000000002 is stored as 0.15.
                    val.set(Math.round(next * 100.0) / 100.0);
                    val.save();
                    btn.m_93666_(Component.m_237113_(fmt(val.get())));
                })
                .m_252987_(cx + 140, y - 1, 80, 20).m_253136_());
        return y + 22;
    }

    private int addRange(int cx, int y, String label, ForgeConfigSpec.IntValue val, int min, int max) {
        labels.add(new Label(label + ":", cx, y + 3));
        m_142416_(Button.m_253074_(
                Component.m_237113_(String.valueOf(val.get())),
                btn -> {
                    // Math.max keeps the step at 1 or more when the range is narrower than 20.
                    // There, integer division would give 0 and the button would never change the
                    // value.
                    int step = Math.max(1, (max - min) / 20);
                    int next = val.get() + step;
                    if (next > max) next = min;
                    val.set(next);
                    val.save();
                    btn.m_93666_(Component.m_237113_(String.valueOf(val.get())));
                })
                .m_252987_(cx + 140, y - 1, 80, 20).m_253136_());
        return y + 22;
    }

    // ===== Test actions =====

    private void testModel(Button btn) {
        try {
            Minecraft mc = Minecraft.m_91087_();
            if (mc.f_91073_ != null) {
                EntityType<ArthurEntity> type = ModEntities.ARTHUR.get();
                if (type != null) {
                    ArthurEntity entity = type.m_20615_(mc.f_91073_);
                    if (entity != null) {
                        var renderer = mc.m_91290_().m_114382_(entity);
                        // The temporary entity exists only for the renderer lookup, and m_146870_
                        // is called on it right after.
                        entity.m_146870_();
                        statusLine = Component.m_237113_(renderer != null ? "Model: Works" : "Model: No renderer");
                        return;
                    }
                }
                statusLine = Component.m_237113_("Model: Entity type not found");
            } else {
                statusLine = Component.m_237113_("Enter a world first to test");
            }
        } catch (Exception e) {
            statusLine = Component.m_237113_("Model error: " + e.getMessage());
        }
    }

    private void testOllama(Button btn) {
        // Set before the thread starts, or a quick failure would be overwritten by it
        statusLine = Component.m_237113_("Testing Ollama...");
        new Thread(() -> {
            try {
                String url = ModConfig.OLLAMA_URL.get();
                // A blank or missing setting falls back to a built-in default, so the test still
                // sends a request.
                if (url == null || url.isEmpty()) url = "http://localhost:11434";
                String model = ModConfig.OLLAMA_MODEL.get();
                if (model == null || model.isEmpty()) model = "llama2";

                String json = "{\"model\":\"" + model + "\",\"prompt\":\"Say OK and nothing else\",\"stream\":false}";
                URI uri = new URI(url + "/api/generate");
                HttpURLConnection conn = (HttpURLConnection) uri.toURL().openConnection();
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Content-Type", "application/json");
                // Waits at most 5 seconds to connect and 30 seconds for the reply, so an
                // unreachable server fails within about 5 seconds.
                conn.setConnectTimeout(5000);
                conn.setReadTimeout(30000);
                conn.setDoOutput(true);
                try (var os = conn.getOutputStream()) {
                    os.write(json.getBytes(StandardCharsets.UTF_8));
                }
                int code = conn.getResponseCode();
                if (code == 200) {
                    try (var is = conn.getInputStream(); var s = new Scanner(is, StandardCharsets.UTF_8)) {
                        // The \A delimiter makes the Scanner return the whole stream as one token,
                        // and an empty body yields an empty string.
                        String body = s.useDelimiter("\\A").hasNext() ? s.next() : "";
                        // Success needs both HTTP 200 and a "response" key in the body; a 200
                        // without that key shows Unexpected response.
                        statusLine = Component.m_237113_(
                                body.contains("\"response\"") ? "Ollama: Works" : "Ollama: Unexpected response");
                    }
                } else {
                    statusLine = Component.m_237113_("Ollama: HTTP " + code);
                }
            } catch (Exception e) {
                statusLine = Component.m_237113_("Ollama: " + e.getClass().getSimpleName());
            }
        }).start();
    }

    // ===== Utilities =====

    private static String fmt(double d) {
        // Whole numbers print without decimals (1.0 gives "1"), and others print with two places
        // (0.35 gives "0.35"). The infinity check keeps infinite values away from the int cast.
        if (d == Math.floor(d) && !Double.isInfinite(d)) return String.valueOf((int) d);
        return String.format("%.2f", d);
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        this.m_280273_(graphics);

        // Title
        graphics.m_280653_(this.f_96547_, this.f_96539_, this.f_96543_ / 2, 10, 0xFFFFFF);

        // Status line
        String msg = statusLine.getString();
        if (!msg.isEmpty()) {
            // The text is green when it contains Works or Connected and red otherwise, so even
            // "Testing Ollama..." and "Enter a world first to test" show in red.
            int color = msg.contains("Works") || msg.contains("Connected") ? 0x55FF55 : 0xFF5555;
            graphics.m_280653_(this.f_96547_, statusLine, this.f_96543_ / 2, 52, color);
        }

        // Labels (drawn before widgets)
        for (Label lbl : labels) {
            // Labels keep the fixed coordinates from the last layout, so they move along with the
            // widgets only when m_7856_ runs again.
            graphics.m_280488_(this.f_96547_, lbl.text, lbl.x, lbl.y, 0xFFFFFF);
        }

        // Widgets on top
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
    }

    @Override
    public void m_7379_() {
        // Hands the stored parent to m_91152_, so closing returns to the screen that was given to
        // the constructor.
        this.f_96541_.m_91152_(this.parent);
    }
}
