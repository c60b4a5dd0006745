/*
 * Tests the mod's config and its Ollama link on a running host server, with the config reset
 * before each test. One test edits the config file on disk and reloads the spec. It then checks
 * that debug output appears and that, with the AI off, Arthur stays in STALK. The other test
 * starts a local Ollama process and waits for a decision to be applied. It then kills that process
 * and checks three things: stderr gets the fallback warning, an unknown stored action is cleared,
 * and the built-in AI keeps logging its state.
 */
package com.torvenex.arthur;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.torvenex.arthur.ai.ArthurAI.AIState;
import com.torvenex.arthur.config.ModConfig;
import com.torvenex.arthur.entity.ArthurEntity;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import net.minecraft.server.MinecraftServer;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class OllamaAndConfigTest {
    /**
     * Host.startOllama adds each process it launches here, so stopOllama can destroy it even when
     * a test fails.
     */
    private final List<Process> started = new ArrayList<>();

    @BeforeEach
    void defaults() throws Exception {
        Host.resetConfig();
    }

    @AfterEach
    void stopOllama() {
        started.forEach(Process::destroy);
    }

    /** Ticks the server in real time until the condition holds, for at most ten seconds. */
    private static boolean tickUntil(MinecraftServer server, BooleanSupplier condition) throws InterruptedException {
        // The 5 ms sleep lets real time pass between ticks; false means ten seconds went by
        // without the condition holding.
        for (long end = System.currentTimeMillis() + 10_000; System.currentTimeMillis() < end; Thread.sleep(5)) {
            server.tick();
            if (condition.getAsBoolean()) return true;
        }
        return false;
    }

    @Test
    void settingsWrittenToTheConfigFileTakeEffectWhenItIsLoaded() throws Exception {
        String file = Files.readString(Host.CONFIG);
        assertTrue(file.startsWith("[\"Arthur Mod Configuration\"]"));
        // Exactly nine 'key = value' lines, so adding or removing a config option changes this
        // count.
        assertEquals(9, file.lines().filter(l -> l.contains(" = ")).count());
        // replace changes nothing if the text differs, so these strings must match the defaults
        // exactly as resetConfig leaves them in the file.
        Files.writeString(Host.CONFIG, file.replace("ai_enabled = true", "ai_enabled = false")
                .replace("debug_mode = false", "debug_mode = true"));
        ModConfig.SPEC.load(Host.CONFIG);

        MinecraftServer server = Host.server();
        Host.player(server);
        ArthurEntity arthur = Host.arthur(server, 5.5, 0.5);
        arthur.m_21153_(10.0F);
        server.tick();
        assertTrue(server.getOutput().contains("[Player] §7[Arthur Debug] §fAI disabled via config"));
        assertEquals(AIState.STALK, arthur.arthurAI.getCurrentState(), "no low-health retreat without the AI");
    }

    @Test
    void ollamasDecisionIsAppliedAndWithoutOllamaTheBuiltInAIGoesOn() throws Exception {
        // Must run before get(0) below, which relies on this process being the first one added to
        // started.
        ModConfig.OLLAMA_URL.set(Host.startOllama(started));
        Process ollama = started.get(0);
        ModConfig.OLLAMA_ENABLED.set(true);
        ModConfig.DEBUG_MODE.set(true);
        MinecraftServer server = Host.server();
        Host.player(server);
        ArthurEntity arthur = Host.arthur(server, 10.5, 0.5);
        assertTrue(tickUntil(server, () -> server.getOutput().stream().anyMatch(l -> l.contains("Ollama decision applied: OBSERVE"))));

        // Server gone and a situation it has not answered: a warning, the unknown action dropped, the AI on its own
        ollama.destroy();
        ollama.waitFor();
        arthur.memory.increaseAggression(40);
        // JUMP is an action the mod does not know; the test later expects it removed from the
        // persistent data and never echoed to the output.
        arthur.getPersistentData().m_128359_("ollama_action", "JUMP");
        // stderr is swapped for a buffer so the fallback warning can be read, and it is restored
        // in finally so a failed wait cannot leave later tests writing into the buffer.
        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setErr(new PrintStream(log, true));
        try {
            assertTrue(tickUntil(server, () -> log.toString().contains("Ollama request failed, falling back to built-in AI")));
        } finally {
            System.setErr(err);
        }
        assertEquals("", arthur.getPersistentData().m_128461_("ollama_action"));
        assertFalse(server.getOutput().stream().anyMatch(l -> l.contains("JUMP")));
        // Remembers the output size so the check below only looks at lines from the next five
        // ticks, which shows the built-in AI still runs.
        int lines = server.getOutput().size();
        Host.tick(server, 5);
        assertTrue(server.getOutput().subList(lines, server.getOutput().size()).stream().anyMatch(l -> l.contains("State=")));
    }
}
