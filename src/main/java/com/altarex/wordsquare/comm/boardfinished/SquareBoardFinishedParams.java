/*
 * Carries the "board finished" command's own values, world id, board number, seconds taken and
 * total score, on top of the app and device fields. The constructor hands the first three
 * arguments to SquareGenericParams.
 */
package com.altarex.wordsquare.comm.boardfinished;

import com.altarex.wordsquare.comm.SquareGenericParams;

/**
 * Parameters of the "board finished" command.
 */
public class SquareBoardFinishedParams extends SquareGenericParams {

    public int worldId;
    public int boardNum;
    public int secondsTook;
    public int totalScore;

    public SquareBoardFinishedParams(int appVersion, String appStoreName, String devId, int worldId, int boardNum, int secondsTook, int totalScore) {
        super(appVersion, appStoreName, devId);
        this.worldId = worldId;
        this.boardNum = boardNum;
        this.secondsTook = secondsTook;
        this.totalScore = totalScore;
    }
}
