package com.example.villagerecruits.network;

import com.example.villagerecruits.VillageRecruitsMod;

import java.util.Optional;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;

/**
 * The mod's one network channel and the registration of every packet on it.
 */
public final class VRNetwork {

    /**
     * Wire format version. Client and server must hold the same value, so it changes whenever a
     * packet's layout does.
     */
    private static final String PROTOCOL = "1";

    /** The channel every packet of the mod travels on. */
    public static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
            new ResourceLocation(VillageRecruitsMod.MODID, "main"),
            () -> PROTOCOL, PROTOCOL::equals, PROTOCOL::equals);

    private VRNetwork() {}

    /**
     * Registers every packet. Called once from the mod constructor; the ids follow the order
     * below, so both sides must register the same packets in the same order.
     */
    public static void register() {
        // Ids start at 0 and rise by one per registration: C2SArmoryAction is 0, C2SRequestTech 5,
        // S2CArmoryData 6 and S2CMaterialsData 11. Inserting a packet in the middle shifts every
        // later id, so PROTOCOL has to change with it.
        int id = 0;
        // client -> server
        CHANNEL.registerMessage(id++, C2SArmoryAction.class, C2SArmoryAction::encode,
                C2SArmoryAction::decode, C2SArmoryAction::handle, Optional.of(NetworkDirection.PLAY_TO_SERVER));
        CHANNEL.registerMessage(id++, C2STechAction.class, C2STechAction::encode,
                C2STechAction::decode, C2STechAction::handle, Optional.of(NetworkDirection.PLAY_TO_SERVER));
        CHANNEL.registerMessage(id++, C2SContractAction.class, C2SContractAction::encode,
                C2SContractAction::decode, C2SContractAction::handle, Optional.of(NetworkDirection.PLAY_TO_SERVER));
        CHANNEL.registerMessage(id++, C2SRequestArmory.class, C2SRequestArmory::encode,
                C2SRequestArmory::decode, C2SRequestArmory::handle, Optional.of(NetworkDirection.PLAY_TO_SERVER));
        CHANNEL.registerMessage(id++, C2SRequestOverview.class, C2SRequestOverview::encode,
                C2SRequestOverview::decode, C2SRequestOverview::handle, Optional.of(NetworkDirection.PLAY_TO_SERVER));
        CHANNEL.registerMessage(id++, C2SRequestTech.class, C2SRequestTech::encode,
                C2SRequestTech::decode, C2SRequestTech::handle, Optional.of(NetworkDirection.PLAY_TO_SERVER));
        // server -> client
        CHANNEL.registerMessage(id++, S2CArmoryData.class, S2CArmoryData::encode,
                S2CArmoryData::decode, S2CArmoryData::handle, Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        CHANNEL.registerMessage(id++, S2CTechData.class, S2CTechData::encode,
                S2CTechData::decode, S2CTechData::handle, Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        CHANNEL.registerMessage(id++, S2CContractData.class, S2CContractData::encode,
                S2CContractData::decode, S2CContractData::handle, Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        CHANNEL.registerMessage(id++, S2CMarkerData.class, S2CMarkerData::encode,
                S2CMarkerData::decode, S2CMarkerData::handle, Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        CHANNEL.registerMessage(id++, S2COverviewData.class, S2COverviewData::encode,
                S2COverviewData::decode, S2COverviewData::handle, Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        // The last id, 11. A packet appended below takes 12 and leaves every earlier id unchanged.
        CHANNEL.registerMessage(id++, S2CMaterialsData.class, S2CMaterialsData::encode,
                S2CMaterialsData::decode, S2CMaterialsData::handle, Optional.of(NetworkDirection.PLAY_TO_CLIENT));
    }
}
