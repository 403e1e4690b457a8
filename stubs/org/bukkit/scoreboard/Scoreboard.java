// Stand-in of the Bukkit server API (stubs/): not the real server, only what ThirstBar calls.
package org.bukkit.scoreboard;

import java.util.HashMap;
import java.util.Map;

public class Scoreboard {

    private final Map<String, Objective> objectives = new HashMap<>();

    public Objective getObjective(String name) {
        return objectives.get(name);
    }

    /**
     * Only a repeated name is refused here; Bukkit's also rejects null arguments.
     */
    public Objective registerNewObjective(String name, Criteria criteria, String displayName) {
        if (objectives.containsKey(name)) {
            throw new IllegalArgumentException("An objective of name '" + name + "' already exists");
        }
        Objective objective = new Objective(displayName);
        objectives.put(name, objective);
        return objective;
    }

    public void resetScores(String entry) {
        objectives.values().forEach(objective -> objective.scores.remove(entry));
    }
}
