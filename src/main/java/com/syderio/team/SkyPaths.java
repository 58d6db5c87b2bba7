/*
 * Builds a fixed tree of directories under the Forge config and game directories, and seeds it
 * with files bundled inside the mod jar. generateDefaultFiles creates the directories first, then
 * copies the spawn template, the built-in island templates and the templates config, in that
 * order. The order matters: the spawn template moban.nbt is written into the islands directory
 * before copyTemplateFile scans that directory, and that scan ignores moban.nbt by name, so the
 * spawn template alone never stops the built-ins from being copied. An IOException from a copy
 * step is logged, while a directory failure escapes as a RuntimeException.
 */
package com.syderio.team;

import com.syderio.SydeRio;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.function.Predicate;

import javax.annotation.Nullable;

import net.minecraft.server.MinecraftServer;
import net.minecraftforge.fml.loading.FMLPaths;

public class SkyPaths {

    // Mod config directory
    public static final Path MOD_CONFIG = FMLPaths.CONFIGDIR.get().resolve("syderio");
    /**
     * Exports live under the game directory, not the config directory, so they sit apart from the
     * templates tree.
     */
    public static final Path MOD_GAME_DIR = FMLPaths.GAMEDIR.get().resolve("syderio");
    public static final Path MOD_EXPORTS = MOD_GAME_DIR.resolve("exports");

    // Template directories
    public static final Path TEMPLATES_DIR = MOD_CONFIG.resolve("templates");
    public static final Path ISLANDS_DIR = TEMPLATES_DIR.resolve("islands");
    public static final Path SPREADS_DIR = TEMPLATES_DIR.resolve("spreads");
    public static final Path PORTALS_DIR = TEMPLATES_DIR.resolve("portals");
    public static final Path ICONS_DIR = TEMPLATES_DIR.resolve("icons");
    public static final Path TEMPLATE_SERVER_DIR = MOD_CONFIG.resolve("templateserver");

    public static final Path TEMPLATES_CONFIG = MOD_CONFIG.resolve("templates.json5");

    // Default template
    public static final String DEFAULT_TEMPLATE_NAME = "moban";
    /**
     * The spawn template's fixed location, which copySpawnTemplate overwrites on each call.
     */
    public static final Path SCHEMATIC_FILE = ISLANDS_DIR.resolve(DEFAULT_TEMPLATE_NAME + ".nbt");

    // Filter to find valid template files (.nbt or .snbt)
    public static final Predicate<File> NBT_OR_SNBT = f -> f.isFile() && (f.getName().endsWith(".nbt") || f.getName().endsWith(".snbt"));

    /**
     * Files.createDirectories also creates missing parents and succeeds if the directory already
     * exists, so repeated calls are harmless. An IOException is rethrown unchecked, so callers
     * need no throws clause.
     */
    public static void createDirectories() {
        try {
            Files.createDirectories(MOD_CONFIG);
            Files.createDirectories(MOD_GAME_DIR);
            Files.createDirectories(MOD_EXPORTS);
            Files.createDirectories(TEMPLATES_DIR);
            Files.createDirectories(ISLANDS_DIR);
            Files.createDirectories(SPREADS_DIR);
            Files.createDirectories(PORTALS_DIR);
            Files.createDirectories(ICONS_DIR);
            Files.createDirectories(TEMPLATE_SERVER_DIR);
        } catch (IOException e) {
            throw new RuntimeException("Unable to create default directories.", e);
        }
    }

    /**
     * The catch below handles only IOException, so the RuntimeException from createDirectories
     * still reaches the caller.
     */
    public static void generateDefaultFiles(@Nullable MinecraftServer server) {
        try {
            createDirectories();
            copySpawnTemplate();
            copyTemplateFile();
            copyDefaultTemplatesConfig();
        } catch (IOException e) {
            SydeRio.LOGGER.error("Unable to generate default files", e);
        }
    }

    /**
     * Copies built-in templates from the JAR to the templates/islands/ directory.
     * Only copies if no other templates exist.
     */
    public static void copyTemplateFile() throws IOException {
        // Check if any other templates exist in the directory
        File[] files = ISLANDS_DIR.toFile().listFiles();
        // A null listing, from a missing or unreadable directory, counts as no other templates.
        // Example: a directory holding moban.nbt and default.nbt returns early because default.nbt
        // matches. A directory holding only moban.nbt goes on to copy. A moban.snbt file counts as
        // another template, because the name check is exact.
        boolean hasOtherTemplates = files != null && Arrays.stream(files)
                .anyMatch(f -> NBT_OR_SNBT.test(f) && !f.getName().equals(DEFAULT_TEMPLATE_NAME + ".nbt"));

        if (hasOtherTemplates) {
            return; // Other templates exist, don't copy defaults
        }

        // Copy all built-in templates (deployed even if config uses different files)
        String[] builtinTemplates = {"default.nbt", "two.nbt", "chushi.nbt"};
        // Counts only resources actually found in the jar, and drives the log message below.
        int copied = 0;
        for (String name : builtinTemplates) {
            InputStream stream = SkyPaths.class.getResourceAsStream("/templates/islands/" + name);
            // A built-in that is absent from the jar is skipped without error.
            if (stream != null) {
                Path dest = ISLANDS_DIR.resolve(name);
                Files.copy(stream, dest, StandardCopyOption.REPLACE_EXISTING);
                stream.close();
                copied++;
            }
        }
        if (copied > 0) {
            SydeRio.LOGGER.info("Copied {} built-in template(s) to {}", copied, ISLANDS_DIR);
        } else {
            // Reached when none of the three names exist as resources, so nothing was written.
            SydeRio.LOGGER.warn("No built-in templates found in jar at /templates/islands/");
        }
    }

    /**
     * Copies the world generation spawn template to the right directory,
     * overwriting any existing copy.
     */
    public static void copySpawnTemplate() throws IOException {

        // 使用类加载器获取资源路径
        InputStream defaultTemplateStream = SkyPaths.class.getResourceAsStream("/templates/islands/moban.nbt");
        // When the resource is missing nothing is written or logged, and any existing moban.nbt is
        // left in place.
        if (defaultTemplateStream != null) {
            // REPLACE_EXISTING means local edits to moban.nbt are lost each time
            // generateDefaultFiles runs.
            Files.copy(defaultTemplateStream, SCHEMATIC_FILE, StandardCopyOption.REPLACE_EXISTING);
            defaultTemplateStream.close();
            SydeRio.LOGGER.info("Copied spawn template (moban) to {}", SCHEMATIC_FILE);
        }
    }

    /**
     * Copies the default templates.json5 config to the config directory if not present.
     */
    public static void copyDefaultTemplatesConfig() throws IOException {
        // An existing file is kept as is, whatever its contents, so user edits survive.
        if (Files.exists(TEMPLATES_CONFIG)) {
            return; // Don't overwrite existing config
        }

        InputStream stream = SkyPaths.class.getResourceAsStream("/syderio-templates.json5");
        if (stream != null) {
            // try-with-resources closes the stream even if the copy fails. Without
            // REPLACE_EXISTING, the copy fails if the file appears between the existence check and
            // this line.
            try (stream) {
                Files.copy(stream, TEMPLATES_CONFIG);
            }
            SydeRio.LOGGER.info("Copied default templates.json5 to {}", TEMPLATES_CONFIG);
        } else {
            // Generate a default config if resource not found
            String defaultConfig = """
{
  "mainSpawnIsland": {
    "name": "moban",
    "file": "moban.nbt",
    "spawns": { "south": [ [20, 6, 21] ], "west": [], "north": [], "east": [] }
  },
  "templateList": [
    { "name": "default", "file": "default.nbt", "spawns": { "south": [ [6, 1, 5] ], "west": [], "north": [], "east": [] } },
    { "name": "two",     "file": "two.nbt",     "spawns": { "south": [ [6, 1, 5] ], "west": [], "north": [], "east": [] } },
    { "name": "chushi",  "file": "chushi.nbt",  "spawns": { "south": [ [6, 1, 5] ], "west": [], "north": [], "east": [] } }
  ]
}
""";
            // The fallback names moban as the main spawn island and lists the same three built-in
            // files that copyTemplateFile deploys.
            Files.writeString(TEMPLATES_CONFIG, defaultConfig);
        }
    }

}
