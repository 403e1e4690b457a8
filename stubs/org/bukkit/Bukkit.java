// Stand-in of the Bukkit server API (stubs/): not the real server, only what ThirstBar calls.
package org.bukkit;

import java.util.Collection;

import org.bukkit.boss.BarColor;
import org.bukkit.boss.BarStyle;
import org.bukkit.boss.BossBar;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scoreboard.ScoreboardManager;

public final class Bukkit {

    /**
     * Each new Server overwrites this; real Bukkit sets its server once through setServer and
     * refuses a second.
     */
    static Server server;

    private Bukkit() {
    }

    public static Server getServer() {
        return server;
    }

    public static Collection<Player> getOnlinePlayers() {
        return server.getOnlinePlayers();
    }

    public static Player getPlayerExact(String name) {
        return server.getPlayerExact(name);
    }

    public static BukkitScheduler getScheduler() {
        return server.getScheduler();
    }

    public static boolean removeRecipe(NamespacedKey key) {
        return server.removeRecipe(key);
    }

    public static BossBar createBossBar(String title, BarColor color, BarStyle style) {
        return server.createBossBar(title, color, style);
    }

    public static ScoreboardManager getScoreboardManager() {
        return server.getScoreboardManager();
    }
}
