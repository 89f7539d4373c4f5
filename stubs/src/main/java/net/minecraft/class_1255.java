// Stand-in for Minecraft 1.16.5 (intermediary names): ThreadExecutor. Tasks queue up and the client
// loop runs them once a frame on the client thread.
package net.minecraft;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public abstract class class_1255<R extends Runnable> {
    private static final Logger field_5751 = LogManager.getLogger();
    private final Queue<R> field_5750 = new ConcurrentLinkedQueue<>();

    @SuppressWarnings("unchecked")
    public void execute(Runnable task) {
        method_18858((R) task);
    }

    public void method_18858(R task) {
        field_5750.add(task);
    }

    public void method_5383() {
        R task;
        while ((task = field_5750.poll()) != null) method_18859(task);
    }

    /** A failing task is logged and the loop goes on, as in the game (the client's executor is named Client). */
    protected void method_18859(R task) {
        try {
            task.run();
        } catch (Exception e) {
            field_5751.fatal("Error executing task on {}", "Client", e);
        }
    }
}
