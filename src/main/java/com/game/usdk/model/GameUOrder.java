/*
 * The order the game asks to pay for, stored as a string map for the back end's /order request.
 * Each setter puts its value under its field name, and realPayMoney is also kept as a float for
 * getRealPayMoney. Platform.pay takes a copy through toMap, adds payExtData to it and sends it.
 */
package com.game.usdk.model;

import java.util.HashMap;

/**
 * The game's order. Every value set is also kept under its field name for the back end (toMap).
 */
public class GameUOrder {
    private final HashMap<String, String> values = new HashMap<String, String>();
    private float realPayMoney;

    public void setCpOrderId(String cpOrderId) {
        values.put("cpOrderId", cpOrderId);
    }

    public void setProductId(String productId) {
        values.put("productId", productId);
    }

    public void setProductName(String productName) {
        values.put("productName", productName);
    }

    public float getRealPayMoney() {
        return realPayMoney;
    }

    public void setRealPayMoney(float realPayMoney) {
        this.realPayMoney = realPayMoney;
        // String.valueOf of a float always shows a decimal part; for example, 6 becomes "6.0".
        values.put("realPayMoney", String.valueOf(realPayMoney));
    }

    public void setRadio(int radio) {
        values.put("radio", String.valueOf(radio));
    }

    public void setGameCoin(int gameCoin) {
        values.put("gameCoin", String.valueOf(gameCoin));
    }

    public void setServerId(int serverId) {
        values.put("serverId", String.valueOf(serverId));
    }

    public void setServerName(String serverName) {
        values.put("serverName", serverName);
    }

    public void setRoleId(String roleId) {
        values.put("roleId", roleId);
    }

    public void setRoleName(String roleName) {
        values.put("roleName", roleName);
    }

    public void setOrderTime(String orderTime) {
        values.put("orderTime", orderTime);
    }

    public void setSign(String sign) {
        values.put("sign", sign);
    }

    public void setChildGameId(String childGameId) {
        values.put("childGameId", childGameId);
    }

    public void setExt(String ext) {
        values.put("ext", ext);
    }

    public HashMap<String, String> toMap() {
        // Platform.pay adds payExtData to the map it gets here; because this is a copy, that key
        // never sticks to the order.
        return new HashMap<String, String>(values);
    }
}
