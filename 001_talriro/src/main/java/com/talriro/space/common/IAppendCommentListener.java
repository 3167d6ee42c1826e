package com.talriro.space.common;

/**
 * This interface is for passing a comment to a consumer which can do something with this comment, like 
 * displaying it, storing into a database, ...
 * The comment should be considered obsolete as soon as the method returns.
 * Should the comment shall be stored in order to be used as a "template" the consumer is in charge to
 * do a deep copy of the string.
 */
public interface IAppendCommentListener {
	
	/**
	 * Passed to updateComment so a consumer can handle violation comments apart from internal
	 * ones.
	 */
	enum CommentType {VIOL,INTERNAL};
	
	/**
	 * Method to pass a new comment to a consumer.
	 * The comment should be considered obsolete as soon as the method returns.
	 * Should the comment shall be stored in order to be used as a "template" the consumer is in charge to
	 * do a deep copy of the string.
	 * @param type the comment type (viol, internal)
	 * @param comment the comment
	 * @param sampleStamp the sample key the comment is related to
	 */
	public void updateComment(CommentType type, String comment, SampleChCkcId sampleStamp);
}
