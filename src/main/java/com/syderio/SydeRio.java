/*
 * Forge entry point for the Sky Islands mod. The constructor hooks the deferred registers, both
 * config specs and the two setup listeners to the mod event bus, and registers spawn protection
 * and team handlers on the global Forge bus. It creates the mod directories and sets up
 * networking, plus the client wiring when running on a client. Common setup later initialises
 * islands, default files, templates and optional MineMention support; client setup loads cached
 * templates.
 */
package com.syderio;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.syderio.client.ClientSetup;
import com.syderio.client.TemplateSync;
import com.syderio.compat.minemention.MineMentionCompat;
import com.syderio.config.SydeRioConfig;
import com.syderio.events.TeamEventHandler;
import com.syderio.network.NetworkRegistry;
import com.syderio.registry.ModBlocks;
import com.syderio.registry.ModChunkGenerators;
import com.syderio.registry.ModEntities;
import com.syderio.registry.ModItems;
import com.syderio.team.SkyPaths;
import com.syderio.team.SpawnProtectionEvents;
import com.syderio.team.template.TemplateLoader;
import com.syderio.world.IslandManager;

import net.minecraft.Util;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLLoader;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Sky Islands Forge mod.
 */
@Mod(SydeRio.MOD_ID)
public class SydeRio {

    public static final String MOD_ID = "syderio";
    public static final Logger LOGGER = LogManager.getLogger(MOD_ID);
    /**
     * The builder runs inside a supplier handed to Util.m_137537_. The Gson it creates parses
     * leniently, pretty prints, and leaves characters such as < and & unescaped.
     */
    public static final Gson PRETTY_GSON = Util.m_137537_(() -> {
        GsonBuilder builder = new GsonBuilder();
        builder.disableHtmlEscaping();
        builder.setLenient();
        builder.setPrettyPrinting();
        return builder.create();
    });

    private static SydeRio instance;

    public SydeRio() {
        // Set first, so getInstance returns this object from the moment construction starts rather
        // than after registration.
        instance = this;

        IEventBus modEventBus = FMLJavaModLoadingContext.get().getModEventBus();

        // Register deferred registers
        ModItems.ITEMS.register(modEventBus);
        ModItems.CREATIVE_TABS.register(modEventBus);
        ModEntities.ENTITY_TYPES.register(modEventBus);
        ModChunkGenerators.CHUNK_GENERATORS.register(modEventBus);
        ModBlocks.BLOCKS.register(modEventBus);
        ModBlocks.BLOCK_ITEMS.register(modEventBus);

        // Register configs
        ModLoadingContext.get().registerConfig(ModConfig.Type.COMMON, SydeRioConfig.SPEC);
        ModLoadingContext.get().registerConfig(ModConfig.Type.CLIENT, SydeRioConfig.CLIENT_SPEC);
        // Register mod lifecycle listeners
        modEventBus.addListener(this::commonSetup);
        modEventBus.addListener(this::clientSetup);

        // Runs at construction, ahead of commonSetup, where generateDefaultFiles and
        // updateTemplates run later.
        SkyPaths.createDirectories();
        MinecraftForge.EVENT_BUS.register(new SpawnProtectionEvents());
        // Passing the Class registers that type's static subscriber methods, while the
        // SpawnProtectionEvents instance above registers instance methods.
        MinecraftForge.EVENT_BUS.register(TeamEventHandler.class);
        NetworkRegistry.register(modEventBus);
        // ClientSetup and the client classes it touches are only reached on the client
        // distribution, so a dedicated server never loads them.
        if (FMLLoader.getDist().isClient()) {
            ClientSetup.init(modEventBus);
        }
    }

    private void commonSetup(final FMLCommonSetupEvent event) {
        // enqueueWork runs the block on the main thread after parallel mod setup, so these steps
        // stay in this order.
        event.enqueueWork(() -> {
            IslandManager.init();
            SkyPaths.generateDefaultFiles(null);
            TemplateLoader.updateTemplates();

            // Register MineMention compat if MineMention is installed
            if (ModList.get().isLoaded("minemention")) {
                MineMentionCompat.register();
            }

            LOGGER.info("Sky Islands mod initialized.");
        });
    }

    private void clientSetup(final FMLClientSetupEvent event) {
        // Clientside only setup
        if (FMLLoader.getDist().isClient()) {
            event.enqueueWork(() -> {
                // Cached templates are loaded again on every login by
                // ClientSetup.onClientPlayerJoin.
                TemplateSync.loadCachedTemplates();
            });
        }
    }

    public static SydeRio getInstance() {
        return instance;
    }

    public static Logger getLogger() {
        return LOGGER;
    }
}
