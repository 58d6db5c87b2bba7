// Stand-in (stubs/): plays Forge's ClientPlayerNetworkEvent.
package net.minecraftforge.client.event;

import net.minecraftforge.eventbus.api.Event;

public class ClientPlayerNetworkEvent extends Event {
    /**
     * Carries no player or connection, unlike Forge's.
     */
    public static class LoggingIn extends ClientPlayerNetworkEvent {
    }
}
