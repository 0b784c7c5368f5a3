package app.dispatch;

import c3.a0_2;

import e3.p_2;

import app.dispatch.l_2;

final class UnconfinedDispatcher extends a0_2 {

    public static final UnconfinedDispatcher INSTANCE = new UnconfinedDispatcher();

    private UnconfinedDispatcher() {
    }

    // Runs blocks on the shared scheduler of the default dispatcher
    @Override
    public void dispatch(o2.g_2 coroutineContext, Runnable runnable) {
        DefaultDispatcher.INSTANCE.dispatchTask(runnable, l_2.h, false);
    }

    @Override
    public void dispatchYield(o2.g_2 coroutineContext, Runnable runnable) {
        // Same as dispatch but with the yield flag set.
        DefaultDispatcher.INSTANCE.dispatchTask(runnable, l_2.h, true);
    }

    @Override
    public a0_2 limitedParallelism(int parallelism) {
        p_2.a(parallelism);
        // Compares against l_2.d, which DefaultDispatcher passes as its maximum pool size, not the
        // core size used in DefaultDispatcher.limitedParallelism.
        if (parallelism >= l_2.d) {
            return this;
        }
        return super.limitedParallelism(parallelism);
    }
}
