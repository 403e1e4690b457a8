// Stand-in of the Bukkit server API (stubs/): not the real server, only what ThirstBar calls.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.Plugin;

/** Runs tasks on the ticking thread when their tick comes; asynchronous tasks run at the next tick. */
public class BukkitScheduler {

    private final List<BukkitTask> tasks = new ArrayList<>();
    private long currentTick;

    public BukkitTask runTaskTimer(Plugin plugin, Runnable task, long delay, long period) {
        BukkitTask scheduled = new BukkitTask(plugin, task, currentTick + Math.max(1, delay), period);
        tasks.add(scheduled);
        return scheduled;
    }

    public BukkitTask runTaskLater(Plugin plugin, Runnable task, long delay) {
        return runTaskTimer(plugin, task, delay, 0);
    }

    public BukkitTask runTaskAsynchronously(Plugin plugin, Runnable task) {
        return runTaskTimer(plugin, task, 1, 0);
    }

    public void cancelTasks(Plugin plugin) {
        tasks.stream().filter(task -> task.plugin == plugin).forEach(BukkitTask::cancel);
    }

    public void tick() {
        currentTick++;
        for (BukkitTask task : List.copyOf(tasks)) {
            if (task.isCancelled() || task.next > currentTick) {
                continue;
            }
            task.runnable.run();
            if (task.period > 0) {
                task.next += task.period;
            } else {
                task.cancel();
            }
        }
        tasks.removeIf(BukkitTask::isCancelled);
    }
}
