/*
 * Stand-in for Tencent GDT's ad-conversion SDK (an ad service, not rebuilt here): the standard
 * actions that GDTReporter calls, logged through GDTAction.
 */
package com.qq.gdt.action;

public class ActionUtils {

    public static void onRegister(String method, boolean isSuccess) {
        GDTAction.logAction("REGISTER method=" + method + " success=" + isSuccess);
    }

    public static void onPurchase(String type, String name, String id, int num, String channel,
                                  String currency, int value, boolean isSuccess) {
        GDTAction.logAction("PURCHASE type=" + type + " name=" + name + " id=" + id + " num=" + num
                + " channel=" + channel + " currency=" + currency + " value=" + value + " success=" + isSuccess);
    }
}
