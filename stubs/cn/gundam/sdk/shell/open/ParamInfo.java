/*
 * Stand-in for the UC game SDK (a sign-in and billing service, not rebuilt here): the members that
 * UCPlatformSDK calls.
 */
package cn.gundam.sdk.shell.open;

public class ParamInfo {
    private int gameId;
    private boolean enableUserChange;
    private UCOrientation orientation;

    public int getGameId() {
        return gameId;
    }

    public void setGameId(int gameId) {
        this.gameId = gameId;
    }

    public void setEnableUserChange(boolean enableUserChange) {
        this.enableUserChange = enableUserChange;
    }

    public void setOrientation(UCOrientation orientation) {
        this.orientation = orientation;
    }
}
