// Stand-in for the Minecraft server API's Bukkit class: only what the plug-in calls.
package org.bukkit;

import org.bukkit.inventory.Inventory;

public class Bukkit {
    /**
     * The owner is ignored; Bukkit keeps it as the inventory's holder.
     */
    public static Inventory createInventory(Object owner, int size, String title) {
        return new Inventory(size, title);
    }
}
