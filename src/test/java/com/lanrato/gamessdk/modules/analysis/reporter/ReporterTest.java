/*
 * Robolectric tests of the BaiduReporter and GDTReporter conversion reporters. Each reporter is
 * built on the test Application, given a settings map and wired to a listener that stores whatever
 * pay result it hands back in result. pay clears result first, so a null answer means nothing was
 * reported. The cases cover the settings each reporter needs, register logging read back from
 * ShadowLog, and how getReportMoneyByType turns an amount into what is reported under the flags,
 * the first-launch age and the first-day preference.
 */
package com.lanrato.gamessdk.modules.analysis.reporter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContextWrapper;

import com.gamesdk.baselibs.utils.ApplicationPrefUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class ReporterTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /** What the reporter last handed its OnReportListener, null before that. */
    private HashMap result;

    private final BaseDataReporter.OnReportListener listener = new BaseDataReporter.OnReportListener() {
        @Override
        public void reportPaySuccess(HashMap map) {
            result = map;
        }

        @Override
        public void reportPayFail(HashMap map) {
            result = map;
        }
    };

    /**
     * Keys and values alternate; an odd count would throw at i + 1, and a non-String key would
     * throw at the cast.
     */
    private static HashMap<String, Object> map(Object... keysAndValues) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    /**
     * The listener is set after init, so anything reported during init itself is not captured.
     */
    private <T extends BaseDataReporter> T init(T reporter, android.content.Context context, HashMap settings) {
        reporter.init(context, settings);
        reporter.setReportListener(listener);
        return reporter;
    }

    private BaiduReporter baidu(HashMap settings) {
        return init(new BaiduReporter(app), app, settings);
    }

    private GDTReporter gdt(HashMap settings) {
        return init(new GDTReporter(app), app, settings);
    }

    /** Reports a pay and answers what the listener got, null when it got nothing. */
    private HashMap pay(BaseDataReporter reporter, Object... extra) {
        // Cleared first because a reporter that stays silent would otherwise leave the previous
        // step's result in place.
        result = null;
        reporter.reportPayEvent(map(extra));
        return result;
    }

    @Test
    public void baiduInitTurnsReportingOffWithoutAppIdOrApplication() {
        // Money of "30" yuan comes back as finalMoney 3000.0f, the amount in fen. Without app_id,
        // or with a ContextWrapper in place of the Application, there is no result.
        assertEquals(3000.0f, pay(baidu(map("app_id", "1001", "app_name", "game", "app_key", "k")), "money", "30").get("finalMoney"));
        assertNull(pay(baidu(map("app_name", "game")), "money", "30"));
        assertNull(pay(init(new BaiduReporter(app), new ContextWrapper(app), map("app_id", "1001", "app_name", "game")), "money", "30"));
    }

    @Test
    public void gdtInitTurnsReportingOffWithoutAppIdAppKeyOrApplication() {
        // GDT needs both app_id and app_key, whereas Baidu reports without app_key.
        assertEquals(3000.0f, pay(gdt(map("app_id", "g1", "app_key", "k")), "money", "30").get("finalMoney"));
        assertNull(pay(gdt(map("app_key", "k")), "money", "30"));
        assertNull(pay(gdt(map("app_id", "g1")), "money", "30"));
        assertNull(pay(init(new GDTReporter(app), new ContextWrapper(app), map("app_id", "g1", "app_key", "k")), "money", "30"));
    }

    @Test
    public void reportRegEventLogsARegisterActionUnlessTheAccountTypeIsZero() {
        // ShadowLog keeps every line logged during the test, so the counts are cumulative: zero
        // after the two account_type 0 calls, then one per tag after the nonzero ones.
        baidu(map("app_id", "1001", "app_name", "game")).reportRegEvent(map("account_type", 0));
        gdt(map("app_id", "g1", "app_key", "k")).reportRegEvent(map("account_type", 0));
        assertEquals(0, registers("BaiduAction") + registers("GDTAction"));
        baidu(map("app_id", "1001", "app_name", "game")).reportRegEvent(map("account_type", 3));
        gdt(map("app_id", "g1", "app_key", "k")).reportRegEvent(map("account_type", 1));
        assertEquals(1, registers("BaiduAction"));
        assertEquals(1, registers("GDTAction"));
    }

    private static int registers(String tag) {
        int count = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            // Only lines starting with logAction REGISTER count, so other actions logged under the
            // same tag are ignored.
            if (item.msg.startsWith("logAction REGISTER")) {
                count++;
            }
        }
        return count;
    }

    @Test
    public void reportPayEventReportsTheAmountInFenOrWhyNot() {
        // "6.9" is reported as 600.0f, which is the whole 6 yuan in fen with the fraction dropped.
        // "5" is under the 6-yuan floor, so it comes back unconverted as 5.0f, with an errInfo
        // that names the floor.
        HashMap paid = pay(gdt(map("app_id", "g1", "app_key", "k")), "money", "6.9");
        assertEquals(600.0f, paid.get("finalMoney"));
        assertNull(paid.get("errInfo"));
        HashMap small = pay(gdt(map("app_id", "g1", "app_key", "k")), "money", "5");
        assertEquals(5.0f, small.get("finalMoney"));
        assertTrue(((String) small.get("errInfo")).contains("小于6元"));
    }

    @Test
    public void sixYuanReportsButNothingAfterFourteenDays() {
        BaiduReporter reporter = baidu(map("app_id", "1001", "app_name", "game"));
        // getReportMoneyByType works in yuan: 6 passes through as 6.0f.
        assertEquals(6.0f, reporter.getReportMoneyByType(6), 0);
        // first_launch_time is stored in seconds; 15 days back is 15 × 86400 = 1296000 seconds
        // before now. That is past the 14-day limit, so 100 yuan reports 0 and errInfo cites the
        // limit.
        long fifteenDaysAgo = System.currentTimeMillis() / 1000 - 15 * 24 * 3600;
        ApplicationPrefUtils.setString(app, "first_launch_time", String.valueOf(fifteenDaysAgo));
        assertEquals(0.0f, reporter.getReportMoneyByType(100), 0);
        assertTrue(((String) result.get("errInfo")).contains("14天"));
    }

    @Test
    public void flagsShapeTheAmount() {
        BaiduReporter reporter = baidu(map("app_id", "1001", "app_name", "game"));
        // The flag is set directly on the field. With 30 yuan, -1 gives 0 and -2 passes 30
        // unchanged.
        reporter.roiReportInnerFlag = "-1";
        assertEquals(0.0f, reporter.getReportMoneyByType(30), 0);
        reporter.roiReportInnerFlag = "-2";
        assertEquals(30.0f, reporter.getReportMoneyByType(30), 0);
        reporter.roiReportInnerFlag = "-3";
        // Under -3, 648.5 gives 0 and 648 gives 324, half of it.
        assertEquals(0.0f, reporter.getReportMoneyByType(648.5f), 0);
        assertEquals(324.0f, reporter.getReportMoneyByType(648), 0);
        reporter.roiReportInnerFlag = "0.8";
        // A numeric flag scales the amount: 30 × 0.8 = 24, and 1 leaves 30.
        assertEquals(24.0f, reporter.getReportMoneyByType(30), 0);
        reporter.roiReportInnerFlag = "1";
        assertEquals(30.0f, reporter.getReportMoneyByType(30), 0);
        result = null;
        // A flag that is not a number leaves 30 unchanged but puts an error into errInfo; result
        // was cleared just before, so that errInfo comes from this call.
        reporter.roiReportInnerFlag = "half";
        assertEquals(30.0f, reporter.getReportMoneyByType(30), 0);
        assertTrue(((String) result.get("errInfo")).contains("error"));
    }

    @Test
    public void firstDayFlagStopsReportingAfterTheFirstDay() {
        // A first-day marker with a past date makes even the pass-through flag -2 report 0.
        ApplicationPrefUtils.setString(app, "key_user_first_day", "key_reporter_2000-01-01");
        BaiduReporter reporter = baidu(map("app_id", "1001", "app_name", "game"));
        reporter.roiReportInnerFlag = "-2";
        assertEquals(0.0f, reporter.getReportMoneyByType(30), 0);
    }

    @Test
    public void roiStateReplacesThePackagedFlag() {
        // roi_state in the pay data overrides the packaged flag, as the errInfo
        // roiReportInnerFlag=-1 shows.
        HashMap answer = pay(baidu(map("app_id", "1001", "app_name", "game")), "money", "30", "roi_state", "-1");
        assertTrue(((String) answer.get("errInfo")).contains("roiReportInnerFlag=-1"));
    }

    @Test
    public void gdtReportsOneAndAHalfTimesForTheTestRefererFrom200Yuan() {
        HashMap settings = map("app_id", "g1", "app_key", "k", "app_channel_uid", "30638146");
        // With this app_channel_uid, 200 yuan reports 30000 fen, which is 1.5 × 20000. 199 yuan
        // stays at 19900, so the factor starts at 200.
        assertEquals(30000.0f, pay(gdt(settings), "money", "200").get("finalMoney"));
        assertEquals(19900.0f, pay(gdt(settings), "money", "199").get("finalMoney"));
    }
}
