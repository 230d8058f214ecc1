// Stand-in for the Minecraft server's NBT string: a name and the text in data.
package net.minecraft.server;

public class NBTTagString {
    private String Name;
    public String data;

    public NBTTagString(String data){
        this.data = data;
    }
    public void setName(String Name){
        this.Name = Name;
    }
}
