/*
 * Registered through GameUSDK and stored on Platform for subclasses to call.
 */
package com.game.usdk.listener;

/** Told when the channel logs the account out, as at a switch of account. */
public interface GameUSwitchAccountListener {
    void logoutSuccess();

    void logoutFail(int code, String msg);
}
