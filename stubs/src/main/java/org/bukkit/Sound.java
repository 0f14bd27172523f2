// Part of the stand-in for the Bukkit 1.15 server.
package org.bukkit;

public enum Sound {
    ENTITY_BAT_TAKEOFF
}
