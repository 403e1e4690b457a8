// Stand-in of the Bukkit server API (stubs/): not the real server, only what ThirstBar calls.
package org.bukkit.scoreboard;

import java.util.HashMap;
import java.util.Map;

public class Objective {

    /** Scores by entry; an entry is a line of the sidebar. */
    public final Map<String, Integer> scores = new HashMap<>();

    private final String displayName;
    private DisplaySlot displaySlot;

    Objective(String displayName) {
        this.displayName = displayName;
    }

    public String getDisplayName() {
        return displayName;
    }

    public DisplaySlot getDisplaySlot() {
        return displaySlot;
    }

    public void setDisplaySlot(DisplaySlot displaySlot) {
        this.displaySlot = displaySlot;
    }

    public Score getScore(String entry) {
        return new Score(this, entry);
    }
}
