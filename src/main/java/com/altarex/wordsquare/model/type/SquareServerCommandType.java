/*
 * Server commands, each paired with its command name string.
 */
package com.altarex.wordsquare.model.type;

public enum SquareServerCommandType {
	
	BOARD_RESUMED("CmdSquareBoardResumed"),	 
	BOARD_FINISHED("CmdSquareBoardFinished"), 
	
	;
	
	public final String commandName;
	SquareServerCommandType(String cmdName) { this.commandName = cmdName; }
}
