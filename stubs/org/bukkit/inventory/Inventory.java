// Stand-in for the Minecraft server API's Inventory: numbered slots under a title.
package org.bukkit.inventory;

public class Inventory {
    private ItemStack[] items;
    private final String title;

    public Inventory(int size, String title) {
        this.items = new ItemStack[size];
        this.title = title;
    }

    public ItemStack getItem(int slot) {
        return items[slot];
    }

    public void setItem(int slot, ItemStack item) {
        items[slot] = item;
    }

    public int getSize() {
        return items.length;
    }

    public void clear() {
        items = new ItemStack[items.length];
    }

    public int firstEmpty() {
        for (int i = 0; i < items.length; i++) {
            if (items[i] == null) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Fills only the first empty slot and drops the stack when none is free; Bukkit merges like
     * stacks and returns leftovers.
     */
    public void addItem(ItemStack item) {
        int slot = firstEmpty();
        if (slot >= 0) {
            items[slot] = item;
        }
    }

    public String toString() {
        StringBuilder text = new StringBuilder(title + " (" + items.length + ")");
        for (int i = 0; i < items.length; i++) {
            if (items[i] != null) {
                text.append(" ").append(i).append(": ").append(items[i]);
            }
        }
        return text.toString();
    }
}
