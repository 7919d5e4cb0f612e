/*
 * Sends game events to the GDTAction SDK while reporterType stays 6; init drops it to 0 when the
 * app id or key is empty or the context is not the Application. Each onResume logs START_APP. A
 * pay event first takes the inherited roi_state override and logs ADD_TO_CART with the device id.
 * It then converts the amount into cents through getReportMoneyByType, may scale it for one
 * refererUid, sends it as a CNY purchase and notifies the listener. setUniqueUid forwards the uid
 * to the SDK while the reporter is active.
 */
package com.lanrato.gamessdk.modules.analysis.reporter;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.gamesdk.baselibs.utils.DeviceInfoUitls;
import com.gamesdk.baselibs.utils.Logger;
import com.qq.gdt.action.ActionUtils;
import com.qq.gdt.action.GDTAction;

import java.util.HashMap;

import org.json.JSONObject;

/**
 *
 * description: 广点通数据上报
 */
public class GDTReporter  extends BaseDataReporter {
    /**
     * Starts at 6, so isReportData already returns true before init has run.
     */
    private int reporterType = 6; // 数据上报类型
    private String refererUid = "";
    private final String REFERER_UID_TEST = "30638146"; // 测试用 refererUid

    public GDTReporter(Context context) {
        super(context);
    }

    @Override
    protected boolean isReportData() {
        return 6 == reporterType;
    }

    @Override
    public void init(Context context, HashMap map) {
        String appId = (String) map.get("app_id");
        String publicKey = (String) map.get("app_key");
        // 可选配置字段：app_channel_uid
        if (map.containsKey("app_channel_uid")) {refererUid = (String) map.get("app_channel_uid");Logger.printErrorLog(TAG,"refererUid :"+refererUid);}

        if (TextUtils.isEmpty(appId)) {
            Logger.printErrorLog(TAG, "appId 为空，忽略数据上报");
            reporterType = 0;
            return;
        }

        // Unlike BaiduReporter, this reporter turns reporting off when app_key is empty.
        if (TextUtils.isEmpty(publicKey)) {
            Logger.printErrorLog(TAG, "appKey 为空，忽略数据上报");
            reporterType = 0;
            return;
        }

        Logger.i("GDTReporter init() --> appid:"+appId+",appKey:"+publicKey);
        if (context instanceof Application){
            GDTAction.init(context, appId, publicKey);
        } else {
            Logger.printErrorLog(TAG,"context is NOT Applicaiton! 忽略数据上报");
            reporterType = 0;
        }
    }

    /**
     * Runs on every resume, not only the first, so START_APP is logged each time the host forwards
     * onResume.
     */
    @Override
    public void onResume() {
        super.onResume();
        reportAppStart();
    }

    private void reportAppStart() {
        Logger.printLog(TAG, "reportAppStart CALL，init:"+isReportData());
        if (!isReportData()) return;

        try {
            GDTAction.logAction("START_APP");
            Logger.printLog(TAG, "GDT reportAppStart SEND");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void reportRegEvent(HashMap map) {
        // account_type must be an Integer, and a missing key throws NullPointerException on
        // unboxing. The value is used only for the skip check and logging.
        int accountType = (int) map.get("account_type");
        Logger.printLog(TAG,"GDTReporter reportRegEvent:"+accountType);

        if (!isReportData() || accountType == 0) {
            Logger.printErrorLog(TAG,"reportRegEvent gdt ignore!,accountType:"+accountType);
            return;
        }
        Logger.i("GDTReporter reportRegEvent --> regType:"+accountType);
        try {
            ActionUtils.onRegister("REGISTER", true);
        } catch (Exception e) {
            Logger.e("gdt report reg event exception!");
        }
    }

    @Override
    public void reportCustomEvent(HashMap map) {

    }

    @Override
    public void setUniqueUid(String uid) {
        super.setUniqueUid(uid);
        // The base stores userId even when inactive, so pay results still carry it.
        if (!isReportData()) return;

        GDTAction.setUserUniqueId(uid);
    }

    @Override
    public void reportPayEvent(HashMap map) {

        // 读取线上 roi 配置
        super.reportPayEvent(map);

        // ADD_TO_CART is sent before the amount rules run, so it is logged even when the purchase
        // itself is later skipped as 0.
        if (!isReportData()) return;
        // 上报加购事件
        reportGDTPayNumData();

        try {
            int money = 1;// 票子
            if (map.containsKey("money")) { // 票子单位
                money = (int)Float.parseFloat((String) map.get("money"));
            }

            // Example: "300" yuan with flag "0" gives 300, which is 30000 cents.
            money = (int) (getReportMoneyByType(money) * 100); //转换为分

            // 指定 refererUid 的大额充值按 1.5 倍上报
            if (REFERER_UID_TEST.equals(refererUid) && money >= 20000) { // 不低于200元
                // Applies only at 20000 cents or more after the ROI rules: 30000 becomes 45000,
                // while 19999 is left unchanged.
                money = (int) (money * 1.5);
                Logger.w("GDTReporter reportPayEvent, * 1.5 refererUid is :"+refererUid);
            }

            Logger.i("GDTReporter reportPayEvent, report money:"+money);

            if (0 == money) {
                Logger.printErrorLog(TAG, "该渠道不上报充值数据！渠道：" +this.getClass().getSimpleName());
                return;
            }

            // 广点通 send pay sucess data
            ActionUtils.onPurchase("充值", "充值金额", "", 1,  "", "CNY", money, true);

            reportPayResult(map, money, null);

        } catch (Exception e) {
            e.printStackTrace();
            // Any parse or SDK exception reaches the listener as a fail with amount 0.
            reportPayResult(map, 0, e.getMessage());
        }
    }


    public void reportGDTPayNumData() {
        Logger.printLog(TAG, "reportGDTPayNumData:"+isReportData());
        try {
            if (context == null) {
                Logger.printErrorLog(TAG, "reportGDTPayData:"+isReportData());
                return;
            }
            JSONObject mapObj = new JSONObject();
            // The device id is sent as outer_action_id, and a null context skips the event
            // entirely.
            mapObj.put("outer_action_id", DeviceInfoUitls.getUnionDeviceId(context));

            GDTAction.logAction("ADD_TO_CART", mapObj);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void reportEnterGameEvent(HashMap map) {
        super.reportEnterGameEvent(map);
    }

    /**
     * Role creation and update are overridden as no-ops, so this reporter sends nothing for them
     * whatever isReportRoleInfo holds.
     */
    @Override
    public void reportRoleCreateEvent(HashMap map) {
    }

    @Override
    public void reportRoleUpdateEvent(HashMap map) {
    }
}
