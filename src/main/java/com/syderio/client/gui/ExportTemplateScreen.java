/*
 * Lets the player name a template, give two corner positions either typed or taken from the
 * in-world TemplateSelection, optionally mark a spawn, and send an export request to the server.
 * The selection buttons close the screen and switch TemplateSelection into selecting mode. Each
 * tick copies changed selection corners into the boxes and re-evaluates the export button, which
 * is enabled only for a non-blank name and two parseable corners that pass isRangeValid. Closing
 * by back or escape resumes the selection when a corner is set.
 */
package com.syderio.client.gui;

import com.syderio.client.selection.TemplateSelection;
import com.syderio.network.ExportTemplatePacket;
import com.syderio.network.NetworkRegistry;

import java.awt.Color;
import java.util.Objects;

import javax.annotation.Nonnull;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;

public class ExportTemplateScreen extends BaseScreen {

    private static final Component TITLE = Component.m_237115_("screen.syderio.export.title");
    private static final Component LABEL_NAME = Component.m_237115_("screen.syderio.export.name");
    private static final Component LABEL_POS1 = Component.m_237115_("screen.syderio.export.pos1");
    private static final Component LABEL_POS2 = Component.m_237115_("screen.syderio.export.pos2");
    private static final Component LABEL_SIZE = Component.m_237115_("screen.syderio.export.size");
    private static final Component HINT_SELECT = Component.m_237115_("screen.syderio.export.hint_select");
    private static final Component HINT_ALT = Component.m_237115_("screen.syderio.export.hint_alt");

    private EditBox nameBox;
    private EditBox pos1Box;
    private EditBox pos2Box;
    private Button selectBtn;
    private Button exportBtn;
    private final BaseScreen prev;
    /** The selection's corners as last written into the boxes. */
    private BlockPos syncedPos1, syncedPos2;

    public ExportTemplateScreen(BaseScreen prev) {
        super(TITLE, 260, 220);
        this.prev = prev;
    }

    public static void open() {
        // With no previous screen, going back or exporting sets the screen to null and so closes
        // the GUI.
        Minecraft.m_91087_().m_91152_(new ExportTemplateScreen(null));
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();

        nameBox = new EditBox(this.f_96547_, x(70), y(25), 170, 18, Component.m_237119_());
        nameBox.m_94199_(64);
        nameBox.m_257771_(Component.m_237115_("screen.syderio.export.name_hint"));
        this.m_142416_(nameBox);

        pos1Box = new EditBox(this.f_96547_, x(70), y(55), 170, 18, Component.m_237119_());
        // Forty characters fit a position; the placeholder shows the space-separated format
        // parsePos expects.
        pos1Box.m_94199_(40);
        pos1Box.m_257771_(Component.m_237113_("x y z"));
        this.m_142416_(pos1Box);

        pos2Box = new EditBox(this.f_96547_, x(70), y(80), 170, 18, Component.m_237119_());
        pos2Box.m_94199_(40);
        pos2Box.m_257771_(Component.m_237113_("x y z"));
        this.m_142416_(pos2Box);

        // Must run after both position boxes exist, since it writes into them.
        syncSelectionToBoxes();

        selectBtn = this.m_142416_(Button.m_253074_(
                Component.m_237115_("screen.syderio.export.select"),
                button -> startSelection()
        ).m_252987_(x(10), y(105), 115, 20).m_253136_());

        this.m_142416_(Button.m_253074_(
                Component.m_237115_("screen.syderio.export.clear"),
                button -> {
                    // Clears the shared selection and both boxes; export is then disabled because
                    // neither box parses.
                    TemplateSelection.get().reset();
                    pos1Box.m_94144_("");
                    pos2Box.m_94144_("");
                    updateExportButton();
                }
        ).m_252987_(x(135), y(105), 115, 20).m_253136_());

        this.m_142416_(Button.m_253074_(
                Component.m_237115_("screen.syderio.export.select_spawn"),
                button -> startSpawnSelection()
        ).m_252987_(x(10), y(130), 240, 20).m_253136_());

        exportBtn = this.m_142416_(Button.m_253074_(
                Component.m_237115_("screen.syderio.export.export"),
                button -> doExport()
        ).m_252987_(x(10), y(ySize - 30), 115, 20).m_253136_());

        this.m_142416_(Button.m_253074_(PREV_SCREEN_COMPONENT,
                button -> closeToSelection()
        ).m_252987_(x(135), y(ySize - 30), 115, 20).m_253136_());

        updateExportButton();
    }

    /**
     * Closes the screen so the corners can be picked in the world, and sends a hint message when a
     * player exists.
     */
    private void startSelection() {
        TemplateSelection.get().startSelecting();
        this.minecraft.m_91152_(null);
        if (this.minecraft.f_91074_ != null) {
            this.minecraft.f_91074_.m_213846_(Component.m_237115_("syderio.export.select.start_hint"));
        }
    }

    /**
     * Same as startSelection, but puts the selection into spawn-picking mode.
     */
    private void startSpawnSelection() {
        TemplateSelection.get().startSpawnSelecting();
        this.minecraft.m_91152_(null);
        if (this.minecraft.f_91074_ != null) {
            this.minecraft.f_91074_.m_213846_(Component.m_237115_("syderio.export.select.spawn_hint"));
        }
    }

    /**
     * Never reset, so after the first close any further call on this screen returns at once.
     */
    private boolean closing = false;
    private void closeToSelection() {
        if (closing) return;
        closing = true;
        TemplateSelection sel = TemplateSelection.get();
        // Selecting resumes only if at least one corner is set; otherwise this just returns to
        // prev.
        if (sel.getPos1() != null || sel.getPos2() != null) {
            sel.resumeSelecting();
            if (this.minecraft.f_91074_ != null) {
                this.minecraft.f_91074_.m_213846_(Component.m_237115_("syderio.export.select.resume_hint"));
            }
        }
        this.minecraft.m_91152_(this.prev);
    }

    @Override
    public void m_7379_() {
        closeToSelection();
    }

    private void syncSelectionToBoxes() {
        TemplateSelection sel = TemplateSelection.get();
        BlockPos p1 = sel.getPos1();
        BlockPos p2 = sel.getPos2();
        syncedPos1 = p1;
        syncedPos2 = p2;
        // A null corner leaves its box text unchanged, so a typed value stays.
        if (p1 != null) {
            pos1Box.m_94144_(p1.m_123341_() + " " + p1.m_123342_() + " " + p1.m_123343_());
        }
        if (p2 != null) {
            pos2Box.m_94144_(p2.m_123341_() + " " + p2.m_123342_() + " " + p2.m_123343_());
        }
    }

    private void updateExportButton() {
        // Null checks let this run before the widgets exist.
        boolean hasName = nameBox != null && !nameBox.m_94155_().trim().isEmpty();
        boolean hasPos = parsePos(pos1Box) != null && parsePos(pos2Box) != null;
        boolean valid = hasName && hasPos && isRangeValid();
        if (exportBtn != null) {
            exportBtn.f_93623_ = valid;
        }
    }

    /**
     * Corners must differ, no axis may differ by 1 (nothing between them), and each axis may
     * differ by at most 130. So (0,64,0)-(130,64,0) passes and (0,64,0)-(131,64,0) fails.
     */
    private boolean isRangeValid() {
        BlockPos p1 = parsePos(pos1Box);
        BlockPos p2 = parsePos(pos2Box);
        if (p1 == null || p2 == null) return false;
        if (p1.equals(p2)) return false;
        int dx = Math.abs(p2.m_123341_() - p1.m_123341_());
        int dy = Math.abs(p2.m_123342_() - p1.m_123342_());
        int dz = Math.abs(p2.m_123343_() - p1.m_123343_());
        // A zero difference passes, so flat regions are allowed: (0,64,0)-(5,64,5) has dy 0 and
        // passes.
        return dx != 1 && dy != 1 && dz != 1 && dx <= 130 && dy <= 130 && dz <= 130;
    }

    private BlockPos parsePos(EditBox box) {
        if (box == null) return null;
        String str = box.m_94155_().trim();
        // Splitting on whitespace runs after trimming allows extra spaces; an empty box yields one
        // part and so null, and non-integers or values beyond the int range fall to the catch.
        String[] parts = str.split("\\s+");
        if (parts.length != 3) return null;
        try {
            return new BlockPos(
                    Integer.parseInt(parts[0]),
                    Integer.parseInt(parts[1]),
                    Integer.parseInt(parts[2])
            );
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private void doExport() {
        BlockPos p1 = parsePos(pos1Box);
        BlockPos p2 = parsePos(pos2Box);
        String name = nameBox.m_94155_().trim();
        // Only name and parsing are checked here; the range rule is enforced through the export
        // button's enabled state.
        if (p1 == null || p2 == null || name.isEmpty()) return;

        // The spawn is null when none was picked and is sent that way; the selection is reset
        // after sending so the next export starts empty.
        BlockPos spawn = TemplateSelection.get().getSpawnPos();
        NetworkRegistry.CHANNEL.sendToServer(new ExportTemplatePacket(
                name, p1, p2, spawn));
        TemplateSelection.get().reset();
        this.minecraft.m_91152_(this.prev);
    }

    @Override
    public void m_280273_(@Nonnull GuiGraphics g) {
        super.m_280273_(g);
        this.renderTitle(g);

        int dark = Color.DARK_GRAY.getRGB();
        g.m_280614_(this.f_96547_, LABEL_NAME, x(10), y(30), dark, false);
        g.m_280614_(this.f_96547_, LABEL_POS1, x(10), y(60), dark, false);
        g.m_280614_(this.f_96547_, LABEL_POS2, x(10), y(85), dark, false);

        // The size line is drawn only when both boxes parse.
        BlockPos p1 = parsePos(pos1Box);
        BlockPos p2 = parsePos(pos2Box);
        if (p1 != null && p2 != null) {
            boolean same = p1.equals(p2);
            int dx = Math.abs(p2.m_123341_() - p1.m_123341_());
            int dy = Math.abs(p2.m_123342_() - p1.m_123342_());
            int dz = Math.abs(p2.m_123343_() - p1.m_123343_());
            // The colour shows whether export is allowed.
            int sizeColor = isRangeValid() ? 0xFF27A749 : 0xFFFC5454;
            if (same) {
                g.m_280614_(this.f_96547_,
                        Component.m_237115_("screen.syderio.export.size_too_small"),
                        x(10), y(130), sizeColor, false);
            } else {
                // The shown size counts the blocks between the corners: difference minus 1 per
                // axis, or 1 for a zero difference. (0,64,0)-(10,64,5) shows 9, 1, 4.
                int showDx = dx == 0 ? 1 : dx - 1;
                int showDy = dy == 0 ? 1 : dy - 1;
                int showDz = dz == 0 ? 1 : dz - 1;
                g.m_280614_(this.f_96547_,
                        Component.m_237110_("screen.syderio.export.size_value", showDx, showDy, showDz),
                        x(10), y(130), sizeColor, false);
            }
        }

        g.m_280614_(this.f_96547_, HINT_ALT, x(10), y(172), 0xFF888888, false);

        // A set spawn is shown in green with its coordinates, otherwise a gray notice.
        BlockPos spawn = TemplateSelection.get().getSpawnPos();
        if (spawn != null) {
            g.m_280614_(this.f_96547_,
                    Component.m_237110_("screen.syderio.export.spawn_set", spawn.m_123341_(), spawn.m_123342_(), spawn.m_123343_()),
                    x(10), y(155), 0xFF27A749, false);
        } else {
            g.m_280614_(this.f_96547_,
                    Component.m_237115_("screen.syderio.export.spawn_none"),
                    x(10), y(155), 0xFF888888, false);
        }
    }

    @Override
    public void m_86600_() {
        super.m_86600_();
        TemplateSelection sel = TemplateSelection.get();
        // Boxes are overwritten only while selecting or once the selection is done, and only when
        // its corners changed, so typed coordinates last otherwise. The export button is
        // re-evaluated on every call.
        if ((sel.isDone() || sel.isSelecting())
                && (!Objects.equals(sel.getPos1(), syncedPos1) || !Objects.equals(sel.getPos2(), syncedPos2))) {
            syncSelectionToBoxes();
        }
        // Covers typed edits too, since the boxes have no change listener here.
        updateExportButton();
    }
}
