package com.syderio.team.data;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;

/**
 * What the server keeps per player: the last name seen, the teams that invited the player and
 * the game time of the last teleport of each kind.
 */
public class SkyMeta {
    public enum TeleportType {
        SPAWN, HOME, VISIT
    }

    private final SkyblockSavedData data;
    private final UUID playerId;
    private String name;
    private final List<UUID> invites = new ArrayList<>();
    private final Map<TeleportType, Long> lastTeleport = new EnumMap<>(TeleportType.class);

    SkyMeta(SkyblockSavedData data, UUID playerId, String name) {
        this.data = data;
        this.playerId = playerId;
        this.name = name;
    }

    public UUID getPlayerId() {
        return playerId;
    }

    public String getName() {
        return name;
    }

    void setName(String name) {
        this.name = name;
    }

    /** Ids of the teams whose invitation is still open, oldest first. */
    public List<UUID> getInvites() {
        return invites;
    }

    public void setLastTeleport(TeleportType type, long gameTime) {
        lastTeleport.put(type, gameTime);
        data.m_77762_();
    }

    /** -1 when the player never used that kind of teleport. */
    public long getLastTeleport(TeleportType type) {
        return lastTeleport.getOrDefault(type, -1L);
    }

    CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        tag.m_128362_("Id", playerId);
        tag.m_128359_("Name", name);
        tag.m_128365_("Invites", SkyblockSavedData.idsToTag(invites));
        CompoundTag teleports = new CompoundTag();
        lastTeleport.forEach((type, time) -> teleports.m_128356_(type.name(), time));
        tag.m_128365_("LastTeleport", teleports);
        return tag;
    }

    static SkyMeta load(SkyblockSavedData data, CompoundTag tag) {
        SkyMeta meta = new SkyMeta(data, tag.m_128342_("Id"), tag.m_128461_("Name"));
        meta.invites.addAll(SkyblockSavedData.idsFromTag(tag.m_128437_("Invites", Tag.TAG_COMPOUND)));
        CompoundTag teleports = tag.m_128469_("LastTeleport");
        for (TeleportType type : TeleportType.values()) {
            if (teleports.m_128441_(type.name())) meta.lastTeleport.put(type, teleports.m_128454_(type.name()));
        }
        return meta;
    }
}
