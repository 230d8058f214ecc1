// Stand-in for Bukkit's plug-in command: a command of plugin.yml, run by its executor.
package org.bukkit.command;

public class PluginCommand extends Command {
    private final String Usage;
    private CommandExecutor Executor;

    public PluginCommand(String Usage){
        this.Usage = Usage;
    }
    public void setExecutor(CommandExecutor Executor){
        this.Executor = Executor;
    }
    // Runs the command as typed; when the executor returns false, the sender gets the usage
    public void execute(CommandSender Sender, String Label, String[] Args){
        // Sends the usage as one message; Bukkit's sends each of its lines apart
        if(!Executor.onCommand(Sender, this, Label, Args)){
            Sender.sendMessage(Usage.replace("<command>", Label));
        }
    }
}
