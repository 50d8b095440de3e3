// Stand-in for the Minecraft server API's InventoryClickEvent: a click on a raw slot of an open inventory's
// window, where the slots past the open inventory are the player's own inventory below it.
package org.bukkit.event.inventory;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class InventoryClickEvent extends Event {
    private final Player who;
    private final Inventory inventory;
    private final int rawSlot;

    /**
     * Bukkit builds this from a view, slot type, slot, click and action.
     */
    public InventoryClickEvent(Player who, Inventory inventory, int rawSlot) {
        this.who = who;
        this.inventory = inventory;
        this.rawSlot = rawSlot;
    }

    public Player getWhoClicked() {
        return who;
    }

    public Inventory getInventory() {
        return inventory;
    }

    public int getRawSlot() {
        return rawSlot;
    }

    public int getSlot() {
        return rawSlot < inventory.getSize() ? rawSlot : rawSlot - inventory.getSize();
    }

    public ItemStack getCurrentItem() {
        return (rawSlot < inventory.getSize() ? inventory : who.getInventory()).getItem(getSlot());
    }
}
