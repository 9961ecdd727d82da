package com.example.villagerecruits.client.contracts;

import com.example.villagerecruits.network.S2CContractData;

import net.minecraft.client.Minecraft;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * Client side of the contract board: receives {@link S2CContractData} and opens or refreshes the
 * Royal Quest screen. Only ever reached through {@code DistExecutor} on the client.
 */
@OnlyIn(Dist.CLIENT)
public final class ContractClient {

    /** The board last shown; null before the first. */
    static S2CContractData board;

    private ContractClient() {}

    /** Takes a board snapshot from the server, on the client thread. */
    public static void accept(S2CContractData msg) {
        // A malformed payload decodes to an inert packet, which changes nothing.
        if (msg == null || !msg.valid) return;
        Minecraft mc = Minecraft.m_91087_();
        if (msg.open) {
            // The board must be set before the screen opens, because opening it runs rebuild,
            // which reads the board.
            board = msg;
            // An open packet replaces the board whatever noble it is for.
            mc.m_91152_(new ContractBoardScreen());
        } else if (mc.f_91080_ instanceof ContractBoardScreen screen && board != null
                && board.nobleEntityId == msg.nobleEntityId) {
            // A refresh only updates the screen still open on the same noble.
            board = msg;
            // Rendering reads the board every frame, so only the buttons need laying out again.
            screen.rebuild();
        }
    }
}
