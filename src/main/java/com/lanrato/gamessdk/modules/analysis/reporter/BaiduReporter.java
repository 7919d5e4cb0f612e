/*
 * Forwards SDK lifecycle and game events to the BaiduAction SDK, gated by reporterType, which init
 * drops from 4 to 0 when the app id or name is empty or the context is not the Application. Pay
 * events first pass through the inherited roi_state override and getReportMoneyByType. They are
 * then sent in cents as PURCHASE and handed to the result listener. Registration sends REGISTER
 * with the uid that setUniqueUid stored. Privacy status is set to 0 in init and to 1 in
 * agreePrivacy, so init is expected to run first.
 */
package com.lanrato.gamessdk.modules.analysis.reporter;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.mobads.action.BaiduAction;
import com.gamesdk.baselibs.utils.Logger;

import java.util.HashMap;

import org.json.JSONObject;

/**
 *
 * description: 百度数据上报
 */
public class BaiduReporter extends BaseDataReporter {
    /**
     * Holds 4 while active; isReportData compares against 4, so setting 0 disables registration
     * and pay reporting for the rest of this instance's life.
     */
    private int reporterType = 4; // 数据上报类型

    public BaiduReporter(Context context) {
        super(context);
    }

    @Override
    protected boolean isReportData() {
        return 4 == reporterType;
    }

    @Override
    public void init(Context context, HashMap map) {
        // Each value is cast to String, so each key must map to a String or be absent; an absent
        // app_key passes null into BaiduAction.init, since only app id and name are checked.
        String appId = (String) map.get("app_id");
        String appName = (String) map.get("app_name");
        String publicKey = (String) map.get("app_key");

        if (TextUtils.isEmpty(appId)) {
            Logger.printErrorLog(TAG, "appId 为空，忽略数据上报");
            reporterType = 0;
            return;
        }

        if (TextUtils.isEmpty(appName)) {
            Logger.printErrorLog(TAG, "appName 为空，忽略数据上报");
            reporterType = 0;
            return;
        }

        Logger.i("BaiDuReporter init() --> appid:"+appId+",appName:"+appName);

        if (context instanceof Application){
            BaiduAction.setPrintLog(true); // 开启sdk日志
            // Long.parseLong throws NumberFormatException on a non-numeric app id, and nothing
            // here catches it.
            BaiduAction.init(context, Long.parseLong(appId), publicKey);
            BaiduAction.setPrivacyStatus(0); // 设置隐私状态为 0
        } else {
            Logger.printErrorLog(TAG,"context is NOT Applicaiton! 忽略数据上报");
            reporterType = 0;
        }
    }

    @Override
    public void agreePrivacy() {
        BaiduAction.setPrivacyStatus( 1); // 同意隐私后设置隐私状态为 1

        // 主动获取PHONE_STATE权限
        if (Build.VERSION.SDK_INT < 23) {
            // Below API 23 a granted READ_PHONE_STATE result is fed straight to the handler with
            // request code 1024; on newer versions the SDK hears about the permission only through
            // a real onRequestPermissionsResult call.
            onRequestPermissionsResult(1024, new String[]{Manifest.permission.READ_PHONE_STATE}, new int[]{PackageManager.PERMISSION_GRANTED});
        }
    }

    @Override
    public void reportRegEvent(HashMap map) {
        // Unboxing requires account_type to be an Integer, and a missing key throws
        // NullPointerException. Value 0 is skipped; 3 reports reg_type "mobile" and any other
        // value reports "account".
        int accountType = (int) map.get("account_type");
        Logger.printLog(TAG,"BaiDuReporter reportRegEvent:"+accountType);
        if (!isReportData() || accountType == 0) {
            Logger.printErrorLog(TAG,"reportRegEvent ks ignore!,accountType:"+accountType);
            return;
        }

        String regTypeStr = accountType == 3 ? "mobile" : "account";
        Logger.d("BaiDuReporter reportRegEvent --> regTypeStr:"+regTypeStr);

        JSONObject mapObj = new JSONObject();
        try {
            mapObj.put("reg_type", regTypeStr);
            // userId is "" until setUniqueUid runs, so a registration reported before that sends
            // an empty uid.
            mapObj.put("reg_uid", userId);

            BaiduAction.logAction("REGISTER", mapObj);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void reportPayEvent(HashMap map) {

        // 读取线上 roi 配置
        super.reportPayEvent(map);

        if (!isReportData()) return;

        try {
            // Defaults to 1 when money is absent; 1 yuan is below the 6-yuan floor in
            // getReportMoneyByType, so such events are dropped. Decimal strings truncate: "68.9"
            // becomes 68.
            int money = 1;
            if (map.containsKey("money")) { // 票子单位
                money = (int)Float.parseFloat((String) map.get("money"));
            }

            Logger.i("BaiDuReporter reportPayEvent, ROI is config, money:"+money);

            // Example: 68 yuan with flag "0.8" gives 54.4, and times 100 that is 5440 cents. A
            // zero here means a rule inside getReportMoneyByType has already reported the failure
            // to the listener.
            money = (int) (getReportMoneyByType(money) * 100); //转换为分

            if (0 == money) {
                Logger.printErrorLog(TAG, "该渠道不上报充值数据！渠道：" +this.getClass().getSimpleName());
                return;
            }

            Logger.i("BaiDuReporter reportPayEvent, final money:"+money);

            JSONObject mapObj = new JSONObject();
            mapObj.put("purchase_money", money);
            BaiduAction.logAction("PURCHASE", mapObj);

            reportPayResult(map, money, null);

        } catch (Exception e) {
            e.printStackTrace();
            // Parse or JSON errors reach the listener as a fail with amount 0.
            reportPayResult(map, 0, e.getMessage());
        }
    }

    @Override
    public void reportRoleCreateEvent(HashMap map) {
        Logger.i("BaiDuReporter reportRoleCreateEvent()");
        if (!isReportRoleInfo) {
            return;
        }

        BaiduAction.logAction("CREATE_ROLE");
    }

    @Override
    public void reportRoleUpdateEvent(HashMap map) {
        if (!isReportRoleInfo) {
            return;
        }
        Bundle bundle = null;
        // role_info must be a Bundle. roleLevel is parsed only for the log line, and a non-numeric
        // value leaves level at 0. The UPGRADE action itself carries no level.
        if (map.containsKey("role_info")) {
            bundle = (Bundle) map.get("role_info");
        }

        if (bundle == null) return;

        int level = 0;
        try {
            level = Integer.parseInt(bundle.getString("roleLevel", "0"));
        } catch (Exception e) {
        }

        Logger.i("BaiDuReporter reportRoleUpdateEvent()，level:" + level);

        BaiduAction.logAction("UPGRADE");
    }

    @Override
    public void onLaunchApp() {
        super.onLaunchApp();
        Logger.i("BaiDuReporter onLaunchApp()");
    }

    @Override
    public void setOAID(String oaid) {
        super.setOAID(oaid);
        BaiduAction.setOaid(oaid);
    }

    @Override
    public void setUniqueUid(String uid) {
        super.setUniqueUid(uid);
        this.userId = uid;

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Forwards to the SDK only when READ_PHONE_STATE is among the permissions; break stops
        // after the first match, so the SDK is called once.
        for(int i=0;i<permissions.length;i++){
            if(permissions[i].equals(Manifest.permission.READ_PHONE_STATE)){
                BaiduAction.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
            }
        }
    }
}
