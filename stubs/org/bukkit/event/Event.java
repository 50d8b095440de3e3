// Stand-in for the Minecraft server API's Event, with the cancel flag that the plug-in's events have.
package org.bukkit.event;

/**
 * Bukkit's Event has no cancel flag; only Cancellable events carry one.
 */
public abstract class Event {
    private boolean cancelled;

    public boolean isCancelled() {
        return cancelled;
    }

    public void setCancelled(boolean cancel) {
        cancelled = cancel;
    }
}
