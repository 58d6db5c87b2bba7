/*
 * Lets the player pick a team name, a template from the loaded template names and two settings,
 * then sends a create request to the server and closes. Template data arrives through
 * addStructureToCache into templateDataCache, which also builds a preview renderer. The template
 * button cycles through the names and requests data only for templates with no renderCache entry.
 * Rendering draws the cached preview, building it from templateDataCache when no renderer exists
 * yet.
 */
package com.syderio.client.gui;

import com.syderio.client.TemplatePreview;
import com.syderio.client.TemplatePreviewRenderer;
import com.syderio.network.ClientNetworkHandler;
import com.syderio.network.NetworkRegistry;
import com.syderio.team.NameGenerator;
import com.syderio.team.template.ConfiguredTemplate;
import com.syderio.team.template.TemplateLoader;

import java.awt.Color;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Random;

import javax.annotation.Nonnull;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class CreateTeamScreen extends BaseScreen {
    private static final int TEMPLATE_BUTTON_WIDTH = 122;
    /**
     * Keyed by template name. A null value means building the preview failed. The key still counts
     * as present, so the template button won't request it again.
     */
    private final Map<String, TemplatePreviewRenderer> renderCache = new HashMap<>();
    /**
     * Template data keyed by name, filled by addStructureToCache; render falls back to it when
     * renderCache holds no renderer for the current template.
     */
    private final Map<String, ConfiguredTemplate> templateDataCache = new HashMap<>();
    private final List<String> templates;
    /**
     * Index into templates of the selected template; it is not reset when the widgets are rebuilt,
     * so currTemplate is restored from it.
     */
    private int currIndex = 0;
    private String currTemplate;
    /**
     * Sent as is with the create packet; nothing in this class sets it.
     */
    private Optional<Integer> paletteIndex = Optional.empty();
    private EditBox nameBox;
    private Button templateButton;
    private SizeableCheckbox allowVisits;
    private SizeableCheckbox allowJoinRequests;

    public CreateTeamScreen() {
        super(Component.m_237115_("screen.syderio.title.create_team"), 200, 147);
        this.templates = TemplateLoader.getTemplateNames();
    }

    public static void open() {
        Minecraft.m_91087_().m_91152_(new CreateTeamScreen());
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        // Preview areas depend on relX and the screen height, which can differ between rebuilds,
        // so old renderers are dropped and later rebuilt from templateDataCache.
        this.renderCache.clear();
        // With no templates there is nothing to create, so the screen closes before any widget is
        // added.
        if (templates.isEmpty()) {
            Minecraft.m_91087_().m_91152_(null);
            return;
        }
        currTemplate = templates.get(currIndex);
        this.nameBox = new EditBox(this.f_96547_, x(66), y(30), 120, 20,
                Component.m_237119_());
        this.nameBox.m_94199_(64);
        this.m_142416_(nameBox);
        this.templateButton = Button.m_253074_(Component.m_237113_(currTemplate),
                button -> {
                    int dir = Screen.m_96638_() ? -1 : 1;
                    // Holding shift steps backwards, and adding templates.size() before the modulo
                    // keeps the index non-negative: size 3, index 0, dir -1 gives (0 - 1 + 3) % 3
                    // = 2.
                    currIndex = (this.currIndex + dir + templates.size()) % templates.size();
                    currTemplate = templates.get(currIndex);
                    button.m_93666_(Component.m_237113_(currTemplate));
                    updateTemplateButton();
                    // A null entry left by a failed build still counts as present, so that
                    // template is not requested again.
                    if (!this.renderCache.containsKey(currTemplate))
                        NetworkRegistry.CHANNEL.sendToServer(
                                new ClientNetworkHandler.RequestTemplatePacket(currTemplate));
                })
                .m_252987_(x(65), y(60), TEMPLATE_BUTTON_WIDTH, 20).m_253136_();
        // A single template leaves nothing to cycle through, so the button is made inactive.
        if (templates.size() == 1)
            templateButton.f_93623_ = false;
        this.m_142416_(templateButton);
        allowVisits = new SizeableCheckbox(x(65), y(85), 10, false);
        allowJoinRequests = new SizeableCheckbox(x(65), y(100), 10, false);
        this.m_142416_(allowVisits);
        this.m_142416_(allowJoinRequests);
        this.m_142416_(Button.m_253074_(Component.m_237115_("screen.syderio.button.create"), button -> {
            // A blank name is replaced by a randomly generated one; otherwise surrounding
            // whitespace is stripped.
            String name = nameBox.m_94155_().isBlank()
                    ? NameGenerator.randomName(new Random())
                    : nameBox.m_94155_().strip();
            NetworkRegistry.CHANNEL.sendToServer(
                    new ClientNetworkHandler.CreateTeamPacket(name, currTemplate, paletteIndex, allowVisits.selected, allowJoinRequests.selected));
            this.minecraft.m_91152_(null);
        }).m_252987_(x(27), y(116), 60, 20).m_253136_());
        this.m_142416_(Button.m_253074_(Component.m_237115_("screen.syderio.button.abort"), button -> this.m_7379_())
                .m_252987_(x(106), y(116), 60, 20).m_253136_());
        // The cache was just cleared, so the first template's data is requested on every rebuild.
        NetworkRegistry.CHANNEL.sendToServer(new ClientNetworkHandler.RequestTemplatePacket(currTemplate));
    }

    /**
     * The tooltip is the template name, a newline and the description in gray italics; a blank
     * description removes it, and without cached data the tooltip is left as it was.
     */
    private void updateTemplateButton() {
        ConfiguredTemplate ct = templateDataCache.get(currTemplate);
        if (ct != null) {
            String desc = ct.getDescriptionComponent().getString();
            if (!desc.isBlank()) {
                templateButton.m_257544_(Tooltip.m_257550_(ct.getNameComponent().m_6881_().m_130946_("\n")
                        .m_7220_(ct.getDescriptionComponent().m_6881_().m_130944_(
                                ChatFormatting.ITALIC, ChatFormatting.GRAY))));
            }
            else
                templateButton.m_257544_(null);
        }
    }

    @Override
    public void m_280273_(@Nonnull GuiGraphics g) {
        super.m_280273_(g);
        this.renderTitle(g);
        // A renderer built here is cached; if building throws, nothing is stored, so the build is
        // retried on the next frame, including when addStructureToCache stored null.
        TemplatePreviewRenderer renderer = renderCache.get(currTemplate);
        if (renderer == null && templateDataCache.containsKey(currTemplate)) {
            ConfiguredTemplate ct = templateDataCache.get(currTemplate);
            if (ct != null) {
                try {
                    TemplatePreview preview = new TemplatePreview(ct);
                    TemplatePreviewRenderer.Area area = createPreviewArea();
                    renderer = new TemplatePreviewRenderer(preview, area);
                    renderCache.put(currTemplate, renderer);
                } catch (Exception ignored) {
                }
            }
        }
        if (renderer != null) {
            renderer.render(g);
        }
        g.m_280614_(this.f_96547_, Component.m_237115_("screen.syderio.text.name"),
                x(10), y(37), Color.DARK_GRAY.getRGB(), false);
        g.m_280614_(this.f_96547_, Component.m_237115_("screen.syderio.raw.template"),
                x(10), y(67), Color.DARK_GRAY.getRGB(), false);
        g.m_280614_(this.f_96547_, Component.m_237115_("screen.syderio.text.settings"),
                x(10), y(92), Color.DARK_GRAY.getRGB(), false);

        // Labels are drawn at 0.9 scale, so coordinates are divided by the scale to land where
        // intended: x(82) = 182 becomes 202, and 202 × 0.9 ≈ 182; push and pop keep the scale to
        // these two labels.
        float scale = 0.9f;
        g.m_280168_().m_85836_();
        g.m_280168_().m_85841_(scale, scale, scale);
        g.m_280614_(this.f_96547_, Component.m_237115_("screen.syderio.text.allow_visits"),
                (int)(x(82) / scale), (int)(y(87) / scale), Color.DARK_GRAY.getRGB(), false);
        g.m_280614_(this.f_96547_, Component.m_237115_("screen.syderio.text.allow_requests"),
                (int)(x(82) / scale), (int)(y(102) / scale), Color.DARK_GRAY.getRGB(), false);
        g.m_280168_().m_85849_();
    }

    /**
     * Replaces any earlier renderer with one built now; a failed build stores null so the template
     * button will not request the data again, and the tooltip is refreshed only when this is the
     * shown template.
     */
    public void addStructureToCache(String name, ConfiguredTemplate template) {
        this.templateDataCache.put(name, template);
        this.renderCache.remove(name);
        TemplatePreviewRenderer.Area area = createPreviewArea();
        try {
            TemplatePreview preview = new TemplatePreview(template);
            TemplatePreviewRenderer renderer = new TemplatePreviewRenderer(preview, area);
            this.renderCache.put(name, renderer);
        } catch (Exception e) {
            this.renderCache.put(name, null);
        }

        if (name.equals(this.currTemplate)) {
            updateTemplateButton();
        }
    }

    /**
     * Spans x from 5% to 90% of relX and the full screen height: with relX 200 the preview runs
     * from 10 to 180.
     */
    private TemplatePreviewRenderer.Area createPreviewArea() {
        int guiLeft = this.relX;
        int previewMaxX = (int) (guiLeft * 0.9);
        int previewMinX = (int) (guiLeft * 0.05);
        return new TemplatePreviewRenderer.Area(previewMinX, 0, previewMaxX, this.f_96544_);
    }
}
