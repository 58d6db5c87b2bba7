/*
 * Declares two Forge configuration specs. The server-side SPEC covers island sizes and weights,
 * world values, archipelago carving, permissions, teleports, spawn and team customization. The
 * client CLIENT_SPEC holds the experimental warning flag and the date format. Every value handle
 * is assigned once in the static initializer, which pushes and pops named sections so that keys
 * resolve as section.key, e.g. island_sizes.small_min. DATE_FORMAT is a cached formatter derived
 * from DATE_FORMAT_STRING and rebuilt by reloadClientConfig.
 */
package com.syderio.config;

import java.text.SimpleDateFormat;

import net.minecraftforge.common.ForgeConfigSpec;

public class SydeRioConfig {

    /**
     * Field initializers run in textual order, so this builder exists before the static block
     * defines entries on it.
     */
    public static final ForgeConfigSpec.Builder BUILDER = new ForgeConfigSpec.Builder();
    /**
     * Assigned only after every server entry is defined. Anything defined after build() would not
     * belong to this spec.
     */
    public static final ForgeConfigSpec SPEC;

    public static final ForgeConfigSpec.IntValue SMALL_ISLAND_MIN;
    public static final ForgeConfigSpec.IntValue SMALL_ISLAND_MAX;
    public static final ForgeConfigSpec.IntValue MEDIUM_ISLAND_MIN;
    public static final ForgeConfigSpec.IntValue MEDIUM_ISLAND_MAX;
    public static final ForgeConfigSpec.IntValue LARGE_ISLAND_MIN;
    public static final ForgeConfigSpec.IntValue LARGE_ISLAND_MAX;

    public static final ForgeConfigSpec.IntValue SMALL_ISLAND_WEIGHT;
    public static final ForgeConfigSpec.IntValue MEDIUM_ISLAND_WEIGHT;
    public static final ForgeConfigSpec.IntValue LARGE_ISLAND_WEIGHT;
    public static final ForgeConfigSpec.IntValue ARCHIPELAGO_WEIGHT;

    public static final ForgeConfigSpec.DoubleValue ORE_MULTIPLIER;
    public static final ForgeConfigSpec.IntValue ISLAND_SPACING;
    public static final ForgeConfigSpec.IntValue HUB_EXCLUSION_RADIUS;

    public static final ForgeConfigSpec.IntValue ARCH_MAX_DEPTH_TINY;
    public static final ForgeConfigSpec.IntValue ARCH_MAX_DEPTH_SMALL;
    public static final ForgeConfigSpec.IntValue ARCH_MAX_DEPTH_MEDIUM;
    public static final ForgeConfigSpec.IntValue ARCH_MAX_DEPTH_LARGE;
    public static final ForgeConfigSpec.DoubleValue ARCH_TOP_EDGE_CUT_LM;
    public static final ForgeConfigSpec.DoubleValue ARCH_TOP_EDGE_CUT_S;
    public static final ForgeConfigSpec.DoubleValue ARCH_MID_THRESHOLD;

    public static final ForgeConfigSpec.IntValue MIN_LEVEL_BYPASS;
    public static final ForgeConfigSpec.IntValue MIN_LEVEL_BYPASS_LIMITS;
    public static final ForgeConfigSpec.IntValue MIN_LEVEL_OP_COMMANDS;
    public static final ForgeConfigSpec.BooleanValue FORCE_SKYBLOCK_CHECK;

    public static final ForgeConfigSpec.IntValue SPAWN_COOLDOWN;
    public static final ForgeConfigSpec.IntValue HOME_COOLDOWN;
    public static final ForgeConfigSpec.IntValue VISIT_COOLDOWN;
    public static final ForgeConfigSpec.BooleanValue NEGATE_FALL_DAMAGE;
    public static final ForgeConfigSpec.BooleanValue DISALLOW_TELEPORT_FALLING;

    public static final ForgeConfigSpec.IntValue SPAWN_PROTECTION_RADIUS;

    public static final ForgeConfigSpec.BooleanValue DELETE_TEAMS_AUTOMATICALLY;
    public static final ForgeConfigSpec.BooleanValue SHOW_TEAM_IN_TAB_LIST;
    public static final ForgeConfigSpec.BooleanValue LEAVE_TO_OVERWORLD;
    public static final ForgeConfigSpec.BooleanValue PREVENT_SCHEDULED_TICKS;
    public static final ForgeConfigSpec.IntValue TEMPLATE_PRELOAD_CHUNK_RADIUS;
    public static final ForgeConfigSpec.BooleanValue DEFER_TELEPORT_AFTER_PLACE;
    public static final ForgeConfigSpec.IntValue TEAM_SPAWN_RADIUS;

    public static final ForgeConfigSpec.Builder CLIENT_BUILDER = new ForgeConfigSpec.Builder();
    public static final ForgeConfigSpec CLIENT_SPEC;
    public static final ForgeConfigSpec.BooleanValue DISABLE_EXPERIMENTAL_WARNING;
    public static final ForgeConfigSpec.ConfigValue<String> DATE_FORMAT_STRING;
    /**
     * Starts with the same pattern as the date_format default, so it is usable before
     * reloadClientConfig has run. volatile makes the replaced reference visible to other threads.
     */
    public static volatile SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("dd.MM.yyyy HH:mm");

    /**
     * Rebuilds DATE_FORMAT from the configured pattern. Any exception from reading or parsing the
     * pattern leads to the fallback below.
     */
    public static void reloadClientConfig() {
        try {
            DATE_FORMAT = new SimpleDateFormat(DATE_FORMAT_STRING.get());
        } catch (Exception e) {
            // An invalid pattern makes SimpleDateFormat throw IllegalArgumentException. In that
            // case DATE_FORMAT is reset to the default pattern rather than keeping the previous
            // formatter.
            DATE_FORMAT = new SimpleDateFormat("dd.MM.yyyy HH:mm");
        }
    }

    static {
        // A comment set before push attaches to the next section or entry, here island_sizes.
        BUILDER.comment("Sky Islands Configuration");

        BUILDER.push("island_sizes");
        // The arguments are name, default, min and max: small_min defaults to 60 and accepts
        // 10–1000. The comment strings describe each value as an island diameter in blocks.
        SMALL_ISLAND_MIN = BUILDER.comment("小型空岛最小直径（格）")
                .defineInRange("small_min", 60, 10, 1000);
        SMALL_ISLAND_MAX = BUILDER.comment("小型空岛最大直径（格）")
                .defineInRange("small_max", 300, 10, 1000);
        MEDIUM_ISLAND_MIN = BUILDER.comment("中型空岛最小直径（格）")
                .defineInRange("medium_min", 200, 50, 2000);
        MEDIUM_ISLAND_MAX = BUILDER.comment("中型空岛最大直径（格）")
                .defineInRange("medium_max", 750, 50, 2000);
        LARGE_ISLAND_MIN = BUILDER.comment("大型空岛最小直径（格）")
                .defineInRange("large_min", 750, 100, 3000);
        LARGE_ISLAND_MAX = BUILDER.comment("大型空岛最大直径（格）")
                .defineInRange("large_max", 1500, 100, 3000);
        BUILDER.pop();

        BUILDER.push("island_weights");
        // The default weights 40, 25, 10 and 25 sum to 100. The three size weights require at
        // least 1.
        SMALL_ISLAND_WEIGHT = BUILDER.comment("小型空岛生成权重")
                .defineInRange("small_weight", 40, 1, 1000);
        MEDIUM_ISLAND_WEIGHT = BUILDER.comment("中型空岛生成权重")
                .defineInRange("medium_weight", 25, 1, 1000);
        LARGE_ISLAND_WEIGHT = BUILDER.comment("大型空岛生成权重")
                .defineInRange("large_weight", 10, 1, 1000);
        // Only the archipelago weight accepts 0.
        ARCHIPELAGO_WEIGHT = BUILDER.comment("群岛生成权重")
                .defineInRange("archipelago_weight", 25, 0, 1000);
        BUILDER.pop();

        BUILDER.push("world");
        // A double range: defaults to 1.2 and accepts 0.1 to 10.0.
        ORE_MULTIPLIER = BUILDER.comment("矿石倍增系数")
                .defineInRange("ore_multiplier", 1.2, 0.1, 10.0);
        // Spacing accepts 200–50000 blocks with a default of 800. The hub exclusion radius below
        // defaults to 1500 and allows 0.
        ISLAND_SPACING = BUILDER.comment("空岛网格间距（格）")
                .defineInRange("island_spacing", 800, 200, 50000);
        HUB_EXCLUSION_RADIUS = BUILDER.comment("枢纽出生点保护半径（格）")
                .defineInRange("hub_exclusion_radius", 1500, 0, 50000);
        BUILDER.pop();

        BUILDER.push("archipelago_carving");
        // These entries carry no comment strings. Depths default to 12, 22, 38 and 55 from tiny to
        // large, each within 1–100, and the three fractions below lie in 0.0–1.0.
        ARCH_MAX_DEPTH_TINY = BUILDER.defineInRange("arch_max_depth_tiny", 12, 1, 100);
        ARCH_MAX_DEPTH_SMALL = BUILDER.defineInRange("arch_max_depth_small", 22, 1, 100);
        ARCH_MAX_DEPTH_MEDIUM = BUILDER.defineInRange("arch_max_depth_medium", 38, 1, 100);
        ARCH_MAX_DEPTH_LARGE = BUILDER.defineInRange("arch_max_depth_large", 55, 1, 100);
        ARCH_TOP_EDGE_CUT_LM = BUILDER.defineInRange("arch_top_edge_cut_lm", 0.25, 0.0, 1.0);
        ARCH_TOP_EDGE_CUT_S = BUILDER.defineInRange("arch_top_edge_cut_s", 0.12, 0.0, 1.0);
        ARCH_MID_THRESHOLD = BUILDER.defineInRange("arch_mid_threshold", 0.55, 0.0, 1.0);
        BUILDER.pop();

        BUILDER.push("permissions");
        FORCE_SKYBLOCK_CHECK = BUILDER.comment("已弃用：请依赖世界生成器检测")
                .define("force_skyblock_check", false);
        // Levels are bounded to 0–4, the range of Minecraft permission levels. Defaults rise from
        // 2 for bypass, to 3 for bypassing limits, to 4 for op commands.
        MIN_LEVEL_BYPASS = BUILDER.defineInRange("min_level_bypass", 2, 0, 4);
        MIN_LEVEL_BYPASS_LIMITS = BUILDER.defineInRange("min_level_bypass_limits", 3, 0, 4);
        MIN_LEVEL_OP_COMMANDS = BUILDER.defineInRange("min_level_op_commands", 4, 0, 4);
        BUILDER.pop();

        BUILDER.push("teleports");
        // Cooldowns default to 3600 and accept any non-negative int up to Integer.MAX_VALUE.
        SPAWN_COOLDOWN = BUILDER.defineInRange("spawn_cooldown", 3600, 0, Integer.MAX_VALUE);
        HOME_COOLDOWN = BUILDER.defineInRange("home_cooldown", 3600, 0, Integer.MAX_VALUE);
        VISIT_COOLDOWN = BUILDER.defineInRange("visit_cooldown", 3600, 0, Integer.MAX_VALUE);
        NEGATE_FALL_DAMAGE = BUILDER.define("negate_fall_damage", false);
        DISALLOW_TELEPORT_FALLING = BUILDER.define("disallow_teleport_falling", false);
        BUILDER.pop();

        BUILDER.push("spawn");
        // Defaults to 0, the lower bound of its 0–1000 range.
        SPAWN_PROTECTION_RADIUS = BUILDER.defineInRange("spawn_protection_radius", 0, 0, 1000);
        BUILDER.pop();

        BUILDER.push("customization");
        DELETE_TEAMS_AUTOMATICALLY = BUILDER.define("delete_teams_automatically", false);
        SHOW_TEAM_IN_TAB_LIST = BUILDER.define("show_team_in_tab_list", true);
        LEAVE_TO_OVERWORLD = BUILDER.define("leave_to_overworld", false);
        PREVENT_SCHEDULED_TICKS = BUILDER.define("prevent_scheduled_ticks", true);
        // The preloaded area is (2r+1)² chunks, so the maximum radius of 4 covers 9×9 = 81 chunks.
        TEMPLATE_PRELOAD_CHUNK_RADIUS = BUILDER
                .comment("模板放置/传送前预加载的 chunk 半径（0=仅加载出生点所在 chunk，1=3×3，2=5×5）。")
                .defineInRange("template_preload_chunk_radius", 1, 0, 4);
        DEFER_TELEPORT_AFTER_PLACE = BUILDER
                .comment("创建团队并放置模板后，将玩家传送延迟到下一 tick。")
                .define("defer_teleport_after_place", true);
        // Bounded to 16–512 blocks, with a default of 128.
        TEAM_SPAWN_RADIUS = BUILDER
                .comment("团队出生点相对基地位置的最大水平距离（格）。")
                .defineInRange("team_spawn_radius", 128, 16, 512);
        BUILDER.pop();

        // Built after the final pop, so every server section is closed first.
        SPEC = BUILDER.build();

        // Client entries use a separate builder, so they form their own spec, distinct from SPEC.
        CLIENT_BUILDER.push("client");
        DISABLE_EXPERIMENTAL_WARNING = CLIENT_BUILDER.define("disable_experimental_warning", true);
        // Only the pattern string is stored here. DATE_FORMAT picks up a changed value only when
        // reloadClientConfig runs.
        DATE_FORMAT_STRING = CLIENT_BUILDER.define("date_format", "dd.MM.yyyy HH:mm");
        CLIENT_BUILDER.pop();

        CLIENT_SPEC = CLIENT_BUILDER.build();
    }
}
