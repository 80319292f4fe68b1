// Stand-in for Bukkit's objective criteria.
package org.bukkit.scoreboard;

public enum Criteria {
    DUMMY
}
