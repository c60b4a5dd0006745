// Stand-in for Forge's BuildCreativeModeTabContentsEvent: posted once per creative tab so mods can add items to it.
package net.minecraftforge.event;

import java.util.List;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraftforge.eventbus.api.Event;

/**
 * Only bare items are kept, with no stack or tab visibility, unlike Forge's event, which records
 * each ItemStack with a TabVisibility.
 */
public class BuildCreativeModeTabContentsEvent extends Event implements CreativeModeTab.Output {
    private final ResourceKey<CreativeModeTab> tabKey;
    private final List<Item> contents;

    public BuildCreativeModeTabContentsEvent(ResourceKey<CreativeModeTab> tabKey, List<Item> contents) {
        this.tabKey = tabKey;
        this.contents = contents;
    }

    public ResourceKey<CreativeModeTab> getTabKey() {
        return tabKey;
    }

    public List<Item> getContents() {
        return contents;
    }

    /** accept */
    @Override
    public void m_246326_(Item item) {
        contents.add(item);
    }
}
