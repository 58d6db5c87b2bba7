// Stand-in (stubs/): plays Forge's IEventBus.
package net.minecraftforge.eventbus.api;

import java.util.function.Consumer;

public interface IEventBus {
    <T extends Event> void addListener(Consumer<T> listener);

    /** An object's instance @SubscribeEvent methods, or a Class's static ones. */
    void register(Object target);

    /** Returns true when the event was canceled. */
    boolean post(Event event);
}
