/*
 * Stand-in for the UC game SDK (a sign-in and billing service, not rebuilt here): the members that
 * UCPlatformSDK calls.
 */
package cn.gundam.sdk.shell.even;

/**
 * Receives the SDK's events in its @Subscribe methods, matched by event number.
 */
public abstract class SDKEventReceiver {
}
