// Stand-in for Bukkit's JavaPlugin, the base of a plug-in's main class: the commands of its
// plugin.yml and its config.yml in the data folder plugins/<name>/, set up by the stand-in server.
package org.bukkit.plugin.java;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.Plugin;

public abstract class JavaPlugin implements Plugin {
    private final HashMap<String, PluginCommand> Commands = new HashMap<>();
    private File ConfigFile;
    private FileConfiguration Config;

    // Called by the stand-in server with the plug-in's plugin.yml, before onEnable
    @SuppressWarnings("unchecked")
    public void init(Map<String, Object> Description){
        ConfigFile = new File("plugins/" + Description.get("name"), "config.yml");
        Map<String, Map<String, String>> Declared = (Map<String, Map<String, String>>) Description.get("commands");
        for(Map.Entry<String, Map<String, String>> Declaration : Declared.entrySet()){
            Commands.put(Declaration.getKey().toLowerCase(), new PluginCommand(Declaration.getValue().get("usage")));
        }
    }
    public void onEnable(){
    }
    public void onDisable(){
    }
    @Override
    public FileConfiguration getConfig(){
        if(Config == null){
            reloadConfig();
        }
        return Config;
    }
    @Override
    public void saveConfig(){
        getConfig().save(ConfigFile);
    }
    @Override
    public void reloadConfig(){
        Config = new FileConfiguration(ConfigFile);
    }
    public PluginCommand getCommand(String Name){
        return Commands.get(Name.toLowerCase());
    }
}
