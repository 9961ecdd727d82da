package com.mojang.blaze3d.vertex;

/**
 * Stand-in for Blaze3D's PoseStack (host: Minecraft 1.20.1). Nothing is rendered, so it only keeps
 * the push depth, so that a pop without its push fails.
 */
public class PoseStack {
    private int depth;

    /** pushPose. */
    public void m_85836_() { depth++; }
    /** translate. */
    public void m_252880_(float x, float y, float z) {}
    /** scale. */
    public void m_85841_(float x, float y, float z) {}
    /** popPose. */
    public void m_85849_() {
        if (depth == 0) throw new IllegalStateException("pose stack underflow");
        depth--;
    }
}
