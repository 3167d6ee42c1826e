/*
 * Lists the sections of a properties file, each paired with header text whose lines start with
 * '#', the properties-file comment marker, which getComment returns unchanged.
 */
package com.talriro.space.inputclient;

public enum Section {
	GENERAL("# Properties file for the Space Input Client (Collector++)"), 
	LDS("# Lds related properties: lds_id, permission ids, exkeys, dakeys"), 
	PARAMETERS("# Parameters related properties: number of parameters, names, units"),
	SPECIFICATIONS("# Specification limits"),
	RAW_DATA("# Raw data related properties"),
	STATISTIC_DATA("# Statistic informations"),
	ATTRIBUTIVE_DATA("# Attributive informations"),
	/**
	 * Embedded newlines split this header into several lines, each still starting with '#' so
	 * every line stays a comment.
	 */
	INPUT_OPTIONS("# input options\n#\n# input.option.name.x=<name of input option>\n# input.option.value.x=<value of input option>\n# x starts from 1");

	private String comment;

	private Section(String aComment) {
		comment = aComment;
	}

	public String getComment() {
		return comment;
	}
}
