// Stand-in for Bukkit's chat colours: the one colour the plug-ins use, printed as its § code.
package org.bukkit;

public enum ChatColor {
    YELLOW;
    @Override
    public String toString(){
        return "§e";
    }
}
