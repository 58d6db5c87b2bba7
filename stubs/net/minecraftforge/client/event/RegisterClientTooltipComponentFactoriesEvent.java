// Stand-in (stubs/): plays Forge's RegisterClientTooltipComponentFactoriesEvent; the stand-in draws no
// tooltips, so the factories are accepted but not kept.
package net.minecraftforge.client.event;

import java.util.function.Function;

import net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipComponent;
import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.minecraftforge.eventbus.api.Event;

public class RegisterClientTooltipComponentFactoriesEvent extends Event {
    public <T extends TooltipComponent> void register(Class<T> type, Function<? super T, ? extends ClientTooltipComponent> factory) {
    }
}
