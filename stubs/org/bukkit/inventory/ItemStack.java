// Stand-in for the Minecraft server API's ItemStack: a type and an amount.
package org.bukkit.inventory;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

import org.bukkit.Material;

public class ItemStack {
    private final Material type;
    private final int amount;

    public ItemStack(Material type, int amount) {
        this.type = type;
        this.amount = amount;
    }

    public Material getType() {
        return type;
    }

    public boolean equals(Object o) {
        return o instanceof ItemStack && ((ItemStack) o).type == type && ((ItemStack) o).amount == amount;
    }

    public int hashCode() {
        return Objects.hash(type, amount);
    }

    public String toString() {
        return type + " x" + amount;
    }

    public Map<String, Object> serialize() {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("type", type.name());
        map.put("amount", amount);
        return map;
    }

    /**
     * A missing amount throws here; Bukkit reads it as 1, and Bukkit's serialize leaves out an
     * amount of 1.
     */
    public static ItemStack deserialize(Map<String, Object> map) {
        return new ItemStack(Material.valueOf((String) map.get("type")), (Integer) map.get("amount"));
    }
}
