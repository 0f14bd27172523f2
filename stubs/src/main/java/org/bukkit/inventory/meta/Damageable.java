// Part of the stand-in for the Bukkit 1.15 server.
package org.bukkit.inventory.meta;

public interface Damageable extends ItemMeta {
    int getDamage();

    void setDamage(int damage);
}
