/*
 * Turns an ordered list of folder names, outermost first, into up to ten per-level name fields and
 * one joined path string. All the work is done in the constructor, and only getters follow, so an
 * instance does not change after it is built.
 */
package com.talriro.space.dashboard.refresh;

import java.util.Iterator;
import java.util.LinkedList;

public class DbFolderPath {

	/**
	 * Placed between levels only, never at the start or end: ["A","B","C"] becomes "A / B / C".
	 */
	private final static String SEPARATOR = " / ";

	private Integer 	folderId;
	private String 		folderName00;
	private String 		folderName01;
	private String 		folderName02;
	private String 		folderName03;
	private String 		folderName04;
	private String 		folderName05;
	private String 		folderName06;
	private String 		folderName07;
	private String 		folderName08;
	private String 		folderName09;
	
	private String		folderPath;
	
	/**
	 * An empty list leaves every name and folderPath null, and a null list throws
	 * NullPointerException at the iterator call. Names after the tenth appear only in folderPath.
	 */
	public DbFolderPath(Integer theFolderId, LinkedList<String> subFolders) {
		
		this.folderId = theFolderId;
		
		Iterator<String> it = subFolders.iterator();
		
		// The first name starts the path with no leading separator; if it is null, later levels
		// produce "null / B".
		if( it.hasNext() ) {
			this.folderName00 = it.next();
			this.folderPath = this.folderName00;
		};
		
		if( it.hasNext() ) {
			this.folderName01 = it.next();
			this.folderPath = this.folderPath + SEPARATOR + this.folderName01;
		};
		
		if( it.hasNext() ) {
			this.folderName02 = it.next();
			this.folderPath = this.folderPath + SEPARATOR + this.folderName02;
		};
		
		if( it.hasNext() ) {
			this.folderName03 = it.next();
			this.folderPath = this.folderPath + SEPARATOR + this.folderName03;
		};
		
		if( it.hasNext() ) {
			this.folderName04 = it.next();
			this.folderPath = this.folderPath + SEPARATOR + this.folderName04;
		};
		
		if( it.hasNext() ) {
			this.folderName05 = it.next();
			this.folderPath = this.folderPath + SEPARATOR + this.folderName05;
		};
		
		if( it.hasNext() ) {
			this.folderName06 = it.next();
			this.folderPath = this.folderPath + SEPARATOR + this.folderName06;
		};
		
		if( it.hasNext() ) {
			this.folderName07 = it.next();
			this.folderPath = this.folderPath + SEPARATOR + this.folderName07;
		};
		
		if( it.hasNext() ) {
			this.folderName08 = it.next();
			this.folderPath = this.folderPath + SEPARATOR + this.folderName08;
		};
		
		// The tenth level is the last one with its own field.
		if( it.hasNext() ) {
			this.folderName09 = it.next();
			this.folderPath = this.folderPath + SEPARATOR + this.folderName09;
		};
		
		// Deeper levels only extend the path
		while( it.hasNext() ) {
			// Each extra level is appended with the same separator, so the path keeps every level.
			String name = it.next();
			this.folderPath = this.folderPath + SEPARATOR + name;
		}
	}
	
	public Integer getFolderId() {
		return folderId;
	}
	public String getFolderName00() {
		return folderName00;
	}
	public String getFolderName01() {
		return folderName01;
	}
	public String getFolderName02() {
		return folderName02;
	}
	public String getFolderName03() {
		return folderName03;
	}
	public String getFolderName04() {
		return folderName04;
	}
	public String getFolderName05() {
		return folderName05;
	}
	public String getFolderName06() {
		return folderName06;
	}
	public String getFolderName07() {
		return folderName07;
	}
	public String getFolderName08() {
		return folderName08;
	}
	public String getFolderName09() {
		return folderName09;
	}
	/**
	 * Returns null when the list given to the constructor was empty.
	 */
	public String getFolderPath() {
		return folderPath;
	}
	
}
