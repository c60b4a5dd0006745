/*
 * Checks the packaged resources against the code. Each static RegistryObject field of ModSounds
 * must have a sounds.json entry, and each file that entry names must exist as an .ogg resource.
 * There must be 14 such fields. mods.toml must declare the mod id read from ArthurMod's @Mod
 * annotation.
 */
package com.torvenex.arthur;

import static org.junit.jupiter.api.Assertions.*;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.torvenex.arthur.sounds.ModSounds;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.RegistryObject;
import org.junit.jupiter.api.Test;

class ResourcesTest {

    /**
     * Reads a classpath resource as UTF-8 text; a missing resource fails the test with its path.
     */
    private static String read(String path) throws Exception {
        try (InputStream in = ResourcesTest.class.getResourceAsStream(path)) {
            assertNotNull(in, "missing resource " + path);
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    void everyRegisteredSoundHasAnEntryAndFile() throws Exception {
        JsonObject sounds = JsonParser.parseString(read("/assets/arthur/sounds.json")).getAsJsonObject();
        int count = 0;
        for (Field field : ModSounds.class.getFields()) {
            // Skips every field that is not a static RegistryObject, so other public fields
            // neither need an entry nor count toward the 14.
            if (!Modifier.isStatic(field.getModifiers()) || !RegistryObject.class.isAssignableFrom(field.getType())) {
                continue;
            }
            ResourceLocation id = ((RegistryObject<?>) field.get(null)).getId();
            JsonObject entry = sounds.getAsJsonObject(id.getPath());
            assertNotNull(entry, "no sounds.json entry for " + id.getPath());
            for (JsonElement name : entry.getAsJsonArray("sounds")) {
                // Each name must be namespaced, so 'arthur:foo' maps to
                // /assets/arthur/sounds/foo.ogg; the limit of 2 keeps any further colons in the
                // path part.
                String[] parts = name.getAsString().split(":", 2);
                String file = "/assets/" + parts[0] + "/sounds/" + parts[1] + ".ogg";
                assertNotNull(ResourcesTest.class.getResource(file), "missing " + file);
            }
            count++;
        }
        assertEquals(14, count);
    }

    @Test
    void modsTomlNamesTheModId() throws Exception {
        String id = ArthurMod.class.getAnnotation(Mod.class).value();
        String toml = read("/META-INF/mods.toml");
        // (?s) lets .* span lines so the modId line can sit anywhere, and \b stops a longer key
        // that ends in modId from matching.
        assertTrue(toml.matches("(?s).*\\bmodId\\s*=\\s*\"" + id + "\".*"), "mods.toml lacks modId " + id);
    }
}
