// Stand-in for the Minecraft server API's Material: AIR and a few item types.
package org.bukkit;

public enum Material {
    AIR, STONE, DIAMOND, EMERALD
}
