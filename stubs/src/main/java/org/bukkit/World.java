// Part of the stand-in for the Bukkit 1.15 server: blocks, dropped items, and the particles and sounds played.
package org.bukkit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Item;
import org.bukkit.event.entity.ItemSpawnEvent;
import org.bukkit.inventory.ItemStack;

public class World {
    private final String name;
    private final Map<String, Material> blocks = new HashMap<>();
    private final List<Entity> entities = new ArrayList<>();
    private final List<Particle> particles = new ArrayList<>();
    private final List<Sound> sounds = new ArrayList<>();

    public World(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public Block getBlockAt(int x, int y, int z) {
        return new Block(this, x, y, z);
    }

    public Block getBlockAt(Location loc) {
        return getBlockAt(loc.getBlockX(), loc.getBlockY(), loc.getBlockZ());
    }

    /** The block store behind Block; unset places are air. */
    public Material getBlockType(int x, int y, int z) {
        return blocks.getOrDefault(x + "," + y + "," + z, Material.AIR);
    }

    public void setBlockType(int x, int y, int z, Material type) {
        if (type == Material.AIR) {
            blocks.remove(x + "," + y + "," + z);
        } else {
            blocks.put(x + "," + y + "," + z, type);
        }
    }

    public List<Entity> getEntities() {
        return new ArrayList<>(entities);
    }

    public Item dropItemNaturally(Location loc, ItemStack item) {
        // Drops exactly at loc; Bukkit adds a small random offset.
        return addEntity(new Item(loc, item.clone()));
    }

    /** Puts a dropped item into the world unless an ItemSpawnEvent handler cancels it. */
    public Item addEntity(Item item) {
        ItemSpawnEvent e = new ItemSpawnEvent(item);
        Bukkit.getPluginManager().callEvent(e);
        if (!e.isCancelled()) {
            entities.add(item);
        }
        return item;
    }

    public void removeEntity(Entity entity) {
        entities.remove(entity);
    }

    public <T> void spawnParticle(Particle particle, Location loc, int count, double offsetX, double offsetY,
                                  double offsetZ, double extra, T data) {
        // Records only the particle; location, count and data are ignored.
        particles.add(particle);
    }

    public void playSound(Location loc, Sound sound, float volume, float pitch) {
        sounds.add(sound);
    }

    /** What players here would have seen and heard so far. */
    public List<Particle> getSpawnedParticles() {
        return particles;
    }

    public List<Sound> getPlayedSounds() {
        return sounds;
    }
}
