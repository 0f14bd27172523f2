// Part of the stand-in for the Bukkit 1.15 server: a place in a world, read and written through it.
package org.bukkit.block;

import java.util.Collection;
import java.util.Collections;
import java.util.Objects;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.inventory.ItemStack;

public class Block {
    private final World world;
    private final int x, y, z;

    public Block(World world, int x, int y, int z) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public World getWorld() {
        return world;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getZ() {
        return z;
    }

    public Material getType() {
        return world.getBlockType(x, y, z);
    }

    public void setType(Material type) {
        world.setBlockType(x, y, z, type);
    }

    public Location getLocation() {
        return new Location(world, x, y, z);
    }

    public Block getRelative(int dx, int dy, int dz) {
        return world.getBlockAt(x + dx, y + dy, z + dz);
    }

    /** The face of this block that touches the other one, or null when they do not share a face. */
    public BlockFace getFace(Block other) {
        for (BlockFace face : BlockFace.values()) {
            if (getRelative(face.getModX(), face.getModY(), face.getModZ()).equals(other)) {
                return face;
            }
        }
        return null;
    }

    /** Most blocks drop themselves; these drop nothing. */
    public Collection<ItemStack> getDrops(ItemStack tool) {
        // Bukkit takes drops from loot tables by tool, so stone broken by hand drops nothing and
        // coal ore drops coal; this stub ignores the tool and drops the block itself except for
        // these five types.
        switch (getType()) {
            case AIR:
            case GLASS:
            case BEDROCK:
            case BARRIER:
            case END_PORTAL_FRAME:
                return Collections.emptyList();
            default:
                return Collections.singletonList(new ItemStack(getType()));
        }
    }

    public boolean breakNaturally(ItemStack tool) {
        if (getType() == Material.AIR) {
            return false;
        }
        Collection<ItemStack> drops = getDrops(tool);
        setType(Material.AIR);
        for (ItemStack drop : drops) {
            world.dropItemNaturally(getLocation(), drop);
        }
        return true;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Block)) {
            return false;
        }
        Block b = (Block) o;
        return b.world == world && b.x == x && b.y == y && b.z == z;
    }

    @Override
    public int hashCode() {
        return Objects.hash(world.getName(), x, y, z);
    }
}
