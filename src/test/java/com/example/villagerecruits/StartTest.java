/*
 * Loads the mod through TestHost and checks what its start registers: six config files in a fixed
 * order, each bound to its matching spec, twelve message types on the network channel, and a
 * working /vrbattles command. A second test sends a contract packet through a byte buffer and
 * back, then gives the decoder a truncated one.
 */
package com.example.villagerecruits;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.villagerecruits.config.VRConfig;
import com.example.villagerecruits.network.S2CContractData;
import com.example.villagerecruits.network.VRNetwork;

import io.netty.buffer.Unpooled;

import java.util.List;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.fml.config.ModConfig;
import org.junit.jupiter.api.Test;

/** The mod's start: configs, channel and commands, as the host loads it. */
class StartTest {

    @Test
    void constructorRegistersConfigsPacketsAndCommands() {
        // Try-with-resources stops the server even when an assertion fails, so the next test gets
        // a fresh host.
        try (TestHost host = new TestHost()) {
            List<ModConfig> configs = host.context.getConfigs();
            // The folder prefix and the .toml suffix are stripped, so only the bare names and
            // their order are compared.
            assertEquals(List.of("economy", "military", "politics", "building", "general", "technology"),
                    configs.stream().map(c -> c.getFileName().replace("village_recruits/", "").replace(".toml", "")).toList());
            // Comparing specs by position catches a file registered under the wrong spec, which
            // the name check alone would miss.
            assertEquals(List.of(VRConfig.ECONOMY_SPEC, VRConfig.MILITARY_SPEC, VRConfig.POLITICS_SPEC,
                    VRConfig.BUILDING_SPEC, VRConfig.GENERAL_SPEC, VRConfig.TECHNOLOGY_SPEC),
                    configs.stream().map(ModConfig::getSpec).toList());
            assertEquals(12, VRNetwork.CHANNEL.messageTypes().size());

            // host.run returns only the lines this command produced, so one reply shows the
            // command is registered and a new world has no battles.
            assertEquals(List.of("No battles are being fought."), host.run(host.player("Ann", 0, 0), "/vrbattles"));
        }
    }

    @Test
    void contractPacketSurvivesTheWireAndMalformedOnesAreInert() {
        S2CContractData sent = new S2CContractData(true, true, 42, "Oakvale", -30, 1, 3, true, 5,
                List.of(new S2CContractData.Row("id-1", "hunt", "Hunt", "Kill monsters", "Zombies", 5, 2, 9, 20, 1, 1, 60, false)),
                List.of(new S2CContractData.ShopRow("sword", "Iron sword", 50, 2, true, false)));
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        sent.encode(buf);
        S2CContractData got = S2CContractData.decode(buf);
        assertTrue(got.valid);
        assertEquals(-30, got.reputation);
        assertEquals(sent.rows, got.rows);
        assertEquals(sent.shopRows, got.shopRows);

        // The buffer holds only the value 3 and one boolean, far short of a whole packet; decoding
        // must give an object marked invalid instead of throwing, and must consume every byte.
        FriendlyByteBuf bad = new FriendlyByteBuf(Unpooled.buffer());
        bad.m_130130_(3);
        bad.writeBoolean(true);
        S2CContractData inert = S2CContractData.decode(bad);
        assertFalse(inert.valid);
        assertEquals(0, bad.readableBytes());
    }
}
