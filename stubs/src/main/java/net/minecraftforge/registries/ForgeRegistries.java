// Stand-in for Forge's ForgeRegistries: the keys of the registries mods fill.
package net.minecraftforge.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.item.Item;

public class ForgeRegistries {
    /**
     * These fields hold registry keys, whereas Forge's fields of the same names hold the
     * registries and keep the keys in ForgeRegistries.Keys.
     */
    public static final ResourceKey<Registry<Attribute>> ATTRIBUTES = key("attribute");
    public static final ResourceKey<Registry<SoundEvent>> SOUND_EVENTS = key("sound_event");
    public static final ResourceKey<Registry<EntityType<?>>> ENTITY_TYPES = key("entity_type");
    public static final ResourceKey<Registry<Item>> ITEMS = key("item");

    private static <T> ResourceKey<Registry<T>> key(String name) {
        return ResourceKey.createRegistryKey(new ResourceLocation("minecraft", name));
    }
}
