/*
 * Checks that one TaskAdapter can run its BackgroundTask more than once, counting background runs
 * and posted results separately.
 */
package com.ellaza.android.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ellaza.android.model.BackgroundTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TaskAdapterTest {

	static class CountingTask implements BackgroundTask {
		/**
		 * Atomic because doInBackground may run off the main thread; posted is touched only in
		 * onPostExecute.
		 */
		final AtomicInteger inBackground = new AtomicInteger();
		int posted;

		@Override
		public Boolean doInBackground(Void... params) {
			inBackground.incrementAndGet();
			return true;
		}

		@Override
		public void onPostExecute(Boolean result) {
			if (result) {
				posted++;
			}
		}
	}

	private static void waitForPosts(CountingTask task, int count) throws InterruptedException {
		// Up to 500 rounds of idling the main looper and sleeping 10 ms, about five seconds, until
		// posted reaches count.
		for (int i = 0; i < 500 && task.posted < count; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		if (task.posted < count) {
			fail("onPostExecute ran " + task.posted + " times, expected " + count);
		}
	}

	@Test
	public void oneAdapterRunsItsTaskTwice() throws InterruptedException {
		CountingTask task = new CountingTask();
		TaskAdapter adapter = new TaskAdapter(task);

		adapter.execute();
		waitForPosts(task, 1);
		// Reusing the same adapter is the case under test; waiting for the first post keeps the
		// two runs from overlapping.
		adapter.execute();
		waitForPosts(task, 2);

		assertEquals(2, task.inBackground.get());
	}
}
