/*
 * Works out the enchantments and experience cost of combining a target item's enchantments (item1)
 * with a sacrifice's (item2) on an anvil, all in the constructor; getResultEnchants and getXPCost
 * then read the stored result. Shared enchantments keep the higher level or go up by one on a tie.
 * Sacrifice enchantments that conflict with a target enchantment are dropped, and every kept
 * enchantment must pass canEnchant for the target item.
 */
package me.wellarex.CaptainsEnchants.Echantments;

import com.google.common.collect.Lists;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemStack;

public class Anvilcomparator {

    private Map<Enchantment, Integer> enchantsresult = new HashMap<>();
    int cost = 0;

    public Anvilcomparator(Map<Enchantment, Integer> item1, Map<Enchantment, Integer> item2,
                           ItemStack item) {

        // When either side has no enchantments, cost starts at 2.
        if (item1.size() == 0) {
            for (Enchantment ench : item1.keySet()) {
                if (canEnchant(item, ench)) {
                    enchantsresult.put(ench, item2.get(ench));
                }
            }
            cost = 2;
        } else if (item2.size() == 0) {
            for (Enchantment ench : item2.keySet()) {
                if (canEnchant(item, ench)) {
                    enchantsresult.put(ench, item1.get(ench));
                }
            }
            cost = 2;
        }

        Map<Enchantment, Integer> it2 = new HashMap<>();
        List<Enchantment> rem = Lists.newArrayList();
        it2.putAll(item2);

        for (Enchantment ench : item1.keySet()) {
            int lvl = item1.get(ench);
            // 尝试获取与物品1的附魔相匹配的物品2的附魔
            for (Enchantment sub : it2.keySet()) {
                int sublvl = it2.get(sub);
                // Keys are compared by reference, so levels merge only when both enchantments
                // return the same key object.
                if (sub.getKey() == ench.getKey()) {
                    if (sublvl > lvl) {
                        lvl = sublvl;
                        cost++;
                    } else
                    // 如果等级相同，则升级
                    if (!(ench instanceof CustomEnchantment) && sublvl == lvl &&
                            ench.getMaxLevel() > lvl) {
                        lvl++;
                        cost++;
                    }
                } else {
                    // 如果它们有冲突，就把它们从物品2中移除。
                    if (ench.conflictsWith(sub)) {
                        rem.add(sub);
                    }
                }
            }
            if (canEnchant(item, ench)) {
                enchantsresult.put(ench, lvl);
            }
        }

        // 将未处理的物品2中的附魔与结果物品相结合
        for (Enchantment sub : item2.keySet()) {
            if (enchantsresult.containsKey(sub)) {
                continue;
            }
            if (rem.contains(sub)) {
                continue;
            }
            boolean conf = false;
            for (Enchantment ench : Lists.newArrayList(enchantsresult.keySet())) {
                // A leftover sacrifice enchantment is added only if it conflicts with nothing
                // already kept.
                if (sub.getKey() != ench.getKey()) {
                    if (sub.conflictsWith(ench)) {
                        conf = true;
                        break;
                    }
                }
            }
            if (!conf && canEnchant(item, sub)) {
                enchantsresult.put(sub, item2.get(sub));
            }
        }
    }

    public boolean canEnchant(ItemStack item, Enchantment ench) {
        // Passes if the enchantment's target covers the item type, if the item is an enchanted
        // book, or if the enchantment itself accepts the item.
        if (ench.getItemTarget().includes(item.getType())) {
            return true;
        }
        if (item.getType().equals(Material.ENCHANTED_BOOK)) {
            return true;
        }
        if (ench.canEnchantItem(item)) {
            return true;
        }
        return false;
    }

    public Map<Enchantment, Integer> getResultEnchants() {
        return enchantsresult;
    }

    public int getXPCost() {
        // Adds 3 per resulting enchantment to the merge cost: one tie upgrade and two kept
        // enchantments give 1 + 2 * 3 = 7.
        return cost + (enchantsresult.size() * 3);
    }
}
