// Stand-in for the Minecraft server API's Listener.
package org.bukkit.event;

public interface Listener {
}
