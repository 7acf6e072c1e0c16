/*
 * Remote parameters with integer defaults; declares no constants.
 */
package com.altarex.wordsquare.model.type;

public enum SquareRemoteParamType {
	;
	
	public final int defaultValue;
	SquareRemoteParamType(int defaultVal) {
		this.defaultValue = defaultVal;
	}
}
