/*
 * JUnit tests of the coroutines DefaultDispatcher singleton. Both dispatch and dispatchYield must
 * run a block on a thread named DefaultDispatcher-worker-N. limitedParallelism must return the
 * dispatcher itself at CORE_POOL_SIZE and a different one just below. close must throw.
 */
package app.dispatch;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.scheduling.TasksKt;

import org.junit.Test;

public class DefaultDispatcherTest {

    @Test
    public void dispatchAndDispatchYieldRunOnTheWorkerPool() throws Exception {
        // One count per dispatched block; await below waits at most five seconds for both.
        final CountDownLatch done = new CountDownLatch(2);
        // StringBuffer is synchronized, which matters because the two blocks may append from
        // different workers at the same time.
        final StringBuffer threads = new StringBuffer();
        Runnable block = new Runnable() {
            @Override
            public void run() {
                threads.append(Thread.currentThread().getName()).append(' ');
                done.countDown();
            }
        };
        DefaultDispatcher.INSTANCE.dispatch(EmptyCoroutineContext.INSTANCE, block);
        DefaultDispatcher.INSTANCE.dispatchYield(EmptyCoroutineContext.INSTANCE, block);
        assertTrue(done.await(5, TimeUnit.SECONDS));
        // The pattern needs exactly two worker names, each followed by a space, in whichever order
        // they ran.
        assertTrue(threads.toString(), threads.toString().matches("(DefaultDispatcher-worker-\\d+ ){2}"));
    }

    @Test
    public void limitedParallelismIsTheDispatcherItselfFromTheCoreSizeUp() {
        assertSame(DefaultDispatcher.INSTANCE, DefaultDispatcher.INSTANCE.limitedParallelism(TasksKt.CORE_POOL_SIZE));
        assertNotSame(DefaultDispatcher.INSTANCE, DefaultDispatcher.INSTANCE.limitedParallelism(TasksKt.CORE_POOL_SIZE - 1));
    }

    @Test(expected = UnsupportedOperationException.class)
    public void closeIsRefused() {
        DefaultDispatcher.INSTANCE.close();
    }
}
