package me.pelvitro.TwitterBooks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.bukkit.craftbukkit.TestServer;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class TwitterBooksTest {
    @Rule
    public TemporaryFolder Tmp = new TemporaryFolder();
    TestServer S;
    File Config;

    @Before
    public void setUp(){
        // The server process runs in Tmp, so the plug-in's data folder is plugins/TwitterBooks
        // under it
        S = new TestServer(Tmp.getRoot());
        Config = new File(Tmp.getRoot(), "plugins/TwitterBooks/config.yml");
        // Made before start so a test can write config.yml ahead of the plug-in's first read
        Config.getParentFile().mkdirs();
    }
    @After
    public void tearDown() throws Exception {
        // Ends the process after every test; for a test that never started the server it returns
        // at once
        S.stop();
    }
    // Enable keeps the user's value and writes the other defaults; disable cancels the pending
    // broadcast check, so the server ends on stop
    @Test
    public void configAndDisable() throws Exception {
        Files.write(Config.toPath(), "Broadcast Tweets:\n  Toggle: true\n".getBytes());
        S.start();
        assertTrue(S.stop());
        // Keys keep the order they were set in, and a value starting with @ is quoted, as YAML
        // reserves that character
        assertEquals("Broadcast Tweets:\n  Toggle: true\n  Feeds: '@Notch, @SampleFeed'\n  Check Delay: 6000\n"
                + "  Multi Tweet Delay: 1200\n", new String(Files.readAllBytes(Config.toPath())));
    }
    @Test
    public void helpAndUsage() throws Exception {
        S.start();
        S.type("/TwitterBook");
        S.await("Twitter Books, fetches a Twitter feed and puts it into a book.");
        // Skips the line after the description; the usage comes next
        S.next();
        assertEquals("[to Player] §eUsage: /TwitterBook @Feed", S.next());
        S.type("/TwitterBook a b");
        // Two arguments make the command fail, so the usage of plugin.yml comes back with
        // <command> replaced by the label as typed, here TwitterBook
        assertEquals("[to Player] /TwitterBook @Feed", S.next());
    }
    @Test
    public void fillsTheBook() throws Exception {
        S.start();
        // Leaves a Twitter book with two pages in the player's hand
        S.fillAndCheck();
        // A second fetch writes over the pages the book has
        S.feed("Notch", "3 Dec", "C");
        S.type("/TwitterBook @Notch");
        S.await("Made the Twitter book.");
        S.type("book");
        assertEquals("Page 1: 3 Dec", S.await("Page 1"));
    }
    @Test
    public void errors() throws Exception {
        // A feed page with no tweets
        S.feed("Empty");
        S.start();
        S.refusalsAndCheck();
        // The refusals leave a Diary book in hand; a fresh Twitter book replaces it
        S.type("hold 387 Twitter");
        S.type("/TwitterBook @Empty");
        S.await("Made the Twitter book.");
        S.type("book");
        assertEquals("Page 1: No tweets found.", S.await("Page 1"));
        // No file is named Gone, so the fetch fails; the failure is logged, and its message still
        // goes into the book
        S.type("/TwitterBook @Gone");
        assertTrue(S.await("SEVERE").contains("FileNotFoundException"));
        S.await("Made the Twitter book.");
        S.type("book");
        assertEquals("Page 1: " + new File(Tmp.getRoot(), "Gone") + " (No such file or directory)", S.await("Page 1"));
    }
    // The first check only records the newest tweet; tweets added later go out one a check, oldest
    // first
    @Test
    public void broadcastsNewTweets() throws Exception {
        // At 20 ticks a second, 60 ticks are the 3 seconds between checks, and 1 tick separates
        // the tweets of one check
        Files.write(Config.toPath(), ("Broadcast Tweets:\n  Toggle: true\n  Feeds: '@Notch'\n  Check Delay: 60\n"
                + "  Multi Tweet Delay: 1\n").getBytes());
        // Present before start, so the first check records A and sends nothing
        S.feed("Notch", "1 Dec", "A");
        S.start();
        S.type("/TwitterBook");
        // Waits until the plug-in is enabled and takes commands, so the sleeps below start from a
        // known point
        S.await("Twitter Books");
        // The first check comes one tick after enable, the next three seconds later
        Thread.sleep(1000);
        // Written after the first check, which saw only A
        S.feed("Notch", "3 Dec", "C", "2 Dec", "B", "1 Dec", "A");
        assertEquals("[Broadcast] [@Notch Twitter] 2 Dec", S.await("[Broadcast]"));
        assertEquals("B", S.next());
        assertEquals("[Broadcast] [@Notch Twitter] 3 Dec", S.next());
        assertEquals("C", S.next());
        // An empty page, then a page without the last tweet seen, leave the checks running: the
        // newest tweet is recorded and the next new one goes out
        S.feed("Notch");
        // At least one check reads the empty page
        Thread.sleep(4500);
        S.feed("Notch", "5 Dec", "E", "4 Dec", "D");
        Thread.sleep(3000);
        // Only F is newer than the E recorded by the check before
        S.feed("Notch", "6 Dec", "F", "5 Dec", "E");
        assertEquals("[Broadcast] [@Notch Twitter] 6 Dec", S.await("[Broadcast]"));
    }
}
