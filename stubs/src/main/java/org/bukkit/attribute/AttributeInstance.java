// Part of the stand-in for the Bukkit 1.15 server: an entity's value of one attribute.
package org.bukkit.attribute;

public class AttributeInstance {
    private double value;

    public AttributeInstance(double value) {
        this.value = value;
    }

    public double getValue() {
        return value;
    }

    public void setBaseValue(double value) {
        // getValue here ignores modifiers, unlike Bukkit.
        this.value = value;
    }
}
