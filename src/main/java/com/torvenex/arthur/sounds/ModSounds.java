/*
 * Declares fourteen sound events in a deferred register for the "arthur" namespace, each created
 * from a location whose path is its registry name. Nothing here subscribes to an event bus, so
 * register(IEventBus) has to be called for any of them to be registered.
 */
package com.torvenex.arthur.sounds;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class ModSounds {
    /**
     * Must stay above the fields below, because they initialise in source order and each one calls
     * the helper that registers on this field.
     */
    public static final DeferredRegister<SoundEvent> SOUNDS =
            DeferredRegister.create(ForgeRegistries.SOUND_EVENTS, "arthur");

    public static final RegistryObject<SoundEvent> BREATHING = register("breathing");
    public static final RegistryObject<SoundEvent> FOOTSTEPS = register("footsteps");
    public static final RegistryObject<SoundEvent> DOOR_KNOCK = register("door_knock");
    public static final RegistryObject<SoundEvent> GLASS_BREAK = register("glass_break");
    public static final RegistryObject<SoundEvent> WINDOW_TAP = register("window_tap");
    public static final RegistryObject<SoundEvent> WHISPER = register("whisper");
    public static final RegistryObject<SoundEvent> CHASE_SCREAM = register("chase_scream");
    public static final RegistryObject<SoundEvent> CHEST_OPEN = register("chest_open");
    public static final RegistryObject<SoundEvent> FENCE_GATE = register("fence_gate");
    public static final RegistryObject<SoundEvent> TRAPDOOR = register("trapdoor");
    public static final RegistryObject<SoundEvent> DISTANT_SCREAM = register("distant_scream");
    public static final RegistryObject<SoundEvent> STATIC = register("static");
    public static final RegistryObject<SoundEvent> WOOD_CREAK = register("wood_creak");
    public static final RegistryObject<SoundEvent> WIND = register("wind");

    /**
     * For "whisper", both the registry name and the location are arthur:whisper. The SoundEvent is
     * made by the supplier only when registration runs.
     */
    private static RegistryObject<SoundEvent> register(String name) {
        ResourceLocation location = new ResourceLocation("arthur", name);
        return SOUNDS.register(name, () -> SoundEvent.m_262824_(location));
    }

    public static void register(IEventBus modEventBus) {
        SOUNDS.register(modEventBus);
    }
}
