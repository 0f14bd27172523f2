/*
 * Draws a colored particle outline around the blocks a player is aiming at, sizing the area by a
 * level and shifting the color each time it draws. highlightSelection finds the target block,
 * takes the facing from Main.bi, and outlines each nearby block that passes Main.bi's protection,
 * blacklist and drop checks. addToRainbowStage moves the color counter that those draws share.
 */
package me.wellarex.CaptainsEnchants.Echantments;

import java.util.List;
import java.util.Set;

import me.wellarex.CaptainsEnchants.Main;

import org.bukkit.Color;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.Player;

public class PlayerHighlight {
    private Player p;
    private int level = 0;
    private int rainbowStage;
    /**
     * Direction flag for rainbowStage: false counts up, true counts down.
     */
    private boolean neg;

    public PlayerHighlight(Player p, int level) {
        this.p = p;
        this.level = level;
        rainbowStage = 0;
        neg = false;
    }

    /**
     * Bounces rainbowStage between 0 and 128. Stepping past either end flips neg and undoes the
     * step, so each end value repeats on two calls, for example 127, 128, 128, 127.
     */
    public void addToRainbowStage() {
        if (!neg) {
            rainbowStage++;
            if (rainbowStage > 128) {
                neg = true;
                rainbowStage--;
            }
        } else {
            rainbowStage--;
            if (rainbowStage < 0) {
                neg = false;
                rainbowStage++;
            }
        }
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public boolean isPlayer(Player player) {
        return player.equals(p);
    }

    public void highlightSelection() {
        // With a null set only air counts as see-through, and the search reaches 6 blocks; when
        // the target is air, nothing is drawn and the color does not advance.
        Block start = p.getTargetBlock((Set<Material>) null, 6);

        int min = -2;
        int max = 3;
        int lvlAdj = 0;
        // Level 2 or less gives a 3 by 3 grid, with side and height from -1 to 1. Higher levels
        // give 5 by 5, with side from -2 to 2 and height from -1 to 3, because lvlAdj raises the
        // top bound.
        if (this.level <= 2) {
            min = -1;
            max = 2;
        } else {
            lvlAdj++;
        }
        if (!start.getType().equals(Material.AIR)) {
            // Each channel is a sine wave spanning 1 to 255, with phases 2 radians apart. At stage
            // 0 this gives r 128, g 243 and blue 31.
            int r = (int) (Math.sin(0.075 * rainbowStage) * 127 + 128);
            int g = (int) (Math.sin(0.075 * rainbowStage + 2) * 127 + 128);
            int blue = (int) (Math.sin(0.075 * rainbowStage + 4) * 127 + 128);
            addToRainbowStage();
            for (int side = min; side < max; side++) {
                for (int height = -1; height < max + lvlAdj; height++) {
                    Block bl;
                    BlockFace face = Main.bi.getBlockFace(p);
                    // A null facing ends the whole call, leaving the rest of the grid undrawn.
                    if (face == null) {
                        return;
                    }
                    switch (face) {
                        case NORTH:
                        case SOUTH:
                            bl = start.getLocation().clone().add(side, height, 0).getBlock();
                            break;
                        case WEST:
                        case EAST:
                            bl = start.getLocation().clone().add(0, height, side).getBlock();
                            break;
                        case UP:
                        case DOWN:
                            // For up or down faces the grid lies flat, and subtracting lvlAdj
                            // moves the -1 to 3 height range to -2 to 2.
                            bl = start.getLocation().clone().add(side, 0, height - lvlAdj).getBlock();
                            break;
                        default:
                            throw new IllegalStateException("Unexpected value: " + face);
                    }
                    if (!Main.bi.isProtected(p, bl) && !Main.bi.blacklist.contains(bl.getType()) && bl.getDrops(p.getInventory().getItemInMainHand()).size() != 0) {
                        // Obsidian is outlined only when the target block is itself obsidian.
                        if (!bl.getType().equals(Material.OBSIDIAN) || start.getType().equals(Material.OBSIDIAN)) {

                            List<Location> highlight = Main.bi.getHollowCube(bl.getLocation(), 0.5);
                            for (Location loc : highlight) {
                                loc.getWorld().spawnParticle(Particle.REDSTONE, loc, 1, 0, 0, 0, 0, new Particle.DustOptions(Color.fromRGB(r, g, blue), 0.5f));
                            }
                        }
                    }

                }
            }
        }
    }
}
