// Part of the stand-in for the Bukkit 1.15 server: health up to the max health attribute (20 at first) and potion effects.
package org.bukkit.entity;

import java.util.EnumMap;
import java.util.Map;

import org.bukkit.Location;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeInstance;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

/**
 * Health and potion effects live in memory; damage here only lowers health, with no event or
 * armour, and addPotionEffect always replaces an effect, where Bukkit's keeps an existing one of
 * that type and returns false.
 */
public class LivingEntity extends Entity {
    private double health = 20;
    private final AttributeInstance maxHealth = new AttributeInstance(20);
    private final Map<PotionEffectType, PotionEffect> effects = new EnumMap<>(PotionEffectType.class);

    public LivingEntity(Location location) {
        super(location);
    }

    public double getHealth() {
        return health;
    }

    public void setHealth(double health) {
        if (health < 0 || health > maxHealth.getValue()) {
            throw new IllegalArgumentException("Health must be between 0 and " + maxHealth.getValue() + ", not " + health);
        }
        this.health = health;
    }

    /** Only the max health, which setHealth keeps to. */
    public AttributeInstance getAttribute(Attribute attribute) {
        return maxHealth;
    }

    public void damage(double amount) {
        setHealth(Math.max(0, health - amount));
    }

    public boolean addPotionEffect(PotionEffect effect) {
        effects.put(effect.getType(), effect);
        return true;
    }

    public void removePotionEffect(PotionEffectType type) {
        effects.remove(type);
    }

    public boolean hasPotionEffect(PotionEffectType type) {
        return effects.containsKey(type);
    }

    public PotionEffect getPotionEffect(PotionEffectType type) {
        return effects.get(type);
    }
}
