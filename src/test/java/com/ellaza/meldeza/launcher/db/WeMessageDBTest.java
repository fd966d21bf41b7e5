/*
 * Stores messages and WeChat contacts through the DAOs that DatabaseManager hands out. It then
 * reads them back by id, by source and by count, changes the mute flag, and deletes them. It
 * checks that getSourceIdsByTimestamp merges message sources and contacts oldest first. Each test
 * reaches the manager through getInstance, and release runs after every test.
 */
package com.ellaza.meldeza.launcher.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.ellaza.meldeza.launcher.bean.WeMessageBean;
import com.meldeza.android.welink.wechat.model.ContactInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class WeMessageDBTest {

    /**
     * The content is derived from the id, "text m1" for m1. The content type is always 1 and the
     * place is always "place", so that the location column's round trip can be checked.
     */
    private static WeMessageBean message(String id, String sourceId, int platform, long time) {
        WeMessageBean m = new WeMessageBean();
        m.setId(id);
        m.setSourceId(sourceId);
        m.setPlatform(platform);
        m.setContent("text " + id);
        m.setContentType(1);
        m.setCreatedTime(time);
        m.setLocationName("place");
        return m;
    }

    @After
    public void release() {
        DatabaseManager.getInstance(RuntimeEnvironment.getApplication()).release();
    }

    @Test
    public void messagesAreStoredListedMutedAndDeleted() {
        Context context = RuntimeEnvironment.getApplication();
        WeMessageDB db = DatabaseManager.getInstance(context).getWeMessageDB();
        assertTrue(db.save(message("m1", "friendA", 0, 1000L)));
        assertTrue(db.save(message("m2", "friendA", 0, 2000L)));
        assertTrue(db.save(message("m3", "friendB", 2, 3000L)));

        // friendA has two messages. The Wechat count is also 2 here: m1 and m2 carry platform 0,
        // while m3 carries platform 2.
        assertEquals(2, db.getCount("friendA"));
        assertEquals(2, db.getWechatCount());
        List<WeMessageBean> fromA = db.getBySourceId("friendA");
        assertEquals(2, fromA.size());
        // The messages of one source come back oldest first, with 1000 before 2000.
        assertEquals(1000L, fromA.get(0).getCreatedTime());
        assertEquals("place", fromA.get(0).getLocationName());

        WeMessageBean m2 = db.getByMsgId("m2");
        // A newly saved message reads back as not muted; the update below must persist the change.
        assertFalse(m2.isMute());
        m2.setMute(true);
        db.update(m2);
        assertTrue(db.getByMsgId("m2").isMute());

        assertTrue(db.delete("m1"));
        assertNull(db.getByMsgId("m1"));
        // After m1 is deleted, m2 and m3 remain.
        assertEquals(2, db.getAll().size());
    }

    @Test
    public void contactsAndMessagesGiveTheSourcesByTime() {
        Context context = RuntimeEnvironment.getApplication();
        DatabaseManager manager = DatabaseManager.getInstance(context);
        ContactInfo contact = new ContactInfo();
        contact.setUserName("@friendC");
        contact.setNickName("C");
        contact.setMuted(true);
        // The contact's timestamp is passed as the string "5000" and reads back below as the long
        // 5000. The true passed with it reads back as the status-show flag.
        manager.getWXContactDB().save(contact, "5000", true);
        manager.getWeMessageDB().save(message("m9", "dianping", 2, 4000L));

        ContactInfo stored = manager.getWXContactDB().getByUsername("@friendC");
        assertEquals("C", stored.getNickName());
        assertTrue(stored.isMuted());
        assertEquals(5000L, manager.getWXContactDB().getTimestampByUsername("@friendC"));
        assertTrue(manager.getWXContactDB().getStatusShowByUsername("@friendC"));

        // oldest first
        String[] ids = manager.getSourceIdsByTimestamp();
        // dianping's message at 4000 is older than @friendC's contact at 5000, so it comes first.
        assertEquals("dianping", ids[0]);
        assertEquals("@friendC", ids[1]);

        assertTrue(manager.getWXContactDB().delete("@friendC"));
        assertNull(manager.getWXContactDB().getByUsername("@friendC"));
    }
}
