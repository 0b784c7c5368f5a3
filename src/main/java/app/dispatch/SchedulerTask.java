package app.dispatch;

import c3.k0_2;

import app.dispatch.h_2;
import app.dispatch.i_2;

public final class SchedulerTask extends h_2 {
    public final Runnable block;

    /**
     * The timestamp and task context go to the superclass. toString prints them as c and d.
     */
    public SchedulerTask(Runnable runnable, long timestamp, i_2 taskContext) {
        super(timestamp, taskContext);
        this.block = runnable;
    }

    @Override
    public void run() {
        // The finally call runs whether the block returns or throws.
        try {
            this.block.run();
        } finally {
            d.a();
        }
    }

    @Override
    public String toString() {
        return "Task[" + k0_2.a(this.block) + '@' + k0_2.b(this.block) + ", " + this.c + ", " + this.d + ']';
    }
}
