// Stand-in of the Bukkit server API (stubs/): not the real server, only what ThirstBar calls.
package org.bukkit.scoreboard;

public class Score {

    private final Objective objective;
    private final String entry;

    Score(Objective objective, String entry) {
        this.objective = objective;
        this.entry = entry;
    }

    public void setScore(int score) {
        objective.scores.put(entry, score);
    }
}
