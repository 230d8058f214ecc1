// Stand-in for Bukkit's book meta: a written book's title, author and pages, read from the item's
// NBT tag and turned back into one for ItemStack.setItemMeta.
package org.bukkit.inventory.meta;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.server.NBTTagCompound;
import net.minecraft.server.NBTTagList;
import net.minecraft.server.NBTTagString;

public class BookMeta {
    private final String Title;
    private String Author;
    private final ArrayList<String> Pages = new ArrayList<>();

    public BookMeta(NBTTagCompound Tag){
        // A missing title or author reads as "" here; CraftBukkit's book meta gives null
        Title = Tag.getString("title");
        Author = Tag.getString("author");
        NBTTagList List = (NBTTagList) Tag.get("pages");
        if(List != null){
            for(NBTTagString Page : List){
                Pages.add(Page.data);
            }
        }
    }
    public NBTTagCompound toTag(){
        NBTTagCompound Tag = new NBTTagCompound();
        Tag.setString("title", Title);
        Tag.setString("author", Author);
        NBTTagList List = new NBTTagList();
        for(String Page : Pages){
            List.add(new NBTTagString(Page));
        }
        Tag.set("pages", List);
        return Tag;
    }
    public String getTitle(){
        return Title;
    }
    public String getAuthor(){
        return Author;
    }
    public List<String> getPages(){
        return Pages;
    }
    public void setAuthor(String Author){
        this.Author = Author;
    }
    public int getPageCount(){
        return Pages.size();
    }
    // Pages count from 1; only a page the book already has can be set
    public void setPage(int Page, String Text){
        if(Page < 1 || Page > Pages.size()){
            throw new IllegalArgumentException("The book has no page " + Page);
        }
        Pages.set(Page - 1, Text);
    }
    public void addPage(String... Texts){
        Collections.addAll(Pages, Texts);
    }
}
