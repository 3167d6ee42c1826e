/*
 * Lists the fixed set of request event kinds as enum constants, whose declaration order sets each
 * one's ordinal.
 */
package com.talriro.space.inputclient.models;

public enum RequestEvent {
	CREATE_PARAM,
	DELETE_PARAM,
	SELECT_PARAM,
	CHANGE_PARAM_NAME,
	CREATE_RAW_VALUES,
	CREATE_COMPRESED_SAMPLE,
	CREATE_ATTRIBUTIVE,
	CHANGE_SPC_INP_VER,
	CHANGE_KEYS,
	UPDATE_RESULT,
	ANY;
}
