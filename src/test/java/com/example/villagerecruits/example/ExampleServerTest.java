/*
 * Feeds the README's commands and chat phrase into ExampleServer.run and checks that the printed
 * output holds one answer for each.
 */
package com.example.villagerecruits.example;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;

import net.minecraftforge.common.MinecraftForge;
import org.junit.jupiter.api.Test;

/** The start: the README's lines, typed into the example world, get the mod's own answers. */
class ExampleServerTest {

    @Test
    void readmeLinesGetTheModsAnswers() throws Exception {
        // Starts from an empty Forge event bus, so handlers left by other tests in the same JVM
        // cannot add replies or alter them.
        MinecraftForge.EVENT_BUS.clear();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // There are five input lines: four commands and then the join phrase. The answers go to a
        // UTF-8 stream that flushes on each write, and UTF-8 keeps the § in the builder line
        // intact.
        ExampleServer.run(new BufferedReader(new StringReader(
                "/vrcontracts\n/vrcontracts standing\n/vrbattles\n/vrbuilddiag\nI would like to join your army\n")),
                new PrintStream(bytes, true, StandardCharsets.UTF_8));
        String out = bytes.toString(StandardCharsets.UTF_8);
        assertTrue(out.contains("[Royal Quest] Oakvale | Standing 0 (Neutral)"), out);
        assertTrue(out.contains("No faction has an opinion of you yet."), out);
        assertTrue(out.contains("No battles are being fought."), out);
        assertTrue(out.contains("Builder at 0, 64, 0§r, faction village_oakvale"), out);
        assertTrue(out.contains("You have joined the village faction!"), out);
    }
}
