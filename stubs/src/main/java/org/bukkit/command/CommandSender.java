// Stand-in for Bukkit's command sender: the player or the console.
package org.bukkit.command;

public interface CommandSender {
    void sendMessage(String Message);
}
