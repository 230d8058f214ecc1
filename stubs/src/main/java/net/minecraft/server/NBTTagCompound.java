// Stand-in for the Minecraft server's NBT compound: tags and strings by name.
package net.minecraft.server;

import java.util.HashMap;

public class NBTTagCompound {
    private final HashMap<String, Object> Values = new HashMap<>();

    // "" for a missing key
    public String getString(String Key){
        return (String) Values.getOrDefault(Key, "");
    }
    public void setString(String Key, String Value){
        Values.put(Key, Value);
    }
    public Object get(String Key){
        return Values.get(Key);
    }
    public void set(String Key, Object Value){
        Values.put(Key, Value);
    }
}
