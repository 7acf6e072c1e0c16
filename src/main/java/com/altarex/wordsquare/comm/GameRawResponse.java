package com.altarex.wordsquare.comm;

/**
 * The server's reply: a status, "OK" or not, the reason when it is not, and optional contents.
 */
public class GameRawResponse {

    public String status;
    public String reason;
    public String contentsJSON;
}
