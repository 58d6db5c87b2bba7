package com.syderio.commands;

import static com.syderio.TestGame.run;
import static org.junit.jupiter.api.Assertions.*;

import com.syderio.TestGame;

import java.util.List;

import net.minecraft.client.main.Main;

import org.junit.jupiter.api.Test;

/** A game on Minecraft's own world preset: the mod's commands and screens say it needs a Sky Islands world. */
class VanillaWorldTest {
    @Test
    void commandsAndTheTeamListAreRefused() throws Exception {
        Main game = TestGame.start("minecraft:normal");
        run("/syderio hubspawn set 1 70 1", "/syderio toggle visits", "key syderio.key.all_teams_screen");
        String refused = "Dev: This only works in a Sky Islands world.";
        assertEquals(List.of(refused, refused, refused), TestGame.CHAT);
        assertNull(game.mc.f_91080_, "the team list does not open");
    }
}
