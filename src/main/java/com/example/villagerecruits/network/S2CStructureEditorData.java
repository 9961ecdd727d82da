package com.example.villagerecruits.network;

/**
 * Server -&gt; client data of the in-world faction-structure editor. Only its {@link Entry} type is
 * named so far (by {@link VRClientCache}); the packet is not sent or registered yet.
 */
public class S2CStructureEditorData {

    /** One structure draft of the editor. */
    public static final class Entry {
    }
}
