/*
 * A Bukkit plugin that scrapes a Twitter profile page's HTML into tweet strings, each a date, a
 * line separator and the text, and uses them in two ways. The /TwitterBook command writes them
 * into the held written book titled "Twitter", and an optional async task that reschedules itself
 * broadcasts new tweets from the configured feeds. onEnable stores the plugin and config in static
 * fields, fills config defaults, then registers the command and starts broadcasting. ReadTweets
 * serves both paths and reports failures as a single text page rather than throwing. LastTweet
 * carries state from one broadcast run to the next.
 */
package me.pelvitro.TwitterBooks;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Scanner;
import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.BookMeta;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.java.JavaPlugin;

public class TwitterBooks extends JavaPlugin implements CommandExecutor{
    /**
     * Separates date from text in every tweet page; BroadcastTweets relies on it to tell tweet
     * pages from error texts.
     */
    public static final String LSep = System.getProperty("line.separator");
    /**
     * Set in onEnable and read by the scheduled runnables, so nothing here may run before
     * onEnable.
     */
    public static FileConfiguration FC;
    public static Plugin ThisPlugin;
    // Feed name as configured -> last tweet that was broadcast for it
    public static HashMap<String, String> LastTweet = new HashMap<>();
    @Override
    public void onDisable(){
        // Needed because the broadcast chain reschedules itself after every run and would
        // otherwise never stop.
        Bukkit.getScheduler().cancelTasks(ThisPlugin);
    }
    @Override
    public void onEnable() {
        ThisPlugin = this;
        FC = ThisPlugin.getConfig();
        // Must run before the toggle is read, since it writes the defaults that the next lines
        // read.
        Config();
        getCommand("TwitterBook").setExecutor(this);
        if(FC.getBoolean("Broadcast Tweets.Toggle")){
            // The first check waits Multi Tweet Delay ticks, not Check Delay; with the default
            // 1200 that is 60 seconds at 20 ticks per second.
            BroadcastTweets(FC.getInt("Broadcast Tweets.Multi Tweet Delay"));
        }
    }
    /**
     * Writes a default only for a missing key, so values a user has edited are kept, then saves so
     * the file shows every key.
     */
    void Config(){
        if(!FC.isSet("Broadcast Tweets.Toggle")){
            FC.set("Broadcast Tweets.Toggle", false);
        }
        if(!FC.isSet("Broadcast Tweets.Feeds")){
            // BroadcastTweets splits this on exactly ", ", so feeds must be separated by a comma
            // and one space.
            FC.set("Broadcast Tweets.Feeds", "@Notch, @SampleFeed");
        }
        if(!FC.isSet("Broadcast Tweets.Check Delay")){
            FC.set("Broadcast Tweets.Check Delay", 6000);
        }
        if(!FC.isSet("Broadcast Tweets.Multi Tweet Delay")){
            FC.set("Broadcast Tweets.Multi Tweet Delay", 1200);
        }
        ThisPlugin.saveConfig();
        ThisPlugin.reloadConfig();
    }
    /**
     * Iss is expected to be a written book; its title is checked later, on the main thread, before
     * anything is changed.
     */
    void UpdateTwitterBooks(final ItemStack Iss, final Player P, final String Feed){
        // Fetch off the main thread, then edit the book back on it
        Bukkit.getScheduler().runTaskAsynchronously(ThisPlugin, new Runnable(){
            @Override
            public void run() {
                final ArrayList<String> pages = ReadTweets(Feed);
                final BookMeta IssM = (BookMeta) Iss.getItemMeta();
                
                Bukkit.getScheduler().runTask(ThisPlugin, new Runnable(){
                    @Override
                    public void run() {
                        if(IssM.getTitle().equals("Twitter")){
                            IssM.setAuthor("@" + Feed);
                            // At most 50 pages are written; tweets past the 50th are dropped, and
                            // each page is cut to 256 characters, so a 300-character tweet keeps
                            // its first 256.
                            for (int i = 0; i < pages.size() && i != 50; i++) {
                                String page = pages.get(i);
                                if(page.length() > 256){
                                    page = page.substring(0,256);
                                }
                                // An empty entry is skipped, but i still advances, so an existing
                                // page at that position stays as it was.
                                if(page != null && !page.equals("") && !page.isEmpty()){
                                    // Book pages count from 1; a page the book lacks yet is added
                                    if(i < IssM.getPageCount()){
                                        IssM.setPage(i + 1, page);
                                    }else{
                                        IssM.addPage(page);
                                    }
                                }
                            }
                            Iss.setItemMeta(IssM);
                            P.sendMessage(ChatColor.YELLOW + "Made the Twitter book.");
                        }else{
                            P.sendMessage(ChatColor.YELLOW + "Book does not have the title Twitter, can not override it.");
                        }
                    }
                });
            }
        });
    }
    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String commandLable, String[] args){
        // Any other argument count returns false, which makes Bukkit show the command's usage
        // text.
        if (commandLable.equalsIgnoreCase("TwitterBook")) {
            if(args.length == 0){
                sender.sendMessage(ChatColor.YELLOW + "Twitter Books, fetches a Twitter feed and puts it into a book.");
                sender.sendMessage(ChatColor.YELLOW + "You must be a Player holding a written book, with the title \"Twitter\".");
                sender.sendMessage(ChatColor.YELLOW + "Usage: /TwitterBook @Feed");
                return true;
            }else if(args.length == 1){
                if(!(sender instanceof Player)){
                    sender.sendMessage(ChatColor.YELLOW + "You need to be a player to use this command.");
                }else{
                    // Only the first "@" is removed, so "@Notch" and "Notch" name the same feed.
                    String Feed = args[0].replaceFirst("@", "");
                    Player P = (Player) sender;
                    // 387 is the written book item id
                    if(P.getItemInHand().getTypeId() == 387){
                        UpdateTwitterBooks(P.getItemInHand(), P, Feed);
                    }else{
                        sender.sendMessage(ChatColor.YELLOW + "You are not holding a written book.");
                    }
                }
                return true;
            }
        }
        return false;
    }
    /**
     * Each run schedules the next one when it ends, so one call starts one chain that lasts until
     * the plugin is disabled.
     */
    void BroadcastTweets(final int Delay){
        Bukkit.getScheduler().runTaskLaterAsynchronously(ThisPlugin, new Runnable(){
            @Override
            public void run() {
                boolean MultiTweets = false;
                String[] Feeds = FC.getString("Broadcast Tweets.Feeds").split(", ");
                for(String Feed : Feeds){
                    ArrayList<String> pages = ReadTweets(Feed.replaceFirst("@", ""));
                    // The first time a feed is seen, only its first entry is recorded and nothing
                    // is broadcast; break then leaves the feed loop, so later feeds wait for the
                    // next run.
                    if(LastTweet.get(Feed) == null){
                        LastTweet.put(Feed, pages.get(0));
                        break;
                    }
                    // Walk from oldest to newest; broadcast the tweet right after the last one seen
                    for(int i = pages.size() - 1; i >= 0; i--){
                        String Tweet = pages.get(i);
                        // This error text is always the only entry, so the break just ends the
                        // walk.
                        if(Tweet.equals("No tweets found.")){
                            break;
                        }else if(Tweet.equals("Could not find that Feed.")){
                            // No break is needed, since this text is likewise the only entry.
                            Bukkit.getLogger().info("[TwitterBooks] Could not find the feed '" + Feed + "'.");
                        }else if(Tweet.equals(LastTweet.get(Feed)) && i != 0){
                            Tweet = pages.get(i - 1);
                            Bukkit.broadcastMessage("[" + Feed + " Twitter] " + Tweet);
                            LastTweet.put(Feed, Tweet);
                            if(i != 1){
                                MultiTweets = true;
                            }
                            break;
                        }else if(i == 0 && Tweet.contains(LSep)){
                            // The last tweet seen is the newest, or no longer on a page of tweets
                            // (each holds a line break, an error text does not): the newest one is
                            // recorded and the tweets after it are broadcast from the next check
                            LastTweet.put(Feed, Tweet);
                        }
                    }
                }
                // A short delay is used while unsent tweets remain, and the normal check delay
                // otherwise.
                if(MultiTweets){
                    BroadcastTweets(FC.getInt("Broadcast Tweets.Multi Tweet Delay"));
                }else{
                    BroadcastTweets(FC.getInt("Broadcast Tweets.Check Delay"));
                }
            }
        }, Delay);
    }
    /**
     * Returns the tweets in page order; the list is never empty, holding either the tweets or one
     * error text.
     */
    ArrayList<String> ReadTweets(String Feed){
        ArrayList<String> pages = new ArrayList<>();
        try {
            // The base URL can be overridden with a system property; the feed name is appended
            // directly.
            URL url = new URL(System.getProperty("twitterbooks.url", "https://twitter.com/") + Feed);
            URLConnection urlC = url.openConnection();
            InputStream urlCis = urlC.getInputStream();
            Scanner s = new Scanner(urlCis);
            // Each timestamp line sets Date for the next tweet, and Date is reset after each
            // tweet, so a tweet with no timestamp before it is prefixed with "null".
            String Date = null;
            while (s.hasNextLine()) {
                String S = s.nextLine();
                if (S.contains("tweet-timestamp js-permalink")) {
                    try {
                        String[] S2 = S.split("class=\"tweet-timestamp js-permalink js-nav\" title=\"");
                        String[] S3 = S2[1].split("\" ><span class=\"_timestamp js-short-timestamp");
                        Date = S3[0];
                    }catch(Exception ex){
                        Date = "§4Fail date, this is a bug.§r";
                    }
                }else if(S.contains("<p class=\"js-tweet-text\">")){
                    try {
                        // The tweet text is on the line after the opening tag
                        String Tweet = s.nextLine();
                        // Removes leading spaces one at a time, leaving only the indentation-free
                        // text.
                        while(Tweet.startsWith(" ")){
                            Tweet = Tweet.replaceFirst(" ", "");
                        }
                        Tweet = RemoveURLsHolder(Tweet);
                        Tweet = ReplaceHTMLSymbols(Tweet);
                        pages.add(Date + LSep + Tweet);
                        Date = null;
                    }catch(Exception ex){
                        // This page has no line separator, so BroadcastTweets never records it as
                        // the newest tweet after a feed's first pass.
                        pages.add(Date + "§4Fail Tweet, this is a bug.§r");
                    }
                }
            }
            s.close();
            if(pages.isEmpty()){
                pages.add("No tweets found.");
            }
        }catch (MalformedURLException ex) {
            pages.clear();
            pages.add("Could not find that Feed.");
        }catch (IOException ex){
            Bukkit.getLogger().log(Level.SEVERE, null, ex);
            pages.clear();
            // On an IO failure the exception message takes the place of the pages. BroadcastTweets
            // never broadcasts that message, and after a feed's first pass it does not record it
            // either, as it holds no line break.
            pages.add(ex.getMessage());
        }
        return pages;
    }
    // Replaces each link markup with its plain text, one link per recursion
    String RemoveURLsHolder(String S){
        if(S.contains("<a href=")){
            String[] Halved = S.split("<a href=");
            String StartText = Halved[0];
            String Onwards = Halved[1];
            String RestOfText = S.split("</a>", 2)[1];
            try{
                String URL;
                // A relative link such as a hashtag or mention becomes its symbol and a bold name:
                // "<s>#</s><b>mc</b>" gives "#§lmc§r", using Minecraft's bold and reset codes.
                if(Onwards.startsWith("\"/")){
                    String[] HashAtRest = Onwards.split("dir=\"ltr\" ><s>")[1].split("</s><b>");
                    URL = HashAtRest[0] + "§l" + HashAtRest[1].split("<")[0].replaceFirst("@", "") + "§r";
                }else{
                    String URLSection = Onwards.split("</a>")[0];
                    if(URLSection.contains("title=\"")){
                        String NURL = URLSection.split("title=\"")[1];
                        URL = NURL.split("\"")[0];
                    }else{
                        // Without a title attribute, the href value between the first pair of
                        // quotes is used.
                        URL = Onwards.split("\"")[1];
                    }
                }
            return RemoveURLsHolder(StartText + URL + RestOfText);
            }catch(Exception ex){
                // On failure the link becomes a marker and recursion stops, so any later links in
                // the text stay as raw markup.
                return StartText + " §4Failed URL, this is a bug§r " + RestOfText;
            }
        }
        return S;
    }
    /**
     * Decodes only these three entities; any others stay encoded in the text.
     */
    String ReplaceHTMLSymbols(String S){
        String Done = S.replaceAll("&amp;", "&");
        Done = Done.replaceAll("&#39;", "'");
        Done = Done.replaceAll("&gt;", ">");
        return Done;
    }
}
