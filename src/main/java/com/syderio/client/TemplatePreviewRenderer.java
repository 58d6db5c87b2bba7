package com.syderio.client;

import net.minecraft.client.gui.GuiGraphics;

/**
 * Draws a TemplatePreview as a top-down map inside a screen area: one filled square per non-empty
 * column, x to the right and z downwards. The map keeps its proportions and is centred in the
 * area; squares may be smaller than a pixel for large templates in small areas.
 */
public class TemplatePreviewRenderer {
    private final TemplatePreview preview;
    private final float cell;
    private final float left;
    private final float top;

    public TemplatePreviewRenderer(TemplatePreview preview, Area area) {
        this.preview = preview;
        int width = Math.max(0, area.maxX() - area.minX());
        int height = Math.max(0, area.maxY() - area.minY());
        int sizeX = Math.max(1, preview.getSizeX());
        int sizeZ = Math.max(1, preview.getSizeZ());
        this.cell = Math.min((float) width / sizeX, (float) height / sizeZ);
        this.left = area.minX() + (width - cell * sizeX) / 2;
        this.top = area.minY() + (height - cell * sizeZ) / 2;
    }

    /**
     * Square edges are rounded to whole pixels from the column's position, so neighbouring squares
     * meet without gaps. Every drawn square is at least 1 px wide and high.
     */
    public void render(GuiGraphics g) {
        if (cell <= 0)
            return;
        for (int x = 0; x < preview.getSizeX(); x++) {
            int x1 = Math.round(left + x * cell);
            int x2 = Math.max(x1 + 1, Math.round(left + (x + 1) * cell));
            for (int z = 0; z < preview.getSizeZ(); z++) {
                int color = preview.getColor(x, z);
                if (color == 0)
                    continue;
                int y1 = Math.round(top + z * cell);
                int y2 = Math.max(y1 + 1, Math.round(top + (z + 1) * cell));
                g.m_280509_(x1, y1, x2, y2, color);
            }
        }
    }

    /**
     * Screen rectangle the preview is fitted into; max values are exclusive.
     */
    public record Area(int minX, int minY, int maxX, int maxY) {
    }
}
