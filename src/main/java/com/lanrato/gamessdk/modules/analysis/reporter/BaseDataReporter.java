/*
 * Supplies the shared state and default no-op callbacks for third-party ad reporters, plus the
 * pay-amount rules that subclasses apply before sending a purchase. The constructor loads
 * SDK_CONFIG_ROI from game.cfg into roiReportInnerFlag and records the first-day marker.
 * reportPayEvent may replace that flag with the roi_state entry, and getReportMoneyByType then
 * combines it with the stored first launch time to scale or zero an amount in yuan. Rejections and
 * results reach an optional OnReportListener through reportPayResult, stamped with the subclass
 * name and userId. isReportData returns false here, so each subclass overrides it to enable
 * sending.
 */
package com.lanrato.gamessdk.modules.analysis.reporter;

import android.content.Context;
import android.text.TextUtils;

import com.gamesdk.baselibs.utils.ApplicationPrefUtils;
import com.gamesdk.baselibs.utils.Logger;
import com.gamesdk.baselibs.utils.SDKUtil;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Properties;

/**
 *
 * description: 抽象数据上报集成类
 */
public abstract class BaseDataReporter implements IDataReporter {

    public final static String TAG = "ThirdDataReporter";
    public Context context;
    /**
     * Kept as a string. Values other than the ones listed fall through getReportMoneyByType to
     * full-amount reporting.
     */
    protected String roiReportInnerFlag = "0"; //读取项目配置，0：不做改变，-1:不上报充值数据，-2:首日上报，-3:648+不上报、其余只上报50%，0~1之间的浮点数：配置折扣上报，例如：0.8 代表80%折扣上报
    protected OnReportListener reportListener;
    /**
     * Nothing in this class sets it to true, so role events stay off unless a subclass or caller
     * changes it.
     */
    protected boolean isReportRoleInfo = false; // 默认不上报角色信息
    protected String userId = ""; // 用户id

    public BaseDataReporter(Context context) {
        setContext(context);
        try {
            // Any failure reading the file leaves the flag at "0", so amounts pass unchanged apart
            // from the 14-day and 6-yuan rules. The isFirstDay call that follows writes the
            // first-day marker when the first reporter is built, and the "-2" rule later compares
            // against it.
            Properties prop = SDKUtil.readPropertites(context, "game.cfg");
            roiReportInnerFlag = prop.getProperty("SDK_CONFIG_ROI", "0");
            // 记录首日标记
            isFirstDay(context, "key_reporter");
            Logger.printLog(TAG, "当前充值数据上报状态：" + roiReportInnerFlag);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void setUniqueUid(String uid) {
        userId = uid;
    }

    @Override
    public void reportEnterGameEvent(HashMap map) {
    }

    @Override
    public void reportRoleCreateEvent(HashMap map) {}

    @Override
    public void reportRoleUpdateEvent(HashMap map) {}

    public void setContext(Context context) {
        this.context = context;
    }
    /**
     * The override persists for this instance: once roi_state is seen, later calls without it keep
     * the last online value rather than the game.cfg one. The value must be a String.
     */
    @Override
    public void reportPayEvent(HashMap map) {
        // 接入方如果想使用线上的roiConfig配置，则在支付成功时传入HashMap，并设置key为 roi_state,value为 可支持的值，例如：-2
        if (map.containsKey("roi_state")) {
            String roiConfig = (String) map.get("roi_state");
            Logger.printLog(TAG, "get roiConfig from online:" + roiConfig + ", roiConfig from package："+roiReportInnerFlag);
            roiReportInnerFlag = roiConfig;
        } else {
            Logger.printWarningLog(TAG, "NOT online roiConfig, local roiConfig used："+roiReportInnerFlag);
        }
    }

    /**
     *  根据 roiReportInnerFlag 计算实际上报的充值金额：
     *  1.激活超过14天不上报
     *  2.充值小于6元不上报
     *  3.-1 不上报；1、2、3 原额上报；-2 仅首日上报；-3 648+不上报、其余上报50%；0~1之间的浮点数按折扣上报
     */
    protected float getReportMoneyByType(float money) {
        Logger.printLog(TAG, "getReportMoneyByType："+roiReportInnerFlag);
        String[] supportRoiReportInnerFlag = {"1","2","3"}; //不处理
        // first_launch_time is kept in epoch seconds. If nothing has stored it yet, the current
        // time is saved here, and the 14-day window then starts at this first pay evaluation.
        String firstLaunchTime = ApplicationPrefUtils.getString(context, "first_launch_time", "");
        if (TextUtils.isEmpty(firstLaunchTime)) {
            firstLaunchTime = System.currentTimeMillis() / 1000 + ""; // 存储首次启动时间戳
            ApplicationPrefUtils.setString(context, "first_launch_time", firstLaunchTime);
        }

        Date firstLaunchDate = new Date(Long.parseLong(firstLaunchTime) * 1000);
        Date current = new Date(System.currentTimeMillis());
        // Counts whole days, truncated: 14 days and 23 hours gives 14 and is still reported, while
        // 15 days returns 0.
        int days = daysBetween(firstLaunchDate, current);
        Logger.printLog(TAG, "距离当前用户激活天数："+days);
        if (days > 14) { // 超过14天不再上报充值数据
            Logger.printErrorLog(TAG, "当前用户激活天数已超14天，不再上报充值数据");
            // Each rejection reports a fail to the listener itself and returns 0; callers treat 0
            // as a skip and do not report again.
            reportPayResult(null, money, "当前用户激活天数已超14天，不再上报充值数据，roiReportInnerFlag="+roiReportInnerFlag+",day="+days);
            return  0;
        }

        if (money < 6) {
            Logger.printErrorLog(TAG, "充值金额小于6元，不上报");
            reportPayResult(null, money, "充值金额小于6元，不上报");
            return 0;
        }

        // The 14-day and 6-yuan checks above still apply when the flag is "0" or empty, because
        // they run first.
        if ("0".equals(roiReportInnerFlag) || TextUtils.isEmpty(roiReportInnerFlag)) return money;

        if ("-1".equals(roiReportInnerFlag)) {
            reportPayResult(null, money, "未配置充值上报，roiReportInnerFlag="+roiReportInnerFlag);
            return 0;
        }

        if (Arrays.asList(supportRoiReportInnerFlag).contains(roiReportInnerFlag)) {
            return money;
        } else if ("-2".equals(roiReportInnerFlag)) {
            boolean isFirstDay = isFirstDay(context, "key_reporter");
            if (isFirstDay) {
                Logger.printLog(TAG, "符合首日上报");
                return money;
            }
            Logger.printWarningLog(TAG, "不符合首日上报,忽略");
            reportPayResult(null, money, "不符合首日上报,忽略，roiReportInnerFlag="+roiReportInnerFlag);
            return 0;
        } else if ("-3".equals(roiReportInnerFlag)) {
            // Example with "-3": 1000 yuan returns 0, and 100 yuan returns 50.
            if (money > 648) {
                Logger.printErrorLog(TAG, "触发648+规则，不上报，money:"+money);
                reportPayResult(null, money, "触发648+规则，不上报，roiReportInnerFlag="+roiReportInnerFlag);
                return 0;
            }

            // 基于money单位为元
            return money * 0.5f;
        }

        try {
            // Handles discount flags such as "0.8", where 100 yuan gives 80. A number outside
            // (0,1), such as "1.5", returns money unchanged. A non-numeric flag is reported as a
            // fail but still returns the full amount.
            float f = Float.parseFloat(roiReportInnerFlag);
            if (f > 0 && f < 1) {
                return f * money;
            }

        } catch (Exception e) {
            e.printStackTrace();
            reportPayResult(null, money, "getReportMoneyByType error! "+e.getMessage());
            return money;
        }
        return money;
    }

    /**
     * 判断是否是用户首日激活
     * @param context
     * @param key
     * @return
     */
    public static boolean isFirstDay(Context context, String key) {
        // On the very first call the marker is stored as key plus today's date (key_reporter_
        // followed by yyyy-MM-dd) and true is returned. After that it returns true only while
        // today's formatted date matches the stored one, using the device's default time zone.
        String spKeyFirstDay = ApplicationPrefUtils.getString(context, "key_user_first_day", "");
        key += "_" + new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        boolean ret = false;
        if (TextUtils.isEmpty(spKeyFirstDay)) { // 表示用户第一次激活
            ret = true;
            ApplicationPrefUtils.setString(context,"key_user_first_day", key);
        } else {
            ret = spKeyFirstDay.contains(key);
        }
        return ret;
    }

    /**
     * 计算两个日期相差天数
     * @param smdate  较小时间
     * @param bdate  较大时间
     * @return
     */
    public static int daysBetween(Date smdate, Date bdate) {
        try {

            Calendar cal = Calendar.getInstance();
            cal.setTime(smdate);
            long time1 = cal.getTimeInMillis();

            cal.setTime(bdate);
            long time2 = cal.getTimeInMillis();

            // The millisecond difference is divided by one day and truncated toward zero, so a
            // later first date gives a negative count. A result outside int range makes parseInt
            // throw, which is caught and yields 0.
            long between_days = (time2 - time1) / (1000 * 3600 * 24);
            return Integer.parseInt(String.valueOf(between_days));

        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    @Override
    public void setReportListener(OnReportListener reportListener) {
        this.reportListener = reportListener;
    }

    /**
     * Without a listener nothing happens. A null map is replaced by a new one; otherwise the
     * caller's map is changed in place with channel, uid and finalMoney. An empty or null errInfo
     * means success, and anything else means a fail with errInfo added.
     */
    protected void reportPayResult(HashMap map, float reportMoney, String errInfo) {
        if (reportListener == null) return;
        if (map == null) map = new HashMap();
        map.put("channel", this.getClass().getSimpleName());
        map.put("uid", userId);
        map.put("finalMoney", reportMoney);
        if (TextUtils.isEmpty(errInfo)) {
            reportListener.reportPaySuccess(map);
        } else {
            map.put("errInfo", errInfo);
            reportListener.reportPayFail(map);
        }
    }

    @Override
    public void agreePrivacy() {}

    @Override
    public void onResume() {}

    @Override
    public void onPause() {}

    @Override
    public void onExitApp() {}

    @Override
    public void onLaunchApp() {}

    @Override
    public void setOAID(String oaid) {}

    @Override
    public void reportCustomEvent(HashMap map) {}

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {}

    /**
     * The base default disables sending, and each subclass returns true only in its own active
     * state.
     */
    protected boolean isReportData() {return false;}

    public interface OnReportListener {
        void reportPaySuccess(HashMap map);
        void reportPayFail(HashMap map);
    }
}
