package app.dispatch;

import c3.b1_2;

import app.dispatch.a_2;
import app.dispatch.i_2;

/**
 * Sends every runnable to one a_2 scheduler built from the constructor arguments.
 */
public class ThreadPoolDispatcher extends b1_2 {
    private a_2 scheduler;
    private final long idleTimeNanos;
    private final int corePoolSize;
    private final int maxPoolSize;
    private final String schedulerName;

    public ThreadPoolDispatcher(int corePoolSize, int maxPoolSize, long idleTimeNanos, String schedulerName) {
        this.corePoolSize = corePoolSize;
        this.maxPoolSize = maxPoolSize;
        this.idleTimeNanos = idleTimeNanos;
        this.schedulerName = schedulerName;
        // createScheduler reads the fields, so it must run after they are assigned.
        this.scheduler = createScheduler();
    }

    private final a_2 createScheduler() {
        return new a_2(this.corePoolSize, this.maxPoolSize, this.idleTimeNanos, this.schedulerName);
    }

    public final void dispatchTask(Runnable runnable, i_2 taskContext, boolean isYield) {
        this.scheduler.p(runnable, taskContext, isYield);
    }

    @Override
    public void dispatch(o2.g_2 coroutineContext, Runnable runnable) {
        // dispatch and dispatchYield differ only in the yield flag, false here and true below.
        a_2.w(this.scheduler, runnable, null, false, 6, null);
    }

    @Override
    public void dispatchYield(o2.g_2 coroutineContext, Runnable runnable) {
        a_2.w(this.scheduler, runnable, null, true, 2, null);
    }
}
