// Stand-in for Minecraft's CreativeModeTab: a creative inventory tab with a title, an icon and its items.
package net.minecraft.world.item;

import java.util.function.Supplier;
import net.minecraft.network.chat.Component;

public class CreativeModeTab {
    private final Component title;
    private final Supplier<ItemStack> icon;
    private final DisplayItemsGenerator displayItems;

    private CreativeModeTab(Builder builder) {
        this.title = builder.title;
        this.icon = builder.icon;
        this.displayItems = builder.displayItems;
    }

    /** Forge's builder() */
    public static Builder builder() {
        return new Builder();
    }

    /**
     * The stub calls the supplier on every call, while Minecraft's tab calls it once and keeps the
     * stack.
     */
    public ItemStack getIcon() { return icon.get(); }

    /** Runs the tab's own item generator into the output. */
    public void buildContents(Output output) {
        if (displayItems != null) displayItems.accept(new ItemDisplayParameters(), output);
    }

    public interface Output {
        /** accept */
        void m_246326_(Item item);
    }

    @FunctionalInterface
    public interface DisplayItemsGenerator {
        void accept(ItemDisplayParameters parameters, Output output);
    }

    /**
     * Empty here, while Minecraft's holds the enabled features, an operator flag and registry
     * lookups.
     */
    public static class ItemDisplayParameters {
    }

    public static class Builder {
        private Component title = Component.m_237113_("");
        private Supplier<ItemStack> icon = () -> ItemStack.f_41583_;
        private DisplayItemsGenerator displayItems;

        /** title */
        public Builder m_257941_(Component title) { this.title = title; return this; }
        /** icon */
        public Builder m_257737_(Supplier<ItemStack> icon) { this.icon = icon; return this; }
        /** displayItems */
        public Builder m_257501_(DisplayItemsGenerator displayItems) { this.displayItems = displayItems; return this; }
        /** build */
        public CreativeModeTab m_257652_() { return new CreativeModeTab(this); }
    }
}
