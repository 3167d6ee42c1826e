/*
 * Holds one chart annotation: when it applies, who wrote it, its type, its text and the sample
 * tags attached to it. Tag ids are resolved against the annotation tag map when they are set, and
 * DateComparator orders annotations by date, oldest first.
 */
package com.talriro.space.annotations;

import com.talriro.space.core.SampleTag;
import com.talriro.space.core.SampleTagManager;
import com.talriro.space.core.SampleTagType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;

public final class ChartAnnotation {
  private Date date;
  private String author;
  private IChartAnnotationType type;
  private String text;
  private List<SampleTag> tags = new ArrayList<SampleTag>();
  
  public String getAuthor() {
    return author;
  }
  public void setAuthor(String author) {
    this.author = author;
  }
  public Date getDate() {
    return date;
  }
  public void setDate(Date date) {
    this.date = date;
  }
  public String getText() {
    return text;
  }
  public void setText(String text) {
    this.text = text;
  }
  public IChartAnnotationType getType() {
    return type;
  }
  public void setType(IChartAnnotationType type) {
    this.type = type;
  }
  
  /**
   * Appends rather than replaces: each id found in the annotation tag map adds its tag, ids
   * missing from the map are skipped, a repeated id adds the same tag again, and a null array
   * leaves the list unchanged.
   */
  public void setTagIds(int[] tagIds) {
    if (tagIds == null) 
      return;   
    Map<Integer, SampleTag> allAnnotationTags = SampleTagManager.getSampleTagsMap(SampleTagType.ANNOTATION, true);
    for (int tagId : tagIds) {
      Integer tagKey = tagId;
      if (allAnnotationTags.containsKey(tagKey)) {
        SampleTag tag = allAnnotationTags.get(tagKey);
        tags.add(tag);
      }
    }
  }
  
  /**
   * Returns the internal list itself, so changes made by the caller alter this annotation.
   */
  public List<SampleTag> getSampleTags() {
    return tags;
  }
  
  public String toString() {
    return "Chart Annotation:\ndate = " + date + "\ntext = " + text
        + "\ntype = " + type + "\nauthor = " + author;
  }
  
  public static class DateComparator implements Comparator<ChartAnnotation>, Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * Orders ascending by date; both annotations must have a non-null date.
     */
    public int compare(ChartAnnotation anno1, ChartAnnotation anno2) {
      if (anno1.date.after(anno2.date))
        return 1;
      else if (anno1.date.before(anno2.date))
        return -1;
      else
        return 0;
    }
  }
}
