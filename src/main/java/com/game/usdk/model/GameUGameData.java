/*
 * Holds the role data the game reports and turns it into a string map. Every setter writes its
 * value into values under the setter's field name, converting numbers with String.valueOf. Only
 * dataType and roleLevel are also kept as ints, and Platform.reportData reads the data type as the
 * event number. toMap hands out a copy, so changes to the returned map never reach this object.
 */
package com.game.usdk.model;

import java.util.HashMap;

/**
 * Role data that the game reports. Every value set is also kept under its field name for the
 * back end (toMap).
 */
public class GameUGameData {
    /**
     * Keys are exactly the field names, spelling included, such as roleBronLevel and totleCoin; a
     * value that was never set has no key at all.
     */
    private final HashMap<String, String> values = new HashMap<String, String>();
    /**
     * Stays 0 until setDataType runs, in which case reportData posts event 0.
     */
    private int dataType;
    private int roleLevel;

    public int getDataType() {
        return dataType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
        values.put("dataType", String.valueOf(dataType));
    }

    public String getZoneId() {
        return values.get("zoneId");
    }

    public void setZoneId(String zoneId) {
        values.put("zoneId", zoneId);
    }

    public String getZoneName() {
        return values.get("zoneName");
    }

    public void setZoneName(String zoneName) {
        values.put("zoneName", zoneName);
    }

    public String getRoleId() {
        return values.get("roleId");
    }

    public void setRoleId(String roleId) {
        values.put("roleId", roleId);
    }

    public String getRoleName() {
        return values.get("roleName");
    }

    public void setRoleName(String roleName) {
        values.put("roleName", roleName);
    }

    public void setPartyName(String partyName) {
        values.put("partyName", partyName);
    }

    public void setVipLevel(String vipLevel) {
        values.put("vipLevel", vipLevel);
    }

    /**
     * Numbers are stored as text; for example, setBalance(150) stores "150".
     */
    public void setBalance(int balance) {
        values.put("balance", String.valueOf(balance));
    }

    public void setRoleType(String roleType) {
        values.put("roleType", roleType);
    }

    public int getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(int roleLevel) {
        this.roleLevel = roleLevel;
        // The int field and the map entry are written together, so getRoleLevel and toMap always
        // agree.
        values.put("roleLevel", String.valueOf(roleLevel));
    }

    public void setRoleBronLevel(String roleBronLevel) {
        values.put("roleBronLevel", roleBronLevel);
    }

    public void setPower(int power) {
        values.put("power", String.valueOf(power));
    }

    public String getRoleCTime() {
        return values.get("roleCTime");
    }

    public void setRoleCTime(String roleCTime) {
        values.put("roleCTime", roleCTime);
    }

    public void setRoleLevelMTime(String roleLevelMTime) {
        values.put("roleLevelMTime", roleLevelMTime);
    }

    public void setTotleCoin(String totleCoin) {
        values.put("totleCoin", totleCoin);
    }

    public void setConsumeCoin(String consumeCoin) {
        values.put("consumeCoin", consumeCoin);
    }

    public HashMap<String, String> toMap() {
        // A new map is built on each call, reflecting every setter called so far.
        return new HashMap<String, String>(values);
    }
}
