// Stand-in for Bukkit's command, one a plug-in declares in its plugin.yml.
package org.bukkit.command;

/**
 * Empty here; Bukkit's Command holds the command's name and usage
 */
public class Command {
}
