/*
 * Holds a named comment text tied to an alarm id, with a selectable flag. Identity is the name
 * plus the alarm id: equals and hashCode ignore the text and the flag, so two comments that differ
 * only in text are equal.
 */
package com.talriro.space.common;

import com.talriro.utility.HashCodeUtil;

public final class Comment implements Cloneable {

   static final String FREE_COMMENT_ID = "<free comment>";

   private String name;
   private String text;
   private int alarmId;
   private boolean selectable;

   public Comment() {
      this("", "", 0, false);
   }

   public Comment(String newName, String newText, int newAlarmId, boolean newSelectable) {
      name = newName;
      text = newText;
      alarmId = newAlarmId;
      selectable = newSelectable;
   }

   public String getName() {
      return name;
   }

   public String getText() {
      return text;
   }

   public int getAlarmId() {
      return alarmId;
   }

   public boolean isSelectable() {
      return selectable;
   }

   public void setText(String newText) {
      text = newText;
   }

   public void setSelected(boolean newSelectable) {
      selectable = newSelectable;
   }
   
   /**
    * text must not be null; the default constructor uses "".
    */
   public boolean isEmpty(){
      return text.length() == 0;
   }
   
   /**
    * The comparison ignores case, so a name of "<FREE COMMENT>" also counts.
    */
   public boolean isFreeComment(){
      return getName().equalsIgnoreCase(FREE_COMMENT_ID);
   }

   public boolean equals(Object obj){
      if (!(obj instanceof Comment)) return false;

      Comment comment = (Comment)obj;
      return comment.getName().equals(getName()) && comment.getAlarmId() == getAlarmId();
   }

   public int hashCode(){
      return HashCodeUtil.hash(alarmId, name);
   }

   public String toString() {
      return getName();
   }

   /**
    * Copies field by field. All fields are Strings or primitives, so calling setters on the copy
    * leaves the original unchanged.
    */
   public Comment clone() {
      try {
         return (Comment) super.clone();
      } catch (CloneNotSupportedException e) {
         // this shouldn't happen, since we are Cloneable
         throw new Error("Comment class should implement Cloneable");
      }
   }
}
