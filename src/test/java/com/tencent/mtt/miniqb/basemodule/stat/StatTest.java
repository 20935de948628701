/*
 * Robolectric tests that StatManager passes user actions and metrics on to StatCollector. They
 * also check that common data reaches a HostStatManager only once one is registered with
 * StatManagerFactory.
 */
package com.tencent.mtt.miniqb.basemodule.stat;

import static org.junit.Assert.assertEquals;

import com.tencent.host.HostStatManager;
import com.tencent.mtt.miniqb.base.StatCollector;
import com.tencent.mtt.miniqb.base.StatManagerFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class StatTest {
    @Test
    public void userActionsCountAndMetricsReachTheCollector() {
        StatManager stats = StatManager.getInstance();
        stats.reportUserBehavior("AHNG75");
        stats.reportUserBehavior("AHNG75");
        assertEquals(2, StatCollector.getInstance().getActionCount("AHNG75"));
        // reportAction with false sets the count, so 5 replaces 2; with true it adds, so 5 + 3
        // gives 8.
        stats.reportAction("AHNG75", 5, false);
        assertEquals(5, StatCollector.getInstance().getActionCount("AHNG75"));
        stats.reportAction("AHNG75", 3, true);
        assertEquals(8, StatCollector.getInstance().getActionCount("AHNG75"));
        // An empty action name is not counted.
        stats.reportAction("", 3, true);
        assertEquals(0, StatCollector.getInstance().getActionCount(""));
        HashMap<String, String> info = new HashMap<String, String>();
        info.put("readercore_display", "open_success");
        stats.reportMetrics("file_sdk_stat", info);
        assertEquals(info, StatCollector.getInstance().getEvent("file_sdk_stat"));
    }

    @Test
    public void commonDataReachesTheHostStatManagerOnceRegistered() {
        StatManager stats = StatManager.getInstance();
        HostStatManager host = new HostStatManager();
        stats.reportMiniqbEntry("early", null);
        StatManagerFactory.registerStatManager(1, host);
        stats.reportMiniqbEntry("entry1", null);
        stats.reportCommonData("event", null);
        // Only one event arrives from the three calls: early came before registration, and the one
        // recorded carries entry1 with an empty entry_url for the null argument.
        assertEquals(1, host.events.size());
        assertEquals("file_component_login", host.events.get(0));
        assertEquals("entry1", host.values.get(0).get("entry"));
        assertEquals("", host.values.get(0).get("entry_url"));
    }
}
