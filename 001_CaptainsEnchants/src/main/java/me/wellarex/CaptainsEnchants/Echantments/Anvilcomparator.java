package me.wellarex.CaptainsEnchants.Echantments;

import com.google.common.collect.Lists;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemStack;

/**
 * Works out the enchantments and XP cost for combining two enchantment maps onto a given item, as
 * an anvil would.
 */
public class Anvilcomparator {
    private Map<Enchantment, Integer> enchantsresult = new HashMap<>();
    int cost = 0;

    public Anvilcomparator(Map<Enchantment, Integer> item1, Map<Enchantment, Integer> item2, ItemStack item) {
        if (item1.size() == 0) {
            for (Enchantment ench : item1.keySet()) {
                if (ench.getItemTarget().includes(item.getType()) && ench.canEnchantItem(item)) {
                    enchantsresult.put(ench, item2.get(ench));
                }
            }
            // A flat base cost of 2; getXPCost adds 3 per resulting enchantment on top.
            cost = 2;
        } else if (item2.size() == 0) {
            for (Enchantment ench : item2.keySet()) {
                if (ench.getItemTarget().includes(item.getType()) || item.getType().equals(Material.ENCHANTED_BOOK)) {
                    if (ench.canEnchantItem(item)) {
                        enchantsresult.put(ench, item1.get(ench));
                    }
                }
            }
            cost = 2;
        }
            //Now we deal with enchantments that are on both items.
        Map<Enchantment, Integer> enchantsCopy = new HashMap<>();
        List<Enchantment> rem = Lists.newArrayList();
        enchantsCopy.putAll(item2);
        for (Enchantment ench : item1.keySet()) {
            int lvl = item1.get(ench);
            for (Enchantment sub : enchantsCopy.keySet()) {
                int sublvl = enchantsCopy.get(sub);
                if (sub.getKey() == ench.getKey()) {
                    // A higher level on item2 replaces item1's and adds 1 to the cost.
                    if (sublvl > lvl) {
                        lvl = sublvl;
                        cost++;
                    } else if (sublvl == lvl && !(ench instanceof CustomEnchantment)) {
                        if (ench.getMaxLevel() > lvl) {
                            lvl++;
                            cost++;
                        }
                    }
                } else {
                    if (ench.conflictsWith(sub)) {
                        rem.add(sub);
                    }
                }
            }
            // An enchantment is kept only if it fits the item's type or the item is an enchanted
            // book, and canEnchantItem also agrees.
            if (ench.getItemTarget().includes(item.getType()) || item.getType().equals(Material.ENCHANTED_BOOK)) {
                if (ench.canEnchantItem(item)) {
                    enchantsresult.put(ench, lvl);
                }
            }
        }
        //Now that we have checked them all properly we can just add the few remaining that were not on item 1. With an exception for enchant conflicts
        for (Enchantment sub : item2.keySet()) {
            if (enchantsresult.containsKey(sub)) {
                continue;
            }
            if (!rem.contains(sub)) {
                Boolean conf = false;
                // Loops over a copy so the result map is not walked while this pass adds to it.
                for (Enchantment ench : Lists.newArrayList(enchantsresult.keySet())) {
                    if (sub.getKey() == ench.getKey()) {
                        continue;
                    }
                    if (sub.conflictsWith(ench)) {
                        conf = true;
                        break;
                    }
                }
                if (conf == false) {
                    if (sub.getItemTarget().includes(item.getType()) || item.getType().equals(Material.ENCHANTED_BOOK)) {
                        if (sub.canEnchantItem(item)) {
                            enchantsresult.put(sub, item2.get(sub));
                        }
                    }
                }
            }
        }
    }

    public Map<Enchantment, Integer> getResultEnchants(){
        return enchantsresult;
    }
    public int getXPCost(){
        // Example: cost 2 with three resulting enchantments gives 2 + 3*3 = 11.
        return cost + (enchantsresult.size()*3);
    }
}
