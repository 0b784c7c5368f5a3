/*
 * Wraps a Runnable as a scheduler Task so that it carries a submission time and a TaskContext.
 */
package app.dispatch;

import kotlinx.coroutines.DebugStringsKt;

import kotlinx.coroutines.scheduling.Task;
import kotlinx.coroutines.scheduling.TaskContext;

public final class SchedulerTask extends Task {
    public final Runnable block;

    /**
     * The timestamp and task context go to the superclass. toString prints them as submissionTime and taskContext.
     */
    public SchedulerTask(Runnable runnable, long timestamp, TaskContext taskContext) {
        super(timestamp, taskContext);
        this.block = runnable;
    }

    @Override
    public void run() {
        try {
            this.block.run();
        } finally {
            // afterTask sits in finally so the context is notified after every run, even when the
            // block throws.
            taskContext.afterTask();
        }
    }

    @Override
    public String toString() {
        return "Task[" + DebugStringsKt.getClassSimpleName(this.block) + '@' + DebugStringsKt.getHexAddress(this.block) + ", " + this.submissionTime + ", " + this.taskContext + ']';
    }
}
