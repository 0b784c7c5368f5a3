package app.dispatch;

import c3.a0_2;

import e3.p_2;

import app.dispatch.l_2;

public final class DefaultDispatcher extends ThreadPoolDispatcher {

    public static final DefaultDispatcher INSTANCE = new DefaultDispatcher();

    private DefaultDispatcher() {
        // l_2.c is the core pool size, l_2.d the maximum size, l_2.e the idle time and l_2.a the
        // scheduler name.
        super(l_2.c, l_2.d, l_2.e, l_2.a);
    }

    @Override
    public void close() {
        // This is a shared singleton, so close always throws.
        throw new UnsupportedOperationException("Dispatchers.Default cannot be closed");
    }

    @Override
    public a0_2 limitedParallelism(int parallelism) {
        p_2.a(parallelism);
        // A limit at or above the core pool size adds nothing, so the dispatcher itself is
        // returned.
        if (parallelism >= l_2.c) {
            return this;
        }
        return super.limitedParallelism(parallelism);
    }

    @Override
    public String toString() {
        return "Dispatchers.Default";
    }
}
