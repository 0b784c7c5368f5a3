/*
 * Each dispatch path hands the runnable to the scheduler with a context and a yield flag. The
 * plain overrides always use TasksKt.NonBlockingContext, while dispatchTask lets callers choose
 * both values.
 */
package app.dispatch;

import java.util.concurrent.Executor;

import kotlinx.coroutines.ExecutorCoroutineDispatcher;

import kotlinx.coroutines.scheduling.CoroutineScheduler;
import kotlinx.coroutines.scheduling.TaskContext;
import kotlinx.coroutines.scheduling.TasksKt;

/**
 * Sends every runnable to one CoroutineScheduler built from the constructor arguments.
 */
public class ThreadPoolDispatcher extends ExecutorCoroutineDispatcher {
    /**
     * Assigned once in the constructor. The executor, close and every dispatch method use this
     * same scheduler.
     */
    private CoroutineScheduler scheduler;
    private final long idleTimeNanos;
    private final int corePoolSize;
    private final int maxPoolSize;
    private final String schedulerName;

    public ThreadPoolDispatcher(int corePoolSize, int maxPoolSize, long idleTimeNanos, String schedulerName) {
        this.corePoolSize = corePoolSize;
        this.maxPoolSize = maxPoolSize;
        this.idleTimeNanos = idleTimeNanos;
        this.schedulerName = schedulerName;
        // Must come after the four assignments, since createScheduler reads those fields.
        this.scheduler = createScheduler();
    }

    private final CoroutineScheduler createScheduler() {
        return new CoroutineScheduler(this.corePoolSize, this.maxPoolSize, this.idleTimeNanos, this.schedulerName);
    }

    /**
     * UnconfinedDispatcher uses this method to send work with TasksKt.BlockingContext into this
     * scheduler.
     */
    public final void dispatchTask(Runnable runnable, TaskContext taskContext, boolean isYield) {
        this.scheduler.dispatch(runnable, taskContext, isYield);
    }

    @Override
    public void dispatch(kotlin.coroutines.CoroutineContext coroutineContext, Runnable runnable) {
        // The coroutine context argument is ignored, and the task always goes out as non-blocking
        // with no yield.
        this.scheduler.dispatch(runnable, TasksKt.NonBlockingContext, false);
    }

    @Override
    public void dispatchYield(kotlin.coroutines.CoroutineContext coroutineContext, Runnable runnable) {
        this.scheduler.dispatch(runnable, TasksKt.NonBlockingContext, true);
    }

    @Override
    public Executor getExecutor() {
        // The executor is the scheduler itself, so work submitted through it shares the same pool
        // as dispatched coroutines.
        return this.scheduler;
    }

    @Override
    public void close() {
        this.scheduler.close();
    }
}
