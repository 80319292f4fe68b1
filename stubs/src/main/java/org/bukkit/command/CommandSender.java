// Stand-in for Bukkit's command sender: whoever can be sent a message.
package org.bukkit.command;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.minimessage.MiniMessage;

public interface CommandSender {

    void sendMessage(Component message);

    default void sendRichMessage(String message) {
        sendMessage(MiniMessage.miniMessage().deserialize(message));
    }
}
