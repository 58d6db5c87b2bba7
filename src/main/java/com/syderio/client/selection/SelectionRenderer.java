/*
 * Draws wireframe outlines for the template selection held in TemplateSelection: one box per
 * picked block and one box spanning everything between the two picks. onRenderLevel reads the
 * selection state once per frame and calls renderBox or renderAreaBox for each shape, passing
 * camera coordinates so that each helper builds its box relative to them. The colour is chosen
 * once from isValid, so all boxes in a frame agree.
 */
package com.syderio.client.selection;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.client.event.RenderLevelStageEvent;

/**
 * Renders wireframe boxes for position 1, position 2, and the area between them.
 * Boxes are green while the selection is valid and red otherwise.
 */
public class SelectionRenderer {

    public static void onRenderLevel(RenderLevelStageEvent event) {
        // Only one stage is handled, so the boxes are drawn once per frame and not again at every
        // other stage the event fires for.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS) {
            return;
        }
        TemplateSelection sel = TemplateSelection.get();
        // Only SELECTING and DONE draw. IDLE and SPAWN_SELECTING show nothing, even if positions
        // are still stored.
        if (!sel.isSelecting() && !sel.isDone()) {
            return;
        }

        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null) {
            return;
        }

        PoseStack pose = event.getPoseStack();
        MultiBufferSource.BufferSource buffers = mc.m_91269_().m_110104_();
        double camX = mc.f_91063_.m_109153_().m_90583_().f_82479_;
        double camY = mc.f_91063_.m_109153_().m_90583_().f_82480_;
        double camZ = mc.f_91063_.m_109153_().m_90583_().f_82481_;

        // isValid is false while only one pick is set, so a lone pos1 is always drawn red. It also
        // fails for, e.g., picks 131 blocks apart on one axis, or picks exactly 1 apart.
        boolean valid = sel.isValid();

        // Render pos1 point box
        BlockPos p1 = sel.getPos1();
        if (p1 != null) {
            int color = valid ? 0x00FF00 : 0xFF0000;
            renderBox(pose, buffers, p1, camX, camY, camZ, color, 0.4f);
        }

        // Render pos2 point box
        BlockPos p2 = sel.getPos2();
        if (p2 != null) {
            int color = valid ? 0x00FF00 : 0xFF0000;
            renderBox(pose, buffers, p2, camX, camY, camZ, color, 0.4f);
        }

        // Render the area between pos1 and pos2
        if (p1 != null && p2 != null) {
            // min and max take the smaller and the larger coordinate per axis. For example, picks
            // (5,70,-3) and (2,64,4) give min (2,64,-3) and max (5,70,4).
            BlockPos min = sel.getMin();
            BlockPos max = sel.getMax();
            if (min != null && max != null) {
                // The invalid area colour 0xFF4444 splits into r=1.0, g=b=68/255≈0.27, a softer
                // red than the point boxes.
                int areaColor = valid ? 0x00FF00 : 0xFF4444;
                float alpha = valid ? 0.25f : 0.2f;
                renderAreaBox(pose, buffers, min, max, camX, camY, camZ, areaColor, alpha);
            }
        }

        // Called last, after all boxes have been submitted to the same buffers.
        buffers.m_109911_();
    }

    /**
     * Renders a wireframe box for a single block position.
     */
    private static void renderBox(PoseStack pose, MultiBufferSource buffers,
                                   BlockPos pos,
                                   double camX, double camY, double camZ,
                                   int rgb, float alpha) {
        // Splits the packed 0xRRGGBB value into 0–1 channels. For 0x00FF00 this gives r=0, g=1,
        // b=0.
        float r = ((rgb >> 16) & 0xFF) / 255f;
        float g = ((rgb >> 8) & 0xFF) / 255f;
        float b = (rgb & 0xFF) / 255f;

        // The 0.005 margin puts the lines just outside the block faces. A block at x=10 spans
        // 9.995 to 11.005 before camX is subtracted.
        AABB box = new AABB(
                pos.m_123341_() - camX - 0.005, pos.m_123342_() - camY - 0.005, pos.m_123343_() - camZ - 0.005,
                pos.m_123341_() - camX + 1.005, pos.m_123342_() - camY + 1.005, pos.m_123343_() - camZ + 1.005
        );

        VertexConsumer vc = buffers.m_6299_(RenderType.m_110504_());
        LevelRenderer.m_109646_(pose, vc, box, r, g, b, alpha);
    }

    /**
     * Renders a wireframe box covering the entire area between two positions.
     */
    private static void renderAreaBox(PoseStack pose, MultiBufferSource buffers,
                                       BlockPos min, BlockPos max,
                                       double camX, double camY, double camZ,
                                       int rgb, float alpha) {
        float r = ((rgb >> 16) & 0xFF) / 255f;
        float g = ((rgb >> 8) & 0xFF) / 255f;
        float b = (rgb & 0xFF) / 255f;

        // The area spans from the min block's near faces to the max block's far faces, so both
        // picked blocks are inside it. Its 0.01 margin is larger than the point boxes' 0.005, so
        // where corners meet, the area lines sit outside the point-box lines.
        AABB box = new AABB(
                min.m_123341_() - camX - 0.01, min.m_123342_() - camY - 0.01, min.m_123343_() - camZ - 0.01,
                max.m_123341_() - camX + 1.01, max.m_123342_() - camY + 1.01, max.m_123343_() - camZ + 1.01
        );

        VertexConsumer vc = buffers.m_6299_(RenderType.m_110504_());
        LevelRenderer.m_109646_(pose, vc, box, r, g, b, alpha);
    }
}
