// Stand-in for the Minecraft server API's Player: prints what it is told, with its name.
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.Material;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class Player implements CommandSender {
    private final String name;
    private final UUID id = UUID.randomUUID();
    private final Inventory inventory = new Inventory(36, "inventory");
    public boolean op;
    public ItemStack hand = new ItemStack(Material.AIR, 0);
    public Inventory open;

    public Player(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public UUID getUniqueId() {
        return id;
    }

    public boolean isOp() {
        return op;
    }

    // A permission that no plug-in declares is an op's alone, as on a server.
    public boolean hasPermission(String permission) {
        return op;
    }

    public ItemStack getItemInHand() {
        return hand;
    }

    public Inventory getInventory() {
        return inventory;
    }

    /**
     * Bukkit returns the opened InventoryView; this returns nothing.
     */
    public void openInventory(Inventory inventory) {
        open = inventory;
    }

    public void closeInventory() {
        open = null;
    }

    public void sendMessage(String message) {
        System.out.println(name + ": " + message);
    }
}
