/*
 * Provides one shared default dispatcher, a ThreadPoolDispatcher whose pool is sized by the
 * TasksKt scheduler constants. UnconfinedDispatcher also sends its blocking-context tasks to this
 * instance's scheduler, so both run on the same threads.
 */
package app.dispatch;

import kotlinx.coroutines.CoroutineDispatcher;

import kotlinx.coroutines.internal.LimitedDispatcherKt;

import kotlinx.coroutines.scheduling.TasksKt;

public final class DefaultDispatcher extends ThreadPoolDispatcher {

    public static final DefaultDispatcher INSTANCE = new DefaultDispatcher();

    private DefaultDispatcher() {
        // TasksKt.CORE_POOL_SIZE is the core pool size, TasksKt.MAX_POOL_SIZE the maximum size,
        // TasksKt.IDLE_WORKER_KEEP_ALIVE_NS the idle time and TasksKt.DEFAULT_SCHEDULER_NAME the
        // scheduler name.
        super(TasksKt.CORE_POOL_SIZE, TasksKt.MAX_POOL_SIZE, TasksKt.IDLE_WORKER_KEEP_ALIVE_NS, TasksKt.DEFAULT_SCHEDULER_NAME);
    }

    @Override
    public void close() {
        // Closing is refused because INSTANCE is shared, and closing it would stop the scheduler
        // for every user, UnconfinedDispatcher included.
        throw new UnsupportedOperationException("Dispatchers.Default cannot be closed");
    }

    @Override
    public CoroutineDispatcher limitedParallelism(int parallelism) {
        LimitedDispatcherKt.checkParallelism(parallelism);
        // The value is validated first, then compared with the core size: with a core size of 4, a
        // request for 8 returns this dispatcher unchanged, while a request for 2 gets the
        // superclass wrapper.
        if (parallelism >= TasksKt.CORE_POOL_SIZE) {
            return this;
        }
        return super.limitedParallelism(parallelism);
    }

    @Override
    public String toString() {
        return "Dispatchers.Default";
    }
}
