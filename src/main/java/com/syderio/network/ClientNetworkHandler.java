/*
 * Defines the messages that the client and server exchange for team and island actions. Each
 * nested class holds the fields of one message, a static encode that writes them to a
 * FriendlyByteBuf, a static decode that reads them back in the same order, and a static handle
 * that queues the work through enqueueWork. Most server-side handlers require a sender, reject
 * players outside the Skyblock dimension through WorldUtil, load SkyblockSavedData for the
 * sender's level and resolve a Team before changing it. Some handlers also require the sender to
 * be the team leader. SendTemplatePacket goes the other way: its handler passes received chunks to
 * TemplateSync, while RequestTemplatePacket asks TemplateSyncManager to send a template.
 */
package com.syderio.network;

import com.syderio.SydeRio;
import com.syderio.client.TemplateSync;
import com.syderio.config.SydeRioConfig;
import com.syderio.team.SkyComponents;
import com.syderio.team.TeamManagement;
import com.syderio.team.WorldUtil;
import com.syderio.team.data.SkyMeta;
import com.syderio.team.data.SkyblockSavedData;
import com.syderio.team.data.Team;
import com.syderio.team.template.ConfiguredTemplate;
import com.syderio.team.template.TemplateLoader;

import java.util.HashSet;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * Each encode and decode pair must stay in step: decode reads the fields in exactly the order
 * encode writes them, so reordering, adding or removing a field on one side only shifts every
 * later read.
 */
public class ClientNetworkHandler {
    // CREATE TEAM
    public static class CreateTeamPacket {
        public final String name;
        public final String templateName;
        /**
         * An empty Optional means no palette was chosen, and the template is then fetched without
         * a palette restriction.
         */
        public final Optional<Integer> paletteIndex;
        public final boolean allowVisits;
        public final boolean allowJoinRequests;

        public CreateTeamPacket(String name, String templateName, Optional<Integer> paletteIndex, boolean allowVisits, boolean allowJoinRequests) {
            this.name = name;
            this.templateName = templateName;
            this.paletteIndex = paletteIndex;
            this.allowVisits = allowVisits;
            this.allowJoinRequests = allowJoinRequests;
        }

        /**
         * A presence flag is written before the optional int so that decode knows whether an int
         * follows. For example, Optional.of(2) writes true and then 2, while Optional.empty()
         * writes only false.
         */
        public static void encode(CreateTeamPacket p, FriendlyByteBuf buf) {
            buf.m_130070_(p.name);
            buf.m_130070_(p.templateName);
            buf.writeBoolean(p.paletteIndex.isPresent());
            if (p.paletteIndex.isPresent())
                buf.writeInt(p.paletteIndex.get());
            buf.writeBoolean(p.allowVisits);
            buf.writeBoolean(p.allowJoinRequests);
        }

        /**
         * Java evaluates constructor arguments left to right, so the reads happen in the order
         * encode wrote them: two strings, the palette flag and its optional int, then allowVisits,
         * then allowJoinRequests.
         */
        public static CreateTeamPacket decode(FriendlyByteBuf buf) {
            return new CreateTeamPacket(
                buf.m_130277_(), buf.m_130277_(),
                buf.readBoolean() ? Optional.of(buf.readInt()) : Optional.empty(),
                buf.readBoolean(), buf.readBoolean()
            );
        }

        /**
         * Runs the team creation inside enqueueWork, so every early return below only abandons the
         * queued task; the packet is still marked handled.
         */
        public static void handle(CreateTeamPacket pkt, Supplier<NetworkEvent.Context> ctx) {
            ctx.get().enqueueWork(() -> {
                ServerPlayer player = ctx.get().getSender();
                if (player == null)
                    return; // Should only be executed server-side
                if (WorldUtil.rejectIfNotSkyblock(player))
                    return; // Reject if not in Skyblock dimension
                SkyblockSavedData data = SkyblockSavedData.get(player.m_9236_());
                // The second argument is true exactly when the client sent no palette index.
                ConfiguredTemplate template =
                    TemplateLoader.getConfiguredTemplate(pkt.templateName, pkt.paletteIndex.isEmpty());
                // An unknown template name ends the request with no message to the player.
                if (template == null)
                    return;
                if (pkt.paletteIndex.isPresent())
                    template = template.onlyWithPalette(pkt.paletteIndex.get()); // Fix only for requested palette
                // A null result from createTeam stops the handler before any leader, flags or
                // membership are set, so no half-configured team is left behind by this method.
                Team team = data.createTeam(pkt.name, template);
                if (team == null)
                    return;
                // The creator becomes leader, and the two flags are copied from the packet before
                // the player joins.
                team.setLeaderId(player.m_20148_());
                team.setAllowVisit(pkt.allowVisits);
                team.setAllowJoinRequest(pkt.allowJoinRequests);
                data.addPlayerToTeam(team, player); // Does not teleport player to new team
                // Membership is recorded first, then a separate call moves the player once the
                // island has been placed.
                WorldUtil.teleportToIslandAfterPlacement(player, team);
            });
            // This call sits outside the lambda, so it runs as soon as the work is queued, before
            // the queued checks have run.
            ctx.get().setPacketHandled(true);
        }
    }

    // TELEPORT TO TEAM
    public static class TeleportToTeamPacket {
        /**
         * Either a real team id or SkyblockSavedData.SPAWN_ID, which selects the shared spawn
         * instead of a team.
         */
        public final UUID teamId;
        public final SkyMeta.TeleportType teleportType;

        public TeleportToTeamPacket(UUID teamId, SkyMeta.TeleportType teleportType) {
            this.teamId = teamId;
            this.teleportType = teleportType;
        }

        /**
         * Writes the UUID first and the enum second; decode reads the enum back by passing
         * TeleportType.class.
         */
        public static void encode(TeleportToTeamPacket p, FriendlyByteBuf buf) {
            buf.m_130077_(p.teamId);
            buf.m_130068_(p.teleportType);
        }

        public static TeleportToTeamPacket decode(FriendlyByteBuf buf) {
            return new TeleportToTeamPacket(
                buf.m_130259_(),
                buf.m_130066_(SkyMeta.TeleportType.class)
            );
        }

        public static void handle(TeleportToTeamPacket pkt, Supplier<NetworkEvent.Context> ctx) {
            ctx.get().enqueueWork(() -> {
                ServerPlayer player = ctx.get().getSender();
                if (player == null)
                    return; // Should only be executed server-side
                if (WorldUtil.rejectIfNotSkyblock(player))
                    return; // Reject if not in Skyblock dimension
                SkyblockSavedData data = SkyblockSavedData.get(player.m_9236_());
                // The spawn id is resolved with getSpawn instead of getTeam, so it works even
                // though the spawn is looked up separately from the other teams.
                Team team = pkt.teamId.equals(SkyblockSavedData.SPAWN_ID) ? data.getSpawn() : data.getTeam(pkt.teamId);
                if (team == null)
                    return;
                // Spawn goes to the hub, home to one's own team, a visit to a team that allows
                // visits; each kind waits out its cooldown (in game ticks) from the last one.
                boolean allowed = switch (pkt.teleportType) {
                    // A SPAWN request that carries an ordinary team id is refused, because only
                    // the spawn team passes this check.
                    case SPAWN -> team.isSpawn();
                    // HOME is allowed only for a team that contains the sender.
                    case HOME -> team.hasPlayer(player);
                    // VISIT depends only on the team's visit flag, not on membership.
                    case VISIT -> team.allowsVisits();
                };
                int cooldown = switch (pkt.teleportType) {
                    case SPAWN -> SydeRioConfig.SPAWN_COOLDOWN.get();
                    case HOME -> SydeRioConfig.HOME_COOLDOWN.get();
                    case VISIT -> SydeRioConfig.VISIT_COOLDOWN.get();
                };
                // Each player gets a meta record, created on first use, that keeps a separate
                // last-teleport time per TeleportType.
                SkyMeta meta = data.getOrCreateMetaInfo(player);
                long last = meta.getLastTeleport(pkt.teleportType);
                // A negative last time skips the cooldown check. Otherwise the elapsed time must
                // reach the cooldown: with last = 1000 and cooldown = 200, a request at 1150 gives
                // 150 < 200 and is dropped, while a request at 1200 gives 200, which passes.
                if (!allowed || (last >= 0 && player.m_9236_().m_46467_() - last < cooldown))
                    return;
                WorldUtil.teleportToIsland(player, team);
                // The time is stored only after a teleport goes ahead, so refused requests do not
                // restart the cooldown.
                meta.setLastTeleport(pkt.teleportType, player.m_9236_().m_46467_());
            });
            ctx.get().setPacketHandled(true);
        }
    }

    // LEAVE TEAM
    public static class LeaveTeamPacket {
        public final UUID playerId;

        public LeaveTeamPacket(UUID playerId) {
            this.playerId = playerId;
        }

        /**
         * The UUID is the whole payload, and decode reads it back alone.
         */
        public static void encode(LeaveTeamPacket p, FriendlyByteBuf buf) {
            buf.m_130077_(p.playerId);
        }

        public static LeaveTeamPacket decode(FriendlyByteBuf buf) {
            return new LeaveTeamPacket(buf.m_130259_());
        }

        public static void handle(LeaveTeamPacket pkt, Supplier<NetworkEvent.Context> ctx) {
            ctx.get().enqueueWork(() -> {
                ServerPlayer player = ctx.get().getSender();
                if (player == null)
                    return; // Should only be executed server-side
                if (WorldUtil.rejectIfNotSkyblock(player))
                    return; // Reject if not in Skyblock dimension
                SkyblockSavedData data = SkyblockSavedData.get(player.m_9236_());
                // The id removed is taken from the sending player, not from the packet, so a
                // player can only remove themselves.
                UUID playerId = player.m_36316_().getId();
                // removePlayerFromTeam reports whether the player was in a team. Only on true is
                // the player sent to the spawn island; otherwise only a warning is logged.
                boolean removed = data.removePlayerFromTeam(playerId);
                if (removed) {
                    WorldUtil.teleportToIsland(player, data.getSpawn()); // Teleport to spawn island
                    SydeRio.LOGGER.info("[LeaveTeam] {} left their team.", player.m_7755_().getString());
                } else {
                    SydeRio.LOGGER.warn("[LeaveTeam] {} tried to leave but was not in a team.", player.m_7755_().getString());
                }
            });
            ctx.get().setPacketHandled(true);
        }
    }

    // ANSWER INVITATION
    public static class AnswerInvitationPacket {
        /**
         * The team is named rather than identified by UUID, so the lookup below uses the String
         * overload of getTeam.
         */
        public final String teamName;
        public final boolean accept;

        public AnswerInvitationPacket(String teamName, boolean accept) {
            this.teamName = teamName;
            this.accept = accept;
        }

        /**
         * Writes the name first and then the answer flag; decode reads them in that order.
         */
        public static void encode(AnswerInvitationPacket p, FriendlyByteBuf buf) {
            buf.m_130070_(p.teamName);
            buf.writeBoolean(p.accept);
        }

        public static AnswerInvitationPacket decode(FriendlyByteBuf buf) {
            return new AnswerInvitationPacket(
                buf.m_130277_(),
                buf.readBoolean()
            );
        }

        public static void handle(AnswerInvitationPacket pkt, Supplier<NetworkEvent.Context> ctx) {
            ctx.get().enqueueWork(() -> {
                ServerPlayer player = ctx.get().getSender();
                if (player == null)
                    return; // Should only be executed server-side
                if (WorldUtil.rejectIfNotSkyblock(player))
                    return; // Reject if not in Skyblock dimension
                SkyblockSavedData data = SkyblockSavedData.get(player.m_9236_());
                // An unknown name ends the request, and neither acceptInvite nor declineInvite is
                // called.
                Team team = data.getTeam(pkt.teamName);
                if (team == null)
                    return;
                // Both outcomes are delegated to SkyblockSavedData, with the resolved team and the
                // sender.
                if (pkt.accept)
                    data.acceptInvite(team, player);
                else
                    data.declineInvite(team, player);
            });
            ctx.get().setPacketHandled(true);
        }
    }

    // REQUEST TO JOIN TEAM
    public static class RequestToJoinPacket {
        public final UUID teamId;

        public RequestToJoinPacket(UUID teamId) {
            this.teamId = teamId;
        }

        public static void encode(RequestToJoinPacket p, FriendlyByteBuf buf) {
            buf.m_130077_(p.teamId);
        }

        /**
         * Reads the single UUID that encode wrote.
         */
        public static RequestToJoinPacket decode(FriendlyByteBuf buf) {
            return new RequestToJoinPacket(
                buf.m_130259_()
            );
        }

        public static void handle(RequestToJoinPacket pkt, Supplier<NetworkEvent.Context> ctx) {
            ctx.get().enqueueWork(() -> {
                ServerPlayer player = ctx.get().getSender();
                if (player == null)
                    return; // Should only be executed server-side
                if (WorldUtil.rejectIfNotSkyblock(player))
                    return; // Reject if not in Skyblock dimension
                SkyblockSavedData data = SkyblockSavedData.get(player.m_9236_());
                Team team = data.getTeam(pkt.teamId);
                if (team == null)
                    return;
                // Any team found by this id receives the request, with the sender passed as the
                // requester.
                team.sendJoinRequest(player);
            });
            ctx.get().setPacketHandled(true);
        }
    }

    // UPDATE TEAM ATTRIBUTES
    public static class ToggleStatePacket {
        /**
         * Selects which of the team's two boolean settings the packet flips.
         */
        public static enum ToggleType {
            VISITS, JOIN_REQUEST
        }

        public final UUID teamId;
        public final ToggleType toggleType;

        public ToggleStatePacket(UUID teamId, ToggleType toggleType) {
            this.teamId = teamId;
            this.toggleType = toggleType;
        }

        /**
         * Writes the team UUID first and then the toggle type; decode reads them in that order.
         */
        public static void encode(ToggleStatePacket p, FriendlyByteBuf buf) {
            buf.m_130077_(p.teamId);
            buf.m_130068_(p.toggleType);
        }

        public static ToggleStatePacket decode(FriendlyByteBuf buf) {
            return new ToggleStatePacket(
                buf.m_130259_(), buf.m_130066_(ToggleType.class)
            );
        }

        public static void handle(ToggleStatePacket pkt, Supplier<NetworkEvent.Context> ctx) {
            ctx.get().enqueueWork(() -> {
                ServerPlayer player = ctx.get().getSender();
                if (player == null)
                    return; // Should only be executed server-side
                if (WorldUtil.rejectIfNotSkyblock(player))
                    return; // Reject if not in Skyblock dimension
                SkyblockSavedData data = SkyblockSavedData.get(player.m_9236_());
                Team team = data.getTeam(pkt.teamId);
                if (team == null)
                    return;
                // The team comes from the packet's id, so this check is what restricts the change
                // to a leader of that particular team.
                if (!TeamManagement.isLeader(team, player))
                    return; // Player is not the team leader
                // Each case flips the current value rather than setting one, so two identical
                // packets leave the setting as it was.
                switch (pkt.toggleType) {
                    case VISITS:
                        team.toggleAllowVisits();
                        break;
                    case JOIN_REQUEST:
                        team.toggleAllowJoinRequest();
                        break;
                }
            });
            ctx.get().setPacketHandled(true);
        }
    }

    // EDIT TEAM SPAWNS
    public static class EditSpawnsPacket {
        /**
         * Chooses whether the packet adds a spawn at pos or removes the spawn at pos.
         */
        public static enum EditType {
            ADD, REMOVE
        }

        public final EditType editType;
        public final BlockPos pos;
        /**
         * Used only by ADD; REMOVE matches by position alone and ignores the direction.
         */
        public final WorldUtil.SpawnDirection direction;

        public EditSpawnsPacket(EditType editType, BlockPos pos, WorldUtil.SpawnDirection direction) {
            this.editType = editType;
            this.pos = pos;
            this.direction = direction;
        }

        /**
         * The wire order is edit type, position, then direction, and decode reads the same three
         * in that order.
         */
        public static void encode(EditSpawnsPacket p, FriendlyByteBuf buf) {
            buf.m_130068_(p.editType);
            buf.m_130064_(p.pos);
            buf.m_130068_(p.direction);
        }

        public static EditSpawnsPacket decode(FriendlyByteBuf buf) {
            return new EditSpawnsPacket(
                buf.m_130066_(EditType.class),
                buf.m_130135_(),
                buf.m_130066_(WorldUtil.SpawnDirection.class)
            );
        }

        public static void handle(EditSpawnsPacket pkt, Supplier<NetworkEvent.Context> ctx) {
            ctx.get().enqueueWork(() -> {
                ServerPlayer player = ctx.get().getSender();
                if (player == null)
                    return; // Should only be executed server-side
                if (WorldUtil.rejectIfNotSkyblock(player))
                    return; // Reject if not in Skyblock dimension
                SkyblockSavedData data = SkyblockSavedData.get(player.m_9236_());
                // The team is taken from the sender's own membership, not from the packet, so a
                // leader can only edit spawns of the team they belong to.
                Team team = data.getTeamFromPlayer(player);
                // The shared spawn team is excluded from spawn editing.
                if ((team == null) || team.isSpawn())
                    return;
                if (!TeamManagement.isLeader(team, player))
                    return; // Player is not the team leader
                switch (pkt.editType) {
                    case ADD:
                        // An out-of-range position sends the player an error and returns, so
                        // nothing is added.
                        if (!TeamManagement.isValidSpawnLocation(team, pkt.pos)) {
                            player.m_213846_(SkyComponents.ERROR_SPAWN_OUT_OF_RANGE);
                            return;
                        }
                        team.addPossibleSpawn(pkt.pos, pkt.direction);
                        break;
                    case REMOVE:
                        // Removal is keyed by position only.
                        team.removePossibleSpawn(pkt.pos);
                        break;
                }
            });
            ctx.get().setPacketHandled(true);
        }
    }

    // REMOVE MULTIPLE TEAM SPAWNS
    public static class RemoveSpawnsPacket {
        /**
         * A set, so one position appears at most once in a packet.
         */
        public final Set<BlockPos> positions;

        public RemoveSpawnsPacket(Set<BlockPos> positions) {
            this.positions = positions;
        }

        public static void encode(RemoveSpawnsPacket p, FriendlyByteBuf buf) {
            // The element count is written before the positions so that decode knows how many to
            // read.
            buf.writeInt(p.positions.size());
            p.positions.forEach(buf::m_130064_);
        }

        public static RemoveSpawnsPacket decode(FriendlyByteBuf buf) {
            // Reads the count, then exactly that many positions. A count of zero gives an empty
            // set, and the handler then removes nothing.
            int size = buf.readInt();
            Set<BlockPos> positions = new HashSet<>();
            for (int i = 0; i < size; i++) {
                positions.add(buf.m_130135_());
            }
            return new RemoveSpawnsPacket(positions);
        }

        public static void handle(RemoveSpawnsPacket pkt, Supplier<NetworkEvent.Context> ctx) {
            ctx.get().enqueueWork(() -> {
                ServerPlayer player = ctx.get().getSender();
                if (player == null)
                    return; // Should only be executed server-side
                if (WorldUtil.rejectIfNotSkyblock(player))
                    return; // Reject if not in Skyblock dimension
                SkyblockSavedData data = SkyblockSavedData.get(player.m_9236_());
                // As with EditSpawnsPacket, the team is resolved from the sender rather than from
                // the packet.
                Team team = data.getTeamFromPlayer(player);
                if (team == null)
                    return;
                if (!TeamManagement.isLeader(team, player))
                    return; // Player is not the team leader
                // Positions are removed one at a time with the same call that EditSpawnsPacket
                // uses for REMOVE.
                pkt.positions.forEach(pos -> {
                    team.removePossibleSpawn(pos);
                });
            });
            ctx.get().setPacketHandled(true);
        }
    }

    // REQUEST DATA UPDATE
    public static class RequestDataUpdatePacket {
        /**
         * The message carries no fields, so encode writes nothing and decode returns a fresh
         * instance.
         */
        public static void encode(RequestDataUpdatePacket p, FriendlyByteBuf buf) {
        }

        public static RequestDataUpdatePacket decode(FriendlyByteBuf buf) {
            return new RequestDataUpdatePacket();
        }

        /**
         * This handler has no Skyblock dimension check, so any sender can ask for the update.
         */
        public static void handle(RequestDataUpdatePacket pkt, Supplier<NetworkEvent.Context> ctx) {
            ctx.get().enqueueWork(() -> {
                ServerPlayer player = ctx.get().getSender();
                if (player == null)
                    return; // Should only be executed server-side
                // The refresh for the sender is produced by SkyNetwork.updateData, with null as
                // its second argument.
                SkyNetwork.get().updateData(player, null);
            });
            ctx.get().setPacketHandled(true);
        }
    }

    // TEMPLATE SYNCING
    public static class RequestTemplatePacket {
        public final String name;

        public RequestTemplatePacket(String name) {
            this.name = name;
        }

        /**
         * Only the template name is sent.
         */
        public static void encode(RequestTemplatePacket p, FriendlyByteBuf buf) {
            buf.m_130070_(p.name);
        }

        public static RequestTemplatePacket decode(FriendlyByteBuf buf) {
            return new RequestTemplatePacket(buf.m_130277_());
        }

        /**
         * This handler also skips the Skyblock dimension check and leaves the whole reply to
         * TemplateSyncManager for the sending player.
         */
        public static void handle(RequestTemplatePacket pkt, Supplier<NetworkEvent.Context> ctx) {
            ctx.get().enqueueWork(() -> {
                ServerPlayer player = ctx.get().getSender();
                if (player == null)
                    return; // Should only be executed server-side
                TemplateSyncManager.syncTemplateToPlayer(player, pkt.name);
            });
            ctx.get().setPacketHandled(true);
        }
    }

    /**
     * Carries one piece of a template file: name and fileName identify it, and chunkIndex and
     * totalChunks place this piece within the whole.
     */
    public static class SendTemplatePacket {
        public final String name;
        public final String fileName;
        public final byte[] chunk;
        public final int chunkIndex;
        public final int totalChunks;

        public SendTemplatePacket(String name, String fileName, byte[] chunk, int chunkIndex, int totalChunks) {
            this.name = name;
            this.fileName = fileName;
            this.chunk = chunk;
            this.chunkIndex = chunkIndex;
            this.totalChunks = totalChunks;
        }

        /**
         * The wire order is name, fileName, chunkIndex, totalChunks, then the byte chunk, so
         * decode can read both ints before the variable-length data.
         */
        public static void encode(SendTemplatePacket p, FriendlyByteBuf buf) {
            buf.m_130070_(p.name);
            buf.m_130070_(p.fileName);
            buf.writeInt(p.chunkIndex);
            buf.writeInt(p.totalChunks);
            buf.m_130087_(p.chunk);
        }

        public static SendTemplatePacket decode(FriendlyByteBuf buf) {
            String name = buf.m_130277_();
            String fileName = buf.m_130277_();
            int chunkIndex = buf.readInt();
            int totalChunks = buf.readInt();
            // TemplateSyncManager.CHUNK_SIZE is passed to the byte read, which ties decoding to
            // the same constant that is used when sending.
            byte[] chunk = buf.m_130101_(TemplateSyncManager.CHUNK_SIZE);
            return new SendTemplatePacket(name, fileName, chunk, chunkIndex, totalChunks);
        }

        /**
         * No sender is looked up here; each received piece, with its index and total, is handed to
         * TemplateSync.receiveChunk.
         */
        public static void handle(SendTemplatePacket pkt, Supplier<NetworkEvent.Context> ctx) {
            ctx.get().enqueueWork(() -> {
                // Client-side receives chunk
                TemplateSync.receiveChunk(pkt);
            });
            ctx.get().setPacketHandled(true);
        }
    }

    // RENAME ISLAND VIA GUI
    public static class RenameTeamGuiPacket {
        public final String newName;

        public RenameTeamGuiPacket(String newName) {
            this.newName = newName;
        }

        /**
         * The new name is the only field.
         */
        public static void encode(RenameTeamGuiPacket p, FriendlyByteBuf buf) {
            buf.m_130070_(p.newName);
        }

        public static RenameTeamGuiPacket decode(FriendlyByteBuf buf) {
            return new RenameTeamGuiPacket(buf.m_130277_());
        }

        /**
         * The rename goes through several gates in turn: Skyblock dimension, a non-spawn team that
         * the sender belongs to, leader status, name length, then name uniqueness.
         */
        public static void handle(RenameTeamGuiPacket pkt, Supplier<NetworkEvent.Context> ctx) {
            ctx.get().enqueueWork(() -> {
                ServerPlayer player = ctx.get().getSender();
                if (player == null)
                    return; // Should only be executed server-side
                if (WorldUtil.rejectIfNotSkyblock(player))
                    return;
                SkyblockSavedData data = SkyblockSavedData.get(player.m_9236_());
                Team team = data.getTeamFromPlayer(player);
                if ((team == null) || team.isSpawn())
                    return;
                if (!TeamManagement.isLeader(team, player))
                    return; // Player is not the team leader
                // The name is trimmed before every check, so the stored name never keeps leading
                // or trailing spaces.
                String name = pkt.newName.trim();
                // The trimmed length must be from 1 to 64. For example, "   " becomes empty and is
                // refused, and 65 characters are refused, while 64 are accepted.
                if (name.isEmpty() || (name.length() > 64)) {
                    player.m_213846_(SkyComponents.ERROR_NAME_LENGTH.apply(name));
                    return;
                }
                // A name held by another team is refused, but the team's own current name passes
                // because getTeam then returns this same team.
                if (data.teamExists(name) && data.getTeam(name) != team) {
                    player.m_213846_(SkyComponents.ERROR_TEAM_ALREADY_EXIST.apply(name));
                    return;
                }
                // The success message is sent only after renameTeam has been called, and it shows
                // the trimmed name.
                data.renameTeam(team, player, name);
                player.m_213846_(SkyComponents.SUCCESS_RENAME_TEAM.apply(name));
            });
            ctx.get().setPacketHandled(true);
        }
    }

    // RELOCATE BASE TO LEADER'S CURRENT POSITION
    public static class RelocateTeamBasePacket {
        /**
         * The message carries no fields; the target position is the leader's current location on
         * the server.
         */
        public static void encode(RelocateTeamBasePacket p, FriendlyByteBuf buf) {
        }

        public static RelocateTeamBasePacket decode(FriendlyByteBuf buf) {
            return new RelocateTeamBasePacket();
        }

        public static void handle(RelocateTeamBasePacket pkt, Supplier<NetworkEvent.Context> ctx) {
            ctx.get().enqueueWork(() -> {
                ServerPlayer player = ctx.get().getSender();
                if (player == null)
                    return; // Should only be executed server-side
                if (WorldUtil.rejectIfNotSkyblock(player))
                    return;
                SkyblockSavedData data = SkyblockSavedData.get(player.m_9236_());
                Team team = data.getTeamFromPlayer(player);
                // Unlike most handlers here, this one has no leader or spawn-team check of its
                // own; it relies on TeamManagement.relocateBaseToLeader, which receives the team,
                // the player and the saved data.
                if (team == null)
                    return;

                // The player gets feedback only when relocateBaseToLeader returns true; a false
                // result sends nothing from this handler.
                if (TeamManagement.relocateBaseToLeader(team, player, data)) {
                    player.m_213846_(SkyComponents.SUCCESS_RELOCATE_BASE);
                }
            });
            ctx.get().setPacketHandled(true);
        }
    }

    // SET SPAWN AT LEADER'S CURRENT POSITION
    public static class SetSpawnAtLeaderPacket {
        public final WorldUtil.SpawnDirection direction;

        public SetSpawnAtLeaderPacket(WorldUtil.SpawnDirection direction) {
            this.direction = direction;
        }

        /**
         * Only the facing direction is sent, because the position comes from the player on the
         * server.
         */
        public static void encode(SetSpawnAtLeaderPacket p, FriendlyByteBuf buf) {
            buf.m_130068_(p.direction);
        }

        public static SetSpawnAtLeaderPacket decode(FriendlyByteBuf buf) {
            return new SetSpawnAtLeaderPacket(buf.m_130066_(WorldUtil.SpawnDirection.class));
        }

        public static void handle(SetSpawnAtLeaderPacket pkt, Supplier<NetworkEvent.Context> ctx) {
            ctx.get().enqueueWork(() -> {
                ServerPlayer player = ctx.get().getSender();
                if (player == null)
                    return;
                if (WorldUtil.rejectIfNotSkyblock(player))
                    return;
                SkyblockSavedData data = SkyblockSavedData.get(player.m_9236_());
                Team team = data.getTeamFromPlayer(player);
                if ((team == null) || team.isSpawn())
                    return;
                if (!TeamManagement.isLeader(team, player))
                    return;

                // The spawn position is the sender's own current position on the server, not a
                // value taken from the packet.
                var pos = player.m_20183_();
                // Skip if a spawn already exists at this position
                if (team.getPossibleSpawns().stream().anyMatch(s -> s.pos().equals(pos)))
                    return;

                // The same range rule as EditSpawnsPacket ADD applies, with the same error
                // message.
                if (!TeamManagement.isValidSpawnLocation(team, pos)) {
                    player.m_213846_(SkyComponents.ERROR_SPAWN_OUT_OF_RANGE);
                    return;
                }

                team.addPossibleSpawn(pos, pkt.direction);
                // The confirmation includes the block coordinates read from pos after the spawn
                // has been added.
                player.m_213846_(SkyComponents.SUCCESS_SPAWN_ADDED(pos.m_123341_(), pos.m_123342_(), pos.m_123343_()));
            });
            ctx.get().setPacketHandled(true);
        }
    }
}
