// Part of the stand-in for the Bukkit 1.15 server.
package org.bukkit.potion;

public enum PotionEffectType {
    SPEED, SLOW, FAST_DIGGING, JUMP, NIGHT_VISION, POISON, WITHER
}
