// Stand-in of the Bukkit server API (stubs/): not the real server, only what ThirstBar calls.
package org.bukkit.boss;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.entity.Player;

public class BossBar {

    private final List<Player> players = new ArrayList<>();
    private String title;
    private BarColor color;
    private BarStyle style;
    private double progress = 1.0;
    private boolean visible = true;

    public BossBar(String title, BarColor color, BarStyle style) {
        this.title = title;
        this.color = color;
        this.style = style;
    }

    public List<Player> getPlayers() {
        return new ArrayList<>(players);
    }

    /**
     * Adding the same player twice lists them twice here, while Bukkit's bar keeps each player
     * once.
     */
    public void addPlayer(Player player) {
        players.add(player);
    }

    public void removeAll() {
        players.clear();
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public BarColor getColor() {
        return color;
    }

    public void setColor(BarColor color) {
        this.color = color;
    }

    public BarStyle getStyle() {
        return style;
    }

    public void setStyle(BarStyle style) {
        this.style = style;
    }

    public double getProgress() {
        return progress;
    }

    public void setProgress(double progress) {
        if (progress < 0 || progress > 1) {
            throw new IllegalArgumentException("Progress must be between 0.0 and 1.0 (" + progress + ")");
        }
        this.progress = progress;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
