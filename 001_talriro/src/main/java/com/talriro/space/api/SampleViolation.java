package com.talriro.space.api;

/**
 * SampleViolation implements information about a violated rule with respect to
 * a particular sample. 
 */
public final class SampleViolation implements Cloneable
{
   /**
    * id, caId and priority start at 0 and commentRequired at false. text and comment stay null
    * until set.
    */
   private int id = 0;
   private String text;
   private boolean commentRequired = false;
   private String comment;
   private int caId = 0;
   private int priority = 0;

   /**
    * Creates a new SampleViolation object.
    *
    */
   SampleViolation()
   {
   }

   /**
    * Returns the id of the rule.
    *
    * @return The id of the rule
    */
   public int getId()
   {
      return id;
   }

   void setId(int value)
   {
      this.id = value;
   }

   /**
    * Returns the text describing the rule.
    *
    * @return The text describing the rule
    */
   public String getText()
   {
      return text;
   }

   void setText(String value)
   {
      this.text = value;
   }

   /**
    * Returns <code>true</code> if the rule has the top priority, <code>false</code> otherwise.
    *
    * @return <code>true</code> if the rule has the top priority, <code>false</code> otherwise
    */
   public boolean isTopPriority()
   {
      // Only a priority of exactly 1 counts as top. The default 0 does not.
      return priority == 1;
   }

   /**
    * Returns the priority value of the rule: 1 => top priority.
    *
    * @return The priority value of the rule
    */
   public int getPriority()
   {
      return priority;
   }

   void setPriority(int prio)
   {
      this.priority = prio;
   }

   /**
    * Returns whether a comment is required for this rule.
    *
    * @return Whether a comment is required for this rule
    */
   public boolean isCommentRequired()
   {
      return commentRequired;
   }

   void setCommentRequired(boolean value)
   {
      this.commentRequired = value;
   }

   /**
    * Return the id of the corrective action associated with this rule.
    *
    * @return The id of the corrective action associated with this rule
    */
   public int getCaId()
   {
      return caId;
   }

   void setCaId(int value)
   {
      this.caId = value;
   }

   /**
    * Return comment text associated with this rule.
    *
    * @return The comment text associated with this rule
    */
   public String getComment()
   {
      return comment;
   }

   void setComment(String value)
   {
      this.comment = value;
   }

   /**
    * Returns a copy of this API object.
    *
    * @return The cloned object
    */
   protected Object clone()
   {
      try {
         // Shallow copy. The only reference fields are Strings, which are immutable, so the clone
         // shares no changeable state.
         return super.clone();
      } catch (CloneNotSupportedException ex) {
         throw new Error("Assertion failure");
      }
   }
}
