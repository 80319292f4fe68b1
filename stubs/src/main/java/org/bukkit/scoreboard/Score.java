// Stand-in for a Bukkit score: setting it writes the line's score into its objective.
package org.bukkit.scoreboard;

import java.util.function.IntConsumer;

public class Score {

    private final IntConsumer setter;

    Score(IntConsumer setter) {
        this.setter = setter;
    }

    public void setScore(int score) {
        setter.accept(score);
    }
}
