/*
 * Registers a spawn egg, an axe and a custom creative tab under the "arthur" namespace, and also
 * places each item in one built-in creative tab. register must be called with the mod bus so that
 * both deferred registers fire. The tab's icon and contents lambdas read ARTHUR_SPAWN_EGG and
 * ARTHUR_AXE only when they run, which is why the tab can be declared above them.
 */
package com.torvenex.arthur.init;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.AxeItem;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Tiers;
import net.minecraftforge.common.ForgeSpawnEggItem;
import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

@Mod.EventBusSubscriber(modid = "arthur", bus = Mod.EventBusSubscriber.Bus.MOD)
public class ModItems {
    public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(ForgeRegistries.ITEMS, "arthur");
    public static final DeferredRegister<CreativeModeTab> TABS = DeferredRegister.create(Registries.f_279569_, "arthur");

    public static final RegistryObject<CreativeModeTab> ARTHUR_TAB = TABS.register("arthur_tab", () ->
            CreativeModeTab.builder()
                    .m_257941_(Component.m_237115_("itemGroup.arthur"))
                    .m_257737_(() -> ModItems.ARTHUR_SPAWN_EGG.get().m_7968_())
                    .m_257501_((parameters, output) -> {
                        output.m_246326_(ModItems.ARTHUR_SPAWN_EGG.get());
                        output.m_246326_(ModItems.ARTHUR_AXE.get());
                    })
                    .m_257652_()
    );

    /**
     * Takes the ModEntities.ARTHUR holder itself rather than its value, so the entity type is not
     * looked up while this item is built; the two hex values are the egg colours.
     */
    public static final RegistryObject<Item> ARTHUR_SPAWN_EGG =
            ITEMS.register("arthur_spawn_egg", () -> new ForgeSpawnEggItem(ModEntities.ARTHUR, 0x2B2B2B, 0x8B0000, new Item.Properties()));

    public static final RegistryObject<Item> ARTHUR_AXE =
            ITEMS.register("arthur_axe", () -> new AxeItem(Tiers.IRON, 8.0F, -3.0F, new Item.Properties()));

    public static void register(IEventBus modEventBus) {
        ITEMS.register(modEventBus);
        TABS.register(modEventBus);
    }

    @SubscribeEvent
    public static void addCreative(BuildCreativeModeTabContentsEvent event) {
        // Tab keys are compared by reference. The egg goes to one built-in tab and the axe to
        // another, so each item shows both there and in arthur_tab.
        if (event.getTabKey() == CreativeModeTabs.f_256731_) {
            event.m_246326_(ARTHUR_SPAWN_EGG.get());
        }
        if (event.getTabKey() == CreativeModeTabs.f_256797_) {
            event.m_246326_(ARTHUR_AXE.get());
        }
    }
}
