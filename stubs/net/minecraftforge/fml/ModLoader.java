// Stand-in (stubs/): plays Forge's mod loading: finds each mods.toml root, builds the @Mod class with its
// mod bus, registers @Mod.EventBusSubscriber classes, then fires registry, config, setup and client events.
// A config takes its values from config/<modid>-<common|client>.toml in the game folder when that file exists.
package net.minecraftforge.fml;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.locale.Language;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.level.biome.FixedBiomeSource;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.levelgen.NoiseBasedChunkGenerator;
import net.minecraft.world.level.levelgen.NoiseGeneratorSettings;
import net.minecraftforge.client.event.RegisterClientTooltipComponentFactoriesEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.EventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.config.ModConfigEvent;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.event.lifecycle.ParallelDispatchEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLLoader;
import net.minecraftforge.fml.loading.FMLPaths;
import net.minecraftforge.registries.RegisterEvent;

public class ModLoader {
    private static final Pattern MOD_ID = Pattern.compile("modId\\s*=\\s*\"([^\"]+)\"");

    /** Loads every mod on the classpath; returns each mod's event bus by mod id. */
    public static Map<String, EventBus> loadMods() throws IOException {
        // The game's own content exists before any mod loads.
        Stream.of(Blocks.class, Biomes.class, FixedBiomeSource.class, NoiseGeneratorSettings.class, NoiseBasedChunkGenerator.class).forEach(ModLoader::init);
        ClassLoader loader = ModLoader.class.getClassLoader();
        Map<String, EventBus> buses = new LinkedHashMap<>();
        Map<String, List<ModConfig>> configs = new LinkedHashMap<>();
        for (URL toml : java.util.Collections.list(loader.getResources("META-INF/mods.toml"))) {
            Path root = Paths.get(toml.toString().replace("META-INF/mods.toml", "").replace("file:", ""));
            Matcher m = MOD_ID.matcher(new String(toml.openStream().readAllBytes(), StandardCharsets.UTF_8));
            List<Class<?>> classes = classesUnder(root, loader);
            while (m.find()) {
                String modId = m.group(1);
                ModList.get().modIds.add(modId);
                Language.getInstance().load(modId);
                EventBus bus = new EventBus();
                buses.put(modId, bus);
                FMLJavaModLoadingContext.set(new FMLJavaModLoadingContext(bus));
                int configCount = ModLoadingContext.get().configs.size();
                for (Class<?> c : classes) {
                    Mod mod = c.getAnnotation(Mod.class);
                    if (mod != null && mod.value().equals(modId)) construct(c);
                }
                configs.put(modId, new ArrayList<>(ModLoadingContext.get().configs.subList(configCount, ModLoadingContext.get().configs.size())));
                for (Class<?> c : classes) {
                    Mod.EventBusSubscriber sub = c.getAnnotation(Mod.EventBusSubscriber.class);
                    if (sub == null || !sub.modid().equals(modId) || !List.of(sub.value()).contains(FMLLoader.getDist())) continue;
                    (sub.bus() == Mod.EventBusSubscriber.Bus.MOD ? bus : MinecraftForge.EVENT_BUS).register(c);
                }
                FMLJavaModLoadingContext.set(null);
            }
        }
        BuiltInRegistries.ALL.forEach(registry -> postAll(buses, () -> new RegisterEvent(registry)));
        for (Map.Entry<String, List<ModConfig>> mod : configs.entrySet()) {
            for (ModConfig config : mod.getValue()) {
                readConfigFile(config, FMLPaths.CONFIGDIR.get().resolve(mod.getKey() + "-" + config.getType().name().toLowerCase(Locale.ROOT) + ".toml"));
                buses.get(mod.getKey()).post(new ModConfigEvent.Loading(config));
            }
        }
        postAll(buses, FMLCommonSetupEvent::new);
        if (FMLLoader.getDist().isClient()) {
            postAll(buses, RegisterKeyMappingsEvent::new);
            postAll(buses, RegisterClientTooltipComponentFactoriesEvent::new);
            postAll(buses, FMLClientSetupEvent::new);
        }
        return buses;
    }

    /** The part of TOML that Forge's config files use: [section] headers and key = value lines. */
    private static void readConfigFile(ModConfig config, Path file) throws IOException {
        // A missing file leaves the defaults and writes nothing; Forge creates the file from the
        // spec.
        if (!Files.exists(file)) return;
        String section = "";
        for (String line : Files.readAllLines(file)) {
            line = line.replaceAll("#.*", "").strip();
            if (line.startsWith("[")) {
                section = line.substring(1, line.length() - 1).strip() + ".";
            } else if (line.contains("=")) {
                // An unknown key or out-of-range value throws and stops loading here; Forge
                // corrects such entries and rewrites the file.
                config.getSpec().set(section + line.substring(0, line.indexOf('=')).strip(), line.substring(line.indexOf('=') + 1));
            }
        }
    }

    private static void postAll(Map<String, EventBus> buses, java.util.function.Supplier<Event> event) {
        for (EventBus bus : buses.values()) {
            Event e = event.get();
            bus.post(e);
            // Buses get each event one after another, and a bus's enqueued work runs right after
            // that bus; Forge dispatches setup events to mods in parallel and runs enqueued work
            // once all have handled it.
            if (e instanceof ParallelDispatchEvent parallel) parallel.runEnqueuedWork();
        }
    }

    private static void init(Class<?> type) {
        try {
            Class.forName(type.getName(), true, type.getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void construct(Class<?> modClass) {
        try {
            modClass.getConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Failed to build mod " + modClass.getName(), e.getCause() != null ? e.getCause() : e);
        }
    }

    /** The classes in a classpath folder, loaded without running their static initialisers. */
    private static List<Class<?>> classesUnder(Path root, ClassLoader loader) throws IOException {
        List<Class<?>> classes = new ArrayList<>();
        try (Stream<Path> files = Files.walk(root)) {
            for (Path file : files.filter(f -> f.toString().endsWith(".class")).toList()) {
                String name = root.relativize(file).toString().replace('/', '.').replaceAll("\\.class$", "");
                try {
                    classes.add(Class.forName(name, false, loader));
                } catch (ClassNotFoundException | LinkageError e) {
                    // A class that cannot even be loaded carries no annotations for the loader.
                }
            }
        } catch (UncheckedIOException e) {
            throw e.getCause();
        }
        return classes;
    }
}
