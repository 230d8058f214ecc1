// Stand-in for the Minecraft server that hosts a plug-in, not the server itself. It loads the
// plug-in jar or folder given as its argument through its plugin.yml, enables it, and runs each
// line typed on standard input on its main thread:
//   /<command> args    the one player online types the command; without "/" the console does
//   hold <id> [title]  the player now holds a new item of that id; with a title, a written book
//   book               prints the held book's title, author and pages
//   stop               (or the end of input) disables the plug-in; the server ends once no task
//                      is pending
// Every message prints on standard output, prefixed with whom it went to.
package org.bukkit.craftbukkit;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

import net.minecraft.server.NBTTagCompound;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.craftbukkit.inventory.CraftItemStack;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.BookMeta;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Main {
    static JavaPlugin ThePlugin;
    static CraftItemStack Held = new CraftItemStack(0);
    static final CommandSender Console = Message -> System.out.println("[to Console] " + Message);
    static final Player ThePlayer = new Player(){
        @Override
        public void sendMessage(String Message){
            System.out.println("[to Player] " + Message);
        }
        @Override
        public ItemStack getItemInHand(){
            return Held;
        }
    };

    public static void main(String[] Args) throws Exception {
        URLClassLoader Loader = new URLClassLoader(new URL[]{new File(Args[0]).toURI().toURL()}, Main.class.getClassLoader());
        Map<String, Object> Description = new Yaml().load(Loader.getResourceAsStream("plugin.yml"));
        ThePlugin = (JavaPlugin) Loader.loadClass((String) Description.get("main")).getDeclaredConstructor().newInstance();
        ThePlugin.init(Description);
        ThePlugin.onEnable();
        Thread Input = new Thread(() -> {
            Scanner In = new Scanner(System.in);
            String Line;
            while(In.hasNextLine() && !(Line = In.nextLine()).equals("stop")){
                final String Typed = Line;
                Bukkit.getScheduler().runTask(null, () -> type(Typed));
            }
            Bukkit.getScheduler().runTask(null, () -> {
                ThePlugin.onDisable();
                Bukkit.getScheduler().stop();
            });
        });
        Input.setDaemon(true);
        Input.start();
        Bukkit.getScheduler().run();
    }
    static void type(String Line){
        String[] Words = Line.split(" ");
        if(Words[0].equals("hold")){
            Held = new CraftItemStack(Integer.parseInt(Words[1]));
            if(Words.length > 2){
                Held.getHandle().tag = new NBTTagCompound();
                Held.getHandle().tag.setString("title", Line.split(" ", 3)[2]);
            }
        }else if(Line.equals("book")){
            BookMeta Book = Held.getItemMeta();
            System.out.println("Title: " + Book.getTitle());
            System.out.println("Author: " + Book.getAuthor());
            List<String> Pages = Book.getPages();
            for(int i = 0; i < Pages.size(); i++){
                System.out.println("Page " + (i + 1) + ": " + Pages.get(i));
            }
        }else{
            CommandSender Sender = Line.startsWith("/") ? ThePlayer : Console;
            String Label = Words[0].replaceFirst("^/", "");
            PluginCommand Command = ThePlugin.getCommand(Label);
            if(Command == null){
                Sender.sendMessage("Unknown command.");
            }else{
                Command.execute(Sender, Label, Arrays.copyOfRange(Words, 1, Words.length));
            }
        }
    }
}
