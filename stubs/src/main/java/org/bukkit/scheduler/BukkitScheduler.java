// Part of the stand-in for the Bukkit 1.15 server: tasks run as the server's ticks go by.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

public class BukkitScheduler {
    private final List<BukkitTask> tasks = new ArrayList<>();
    private long currentTick;

    public BukkitTask runTask(Plugin plugin, Runnable task) {
        return runTaskTimer(plugin, task, 0, -1);
    }

    public BukkitTask runTaskLater(Plugin plugin, Runnable task, long delay) {
        return runTaskTimer(plugin, task, delay, -1);
    }

    /**
     * Unlike the server, which throws IllegalPluginAccessException for a disabled plug-in, this
     * stub schedules tasks for any plug-in.
     */
    public BukkitTask runTaskTimer(Plugin plugin, Runnable task, long delay, long period) {
        BukkitTask t = new BukkitTask(plugin, task, currentTick + Math.max(1, delay), period);
        tasks.add(t);
        return t;
    }

    public void cancelTasks(Plugin plugin) {
        for (BukkitTask t : tasks) {
            if (t.owner == plugin) {
                t.cancel();
            }
        }
    }

    /** Lets the given number of ticks pass, running each task as it falls due. */
    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            currentTick++;
            for (BukkitTask t : new ArrayList<>(tasks)) {
                if (t.isCancelled()) {
                    tasks.remove(t);
                    continue;
                }
                if (t.nextRun > currentTick) {
                    continue;
                }
                try {
                    t.task.run();
                } catch (RuntimeException e) {
                    Bukkit.getLogger().log(Level.WARNING, "Task of " + t.owner.getName() + " failed", e);
                }
                if (t.period > 0) {
                    t.nextRun = currentTick + t.period;
                } else {
                    tasks.remove(t);
                }
            }
        }
    }
}
