package com.ellaza.meldeza.launcher.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.ellaza.android.statistics.api.MapbarMobStat;
import com.ellaza.meldeza.launcher.MainApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class StatisticsManagerTest {

    @Test
    public void pageEventsAndModuleTimesReachTheStatisticsOnceInitialised() {
        Application app = RuntimeEnvironment.getApplication();
        int before = MapbarMobStat.getEvents().size();
        // nothing is recorded before the head unit's serial number starts the statistics
        StatisticsManager.onStatisticsPageStart(app, "MainPage");
        assertEquals(before, MapbarMobStat.getEvents().size());

        InitManager.getInstance(app).initMobstat("SN0001");
        assertTrue(MainApplication.isInitMobstat);
        StatisticsManager.onStatisticsPageStart(app, "MainPage");
        StatisticsManager.onEvent_ModuleOpen(app, "Phone");
        // the phone timer counts whole seconds
        StatisticsManager.onEvent_ModuleTime(app, "Module_Phone_Time", true, 1000000L);
        StatisticsManager.onEvent_ModuleTime(app, "Module_Phone_Time", true, 1050000L);
        StatisticsManager.onEvent_ModuleTime(app, "Module_Phone_Time", false, 1095500L);
        // a stop while idle reports nothing
        StatisticsManager.onEvent_ModuleTime(app, "Module_Phone_Time", false, 1200000L);

        List<String> events = MapbarMobStat.getEvents();
        String all = events.subList(before, events.size()).toString();
        assertTrue(all, all.contains("pageStart MainPage"));
        assertTrue(all, all.contains("event A_Event_ModuleOpen label=Phone"));
        assertTrue(all, all.contains("event Module_Phone_Time label=Module_Phone_Time duration=95"));
        assertFalse(all, all.contains("duration=200"));

        InitManager.getInstance(app).killMobstat();
        assertFalse(MainApplication.isInitMobstat);
    }
}
