// Stand-in (stubs/): the stand-in host's start: a single-player game (integrated server and client in one
// process) with the mods on the classpath, driven by console verbs read from standard input.
package net.minecraft.client.main;

import com.google.gson.JsonElement;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.fml.ModLoader;
import net.minecraftforge.fml.loading.FMLPaths;
import net.minecraftforge.server.ServerLifecycleHooks;

public class Main {
    public final Minecraft mc;
    public final MinecraftServer server;
    /** Threads known at the last flush; a thread started since then is waited for. */
    private final Set<Thread> knownThreads = new HashSet<>(Thread.getAllStackTraces().keySet());

    /**
     * Loads the mods, opens (or creates) the world under gameDir/saves/world and joins it as an operator.
     * A null preset takes the first one the "normal" world-preset tag lists.
     */
    public Main(Path gameDir, String preset, long seed, String username) throws Exception {
        FMLPaths.setGameDir(gameDir);
        mc = new Minecraft();
        mc.chat = message -> System.out.println("[chat] " + message.getString());
        ModLoader.loadMods();
        if (preset == null) {
            JsonElement tag = MinecraftServer.readJson("data/minecraft/tags/worldgen/world_preset/normal.json");
            preset = tag.getAsJsonObject().getAsJsonArray("values").get(0).getAsString();
        }
        server = new MinecraftServer(FMLPaths.GAMEDIR.get().resolve("saves/world"), preset, seed);
        ServerLifecycleHooks.setCurrentServer(server);
        server.chat = (player, message) -> mc.execute(() -> {
            if (mc.f_91074_ != null && mc.f_91074_.m_20148_().equals(player.m_20148_())) {
                mc.f_91074_.m_213846_(message);
            } else {
                System.out.println("[chat to " + player.m_36316_().getName() + "] " + message.getString());
            }
        });
        server.start();
        mc.joinAs(server, server.m_6846_().login(username, 4));
        flush();
    }

    public static void main(String[] args) throws Exception {
        // Minecraft's Main defaults to the current directory and a Player name with a number;
        // these defaults are this host's own.
        Path gameDir = Path.of("run");
        String preset = null;
        String username = "Dev";
        long seed = new java.util.Random().nextLong();
        // Names and values come in pairs, so an odd last argument is dropped; an unknown name
        // throws, where Minecraft's Main prints unrecognized arguments as ignored.
        for (int i = 0; i + 1 < args.length; i += 2) {
            switch (args[i]) {
                case "--gameDir" -> gameDir = Path.of(args[i + 1]);
                case "--seed" -> seed = Long.parseLong(args[i + 1]);
                case "--preset" -> preset = args[i + 1];
                case "--username" -> username = args[i + 1];
                default -> throw new IllegalArgumentException("Unknown option " + args[i]);
            }
        }
        Main game = new Main(gameDir, preset, seed, username);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null; ) {
            if (line.isBlank()) continue;
            try {
                game.run(line.strip());
            } catch (RuntimeException e) {
                System.out.println("[host] " + line + ": " + e);
            }
        }
        game.server.save();
        System.out.println("[host] Saved the world in " + gameDir.resolve("saves/world"));
    }

    /** Runs one console line, then lets both sides handle what it caused. */
    public void run(String line) {
        String[] a = line.split(" ");
        ServerPlayer player = mc.getServerPlayer();
        ServerLevel level = player.m_284548_();
        switch (a[0]) {
            case "login" -> System.out.println("[host] " + server.m_6846_().login(a[1], 0).m_36316_().getName() + " joined the game");
            case "switch" -> {
                ServerPlayer other = server.m_6846_().m_11255_(a[1]);
                if (other == null) throw new IllegalArgumentException("No player " + a[1]);
                mc.joinAs(server, other);
            }
            case "key" -> {
                KeyMapping key = RegisterKeyMappingsEvent.REGISTERED.stream().filter(k -> k.getName().equals(a[1])).findFirst()
                        .orElseThrow(() -> new IllegalArgumentException("No key mapping " + a[1]));
                key.click();
                MinecraftForge.EVENT_BUS.post(new InputEvent.Key());
            }
            case "screen" -> {
                flush();
                printScreen();
            }
            case "click" -> {
                AbstractWidget widget = widget(a[1], line.substring(6));
                if (!widget.f_93623_ || !widget.visible) throw new IllegalStateException("Widget is not active");
                // Calls onClick directly, one pixel inside the top-left corner, skipping the
                // screen's mouseClicked, focus and click sound that a real click goes through.
                widget.onClick(widget.m_252754_() + 1, widget.m_252907_() + 1);
            }
            // Replaces the whole value at once, so the cursor and per-character typing of
            // Minecraft's EditBox play no part.
            case "type" -> ((EditBox) widget(a[1], null)).m_94144_(line.substring(6 + a[1].length()));
            case "esc" -> {
                // Closes through m_7379_ at once; Minecraft's escape key first asks the screen's
                // shouldCloseOnEsc, which this stub lacks.
                if (mc.f_91080_ != null) mc.f_91080_.m_7379_();
            }
            case "tick" -> {
                // Unlike Minecraft, whose integrated server ticks on its own thread twenty times a
                // second, both sides advance only here, server tick before client tick.
                for (int i = a.length > 1 ? Integer.parseInt(a[1]) : 1; i > 0; i--) {
                    server.tick();
                    mc.tick();
                }
            }
            case "tp" -> player.m_8999_(level, Double.parseDouble(a[1]), Double.parseDouble(a[2]), Double.parseDouble(a[3]), player.getYRot(), 0);
            // Stays as set until joinAs clears it, whereas Minecraft picks the hit result from the
            // camera every frame.
            case "look" -> mc.f_91077_ = new BlockHitResult(pos(a, 1));
            case "hold" -> {
                Item item = BuiltInRegistries.ITEM.get(new ResourceLocation(a[1]));
                if (item == null) throw new IllegalArgumentException("No item " + a[1]);
                player.setItemInHand(new ItemStack(item));
                mc.f_91074_.setItemInHand(new ItemStack(item));
            }
            case "use" -> {
                if (!MinecraftForge.EVENT_BUS.post(new InputEvent.MouseButton.Pre(1)) && mc.f_91080_ == null) {
                    ItemStack held = mc.f_91074_.m_21120_(InteractionHand.MAIN_HAND);
                    if (!held.isEmpty()) {
                        held.getItem().m_7203_(mc.f_91073_, mc.f_91074_, InteractionHand.MAIN_HAND);
                        server.execute(() -> held.getItem().m_7203_(level, player, InteractionHand.MAIN_HAND));
                    }
                }
            }
            case "break" -> server.execute(() -> {
                BlockPos pos = pos(a, 1);
                if (!MinecraftForge.EVENT_BUS.post(new BlockEvent.BreakEvent(level, pos, player))) {
                    level.m_7731_(pos, net.minecraft.world.level.block.Blocks.f_50016_.m_49966_(), 3);
                }
            });
            case "place" -> server.execute(() -> {
                BlockPos pos = pos(a, 1);
                Block block = BuiltInRegistries.f_256975_.get(new ResourceLocation(a[4]));
                if (block == null) throw new IllegalArgumentException("No block " + a[4]);
                BlockState state = block.m_49966_();
                // Posted before the block is set, whereas Forge posts the event after placement
                // and restores the snapshot if it is cancelled.
                if (!MinecraftForge.EVENT_BUS.post(new BlockEvent.EntityPlaceEvent(level, pos, player))) {
                    level.m_7731_(pos, state, 3);
                }
            });
            case "block" -> System.out.println("[host] " + BuiltInRegistries.f_256975_.getKey(level.m_8055_(pos(a, 1)).m_60734_()));
            case "height" -> System.out.println("[host] " + level.m_6924_(Heightmap.Types.WORLD_SURFACE, Integer.parseInt(a[1]), Integer.parseInt(a[2])));
            case "biome" -> System.out.println("[host] " + level.m_204166_(pos(a, 1)).m_203543_().map(k -> k.m_135782_().toString()).orElse("?"));
            default -> {
                if (line.startsWith("/")) {
                    mc.f_91074_.f_108617_.m_246623_(line.substring(1));
                } else {
                    mc.f_91074_.f_108617_.m_246175_(line);
                }
            }
        }
        flush();
    }

    /** Handles what is queued on either side, waiting for threads started since the last flush. */
    public void flush() {
        boolean busy = true;
        while (busy) {
            busy = server.runTasks() | mc.runTasks();
            for (Thread t : Thread.getAllStackTraces().keySet()) {
                if (!knownThreads.add(t)) continue;
                try {
                    t.join(10_000);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                busy = true;
            }
        }
        knownThreads.removeIf(t -> !t.isAlive());
        mc.syncPlayer();
    }

    private void printScreen() {
        if (mc.f_91080_ == null) {
            System.out.println("[screen] none");
            return;
        }
        System.out.println("[screen] " + mc.f_91080_.m_96636_().getString());
        List<AbstractWidget> widgets = mc.f_91080_.children();
        for (int i = 0; i < widgets.size(); i++) {
            AbstractWidget w = widgets.get(i);
            String value = w instanceof EditBox box ? " value=\"" + box.m_94155_() + "\""
                    + (box.getHint() == null ? "" : " hint=\"" + box.getHint().getString() + "\"") : "";
            String tooltip = w.getTooltip() == null ? "" : " tooltip=\"" + w.getTooltip().getMessage().getString() + "\"";
            System.out.println("[screen] " + i + " " + w.getClass().getSimpleName() + " \"" + w.m_6035_().getString() + "\""
                    + (w.f_93623_ ? "" : " (inactive)") + value + tooltip);
        }
    }

    private AbstractWidget widget(String indexOrText, String text) {
        if (mc.f_91080_ == null) throw new IllegalStateException("No screen is open");
        List<AbstractWidget> widgets = mc.f_91080_.children();
        if (indexOrText.matches("\\d+")) return widgets.get(Integer.parseInt(indexOrText));
        return widgets.stream().filter(w -> w.m_6035_().getString().equals(text)).findFirst()
                .orElseThrow(() -> new IllegalArgumentException("No widget \"" + text + "\""));
    }

    private static BlockPos pos(String[] a, int from) {
        return new BlockPos(Integer.parseInt(a[from]), Integer.parseInt(a[from + 1]), Integer.parseInt(a[from + 2]));
    }
}
