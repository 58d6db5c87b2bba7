// Stand-in (stubs/): plays Forge's RegisterClientTooltipComponentFactoriesEvent.
package net.minecraftforge.client.event;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

import net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipComponent;
import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.minecraftforge.eventbus.api.Event;

public class RegisterClientTooltipComponentFactoriesEvent extends Event {
    private static final Map<Class<?>, Function<TooltipComponent, ClientTooltipComponent>> FACTORIES = new HashMap<>();

    @SuppressWarnings("unchecked")
    public <T extends TooltipComponent> void register(Class<T> type, Function<? super T, ? extends ClientTooltipComponent> factory) {
        FACTORIES.put(type, c -> factory.apply((T) c));
    }

    /** The client form of a tooltip's data, as the game builds it before drawing. */
    public static ClientTooltipComponent create(TooltipComponent data) {
        return FACTORIES.get(data.getClass()).apply(data);
    }
}
