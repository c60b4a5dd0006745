// Stand-in for Forge's IEventBus.
package net.minecraftforge.eventbus.api;

import java.util.function.Consumer;

public interface IEventBus {
    /** Calls the consumer with every posted event of the type it takes. */
    <T extends Event> void addListener(Consumer<T> consumer);

    /** An object's @SubscribeEvent methods, or a class's static ones. */
    void register(Object target);

    boolean post(Event event);
}
