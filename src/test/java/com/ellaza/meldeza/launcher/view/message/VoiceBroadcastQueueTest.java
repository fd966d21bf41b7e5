/*
 * Drives the VoiceBroadcast instance through its two queues, using a plain Robolectric application
 * as its context. The location queue is filled and read back first, then the live queue is filled
 * and purged by sender, so each half checks one queue's ordering rule.
 */
package com.ellaza.meldeza.launcher.view.message;

import static org.junit.Assert.assertEquals;

import com.ellaza.meldeza.launcher.bean.WeMessageBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

/**
 * Incoming locations queue newest first with one entry per sender; deleting a sender removes its live messages.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class VoiceBroadcastQueueTest {

    private static WeMessageBean message(String id, String sourceId) {
        WeMessageBean bean = new WeMessageBean();
        bean.setId(id);
        bean.setSourceId(sourceId);
        bean.setContent("text " + id);
        return bean;
    }

    @Test
    public void locationsKeepNewestPerSenderFirstAndLiveMessagesKeepOrder() {
        VoiceBroadcast broadcast = VoiceBroadcast.getInstance(RuntimeEnvironment.getApplication());
        // Both queues are emptied first, so the sizes asserted below count only the messages added
        // in this test.
        broadcast.getLocationBroadcastQueue().clear();
        broadcast.getLiveBroadcastQueue().clear();

        broadcast.addLocation(message("1", "@a"));
        broadcast.addLocation(message("2", "@b"));
        // Message 3 has the same sender, @a, as message 1, so it replaces it and goes to the
        // front: the queue ends as [3, 2], two entries.
        broadcast.addLocation(message("3", "@a"));
        List<WeMessageBean> locations = broadcast.getLocationBroadcastQueue();
        assertEquals(2, locations.size());
        assertEquals("3", locations.get(0).getId());
        assertEquals("2", locations.get(1).getId());

        broadcast.addBroadcast(message("4", "@a"));
        broadcast.addBroadcast(message("5", "@b"));
        broadcast.addBroadcast(message("6", "@a"));
        // Before the delete the live queue holds 4, 5, 6 in arrival order; removing @a drops 4 and
        // 6 and leaves only 5.
        broadcast.deleteMessage("@a");
        List<WeMessageBean> live = broadcast.getLiveBroadcastQueue();
        assertEquals(1, live.size());
        assertEquals("5", live.get(0).getId());
    }
}
