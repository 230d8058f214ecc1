// Stand-in for CraftBukkit's item stack, the server's own kind of Bukkit item: it hands out the
// Minecraft item behind it. The stand-in server's player always holds one.
package org.bukkit.craftbukkit.inventory;

import org.bukkit.inventory.ItemStack;

public class CraftItemStack extends ItemStack {
    public CraftItemStack(int TypeId){
        super(TypeId);
    }
    public net.minecraft.server.ItemStack getHandle(){
        return Handle;
    }
}
