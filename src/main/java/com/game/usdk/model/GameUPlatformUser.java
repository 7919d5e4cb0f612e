/*
 * Carries the channel's login token from a subclass into Platform.loginVerifyToken.
 */
package com.game.usdk.model;

import android.content.Context;

/**
 * The account as the channel's SDK gave it: its token (ptoken), which the back end verifies.
 */
public class GameUPlatformUser {
    private String ptoken;

    /**
     * The context is not kept, and ptoken stays null until setPtoken is called.
     */
    public GameUPlatformUser(Context context) {
    }

    public String getPtoken() {
        return ptoken;
    }

    public void setPtoken(String ptoken) {
        this.ptoken = ptoken;
    }
}
