/*
 * Declares the mod's settings as static ForgeConfigSpec values. The static block defines each one
 * on a shared builder inside one section and then builds SPEC, so every field is assigned before
 * SPEC exists. Other code reads and writes settings through these fields, as ArthurConfigScreen
 * does with get, set and save.
 */
package com.torvenex.arthur.config;

import net.minecraftforge.common.ForgeConfigSpec;

public class ModConfig {
    public static final ForgeConfigSpec.Builder BUILDER = new ForgeConfigSpec.Builder();
    public static final ForgeConfigSpec SPEC;
    
    public static final ForgeConfigSpec.BooleanValue AI_ENABLED;
    public static final ForgeConfigSpec.BooleanValue OLLAMA_ENABLED;
    public static final ForgeConfigSpec.ConfigValue<String> OLLAMA_URL;
    public static final ForgeConfigSpec.ConfigValue<String> OLLAMA_MODEL;
    public static final ForgeConfigSpec.DoubleValue LEARNING_SPEED;
    public static final ForgeConfigSpec.IntValue AGGRESSION_LEVEL;
    public static final ForgeConfigSpec.DoubleValue EVENT_FREQUENCY;
    public static final ForgeConfigSpec.IntValue MAX_MEMORY_SIZE;
    public static final ForgeConfigSpec.BooleanValue DEBUG_MODE;
    
    static {
        // Every value defined below sits inside this section until pop, so its key is nested under
        // the section name.
        BUILDER.push("Arthur Mod Configuration");
        
        AI_ENABLED = BUILDER
            .comment("Enable built-in AI behavior")
            .define("ai_enabled", true);
        
        OLLAMA_ENABLED = BUILDER
            .comment("Enable Ollama AI integration for high-level decisions")
            .define("ollama_enabled", false);
        
        OLLAMA_URL = BUILDER
            .comment("URL for Ollama server")
            .define("ollama_url", "http://localhost:11434");
        
        OLLAMA_MODEL = BUILDER
            .comment("Model name for Ollama (e.g., qwen2.5:7b, llama2, mistral, codellama)")
            .define("ollama_model", "qwen2.5:7b");
        
        // Defaults to 0.1 within the range 0.0 to 1.0. The config screen steps it by 0.05, so one
        // press gives 0.15.
        LEARNING_SPEED = BUILDER
            .comment("How fast Arthur learns player patterns (0.0 - 1.0)")
            .defineInRange("learning_speed", 0.1, 0.0, 1.0);
        
        AGGRESSION_LEVEL = BUILDER
            .comment("How aggressive Arthur becomes over time (0-100)")
            .defineInRange("aggression_level", 0, 0, 100);
        
        EVENT_FREQUENCY = BUILDER
            .comment("How often random horror events occur (0.0 - 1.0)")
            .defineInRange("event_frequency", 0.3, 0.0, 1.0);
        
        // The range is 50 to 5000 with a default of 500, and the screen's Max Memory button uses
        // the same bounds.
        MAX_MEMORY_SIZE = BUILDER
            .comment("Maximum number of memories Arthur can store")
            .defineInRange("max_memory_size", 500, 50, 5000);
        
        DEBUG_MODE = BUILDER
            .comment("Enable debug mode - outputs AI decisions and state to chat")
            .define("debug_mode", false);
        
        BUILDER.pop();
        // Built after pop so the section is closed first; a value defined after this line would
        // not be part of SPEC.
        SPEC = BUILDER.build();
    }
}
