// For the plug-ins' tests: starts the stand-in server as the README does, in a process of its own
// whose working folder holds the feed pages and the data folder, with the plug-in of the module
// under test (target/classes), types lines into it and reads what it prints, line by line.
package org.bukkit.craftbukkit;

import static org.junit.Assert.assertEquals;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class TestServer {
    // A tweet with a mention, a link with a title and the entities ReadTweets decodes
    private static final String Marked = "Hi <a href=\"/jeb_\" class=\"twitter-atreply pretty-link\" dir=\"ltr\" ><s>@</s><b>jeb_</b></a>,"
            + " see <a href=\"http://t.co/x1\" rel=\"nofollow\" dir=\"ltr\" title=\"http://example.com/page\" >example.com</a> &amp; that&#39;s &gt; it";
    private static final String MarkedText = "Hi @§ljeb_§r, see http://example.com/page & that's > it";
    private static final String LongTweet = new String(new char[300]).replace('\0', 'x');
    public final File Dir;
    private Process Server;
    private PrintWriter In;
    private final LinkedBlockingQueue<String> Out = new LinkedBlockingQueue<>();

    public TestServer(File Dir){
        this.Dir = Dir;
    }
    // Writes the feed's page from pairs of a date and a tweet, newest first
    public void feed(String Name, String... DatesAndTweets) throws IOException {
        StringBuilder Page = new StringBuilder();
        for(int i = 0; i < DatesAndTweets.length; i += 2){
            Page.append("<a href=\"/x/status/1\" class=\"tweet-timestamp js-permalink js-nav\" title=\"" + DatesAndTweets[i]
                    + "\" ><span class=\"_timestamp js-short-timestamp \">x</span></a>\n<p class=\"js-tweet-text\">\n  "
                    + DatesAndTweets[i + 1] + "\n</p>\n");
        }
        Files.write(new File(Dir, Name).toPath(), Page.toString().getBytes(StandardCharsets.UTF_8));
    }
    // The player fills a written book titled Twitter from a feed of the marked tweet and a long one;
    // the book gets one page per tweet, its date, a line break and its text, cut to 256 characters
    public void fillAndCheck() throws Exception {
        feed("Notch", "2 Dec", Marked, "1 Dec", LongTweet);
        type("hold 387 Twitter");
        type("/TwitterBook @Notch");
        await("Made the Twitter book.");
        type("book");
        assertEquals("Author: @Notch", await("Author"));
        assertEquals("Page 1: 2 Dec", next());
        assertEquals(MarkedText, next());
        assertEquals("Page 2: 1 Dec", next());
        assertEquals(LongTweet.substring(0, 256 - "1 Dec\n".length()), next());
    }
    // The console, a player holding no written book and a book of another title are refused; that
    // book keeps its title and gets no author
    public void refusalsAndCheck() throws Exception {
        feed("Notch", "1 Dec", "A");
        type("TwitterBook @Notch");
        await("[to Console] §eYou need to be a player to use this command.");
        type("/TwitterBook @Notch");
        await("You are not holding a written book.");
        type("hold 387 Diary");
        type("/TwitterBook @Notch");
        await("Book does not have the title Twitter, can not override it.");
        type("book");
        assertEquals("Title: Diary", next());
        assertEquals("Author: ", next());
    }
    public void start() throws IOException {
        Server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-Dfile.encoding=UTF-8",
                "-Dtwitterbooks.url=" + Dir.toURI(), "-jar", new File("../stubs/target/server.jar").getAbsolutePath(),
                new File("target/classes").getAbsolutePath()).directory(Dir).redirectErrorStream(true).start();
        In = new PrintWriter(Server.getOutputStream(), true);
        Thread Reader = new Thread(() -> new BufferedReader(new InputStreamReader(Server.getInputStream(),
                StandardCharsets.UTF_8)).lines().forEach(Out::add));
        Reader.setDaemon(true);
        Reader.start();
    }
    public void type(String Line){
        In.println(Line);
    }
    // The next line printed, waited for up to 10 seconds
    public String next() throws InterruptedException {
        String Line = Out.poll(10, TimeUnit.SECONDS);
        if(Line == null){
            throw new AssertionError("The server printed nothing more");
        }
        return Line;
    }
    // Skips to the next line that holds Text and returns it
    public String await(String Text) throws InterruptedException {
        String Line = next();
        while(!Line.contains(Text)){
            Line = next();
        }
        return Line;
    }
    // Types stop; true when the server then ends within 10 seconds
    public boolean stop() throws InterruptedException {
        if(Server == null){
            return true;
        }
        type("stop");
        boolean Ended = Server.waitFor(10, TimeUnit.SECONDS);
        Server.destroyForcibly();
        return Ended;
    }
}
