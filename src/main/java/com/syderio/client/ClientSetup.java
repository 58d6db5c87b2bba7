/*
 * Client-only wiring, called from the mod constructor only on the client distribution. It adds
 * mod-bus listeners for the key mapping, the small-text tooltip factory and config load and
 * reload, and Forge-bus listeners for input, level rendering and player login. Both config events
 * lead to one handler, and each login reloads the cached templates.
 */
package com.syderio.client;

import com.syderio.client.gui.tooltip.ClientSmallTextTooltip;
import com.syderio.client.gui.tooltip.SmallTextTooltip;
import com.syderio.client.selection.SelectionRenderer;
import com.syderio.config.SydeRioConfig;

import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.RegisterClientTooltipComponentFactoriesEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.event.config.ModConfigEvent;

/**
 * Client-side setup: register keybindings, tooltip components and client
 * event listeners.
 */
public class ClientSetup {

    public static void init(IEventBus bus) {
        bus.addListener(ClientSetup::registerKeys);
        bus.addListener(ClientSetup::registerTooltips);
        bus.addListener(ClientSetup::onConfigLoading);
        bus.addListener(ClientSetup::onConfigReloading);
        
        IEventBus fmlBus = MinecraftForge.EVENT_BUS;
        fmlBus.addListener(ClientInputHandler::onKeyPress);
        fmlBus.addListener(ClientInputHandler::onMousePress);
        fmlBus.addListener(SelectionRenderer::onRenderLevel);
        fmlBus.addListener(ClientSetup::onClientPlayerJoin);
    }

    private static void onClientPlayerJoin(ClientPlayerNetworkEvent.LoggingIn event) {
        TemplateSync.loadCachedTemplates();
    }

    private static void onConfigLoading(ModConfigEvent.Loading event) {
        onConfigChanged(event);
    }

    private static void onConfigReloading(ModConfigEvent.Reloading event) {
        onConfigChanged(event);
    }

    /**
     * Only the client config holds the date format, so the common config is ignored here.
     */
    private static void onConfigChanged(ModConfigEvent event) {
        // An identity check on the spec object, so any config other than the one built from
        // CLIENT_SPEC is skipped on both loading and reloading.
        if (event.getConfig().getSpec() == SydeRioConfig.CLIENT_SPEC)
            SydeRioConfig.reloadClientConfig();
    }

    private static void registerKeys(RegisterKeyMappingsEvent event) {
        event.register(Keybinds.ALL_TEAMS);
    }

    private static void registerTooltips(RegisterClientTooltipComponentFactoriesEvent event) {
        // Pairs the SmallTextTooltip data class with ClientSmallTextTooltip, whose constructor
        // builds the client component for it.
        event.register(SmallTextTooltip.class, ClientSmallTextTooltip::new);
    }
}
