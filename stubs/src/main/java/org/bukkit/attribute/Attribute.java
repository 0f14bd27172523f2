// Part of the stand-in for the Bukkit 1.15 server: the attributes the plug-in reads.
package org.bukkit.attribute;

public enum Attribute {
    GENERIC_MAX_HEALTH
}
