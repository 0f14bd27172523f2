// Part of the stand-in for the Bukkit 1.15 server: the materials the plug-in and its tests use, with their durability.
package org.bukkit;

public enum Material {
    AIR, STONE, DIRT, GLASS, OBSIDIAN, BEDROCK, BARRIER, END_PORTAL_FRAME, COAL_ORE, IRON_ORE, OAK_LOG, OAK_LEAVES,
    BOOK, ENCHANTED_BOOK, SHEARS(238), TRIDENT(250), IRON_PICKAXE(250), DIAMOND_PICKAXE(1561),
    DIAMOND_SHOVEL(1561), DIAMOND_AXE(1561), IRON_SWORD(250), DIAMOND_SWORD(1561), DIAMOND_HELMET(363),
    DIAMOND_LEGGINGS(495), DIAMOND_BOOTS(429);

    private final short maxDurability;

    Material() {
        this(0);
    }

    Material(int maxDurability) {
        this.maxDurability = (short) maxDurability;
    }

    public short getMaxDurability() {
        return maxDurability;
    }
}
