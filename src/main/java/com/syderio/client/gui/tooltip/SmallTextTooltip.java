package com.syderio.client.gui.tooltip;

import net.minecraft.network.chat.Component;
import net.minecraft.world.inventory.tooltip.TooltipComponent;

/**
 * Tooltip data for a line of text drawn smaller than the normal tooltip text. Its client form is
 * ClientSmallTextTooltip, registered in ClientSetup.
 */
public record SmallTextTooltip(Component text) implements TooltipComponent {
}
