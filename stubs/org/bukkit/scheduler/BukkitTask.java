// Stand-in of the Bukkit server API (stubs/): not the real server, only what ThirstBar calls.
package org.bukkit.scheduler;

import org.bukkit.plugin.Plugin;

/** A scheduled task: it next runs at tick next, then every period ticks if period is above 0. */
public class BukkitTask {

    final Plugin plugin;
    final Runnable runnable;
    final long period;
    long next;
    private boolean cancelled;

    BukkitTask(Plugin plugin, Runnable runnable, long next, long period) {
        this.plugin = plugin;
        this.runnable = runnable;
        this.next = next;
        this.period = period;
    }

    public void cancel() {
        cancelled = true;
    }

    public boolean isCancelled() {
        return cancelled;
    }
}
