/*
 * Callback pair for GameUSDK.performFeature, reporting whether the page could open.
 */
package com.game.usdk.listener;

/** The outcome of performFeature; the feature is the one asked for. */
public interface GameUGoPageListener {
    void performSuccess(int feature);

    void performFail(int feature, String msg);
}
