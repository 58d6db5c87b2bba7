/*
 * Reads templates.json5 and the islands folder into a fresh local map, then swaps it into the
 * static fields under the class lock, so readers never see a half-built map, and finally sends the
 * new name list to every online player. Config entries come first in listed order, then every
 * remaining .nbt/.snbt file by file name; config names win any clash because the folder pass only
 * adds names not yet present.
 */
package com.syderio.team.template;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.syderio.SydeRio;
import com.syderio.network.SkyNetwork;
import com.syderio.team.SkyPaths;
import com.syderio.team.TeamSpawn;
import com.syderio.team.TemplateUtil;
import com.syderio.team.WorldUtil;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraftforge.server.ServerLifecycleHooks;

/**
 * The island templates: templates.json5 names the spawn (hub) template and the selectable ones
 * with their spawns; every other .nbt/.snbt file in the islands folder, such as an exported
 * template, is selectable too. On a client the name list is the one the server sent.
 */
public class TemplateLoader {
    /**
     * Insertion order is config order then file-name order, and templateNames copies the keys in
     * that order.
     */
    private static final Map<String, ConfiguredTemplate> TEMPLATES = new LinkedHashMap<>();
    private static ConfiguredTemplate spawnTemplate;
    private static List<String> templateNames = List.of();

    public static synchronized void updateTemplates() {
        Map<String, ConfiguredTemplate> loaded = new LinkedHashMap<>();
        Set<String> listedFiles = new HashSet<>();
        ConfiguredTemplate spawn = null;
        // Any failure in the config, such as an unreadable file, bad JSON, a missing templateList
        // or a bad entry, stops the rest of the config, but entries parsed before it stay in
        // loaded and the folder pass still runs.
        try {
            JsonObject config = SydeRio.PRETTY_GSON.fromJson(Files.readString(SkyPaths.TEMPLATES_CONFIG), JsonObject.class);
            if (config.has("mainSpawnIsland")) {
                spawn = fromJson(config.getAsJsonObject("mainSpawnIsland"), listedFiles);
            }
            for (JsonElement entry : config.getAsJsonArray("templateList")) {
                ConfiguredTemplate template = fromJson(entry.getAsJsonObject(), listedFiles);
                // A second entry with the same name replaces the first but keeps the first one's
                // place in the map.
                loaded.put(template.getName(), template);
            }
        } catch (Exception e) {
            SydeRio.LOGGER.error("[SydeRio] Cannot read {}", SkyPaths.TEMPLATES_CONFIG, e);
        }
        File[] files = SkyPaths.ISLANDS_DIR.toFile().listFiles(f -> SkyPaths.NBT_OR_SNBT.test(f));
        if (files != null) {
            // listFiles gives no set order, so sorting by name makes the folder pass, and any name
            // clash between files, resolve the same way on every load.
            Arrays.sort(files, Comparator.comparing(File::getName));
            for (File file : files) {
                // fromJson records a file before reading it, so a listed file that failed to parse
                // is skipped here as well.
                if (listedFiles.contains(file.getName())) continue;
                try {
                    ConfiguredTemplate template = ConfiguredTemplate.fromTag(readConfig(file.toPath()));
                    loaded.putIfAbsent(template.getName(), template);
                } catch (Exception e) {
                    SydeRio.LOGGER.error("[SydeRio] Cannot read template {}", file, e);
                }
            }
        }
        TEMPLATES.clear();
        TEMPLATES.putAll(loaded);
        spawnTemplate = spawn;
        templateNames = List.copyOf(loaded.keySet());
        SydeRio.LOGGER.info("[SydeRio] Loaded {} template(s): {}", templateNames.size(), templateNames);
        // With no server running there are no players to send the list to.
        if (ServerLifecycleHooks.getCurrentServer() != null) {
            ServerLifecycleHooks.getCurrentServer().m_6846_().m_11314_().forEach(SkyNetwork.get()::updateTemplateNames);
        }
    }

    /** A templates.json5 entry: name, file and spawns per direction ("south": [[x, y, z], ...]). */
    private static ConfiguredTemplate fromJson(JsonObject entry, Set<String> listedFiles) throws Exception {
        String file = entry.get("file").getAsString();
        // The spawn island's file is recorded too, so it is not offered as a selectable template
        // unless templateList names it.
        listedFiles.add(file);
        CompoundTag config = readConfig(SkyPaths.ISLANDS_DIR.resolve(file));
        // The JSON name overrides any Name inside the file.
        config.m_128359_("Name", entry.get("name").getAsString());
        if (entry.has("spawns")) {
            List<TeamSpawn> spawns = new ArrayList<>();
            for (Map.Entry<String, JsonElement> direction : entry.getAsJsonObject("spawns").entrySet()) {
                // "south" becomes SOUTH; an unknown key makes valueOf throw, which aborts the
                // config pass in updateTemplates.
                WorldUtil.SpawnDirection dir = WorldUtil.SpawnDirection.valueOf(direction.getKey().toUpperCase(Locale.ROOT));
                for (JsonElement pos : direction.getValue().getAsJsonArray()) {
                    JsonArray xyz = pos.getAsJsonArray();
                    // Each position needs at least three integer elements: [3, 64, -2] becomes a
                    // spawn at 3, 64, -2 facing dir.
                    spawns.add(new TeamSpawn(new BlockPos(xyz.get(0).getAsInt(), xyz.get(1).getAsInt(), xyz.get(2).getAsInt()), dir));
                }
            }
            // Replaces any Spawns in the file; without a "spawns" key the file's own spawns stand.
            config.m_128365_("Spawns", TeamSpawn.listToTag(spawns));
        }
        return ConfiguredTemplate.fromTag(config);
    }

    /** A file's config tag; a bare structure is wrapped and named after the file. */
    private static CompoundTag readConfig(Path file) throws Exception {
        CompoundTag tag = TemplateUtil.readTemplate(file);
        if (tag.m_128441_("Template")) {
            return tag;
        }
        CompoundTag config = new CompoundTag();
        config.m_128365_("Template", tag);
        // The regex drops only the last extension: "forest.island.snbt" gives the name
        // "forest.island".
        config.m_128359_("Name", file.getFileName().toString().replaceAll("\\.[^.]+$", ""));
        return config;
    }

    /** The client's list, as the server sent it. */
    public static synchronized void updateTemplateNames(List<String> names) {
        templateNames = List.copyOf(names);
    }

    public static synchronized List<String> getTemplateNames() {
        return templateNames;
    }

    @Nullable
    public static synchronized ConfiguredTemplate getSpawnTemplate() {
        return spawnTemplate;
    }

    /**
     * The selectable template of that name, or null. randomPalette is false when the player asked
     * for a palette, which only a template that allows palette selection accepts.
     */
    @Nullable
    public static synchronized ConfiguredTemplate getConfiguredTemplate(String name, boolean randomPalette) {
        ConfiguredTemplate template = TEMPLATES.get(name);
        // With randomPalette true any found template is returned; with false, a template whose
        // allowsPaletteSelection() is false yields null just as an unknown name does.
        return template == null || (!randomPalette && !template.allowsPaletteSelection()) ? null : template;
    }
}
