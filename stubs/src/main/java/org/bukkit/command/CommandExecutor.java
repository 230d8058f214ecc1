// Stand-in for Bukkit's command executor: it returns false when the command was used wrongly.
package org.bukkit.command;

public interface CommandExecutor {
    boolean onCommand(CommandSender Sender, Command Cmd, String Label, String[] Args);
}
