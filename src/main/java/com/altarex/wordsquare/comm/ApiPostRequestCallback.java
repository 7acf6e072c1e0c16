package com.altarex.wordsquare.comm;

/**
 * Outcome of one command sent to the game server.
 */
public interface ApiPostRequestCallback {

    void onResponseOK(GameRawResponse rawResponse);

    void onResponseNOK(String reason, GameRawResponse rawResponse);

    void onFailedNoInternet();

    void onCommException(Throwable e);
}
