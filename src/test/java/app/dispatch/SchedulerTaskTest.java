/*
 * Checks that a SchedulerTask calls its TaskContext's afterTask after the wrapped Runnable even
 * when that Runnable throws, and that the exception still escapes run.
 */
package app.dispatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.Arrays;

import kotlinx.coroutines.scheduling.TaskContext;

import org.junit.Test;

public class SchedulerTaskTest {

    @Test
    public void afterTaskFollowsTheBlockEvenWhenItThrows() {
        final ArrayList<String> calls = new ArrayList<String>();
        SchedulerTask task = new SchedulerTask(new Runnable() {
            @Override
            public void run() {
                calls.add("block");
                throw new IllegalStateException();
            }
        }, 0, new TaskContext() {
            @Override
            public int getTaskMode() {
                return 0;
            }

            @Override
            public void afterTask() {
                calls.add("afterTask");
            }
        });
        // fail() sits inside the try, so a run that returned normally raises an AssertionError,
        // which the IllegalStateException catch does not swallow.
        try {
            task.run();
            fail();
        } catch (IllegalStateException expected) {
        }
        assertEquals(Arrays.asList("block", "afterTask"), calls);
    }
}
