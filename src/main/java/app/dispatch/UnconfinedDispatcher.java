package app.dispatch;

import kotlinx.coroutines.CoroutineDispatcher;

import kotlinx.coroutines.internal.LimitedDispatcherKt;

import kotlinx.coroutines.scheduling.TasksKt;

final class UnconfinedDispatcher extends CoroutineDispatcher {

    public static final UnconfinedDispatcher INSTANCE = new UnconfinedDispatcher();

    private UnconfinedDispatcher() {
    }

    // Runs blocks on the shared scheduler of the default dispatcher
    @Override
    public void dispatch(kotlin.coroutines.CoroutineContext coroutineContext, Runnable runnable) {
        DefaultDispatcher.INSTANCE.dispatchTask(runnable, TasksKt.BlockingContext, false);
    }

    @Override
    public void dispatchYield(kotlin.coroutines.CoroutineContext coroutineContext, Runnable runnable) {
        // Same as dispatch but with the yield flag set.
        DefaultDispatcher.INSTANCE.dispatchTask(runnable, TasksKt.BlockingContext, true);
    }

    @Override
    public CoroutineDispatcher limitedParallelism(int parallelism) {
        LimitedDispatcherKt.checkParallelism(parallelism);
        // Compares against TasksKt.MAX_POOL_SIZE, which DefaultDispatcher passes as its maximum pool
        // size, not the core size used in DefaultDispatcher.limitedParallelism.
        if (parallelism >= TasksKt.MAX_POOL_SIZE) {
            return this;
        }
        return super.limitedParallelism(parallelism);
    }
}
