/*
 * Keeps one team's identity, island, members, leader, spawn lists, join requests and two access
 * flags, and routes every mutation through changed(), which stamps lastChanged with the wall clock
 * and calls data.m_77762_(). save() writes each field under a fixed key, and load() builds a
 * placeholder Team that read() then fills from such a tag, so save and read must agree on keys.
 * Members, spawns and requests live in insertion-ordered sets, which decide who inherits the lead
 * and which spawn comes first.
 */
package com.syderio.team.data;

import com.syderio.team.IslandPos;
import com.syderio.team.TeamSpawn;
import com.syderio.team.WorldUtil;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.Util;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;

/**
 * A team and its island. The first of the possible spawns counts as the primary one. Every change
 * marks the owning data dirty, which also sends it to the clients.
 */
public class Team {
    private final SkyblockSavedData data;
    private final UUID id;
    private String name;
    private final IslandPos island;
    /**
     * Starts as Util.f_137441_, so a newly constructed team has no leader until setLeaderId runs
     * or read() takes one from a tag.
     */
    private UUID leaderId = Util.f_137441_;
    private final Set<UUID> players = new LinkedHashSet<>();
    private final Set<TeamSpawn> possibleSpawns = new LinkedHashSet<>();
    /**
     * Kept apart from possibleSpawns so edits to the live spawns leave the template's original set
     * intact; only setDefaultPossibleSpawns and read() change it.
     */
    private final Set<TeamSpawn> defaultPossibleSpawns = new LinkedHashSet<>();
    private final Set<UUID> joinRequests = new LinkedHashSet<>();
    private boolean allowVisits;
    private boolean allowJoinRequests;
    private long lastChanged;

    Team(SkyblockSavedData data, UUID id, String name, IslandPos island) {
        this.data = data;
        this.id = id;
        this.name = name;
        this.island = island;
        this.lastChanged = System.currentTimeMillis();
    }

    private void changed() {
        lastChanged = System.currentTimeMillis();
        data.m_77762_();
    }

    public boolean isSpawn() {
        return id.equals(SkyblockSavedData.SPAWN_ID);
    }

    public UUID getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    void setName(String name) {
        this.name = name;
        changed();
    }

    public IslandPos getIsland() {
        return island;
    }

    /** Util.f_137441_ when the team has no leader. */
    public UUID getLeaderId() {
        return leaderId;
    }

    public void setLeaderId(UUID leaderId) {
        this.leaderId = leaderId;
        changed();
    }

    public Set<UUID> getPlayers() {
        return players;
    }

    public boolean hasPlayer(UUID playerId) {
        return players.contains(playerId);
    }

    public boolean hasPlayer(Player player) {
        return hasPlayer(player.m_20148_());
    }

    /**
     * Dropping the pending request means an accepted player never stays listed as asking to join;
     * re-adding a member leaves the set unchanged but still calls changed().
     */
    void addPlayer(UUID playerId) {
        players.add(playerId);
        joinRequests.remove(playerId);
        changed();
    }

    /** A leader who leaves hands the lead to the next member, or the team has none. */
    void removePlayer(UUID playerId) {
        players.remove(playerId);
        if (playerId.equals(leaderId)) {
            // With players [A, B, C] and leader A, removing A leaves [B, C] and B leads; removing
            // B instead keeps A as leader; removing the last member leaves Util.f_137441_.
            leaderId = players.isEmpty() ? Util.f_137441_ : players.iterator().next();
        }
        changed();
    }

    public boolean allowsVisits() {
        return allowVisits;
    }

    public boolean allowsJoinRequests() {
        return allowJoinRequests;
    }

    /**
     * There is no check against the current value, so setting the same flag again still stamps
     * lastChanged.
     */
    public void setAllowVisit(boolean allow) {
        allowVisits = allow;
        changed();
    }

    public void setAllowJoinRequest(boolean allow) {
        allowJoinRequests = allow;
        changed();
    }

    public void toggleAllowVisits() {
        setAllowVisit(!allowVisits);
    }

    public void toggleAllowJoinRequest() {
        setAllowJoinRequest(!allowJoinRequests);
    }

    public Set<TeamSpawn> getPossibleSpawns() {
        return possibleSpawns;
    }

    public void setPossibleSpawns(Set<TeamSpawn> spawns) {
        // The given set is copied rather than kept, and equal spawns collapse to one.
        possibleSpawns.clear();
        possibleSpawns.addAll(spawns);
        changed();
    }

    /** The spawns the template gave the island when it was placed. */
    public Collection<TeamSpawn> getDefaultPossibleSpawns() {
        return defaultPossibleSpawns;
    }

    void setDefaultPossibleSpawns(Set<TeamSpawn> spawns) {
        defaultPossibleSpawns.clear();
        defaultPossibleSpawns.addAll(spawns);
        // Replaces the live spawns too, discarding any spawns added or removed since; changed()
        // runs once, from setPossibleSpawns.
        setPossibleSpawns(spawns);
    }

    public void addPossibleSpawn(BlockPos pos, WorldUtil.SpawnDirection direction) {
        // An equal TeamSpawn already present leaves the set unchanged, yet changed() still runs.
        possibleSpawns.add(new TeamSpawn(pos, direction));
        changed();
    }

    public void removePossibleSpawn(BlockPos pos) {
        // Matches on position alone, so every spawn at pos goes whatever its direction; when none
        // matches nothing changes and changed() is skipped.
        if (possibleSpawns.removeIf(spawn -> spawn.pos().equals(pos))) changed();
    }

    public Set<UUID> getJoinRequests() {
        return joinRequests;
    }

    /** Records the request and tells the player and the team's online members. */
    public void sendJoinRequest(ServerPlayer player) {
        // With requests off the player only gets the error; nothing is recorded and no member is
        // told.
        if (!allowJoinRequests) {
            player.m_213846_(Component.m_237110_("syderio.error.join_requests_disabled", name));
            return;
        }
        joinRequests.add(player.m_20148_());
        changed();
        player.m_213846_(Component.m_237110_("syderio.info.join_request_sent", name));
        for (UUID member : players) {
            // Members the lookup cannot find come back null and get no message.
            ServerPlayer online = player.m_20194_().m_6846_().m_11259_(member);
            if (online != null) online.m_213846_(Component.m_237110_("syderio.info.join_request", player.m_5446_(), name));
        }
    }

    public long getLastChanged() {
        return lastChanged;
    }

    public void updateLastChanged() {
        changed();
    }

    CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        tag.m_128362_("Id", id);
        tag.m_128359_("Name", name);
        tag.m_128362_("Leader", leaderId);
        // Only the island's center is stored; read() puts it back into the existing IslandPos.
        tag.m_128365_("Island", WorldUtil.blockPosToTag(island.getCenter()));
        tag.m_128365_("Players", SkyblockSavedData.idsToTag(players));
        tag.m_128365_("Spawns", TeamSpawn.listToTag(possibleSpawns));
        tag.m_128365_("DefaultSpawns", TeamSpawn.listToTag(defaultPossibleSpawns));
        tag.m_128365_("JoinRequests", SkyblockSavedData.idsToTag(joinRequests));
        tag.m_128379_("AllowVisits", allowVisits);
        tag.m_128379_("AllowJoinRequests", allowJoinRequests);
        tag.m_128356_("LastChanged", lastChanged);
        return tag;
    }

    static Team load(SkyblockSavedData data, CompoundTag tag) {
        // The empty name and the BlockPos.f_121853_ center are placeholders that read() replaces
        // at once.
        Team team = new Team(data, tag.m_128342_("Id"), "", new IslandPos(BlockPos.f_121853_));
        team.read(tag);
        return team;
    }

    /** Takes over every field but the id from the tag (a client keeps its Team objects this way). */
    void read(CompoundTag tag) {
        name = tag.m_128461_("Name");
        leaderId = tag.m_128342_("Leader");
        // island is final, so its center is updated in place rather than the object being
        // replaced.
        island.setCenter(WorldUtil.blockPosFromTag(tag.m_128469_("Island")));
        // Each set is cleared before refilling, so entries absent from the tag disappear instead
        // of lingering.
        players.clear();
        players.addAll(SkyblockSavedData.idsFromTag(tag.m_128437_("Players", Tag.TAG_COMPOUND)));
        possibleSpawns.clear();
        possibleSpawns.addAll(TeamSpawn.listFromTag(tag.m_128437_("Spawns", Tag.TAG_COMPOUND)));
        defaultPossibleSpawns.clear();
        defaultPossibleSpawns.addAll(TeamSpawn.listFromTag(tag.m_128437_("DefaultSpawns", Tag.TAG_COMPOUND)));
        joinRequests.clear();
        joinRequests.addAll(SkyblockSavedData.idsFromTag(tag.m_128437_("JoinRequests", Tag.TAG_COMPOUND)));
        allowVisits = tag.m_128471_("AllowVisits");
        allowJoinRequests = tag.m_128471_("AllowJoinRequests");
        lastChanged = tag.m_128454_("LastChanged");
    }
}
