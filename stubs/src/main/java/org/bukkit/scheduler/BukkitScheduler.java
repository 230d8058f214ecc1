// Stand-in for Bukkit's scheduler. The stand-in server's main thread calls run(), which ticks 20
// times a second and runs each sync task on that thread once its delay in ticks is over; an async
// task is then handed to a thread of its own.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

public class BukkitScheduler {
    private static class Task {
        final Plugin Owner;
        final Runnable Job;
        final long Due;

        Task(Plugin Owner, Runnable Job, long Due){
            this.Owner = Owner;
            this.Job = Job;
            this.Due = Due;
        }
    }
    private final List<Task> Pending = new ArrayList<>();
    private final ExecutorService Workers = Executors.newCachedThreadPool(Job -> {
        Thread Worker = new Thread(Job);
        Worker.setDaemon(true);
        return Worker;
    });
    private long Tick;
    private volatile boolean Stopping;

    private synchronized void later(Plugin Owner, Runnable Job, long Delay){
        Pending.add(new Task(Owner, Job, Tick + Delay));
    }
    /**
     * Returns nothing and takes a null owner here; Bukkit's returns a task and throws on a null
     * plugin
     */
    public void runTask(Plugin Owner, Runnable Job){
        later(Owner, Job, 0);
    }
    public void scheduleSyncDelayedTask(Plugin Owner, Runnable Job){
        later(Owner, Job, 0);
    }
    public void runTaskLaterAsynchronously(Plugin Owner, Runnable Job, long Delay){
        later(Owner, () -> Workers.execute(Job), Delay);
    }
    public void runTaskAsynchronously(Plugin Owner, Runnable Job){
        runTaskLaterAsynchronously(Owner, Job, 0);
    }
    public void scheduleAsyncDelayedTask(Plugin Owner, Runnable Job){
        runTaskLaterAsynchronously(Owner, Job, 0);
    }
    public synchronized void cancelTasks(Plugin Owner){
        Pending.removeIf(T -> T.Owner == Owner);
    }
    // Once stop() is called, run() returns as soon as no task is pending
    public void stop(){
        Stopping = true;
    }
    public void run() throws InterruptedException {
        while(true){
            List<Task> Due = new ArrayList<>();
            synchronized(this){
                if(Stopping && Pending.isEmpty()){
                    return;
                }
                for(Task T : Pending){
                    if(T.Due <= Tick){
                        Due.add(T);
                    }
                }
                Pending.removeAll(Due);
                Tick++;
            }
            for(Task T : Due){
                try{
                    T.Job.run();
                }catch(RuntimeException Ex){
                    Bukkit.getLogger().log(Level.SEVERE, "A task failed", Ex);
                }
            }
            Thread.sleep(50);
        }
    }
}
