// Stand-in for a Bukkit scoreboard: its objectives and the one in the sidebar.
package org.bukkit.scoreboard;

import java.util.HashMap;
import java.util.Map;

import net.kyori.adventure.text.Component;

public class Scoreboard {

    private final Map<String, Objective> objectives = new HashMap<>();
    Objective sidebar;

    public Objective registerNewObjective(String name, Criteria criteria, Component displayName) {
        if (objectives.containsKey(name)) throw new IllegalArgumentException("An objective of name '" + name + "' already exists");
        // Criteria is ignored here; Bukkit's objective keeps it.
        Objective objective = new Objective(this, displayName);
        objectives.put(name, objective);
        return objective;
    }

    public Objective getSidebar() {
        return sidebar;
    }
}
