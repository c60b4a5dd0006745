/*
 * Declares a single entity type, registered as "arthur" in a deferred register for the "arthur"
 * namespace, and on the mod event bus gives it a renderer and an attribute set. The type is built
 * only when the register fires, so register must have been called with the mod bus before either
 * handler runs ARTHUR.get().
 */
package com.torvenex.arthur.init;

import com.torvenex.arthur.client.ArthurRenderer;
import com.torvenex.arthur.entity.ArthurEntity;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

@Mod.EventBusSubscriber(modid = "arthur", bus = Mod.EventBusSubscriber.Bus.MOD)
public class ModEntities {
    /**
     * Must stay above ARTHUR, because static fields initialise in source order and ARTHUR calls
     * register on this field.
     */
    public static final DeferredRegister<EntityType<?>> ENTITIES =
            DeferredRegister.create(ForgeRegistries.ENTITY_TYPES, "arthur");

    /**
     * The supplier runs only at registration time and makes MONSTER-category instances through
     * ArthurEntity::new. The last builder call receives the string "arthur:arthur" from the
     * ResourceLocation.
     */
    public static final RegistryObject<EntityType<ArthurEntity>> ARTHUR =
            ENTITIES.register("arthur", () -> EntityType.Builder.m_20704_(ArthurEntity::new, MobCategory.MONSTER)
                    .m_20699_(0.6F, 1.9F)
                    .m_20702_(10)
                    .m_20717_(3)
                    .m_20712_(new ResourceLocation("arthur", "arthur").toString()));

    public static void register(IEventBus modEventBus) {
        ENTITIES.register(modEventBus);
    }

    @SubscribeEvent
    public static void onRegisterRenderers(EntityRenderersEvent.RegisterRenderers event) {
        event.registerEntityRenderer(ModEntities.ARTHUR.get(), ArthurRenderer::new);
    }

    @SubscribeEvent
    public static void onRegisterAttributes(EntityAttributeCreationEvent event) {
        event.put(ModEntities.ARTHUR.get(), ArthurEntity.createAttributes().m_22265_());
    }
}
