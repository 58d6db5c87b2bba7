package com.syderio;

import com.syderio.team.data.SkyblockSavedData;

import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BiConsumer;

import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.main.Main;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

/**
 * The stand-in host's single-player game, started once per test JVM (each test class gets its own
 * JVM), with every chat line to any player recorded as "Name: text".
 */
public final class TestGame {
    public static final long SEED = 12345L;
    public static final List<String> CHAT = new CopyOnWriteArrayList<>();
    private static Main game;

    private TestGame() {
    }

    public static Main start() throws Exception {
        return start(null);
    }

    /** The game on that world preset; null takes the first of the "normal" tag, the sky-islands one. */
    public static synchronized Main start(String preset) throws Exception {
        if (game == null) {
            game = new Main(Files.createTempDirectory("syderio-test"), preset, SEED, "Dev");
            BiConsumer<ServerPlayer, Component> shown = game.server.chat;
            game.server.chat = (player, message) -> {
                CHAT.add(player.m_36316_().getName() + ": " + message.getString());
                shown.accept(player, message);
            };
        }
        return game;
    }

    /** Runs console verbs as the README's start command reads them. */
    public static void run(String... lines) {
        for (String line : lines) game.run(line);
    }

    public static boolean chatContains(String text) {
        return CHAT.stream().anyMatch(line -> line.contains(text));
    }

    /** The server's team data of the sky-islands world. */
    public static SkyblockSavedData data() {
        return SkyblockSavedData.get(game.server.m_129783_());
    }

    public static ServerPlayer player(String name) {
        return game.server.m_6846_().m_11255_(name);
    }

    /** The open screen's widget with that text. */
    public static AbstractWidget widget(String text) {
        return game.mc.f_91080_.children().stream().filter(w -> w.m_6035_().getString().equals(text)).findFirst()
                .orElseThrow(() -> new AssertionError("No widget " + text + " on " + game.mc.f_91080_.m_96636_().getString()));
    }
}
