package com.example.villagerecruits.client.contracts;

import com.example.villagerecruits.network.S2CContractData;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * Client side of the contract board: receives {@link S2CContractData} and opens or refreshes the
 * Royal Quest screen. Only ever reached through {@code DistExecutor} on the client.
 */
@OnlyIn(Dist.CLIENT)
public final class ContractClient {

    private ContractClient() {}

    /** Takes a board snapshot from the server, on the client thread. */
    public static void accept(S2CContractData msg) {
        throw new UnsupportedOperationException("gap: contracts");
    }
}
