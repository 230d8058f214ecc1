// Stand-in for Bukkit's item stack. It keeps the item as the server does, a Minecraft item with an
// NBT tag, so a book's meta is read from that tag and written back to it.
package org.bukkit.inventory;

import net.minecraft.server.NBTTagCompound;

import org.bukkit.inventory.meta.BookMeta;

public class ItemStack {
    private final int TypeId;
    protected final net.minecraft.server.ItemStack Handle = new net.minecraft.server.ItemStack();

    public ItemStack(int TypeId){
        this.TypeId = TypeId;
    }
    public int getTypeId(){
        return TypeId;
    }
    // A copy: changing it changes the item only once it is handed to setItemMeta
    public BookMeta getItemMeta(){
        return new BookMeta(Handle.tag == null ? new NBTTagCompound() : Handle.tag);
    }
    /**
     * Bukkit's returns whether it applied; this returns nothing
     */
    public void setItemMeta(BookMeta Meta){
        Handle.tag = Meta.toTag();
    }
}
