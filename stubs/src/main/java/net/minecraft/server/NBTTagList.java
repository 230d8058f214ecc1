// Stand-in for the Minecraft server's NBT list: a named list of string tags, such as a book's pages.
package net.minecraft.server;

import java.util.ArrayList;

public class NBTTagList extends ArrayList<NBTTagString> {
    private String Name;

    public void setName(String Name){
        this.Name = Name;
    }
}
