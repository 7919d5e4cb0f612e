/*
 * Immutable holder of the session token that the back end returned at verify.
 */
package com.game.usdk.model;

/**
 * The account the USDK back end has logged in.
 */
public class GameUser {
    private final String token;

    public GameUser(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
