// Stand-in for a Bukkit objective: a title and scored lines.
package org.bukkit.scoreboard;

import java.util.LinkedHashMap;
import java.util.Map;

import net.kyori.adventure.text.Component;

public class Objective {

    private final Scoreboard scoreboard;
    private final Component displayName;
    private final Map<String, Integer> scores = new LinkedHashMap<>();

    Objective(Scoreboard scoreboard, Component displayName) {
        this.scoreboard = scoreboard;
        this.displayName = displayName;
    }

    /**
     * Ignores the slot and always sets the sidebar; Bukkit uses the given slot.
     */
    public void setDisplaySlot(DisplaySlot slot) {
        scoreboard.sidebar = this;
    }

    public Score getScore(String entry) {
        return new Score(score -> scores.put(entry, score));
    }

    public Component getDisplayName() {
        return displayName;
    }

    public Map<String, Integer> getScores() {
        return scores;
    }
}
