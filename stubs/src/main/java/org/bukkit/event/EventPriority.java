// Part of the stand-in for the Bukkit 1.15 server: handlers run from LOWEST to MONITOR.
package org.bukkit.event;

public enum EventPriority {
    LOWEST, LOW, NORMAL, HIGH, HIGHEST, MONITOR
}
