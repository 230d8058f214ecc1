/*
 * Gives players a TwitterBook command that downloads a Twitter profile page, scrapes tweets and
 * their timestamps out of the HTML, and writes them into the written book the player is holding.
 * onCommand checks the sender and the held item, then UpdateTwitterBooks runs ReadTweets on an
 * async task and hops back to the main thread to edit the item's NBT tag. ReadTweets cleans each
 * tweet with RemoveURLsHolder and then ReplaceHTMLSymbols. onEnable must run first, because both
 * scheduled tasks use the static ThisPlugin it sets.
 */
package me.pelvitro.TwitterBooks;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Scanner;
import java.util.logging.Level;

import net.minecraft.server.NBTTagCompound;
import net.minecraft.server.NBTTagList;
import net.minecraft.server.NBTTagString;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.craftbukkit.inventory.CraftItemStack;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.java.JavaPlugin;

public class TwitterBooks extends JavaPlugin implements CommandExecutor {
    public static final String LSep = System.getProperty("line.separator");
    /**
     * Set in onEnable and passed to the scheduler calls, so it is null until the plugin is
     * enabled.
     */
    public static Plugin ThisPlugin;

    public void onEnable() {
        ThisPlugin = this;
        getCommand("TwitterBook").setExecutor(this);
    }
    
    // Fetches the feed off the main thread, then writes the pages into the book on the main thread.
    void UpdateTwitterBooks(final CraftItemStack CIss, final Player P, final String Feed) {
        Bukkit.getScheduler().scheduleAsyncDelayedTask(ThisPlugin, new Runnable() {

            public void run() {
                // ReadTweets has already messaged the player whenever it returns null, so this
                // task just stops.
                final ArrayList<String> pages = ReadTweets(Feed, P);
                if(pages == null)
                    return;
                Bukkit.getScheduler().scheduleSyncDelayedTask(ThisPlugin, new Runnable() {

                    public void run() {
                        // A fresh book can have no tag compound, so one is created before reading
                        // the title from it.
                        if(CIss.getHandle().tag == null)
                            CIss.getHandle().tag = new NBTTagCompound();
                        // The title must equal "Twitter" exactly, case included, before any
                        // existing pages are replaced.
                        if(CIss.getHandle().tag.getString("title").equals("Twitter")){
                                CIss.getHandle().tag.setString("author", "@"+Feed);
                                NBTTagList list = new NBTTagList();
                                // At most 50 pages of at most 256 characters each.
                                for (int i = 0; i < pages.size() && i != 50; i++) {
                                    String page = pages.get(i);
                                    // For example, a 300 character tweet keeps only characters 0
                                    // to 255.
                                    if(page.length() > 256)
                                    	page = page.substring(0, 256);
                                    if( page == null || page.equals("") || page.isEmpty() )
                                        continue;
                                    NBTTagString p = new NBTTagString(page);
                                    p.setName(page);
                                    p.data = page;
                                    list.add(p);
                                }
                                list.setName("pages");
                                // The new list replaces the book's whole pages entry rather than
                                // adding to it.
                                CIss.getHandle().tag.set("pages", list);
                                P.sendMessage(ChatColor.YELLOW + "Made the Twitter book.");
                        } else
                                P.sendMessage(ChatColor.YELLOW + "Book does not have the title Twitter, can not override it.");
                    }
                });

            }
        });
    }

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String commandLable, String[] args) {
        if (commandLable.equalsIgnoreCase("TwitterBook")) {
            if (args.length == 0) {
                sender.sendMessage(ChatColor.YELLOW + "Twitter Books, fetches a Twitter feed and puts it into a book.");
                sender.sendMessage(ChatColor.YELLOW + "You must be a Player holding a written book, with the title \"Twitter\".");
                return true;
            } else if (args.length == 1) {
                if (!(sender instanceof Player)) {
                    sender.sendMessage(ChatColor.YELLOW + "You need to be a player to use this command.");
                } else {
                    // Only the first "@" is removed, so "@name" and "name" both become "name".
                    String Feed = args[0].replaceFirst("@", "");
                    
                    Player P = (Player) sender;
                    // 387 is the item id of a written book.
                    if (P.getItemInHand().getTypeId() == 387) {
                        // The cast relies on the server handing out its CraftBukkit item stack
                        // type, whose handle holds the NBT tag.
                        UpdateTwitterBooks((CraftItemStack) P.getItemInHand(), P, Feed);
                    } else {
                        sender.sendMessage(ChatColor.YELLOW + "You are not holding a written book.");
                    }
                }
                return true;
            }
            // Returning false for two or more arguments lets Bukkit show the command's usage text.
            return false;
        }
        return false;
    }

    // Scrapes the feed's HTML page; each tweet becomes one page prefixed with its timestamp.
    ArrayList<String> ReadTweets(String Feed, Player P) {
        try {
            // The base address can be overridden with the twitterbooks.url system property; the
            // feed name is appended as typed.
            URL url = new URL(System.getProperty("twitterbooks.url", "https://twitter.com/") + Feed);
            URLConnection urlC = url.openConnection();
            InputStream urlCis = urlC.getInputStream();
            Scanner s = new Scanner(urlCis);
            ArrayList<String> pages = new ArrayList<>();
            // Holds the latest timestamp until the next tweet uses it; a tweet seen without one is
            // prefixed with the text "null".
            String Date = null;
            while (s.hasNextLine()) {
                String S = s.nextLine();
                if (S.contains("tweet-timestamp js-permalink")) {
                    try {
                        // The timestamp is the title attribute between these two markers; if a
                        // marker is missing, indexing [1] throws and the fallback text is used.
                        String[] S2 = S.split("class=\"tweet-timestamp js-permalink js-nav\" title=\"");
                        String[] S3 = S2[1].split("\" ><span class=\"_timestamp js-short-timestamp");
                        Date = S3[0];
                    } catch (Exception ex) {
                        Date = "Fail date, this is a bug.";
                    }
                } else if (S.contains("<p class=\"js-tweet-text\">")) {
                    try {
                        // The tweet text is expected on the line after the paragraph tag, with
                        // leading spaces stripped one at a time.
                        String Tweet = s.nextLine();
                        while (Tweet.startsWith(" ")) {
                            Tweet = Tweet.replaceFirst(" ", "");
                        }
                        Tweet = RemoveURLsHolder(Tweet);
                        Tweet = ReplaceHTMLSymbols(Tweet);
                        pages.add(Date + LSep + Tweet);
                        Date = null;
                    } catch (Exception ex) {
                        pages.add(Date + LSep + "Fail Tweet, this is a bug.");
                    }
                }

            }
            s.close();
            if (pages.isEmpty()) {
                P.sendMessage(ChatColor.YELLOW + "Could not find any tweets.");
                return null;
            }
            return pages;
        } catch (MalformedURLException ex) {
            P.sendMessage(ChatColor.YELLOW + "Cannot find the URL for that Twitter feed. If this problem occours ask a member of staff to contact the creator of the plugin.");
        } catch (IOException ex) {
            P.sendMessage(ChatColor.YELLOW + "Error whilst fetching the twitter feed.");
            // Only fetch errors are logged; an unusable URL just tells the player.
            Bukkit.getLogger().log(Level.SEVERE, null, ex);
        }
        return null;
    }

    // Replaces links with their title text and user mentions with a bold @name, recursively.
    String RemoveURLsHolder(String S) {
        try {
            if (!S.contains("<a href=")) {
                return S;
            }
            // For "hi <a href="/bob" x>@bob</a> yo", StartText is "hi ", Onwards begins with
            // "/bob", and RestOfText is " yo", giving "hi @§lbob§r yo".
            String[] Halved = S.split("<a href=");
            String StartText = Halved[0];
            String Onwards = Halved[1];
            String RestOfText = S.split("</a>", 2)[1];
            // A link starting with a slash points to a profile, so it is treated as a mention; §l
            // and §r are Minecraft's bold and reset codes.
            if (Onwards.startsWith("\"/")) {
                Onwards = Onwards.replaceFirst("\"/", "");
                String Mention = "@§l" + Onwards.split("\"")[0] + "§r";
                return RemoveURLsHolder(StartText + Mention + RestOfText);
            }
            // External links are replaced by the value of their title attribute, taken from the
            // first anchor's text.
            String URLSection = Onwards.split("</a>")[0];
            String NURL = URLSection.split("title=\"")[1];
            String URL = NURL.split("\"")[0];
            // Each call removes one anchor, so recursion ends once no "<a href=" is left.
            return RemoveURLsHolder(StartText + URL + RestOfText);
        } catch (Exception ex) {
        }
        // Any parsing error replaces the whole tweet with this text, not just the faulty link.
        return "Failed URL, this is a bug.";
    }

    /**
     * Decodes only these three entities; any other HTML entity stays as written.
     */
    String ReplaceHTMLSymbols(String S) {
        String Done = S.replaceAll("&amp;", "&");
        Done = Done.replaceAll("&#39;", "'");
        Done = Done.replaceAll("&gt;", ">");
        return Done;
    }
}
