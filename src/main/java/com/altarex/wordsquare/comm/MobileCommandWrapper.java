package com.altarex.wordsquare.comm;

/**
 * The body of a request to the game server: the command name and its parameters as JSON.
 */
public class MobileCommandWrapper {

    public String commandName;
    public String params;

    public MobileCommandWrapper(String commandName, String params) {
        this.commandName = commandName;
        this.params = params;
    }
}
