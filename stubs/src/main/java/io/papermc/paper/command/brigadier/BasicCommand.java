// Stand-in for Paper's simple command: run with the words after the label.
package io.papermc.paper.command.brigadier;

import java.util.Collection;
import java.util.List;

public interface BasicCommand {

    void execute(CommandSourceStack source, String[] args);

    default Collection<String> suggest(CommandSourceStack source, String[] args) {
        return List.of();
    }

    /**
     * The permission a sender needs to run or complete this command; null for none.
     */
    default String permission() {
        return null;
    }
}
