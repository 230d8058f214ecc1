// Stand-in for the Minecraft server's item: its NBT tag, null until the item has one.
package net.minecraft.server;

public class ItemStack {
    public NBTTagCompound tag;
}
