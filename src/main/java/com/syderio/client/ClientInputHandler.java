/*
 * Client input hooks that ClientSetup adds to the Forge bus. Key and mouse presses, while f_91080_
 * is null, turn each pending ALL_TEAMS press into one RequestOpenGuiPacket to the server. Alt plus
 * right-click during a TemplateSelection mode goes to spawn or corner picking, which records the
 * targeted block, clears a position when the same block is clicked again, reports through chat
 * messages and reopens ExportTemplateScreen once a step is finished. Handled clicks are cancelled.
 */
package com.syderio.client;

import com.syderio.client.gui.ExportTemplateScreen;
import com.syderio.client.selection.TemplateSelection;
import com.syderio.network.NetworkRegistry;
import com.syderio.network.RequestOpenGuiPacket;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraftforge.client.event.InputEvent;

import org.lwjgl.glfw.GLFW;

/**
 * Client-side input handling for keybindings and mouse clicks.
 */
public class ClientInputHandler {

    public static void onKeyPress(InputEvent.Key event) {
        Minecraft mc = Minecraft.m_91087_();
        
        if (mc.f_91080_ == null) {
            // Loops while m_90859_ returns true, sending one packet per pass rather than one per
            // event.
            while (Keybinds.ALL_TEAMS.m_90859_()) {
                NetworkRegistry.CHANNEL.sendToServer(new RequestOpenGuiPacket());
            }
        }
    }

    public static void onMousePress(InputEvent.MouseButton.Pre event) {
        Minecraft mc = Minecraft.m_91087_();
        
        // Alt + Right-click (button 1 = right click)
        if (mc.f_91080_ == null && event.getButton() == GLFW.GLFW_MOUSE_BUTTON_RIGHT) {
            TemplateSelection sel = TemplateSelection.get();
            // Outside these three selection states the right-click is left alone and falls through
            // to the keybind loop below.
            if (sel.isSelecting() || sel.isDone() || sel.isSpawnSelecting()) {
                boolean altDown = GLFW.glfwGetKey(mc.m_91268_().m_85439_(), GLFW.GLFW_KEY_LEFT_ALT) == GLFW.GLFW_PRESS
                        || GLFW.glfwGetKey(mc.m_91268_().m_85439_(), GLFW.GLFW_KEY_RIGHT_ALT) == GLFW.GLFW_PRESS;
                
                if (altDown) {
                    if (sel.isSpawnSelecting()) {
                        // Spawn point selection mode
                        handleSpawnClick(mc, sel);
                    } else {
                        // Selection mode
                        handleSelectionClick(mc, sel);
                    }
                    // Cancelling keeps the right-click from also acting in the world, and the
                    // return skips the keybind loop for this event.
                    event.setCanceled(true);
                    return;
                }
            }
        }
        
        // Process pending keybind presses - open GUI
        if (mc.f_91080_ == null) {
            // Same loop as onKeyPress, also run on mouse events that were not consumed above.
            while (Keybinds.ALL_TEAMS.m_90859_()) {
                NetworkRegistry.CHANNEL.sendToServer(new RequestOpenGuiPacket());
            }
        }
    }

    private static void handleSpawnClick(Minecraft mc, TemplateSelection sel) {
        // With no targeted block, only a chat message is shown and the selection is unchanged.
        if (mc.f_91077_ == null || mc.f_91077_.m_6662_() != HitResult.Type.BLOCK) {
            if (mc.f_91074_ != null) {
                mc.f_91074_.m_213846_(Component.m_237115_("syderio.export.select.no_block"));
            }
            return;
        }

        BlockHitResult hit = (BlockHitResult) mc.f_91077_;
        BlockPos pos = hit.m_82425_();

        // Clicking the block already chosen as spawn, when cancelling is allowed, clears it and
        // restarts spawn selecting without reopening the screen, so the player can pick again.
        if (pos.equals(sel.getSpawnPos()) && sel.canCancelSpawn()) {
            sel.setSpawnPos(null);
            sel.startSpawnSelecting(); // Reopen spawn selecting
            if (mc.f_91074_ != null) {
                mc.f_91074_.m_213846_(Component.m_237115_("syderio.export.select.spawn_cleared"));
            }
        } else {
            sel.setSpawnPos(pos);
            if (mc.f_91074_ != null) {
                mc.f_91074_.m_213846_(Component.m_237110_("syderio.export.select.spawn_set",
                    pos.m_123341_(), pos.m_123342_(), pos.m_123343_()));
            }
            // Reopen ExportTemplateScreen
            mc.execute(() -> {
                mc.m_91152_(new ExportTemplateScreen(null));
            });
        }
    }

    private static void handleSelectionClick(Minecraft mc, TemplateSelection sel) {
        if (mc.f_91077_ == null || mc.f_91077_.m_6662_() != HitResult.Type.BLOCK) {
            if (mc.f_91074_ != null) {
                mc.f_91074_.m_213846_(Component.m_237115_("syderio.export.select.no_block"));
            }
            return;
        }

        BlockHitResult hit = (BlockHitResult) mc.f_91077_;
        BlockPos pos = hit.m_82425_();

        // Order matters: a click on an existing corner clears it first, then empty corners fill in
        // pos1 then pos2. E.g. with pos1 at (0,64,0) and pos2 unset, clicking (0,64,0) clears
        // pos1, while clicking (10,70,5) sets pos2.
        if (pos.equals(sel.getPos1()) && sel.canCancelPos1()) {
            sel.setPos1(null);
            if (mc.f_91074_ != null) {
                mc.f_91074_.m_213846_(Component.m_237115_("syderio.export.select.pos1_cleared"));
            }
        } else if (pos.equals(sel.getPos2()) && sel.canCancelPos2()) {
            sel.setPos2(null);
            if (mc.f_91074_ != null) {
                mc.f_91074_.m_213846_(Component.m_237115_("syderio.export.select.pos2_cleared"));
            }
        } else if (sel.getPos1() == null) {
            sel.setPos1(pos);
            if (mc.f_91074_ != null) {
                mc.f_91074_.m_213846_(Component.m_237110_("syderio.export.select.pos1_set",
                    pos.m_123341_(), pos.m_123342_(), pos.m_123343_()));
                mc.f_91074_.m_213846_(Component.m_237115_("syderio.export.select.pos2_hint"));
            }
        } else if (sel.getPos2() == null) {
            sel.setPos2(pos);
            if (mc.f_91074_ != null) {
                // Only a valid box reopens the export screen; an invalid one keeps pos1 and drops
                // pos2.
                if (sel.isValid()) {
                    int[] size = sel.getExportSize();
                    // Checked only when assertions are enabled; otherwise a null size would fail
                    // at size[0].
                    assert size != null;
                    mc.f_91074_.m_213846_(Component.m_237110_("syderio.export.select.done",
                        pos.m_123341_(), pos.m_123342_(), pos.m_123343_(),
                        size[0], size[1], size[2]));
                    mc.f_91074_.m_213846_(Component.m_237115_("syderio.export.select.return_hint"));
                    // Reopen ExportTemplateScreen
                    mc.execute(() -> {
                        mc.m_91152_(new ExportTemplateScreen(null));
                    });
                } else {
                    int[] size = sel.getExportSize();
                    if (size != null) {
                        // All three -1 (the same block) or any 0 (one block apart) means the
                        // corners are too close. Otherwise the size is reported with each axis
                        // raised to at least 1, e.g. {40, -1, 10} shows 40, 1, 10.
                        boolean same = (size[0] == -1 && size[1] == -1 && size[2] == -1)
                                || size[0] == 0 || size[1] == 0 || size[2] == 0;
                        if (same) {
                            mc.f_91074_.m_213846_(Component.m_237115_("syderio.export.select.too_small"));
                        } else {
                            mc.f_91074_.m_213846_(Component.m_237110_("syderio.export.select.too_large",
                                Math.max(size[0], 1),
                                Math.max(size[1], 1),
                                Math.max(size[2], 1)));
                        }
                    }
                    mc.f_91074_.m_213846_(Component.m_237115_("syderio.export.select.reselect_hint"));
                    // Dropping pos2 but keeping pos1 means the next Alt-click sets the second
                    // corner again.
                    sel.setPos2(null);
                }
            }
        } else {
            // Both are set and neither is the clicked position, reopen the export screen
            mc.execute(() -> {
                mc.m_91152_(new ExportTemplateScreen(null));
            });
        }
    }
}
