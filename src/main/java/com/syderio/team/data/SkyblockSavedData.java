package com.syderio.team.data;

import com.mojang.authlib.GameProfile;
import com.syderio.SydeRio;
import com.syderio.client.gui.BaseScreen;
import com.syderio.compat.minemention.MineMentionCompat;
import com.syderio.config.SydeRioConfig;
import com.syderio.network.SkyNetwork;
import com.syderio.team.IslandPos;
import com.syderio.team.TeamSpawn;
import com.syderio.team.TemplateChunkPrep;
import com.syderio.team.WorldUtil;
import com.syderio.team.template.ConfiguredTemplate;
import com.syderio.team.template.TemplateLoader;
import com.syderio.world.IslandManager;
import com.syderio.world.SpawnExclusionZone;
import com.syderio.world.archipelago.ArchipelagoManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.Util;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructurePlaceSettings;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * The teams of a sky-islands world, with the spawn (hub) team, open invitations and per-player
 * meta. The server keeps it with the world; each client holds the copy the server last sent.
 */
public class SkyblockSavedData extends SavedData {
    public static final String NAME = "syderio_skyblock";
    /** The id of the spawn team, which owns the hub island and has no leader. */
    public static final UUID SPAWN_ID = Util.f_137441_;

    private static SkyblockSavedData clientCopy;

    private final Map<UUID, Team> teams = new LinkedHashMap<>();
    private final Map<UUID, SkyMeta> metaInfo = new LinkedHashMap<>();
    /** Grid cells (as IslandManager spacing cells) that hold a team's base. */
    private final Set<Long> heldCells = new HashSet<>();
    @Nullable
    private ServerLevel level;

    /**
     * On the server, the data of the sky-islands world (the level itself, or the server's
     * sky-islands level); on a client, the copy the server last sent.
     */
    public static SkyblockSavedData get(Level level) {
        if (!(level instanceof ServerLevel serverLevel)) {
            if (clientCopy == null) clientCopy = new SkyblockSavedData();
            return clientCopy;
        }
        ServerLevel target = WorldUtil.isSkyblock(serverLevel) ? serverLevel : WorldUtil.resolveSkyblockLevel(serverLevel.m_7654_());
        if (target == null) target = serverLevel;
        SkyblockSavedData data = target.m_8895_().m_164861_(SkyblockSavedData::load, SkyblockSavedData::new, NAME);
        data.level = target;
        return data;
    }

    /** A missing key reads as empty, so an empty tag gives empty data. */
    public static SkyblockSavedData load(CompoundTag tag) {
        SkyblockSavedData data = new SkyblockSavedData();
        ListTag teamList = tag.m_128437_("Teams", Tag.TAG_COMPOUND);
        for (int i = 0; i < teamList.size(); i++) {
            Team team = Team.load(data, teamList.m_128728_(i));
            data.teams.put(team.getId(), team);
        }
        ListTag metaList = tag.m_128437_("Meta", Tag.TAG_COMPOUND);
        for (int i = 0; i < metaList.size(); i++) {
            SkyMeta meta = SkyMeta.load(data, metaList.m_128728_(i));
            data.metaInfo.put(meta.getPlayerId(), meta);
        }
        data.rebuildTeamPlacementCache();
        return data;
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        ListTag teamList = new ListTag();
        teams.values().forEach(team -> teamList.add(team.save()));
        tag.m_128365_("Teams", teamList);
        ListTag metaList = new ListTag();
        metaInfo.values().forEach(meta -> metaList.add(meta.save()));
        tag.m_128365_("Meta", metaList);
        return tag;
    }

    /** Marks the data for saving and sends it to every player of the server. */
    @Override
    public void m_77762_() {
        super.m_77762_();
        if (level != null) {
            level.m_7654_().m_6846_().m_11314_().forEach(player -> SkyNetwork.get().updateData(player, this));
        }
    }

    /**
     * Takes over the data the server sent. Teams already known keep their objects, so open screens
     * holding one see the new values; the open screen then shows them (BaseScreen.refreshOpenScreen).
     */
    public static void updateClient(SkyblockSavedData data) {
        if (clientCopy == null) {
            clientCopy = data;
        } else {
            Map<UUID, Team> old = new LinkedHashMap<>(clientCopy.teams);
            clientCopy.teams.clear();
            for (Team team : data.teams.values()) {
                CompoundTag tag = team.save();
                Team kept = old.get(team.getId());
                if (kept != null) {
                    kept.read(tag);
                } else {
                    kept = Team.load(clientCopy, tag);
                }
                clientCopy.teams.put(kept.getId(), kept);
            }
            clientCopy.metaInfo.clear();
            clientCopy.metaInfo.putAll(data.metaInfo);
        }
        BaseScreen.refreshOpenScreen();
    }

    @Nullable
    public ServerLevel getLevel() {
        return level;
    }

    public Collection<Team> getTeams() {
        return teams.values();
    }

    @Nullable
    public Team getTeam(UUID id) {
        return teams.get(id);
    }

    /** Team names are unique regardless of case. */
    @Nullable
    public Team getTeam(String name) {
        return teams.values().stream().filter(t -> t.getName().equalsIgnoreCase(name)).findFirst().orElse(null);
    }

    public boolean teamExists(String name) {
        return getTeam(name) != null;
    }

    @Nullable
    public Team getSpawn() {
        return teams.get(SPAWN_ID);
    }

    @Nullable
    public Team getTeamFromPlayer(Player player) {
        return getTeamOf(player.m_20148_());
    }

    @Nullable
    private Team getTeamOf(UUID playerId) {
        return teams.values().stream().filter(t -> t.hasPlayer(playerId)).findFirst().orElse(null);
    }

    public boolean hasPlayerTeam(UUID playerId) {
        return getTeamOf(playerId) != null;
    }

    /**
     * The world spawns of a template placed with its corner at corner: the corner plus each
     * configured spawn, in the template's order.
     */
    public static Set<TeamSpawn> initialPossibleSpawns(BlockPos corner, ConfiguredTemplate template) {
        Set<TeamSpawn> spawns = new LinkedHashSet<>();
        for (TeamSpawn spawn : template.getSpawns()) {
            BlockPos rel = spawn.pos();
            spawns.add(new TeamSpawn(corner.m_7918_(rel.m_123341_(), rel.m_123342_(), rel.m_123343_()), spawn.direction()));
        }
        return spawns;
    }

    /** Logs, for each hub spawn, its offset in the template, the block it stands on and whether it is a valid spawn. */
    public static void logHubSpawnAlignment(ServerLevel level, BlockPos corner, ConfiguredTemplate template, Set<TeamSpawn> spawns) {
        for (TeamSpawn spawn : spawns) {
            BlockPos pos = spawn.pos();
            SydeRio.LOGGER.info("[SydeRio] Hub spawn {} = template '{}' corner {} + {}: stands on {}, valid: {}",
                    pos, template.getName(), corner, pos.m_121996_(corner), level.m_8055_(pos.m_7495_()),
                    WorldUtil.isValidSpawn(level, pos));
        }
    }

    /**
     * The first load of a world: places the spawn template at the hub (its offset, at sea level)
     * and makes the spawn team that owns it. Without a spawn template the team gets no spawns.
     */
    public Team placeSpawn() {
        ConfiguredTemplate template = TemplateLoader.getSpawnTemplate();
        BlockPos offset = template != null ? template.getOffset() : BlockPos.f_121853_;
        BlockPos corner = offset.m_7918_(0, level.m_5736_(), 0);
        Team spawn = new Team(this, SPAWN_ID, "Spawn", new IslandPos(corner));
        teams.put(SPAWN_ID, spawn);
        if (template != null) {
            place(template, corner);
            Set<TeamSpawn> spawns = initialPossibleSpawns(corner, template);
            spawn.setDefaultPossibleSpawns(spawns);
            logHubSpawnAlignment(level, corner, template, spawns);
        }
        m_77762_();
        return spawn;
    }

    private void place(ConfiguredTemplate template, BlockPos corner) {
        TemplateChunkPrep.ensureStructureChunks(level, corner, template.getTemplate().m_163801_(), template.getSurroundingMargin());
        template.getTemplate().m_230328_(level, corner, corner, new StructurePlaceSettings(), level.m_213780_(), 2);
    }

    /**
     * Makes a team with its island: the first free candidate of IslandPos that the hub exclusion
     * zone and the archipelagos allow gets the template on its surface (at sea level over the
     * void). Null for an empty or taken name, or when no position is free.
     */
    @Nullable
    public Team createTeam(String name, ConfiguredTemplate template) {
        if (name.isBlank() || teamExists(name) || level == null) {
            return null;
        }
        int radius = SpawnExclusionZone.horizontalRadius(template);
        BlockPos site = null;
        for (int i = 0; site == null; i++) {
            BlockPos candidate = IslandPos.candidate(i);
            if (candidate == null) return null;
            int x = candidate.m_123341_();
            int z = candidate.m_123343_();
            if (!heldCells.contains(cell(candidate)) && SpawnExclusionZone.isTemplatePlacementAllowed(x, z, template)
                    && !ArchipelagoManager.blocksTemplatePlacement(x, z, radius)) {
                site = candidate;
            }
        }
        int surface = level.m_6924_(Heightmap.Types.WORLD_SURFACE, site.m_123341_(), site.m_123343_());
        int y = surface > level.m_141937_() + 1 ? surface : level.m_5736_();
        BlockPos offset = template.getOffset();
        BlockPos corner = site.m_7918_(offset.m_123341_(), y + offset.m_123342_(), offset.m_123343_());
        place(template, corner);
        Team team = new Team(this, UUID.randomUUID(), name, new IslandPos(corner));
        team.setDefaultPossibleSpawns(initialPossibleSpawns(corner, template));
        teams.put(team.getId(), team);
        rebuildTeamPlacementCache();
        m_77762_();
        SydeRio.LOGGER.info("[SydeRio] Team '{}' placed '{}' at {}", name, template.getName(), corner);
        return team;
    }

    private static long cell(BlockPos pos) {
        int spacing = IslandManager.getGridSpacing();
        return ((long) Math.floorDiv(pos.m_123341_(), spacing) << 32) ^ (Math.floorDiv(pos.m_123343_(), spacing) & 0xFFFFFFFFL);
    }

    /** Works out again which grid cells hold a team's base, after a base moved or a team went. */
    public void rebuildTeamPlacementCache() {
        heldCells.clear();
        teams.values().stream().filter(t -> !t.isSpawn()).forEach(t -> heldCells.add(cell(t.getIsland().getCenter())));
    }

    /** Adds the player to the team, out of any other team. The player is not teleported. */
    public void addPlayerToTeam(Team team, ServerPlayer player) {
        Team previous = getTeamFromPlayer(player);
        if (previous == team) return;
        if (previous != null) removePlayerFromTeam(player.m_20148_());
        getOrCreateMetaInfo(player).getInvites().remove(team.getId());
        team.addPlayer(player.m_20148_());
        membershipChanged(player);
    }

    /**
     * False when the player is in no team. A team left empty is deleted when
     * delete_teams_automatically is on.
     */
    public boolean removePlayerFromTeam(UUID playerId) {
        Team team = getTeamOf(playerId);
        if (team == null) return false;
        team.removePlayer(playerId);
        if (team.getPlayers().isEmpty() && SydeRioConfig.DELETE_TEAMS_AUTOMATICALLY.get()) {
            teams.remove(team.getId());
            metaInfo.values().forEach(meta -> meta.getInvites().remove(team.getId()));
            rebuildTeamPlacementCache();
            m_77762_();
        }
        membershipChanged(level == null ? null : level.m_7654_().m_6846_().m_11259_(playerId));
        return true;
    }

    private void membershipChanged(@Nullable ServerPlayer player) {
        if (player == null) return;
        MineMentionCompat.updateMentions(player);
        SkyNetwork.get().updateProfiles(player.m_20194_(), this);
    }

    /** Records an invitation of the team for a player; false if one is already open. */
    public boolean invite(Team team, ServerPlayer player) {
        List<UUID> invites = getOrCreateMetaInfo(player).getInvites();
        if (invites.contains(team.getId())) return false;
        invites.add(team.getId());
        m_77762_();
        return true;
    }

    /** Joins the team that invited the player and sends the player to its island. */
    public boolean acceptInvite(Team team, ServerPlayer player) {
        if (!getOrCreateMetaInfo(player).getInvites().contains(team.getId())) {
            player.m_213846_(Component.m_237110_("syderio.error.no_invite", team.getName()));
            return false;
        }
        addPlayerToTeam(team, player);
        player.m_213846_(Component.m_237110_("syderio.success.joined_team", team.getName()));
        WorldUtil.teleportToIsland(player, team);
        return true;
    }

    public boolean declineInvite(Team team, ServerPlayer player) {
        if (!getOrCreateMetaInfo(player).getInvites().remove(team.getId())) return false;
        m_77762_();
        player.m_213846_(Component.m_237110_("syderio.info.invite_declined", team.getName()));
        return true;
    }

    /** Ids of the teams that invited this player. */
    public List<UUID> getInvites(Player player) {
        SkyMeta meta = metaInfo.get(player.m_20148_());
        return meta == null ? List.of() : new ArrayList<>(meta.getInvites());
    }

    public boolean hasInviteFrom(Team team, UUID playerId) {
        SkyMeta meta = metaInfo.get(playerId);
        return meta != null && meta.getInvites().contains(team.getId());
    }

    /** The player's meta, made on first use; it also keeps the player's current name. */
    public SkyMeta getOrCreateMetaInfo(ServerPlayer player) {
        String name = player.m_36316_().getName();
        SkyMeta meta = metaInfo.get(player.m_20148_());
        if (meta == null || !meta.getName().equals(name)) {
            if (meta == null) {
                meta = new SkyMeta(this, player.m_20148_(), name);
                metaInfo.put(player.m_20148_(), meta);
            }
            meta.setName(name);
            m_77762_();
        }
        return meta;
    }

    public void renameTeam(Team team, ServerPlayer player, String name) {
        SydeRio.LOGGER.info("[SydeRio] {} renamed team '{}' to '{}'", player.m_36316_().getName(), team.getName(), name);
        team.setName(name);
    }

    /** Profiles of the team members whose name the meta knows. */
    public Set<GameProfile> getMemberProfiles() {
        Set<GameProfile> profiles = new HashSet<>();
        teams.values().forEach(team -> team.getPlayers().forEach(id -> {
            SkyMeta meta = metaInfo.get(id);
            if (meta != null) profiles.add(new GameProfile(id, meta.getName()));
        }));
        return profiles;
    }

    static ListTag idsToTag(Collection<UUID> ids) {
        ListTag list = new ListTag();
        for (UUID id : ids) {
            CompoundTag entry = new CompoundTag();
            entry.m_128362_("Id", id);
            list.add(entry);
        }
        return list;
    }

    static List<UUID> idsFromTag(ListTag list) {
        List<UUID> ids = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) ids.add(list.m_128728_(i).m_128342_("Id"));
        return ids;
    }
}
