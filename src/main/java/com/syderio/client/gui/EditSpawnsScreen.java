/*
 * Lists the team's possible spawns as checkboxes labelled with their coordinates. Ticking a box
 * adds its position to toRemove and unticking removes it. Delete sends the collected positions to
 * the server in one packet and returns to the previous screen, while the back button returns
 * without sending anything.
 */
package com.syderio.client.gui;

import com.syderio.network.ClientNetworkHandler;
import com.syderio.network.NetworkRegistry;
import com.syderio.team.TeamSpawn;
import com.syderio.team.data.Team;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.annotation.Nonnull;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;

public class EditSpawnsScreen extends BaseScreen {
    private final Team team;
    private final BaseScreen prev;
    /**
     * Positions ticked for removal, changed only by the checkbox callbacks.
     */
    private final Set<BlockPos> toRemove = new HashSet<>();

    public EditSpawnsScreen(Team team, BaseScreen prev) {
        super(Component.m_237115_("screen.syderio.title.edit_spawns"), 200, 200);
        this.team = team;
        this.prev = prev;
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        List<TeamSpawn> spawns = new ArrayList<>(team.getPossibleSpawns());
        int y = y(30);
        // One checkbox per spawn, rows 14 pixels apart starting at y(30); each callback captures
        // its own pos.
        for (TeamSpawn spawn : spawns) {
            BlockPos pos = spawn.pos();
            this.m_142416_(new SizeableCheckbox(x(10), y, 10, false,
                    Component.m_237113_(pos.m_123341_() + " " + pos.m_123342_() + " " + pos.m_123343_()),
                    (checkbox, v) -> {
                        if (v)
                            toRemove.add(pos);
                        else
                            toRemove.remove(pos);
                    }));
            y += 14;
        }
        this.m_142416_(Button.m_253074_(Component.m_237115_("screen.syderio.button.delete"),
                        button -> {
                            NetworkRegistry.CHANNEL.sendToServer(
                                    new ClientNetworkHandler.RemoveSpawnsPacket(new HashSet<>(toRemove))
                            );
                            this.minecraft.m_91152_(prev);
                        })
                .m_252987_(x(10), y(ySize - 50), 85, 20).m_253136_());
        this.m_142416_(Button.m_253074_(PREV_SCREEN_COMPONENT, button -> this.minecraft.m_91152_(prev))
                .m_252987_(x(10), y(ySize - 25), 180, 20).m_253136_());
    }

    @Override
    public void m_280273_(@Nonnull GuiGraphics g) {
        super.m_280273_(g);
        this.renderTitle(g);
    }

}
