// Stand-in of the Bukkit server API (stubs/): not the real server, only what ThirstBar calls.
package org.bukkit.scoreboard;

public class ScoreboardManager {

    private final Scoreboard main = new Scoreboard();

    public Scoreboard getMainScoreboard() {
        return main;
    }

    public Scoreboard getNewScoreboard() {
        return new Scoreboard();
    }
}
