/*
 * Checks the state of the game once Host.server() has returned a server. The arthur entity type,
 * spawn egg and axe must be in the Forge registries, and exactly 14 sound ids must use the arthur
 * namespace. The mod's own tab must list the egg and then the axe, two vanilla tabs must each hold
 * one of them, and the tab icon must be the egg. The 'arthur' command must complete to exactly two
 * subcommands.
 */
package com.torvenex.arthur;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.torvenex.arthur.init.ModEntities;
import com.torvenex.arthur.init.ModItems;

import java.util.List;
import java.util.Map;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.minecraftforge.fml.ModLoader;
import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.Test;

class LoadingTest {

    @Test
    void loadingTheModFillsTheRegistriesAndTabsAndRegistersTheCommand() throws Exception {
        // Fetched first because the final check needs this server's dispatcher and command source.
        MinecraftServer server = Host.server();
        Map<ResourceLocation, Object> entities = ModLoader.REGISTRIES.get(ForgeRegistries.ENTITY_TYPES);
        assertInstanceOf(EntityType.class, entities.get(new ResourceLocation("arthur", "arthur")));
        Map<ResourceLocation, Object> items = ModLoader.REGISTRIES.get(ForgeRegistries.ITEMS);
        Item egg = ModItems.ARTHUR_SPAWN_EGG.get();
        Item axe = ModItems.ARTHUR_AXE.get();
        assertEquals(egg, items.get(new ResourceLocation("arthur", "arthur_spawn_egg")));
        assertEquals(axe, items.get(new ResourceLocation("arthur", "arthur_axe")));
        // Counts every sound id in the arthur namespace, so adding or removing a sound changes the
        // expected 14; ResourcesTest holds the same number.
        assertEquals(14, ModLoader.REGISTRIES.get(ForgeRegistries.SOUND_EVENTS).keySet().stream()
                .filter(id -> id.getNamespace().equals("arthur")).count());

        // List equality compares element by element, so the tab keyed arthur:arthur_tab must hold
        // the egg before the axe, with nothing else.
        assertEquals(List.of(egg, axe), ModLoader.TAB_CONTENTS.get(
                ResourceKey.create(Registries.f_279569_, new ResourceLocation("arthur", "arthur_tab"))));
        assertEquals(List.of(egg), ModLoader.TAB_CONTENTS.get(CreativeModeTabs.f_256731_));
        assertEquals(List.of(axe), ModLoader.TAB_CONTENTS.get(CreativeModeTabs.f_256797_));
        assertEquals(egg, ModItems.ARTHUR_TAB.get().getIcon().getItem());
        assertEquals(ModEntities.ARTHUR.get(), entities.get(ModEntities.ARTHUR.getId()));

        // The trailing space leaves an empty last token, so every child of the 'arthur' literal is
        // offered, in the order the children were added.
        assertEquals(List.of("test", "summon"), server.getDispatcher()
                .getCompletionSuggestions("arthur ", server.createCommandSourceStack()));
    }
}
