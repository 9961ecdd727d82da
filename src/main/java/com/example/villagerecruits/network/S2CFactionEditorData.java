package com.example.villagerecruits.network;

/**
 * Server -&gt; client data of the live faction editor. Only its {@link Archetype} type is named so
 * far (by {@link VRClientCache}); the packet is not sent or registered yet.
 */
public class S2CFactionEditorData {

    /** One faction archetype offered by the editor. */
    public static final class Archetype {
    }
}
