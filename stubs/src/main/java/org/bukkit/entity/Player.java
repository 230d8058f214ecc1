// Stand-in for Bukkit's player: a command sender who holds an item.
package org.bukkit.entity;

import org.bukkit.command.CommandSender;
import org.bukkit.inventory.ItemStack;

public interface Player extends CommandSender {
    ItemStack getItemInHand();
}
