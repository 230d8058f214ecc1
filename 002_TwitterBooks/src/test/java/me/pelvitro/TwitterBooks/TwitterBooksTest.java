package me.pelvitro.TwitterBooks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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

    @Before
    public void setUp(){
        S = new TestServer(Tmp.getRoot());
    }
    @After
    public void tearDown() throws Exception {
        S.stop();
    }
    @Test
    public void helpAndUsage() throws Exception {
        S.start();
        S.type("/TwitterBook");
        S.await("Twitter Books, fetches a Twitter feed and puts it into a book.");
        assertEquals("[to Player] §eYou must be a Player holding a written book, with the title \"Twitter\".", S.next());
        // Two arguments give the plugin.yml usage, which PluginCommand sends when the executor
        // returns false.
        S.type("/TwitterBook a b");
        assertEquals("[to Player] /TwitterBook @Feed", S.next());
    }
    // The pages list is replaced whole, so a second fetch with fewer tweets leaves no page of the first
    @Test
    public void fillsTheBookThroughItsTag() throws Exception {
        S.start();
        S.fillAndCheck();
        S.feed("Notch", "3 Dec", "C");
        S.type("/TwitterBook @Notch");
        S.await("Made the Twitter book.");
        S.type("book");
        S.await("Author");
        assertEquals("Page 1: 3 Dec", S.next());
        assertEquals("C", S.next());
        // The next printed line must be the help, so no Page 2 line from the first fetch followed
        // C.
        S.type("/TwitterBook");
        assertTrue(S.next().contains("Twitter Books"));
    }
    @Test
    public void errorsLeaveTheBookUnchanged() throws Exception {
        S.feed("Empty");
        S.start();
        S.refusalsAndCheck();
        S.type("hold 387 Twitter");
        S.type("/TwitterBook @Empty");
        S.await("Could not find any tweets.");
        S.type("/TwitterBook @Gone");
        S.await("Error whilst fetching the twitter feed.");
        assertTrue(S.next().contains("SEVERE: null java.io.FileNotFoundException"));
        // The unchanged title and empty author show that neither failed fetch wrote the book.
        S.type("book");
        assertEquals("Title: Twitter", S.next());
        assertEquals("Author: ", S.next());
    }
}
