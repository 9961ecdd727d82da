package net.minecraft.world.entity;

/** Stand-in for Minecraft's EquipmentSlot (host: Minecraft 1.20.1). */
public enum EquipmentSlot {
    MAINHAND(Type.HAND), OFFHAND(Type.HAND), FEET(Type.ARMOR), LEGS(Type.ARMOR), CHEST(Type.ARMOR), HEAD(Type.ARMOR);

    private final Type type;

    EquipmentSlot(Type type) { this.type = type; }

    /** getType. */
    public Type m_20743_() { return type; }

    /** Hand or armour. */
    public enum Type { HAND, ARMOR }
}
