// Stand-in of the Bukkit server API (stubs/): not the real server, only what ThirstBar calls.
package org.bukkit.scoreboard;

public final class Criteria {

    public static final Criteria DUMMY = new Criteria();

    private Criteria() {
    }
}
