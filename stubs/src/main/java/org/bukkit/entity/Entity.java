// Part of the stand-in for the Bukkit 1.15 server.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.World;

/**
 * Moves on every teleport without fail, where Bukkit's teleport can fail and return false.
 */
public class Entity {
    private Location location;
    private boolean glowing;

    public Entity(Location location) {
        this.location = location.clone();
    }

    public Location getLocation() {
        return location.clone();
    }

    public boolean teleport(Location to) {
        location = to.clone();
        return true;
    }

    public World getWorld() {
        return location.getWorld();
    }

    public boolean isGlowing() {
        return glowing;
    }

    public void setGlowing(boolean glowing) {
        this.glowing = glowing;
    }

    public void remove() {
        getWorld().removeEntity(this);
    }
}
