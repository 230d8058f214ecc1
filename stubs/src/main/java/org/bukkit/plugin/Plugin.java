// Stand-in for Bukkit's plug-in: its config.yml.
package org.bukkit.plugin;

import org.bukkit.configuration.file.FileConfiguration;

public interface Plugin {
    FileConfiguration getConfig();
    void saveConfig();
    void reloadConfig();
}
