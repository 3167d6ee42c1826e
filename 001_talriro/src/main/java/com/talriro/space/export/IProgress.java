package com.talriro.space.export;

/** defines the methods used to inform about the progress
 * of export of a group of selected objects
 */
public interface IProgress
{
	/** indication of successful completion */
	public static final int COMPLETE = 0;
	/** indication of cancelled export */
	public static final int CANCELED = 1;

	/** called when the export (or selection) starts */
	public void start(String lblText);
	/** called when the export (or selection) completes */
	public void stop(int status);
	/** specifies which is the future max count */
	public void setProgressMax(int maxCount);
	/** sets the new value of the progress count */
	public void setProgressCount(int count);
}
