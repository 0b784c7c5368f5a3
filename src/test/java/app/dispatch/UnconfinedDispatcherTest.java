/*
 * Dispatches a SchedulerTask marked non-blocking through UnconfinedDispatcher and checks that it
 * runs on a default scheduler worker thread and comes back carrying the blocking task context
 * instead.
 */
package app.dispatch;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.scheduling.TasksKt;

import org.junit.Test;

public class UnconfinedDispatcherTest {

    @Test
    public void dispatchSendsWorkToTheDefaultSchedulerAsBlocking() throws Exception {
        final CountDownLatch done = new CountDownLatch(1);
        final String[] thread = new String[1];
        SchedulerTask task = new SchedulerTask(new Runnable() {
            @Override
            public void run() {
                thread[0] = Thread.currentThread().getName();
                done.countDown();
            }
        }, 0, TasksKt.NonBlockingContext);
        UnconfinedDispatcher.INSTANCE.dispatch(EmptyCoroutineContext.INSTANCE, task);
        // The latch bounds the wait to five seconds and makes the worker's write to thread[0]
        // visible here; the thread name also serves as the failure message.
        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertTrue(thread[0], thread[0].startsWith("DefaultDispatcher-worker-"));
        assertSame(TasksKt.BlockingContext, task.taskContext);
    }
}
