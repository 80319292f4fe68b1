/*
 * Handles /lmanage, which needs the landbuy.land.manage permission. Its tab completion returns one
 * fixed list, whatever has been typed.
 */
package com.misalor.landbuy.commands;

import io.papermc.paper.command.brigadier.BasicCommand;
import io.papermc.paper.command.brigadier.CommandSourceStack;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.jspecify.annotations.NullMarked;
import org.jspecify.annotations.Nullable;

@NullMarked
public class LManage implements BasicCommand {
    @Override
    public void execute(CommandSourceStack source, String[] args) {

    }

    public @Nullable String permission() {
        return "landbuy.land.manage";
    }

    @Override
    public Collection<String> suggest(CommandSourceStack source, String[] args) {
        List<String> arguments = new ArrayList<>();
        arguments.add("list");
        arguments.add("listall");
        arguments.add("del");
        arguments.add("");
        return arguments;

    }
}
