// Stand-in for Bukkit's static access to the server: the stand-in server's scheduler, its
// broadcasts and its log, each printed on standard output.
package org.bukkit;

import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.scheduler.BukkitScheduler;

public final class Bukkit {
    private static final BukkitScheduler Scheduler = new BukkitScheduler();
    private static final Logger Log = Logger.getLogger("Server");
    static {
        Log.setUseParentHandlers(false);
        Log.addHandler(new Handler(){
            @Override
            public void publish(LogRecord Record){
                System.out.println("[to Console] " + Record.getLevel() + ": " + Record.getMessage()
                        + (Record.getThrown() == null ? "" : " " + Record.getThrown()));
            }
            @Override
            public void flush(){
            }
            @Override
            public void close(){
            }
        });
    }
    public static BukkitScheduler getScheduler(){
        return Scheduler;
    }
    /**
     * Only prints the message and returns nothing, unlike Bukkit, which sends it to each player
     * and returns how many got it.
     */
    public static void broadcastMessage(String Message){
        System.out.println("[Broadcast] " + Message);
    }
    public static Logger getLogger(){
        return Log;
    }
}
