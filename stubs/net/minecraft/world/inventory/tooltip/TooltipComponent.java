// Stand-in (stubs/): plays Minecraft's TooltipComponent marker interface.
package net.minecraft.world.inventory.tooltip;

public interface TooltipComponent {
}
