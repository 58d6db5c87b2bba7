package com.syderio.events;

import com.syderio.commands.operator.HubSpawnCommand;
import com.syderio.commands.team.InviteCommand;
import com.syderio.commands.team.ToggleTeamSettingsCommand;
import com.syderio.config.SydeRioConfig;
import com.syderio.network.SkyNetwork;
import com.syderio.network.TemplateSyncManager;
import com.syderio.team.WorldUtil;
import com.syderio.team.data.SkyblockSavedData;
import com.syderio.world.IslandManager;
import com.syderio.world.SpawnExclusionZone;

import net.minecraft.commands.Commands;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.level.LevelEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * Server hooks of the team features: the /syderio commands, the sky-islands world's start,
 * logins and the periodic template sync.
 */
public class TeamEventHandler {

    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        event.getDispatcher().register(Commands.m_82127_("syderio")
                .then(HubSpawnCommand.register())
                .then(ToggleTeamSettingsCommand.register())
                .then(InviteCommand.register()));
    }

    /**
     * Generation reads the seed and the grid spacing, so both are set before any chunk is made.
     * The first load then builds the hub island; every load syncs the hub exclusion zone.
     */
    @SubscribeEvent
    public static void onLevelLoad(LevelEvent.Load event) {
        if (!(event.getLevel() instanceof ServerLevel level) || !WorldUtil.isSkyblock(level)) return;
        IslandManager.setGridSpacing(SydeRioConfig.ISLAND_SPACING.get());
        IslandManager.setWorldSeed(level.m_7328_());
        SkyblockSavedData data = SkyblockSavedData.get(level);
        if (data.getSpawn() == null) data.placeSpawn();
        SpawnExclusionZone.syncHubExclusionFromTeam(data.getSpawn());
    }

    /** Sends the templates, the data and the names; a player with no team goes to the hub. */
    @SubscribeEvent
    public static void onLogin(PlayerEvent.PlayerLoggedInEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        TemplateSyncManager.syncToPlayer(player);
        SkyNetwork.get().updateTemplateNames(player);
        SkyblockSavedData data = SkyblockSavedData.get(player.m_9236_());
        data.getOrCreateMetaInfo(player);
        SkyNetwork.get().updateData(player, data);
        SkyNetwork.get().updateProfiles(player.m_20194_(), data);
        if (WorldUtil.isSkyblock(player.m_9236_()) && data.getTeamFromPlayer(player) == null && data.getSpawn() != null) {
            WorldUtil.teleportToIsland(player, data.getSpawn());
        }
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase == TickEvent.Phase.END) TemplateSyncManager.onServerTick(event.getServer());
    }
}
