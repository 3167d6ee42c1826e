/*
 * Turns moving-chart reset records fetched from the application server into chart annotations. It
 * asks for resets from the start of the sample range and takes an optional UNIX time embedded in
 * each reset comment as the annotation date. It drops entries after the last sample and labels the
 * rest with a localized text and a shared reset type.
 */
package com.talriro.space.annotations;

import com.talriro.caps.types.long_sequenceHolder;
import com.talriro.caps.types.string_sequenceHolder;
import com.talriro.input.CamDateInputField;
import com.talriro.space.servers.SpaceServersWrapper;
import com.talriro.utility.Localizer;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Properties;

import org.apache.log4j.Logger;
import org.omg.CORBA.IntHolder;
import org.omg.CORBA.UserException;

public class ResetMovingChartsAnnotationsProvider implements IChartAnnotationProvider {

  private static Logger logger = Logger.getLogger(ResetMovingChartsAnnotationsProvider.class);
  
  private static final IChartAnnotationType RESET_MOVING_CHART_ANNOTATIONS_TYPE = 
    new ResetMovingChartsAnnotationType();
  
  private static final String UNIX_TIME_MARKER = "\nUNIX time = ";
  
  private boolean initializationOK;
  
  public void initialize(Properties props) {
    initializationOK = true;
  }

  public List<ChartAnnotation> getAnnotations(
      IChartAnnotationsContext context) throws UserException {

    // Returns null until initialize has run; the service skips null results.
    if (!initializationOK)
      return null;
    
    int channelId = context.getChart().getChannelId();
    int ckcId = context.getChart().getCkcId();
    Date fromDate = context.getDateOfFirstSample();
    if (fromDate == null) {
      fromDate = context.getFrom();
      if (fromDate == null) {
        fromDate = new Date(0);
      }
    }
    // Seconds since the epoch, since the server call takes an int; the start falls back from the
    // first sample date to the selection start, then to the epoch.
    int from = (int) (fromDate.getTime() / 1000L);
    int to = 0;
    IntHolder count = new IntHolder();
    string_sequenceHolder comment = new string_sequenceHolder();
    long_sequenceHolder validFrom = new long_sequenceHolder();
    string_sequenceHolder author = new string_sequenceHolder();

    try {
      SpaceServersWrapper.getAppServer().getFunctions()
          .w_reset_annotations(channelId, ckcId, from, to, count, comment, 
              validFrom, author);
    } catch (UserException e) {
      throw e;
    }
    
    List<ChartAnnotation> result = new ArrayList<ChartAnnotation>();
    
    // Skip reset annotations after the last sample
    Date cutDate = context.getDateOfLastSample();
    if (cutDate == null) {
      cutDate = context.getTo();
      if (cutDate == null) {
        cutDate = new Date();
      }
    }
    
    // Allow one second of tolerance after the cut date
    cutDate = new Date(cutDate.getTime() + 1000L);
        
    for (int i = 0; i < count.value; i++) {
      String revComment = comment.value[i];
      // Default to the reset date; may be overridden by a UNIX time in the comment
      Date annotationDate = new Date(validFrom.value[i] * 1000L);
           
      // Keeps the reset time itself for the text, while annotationDate may be replaced by the
      // embedded UNIX time.
      Date revisionDate =  annotationDate;
      
      // Example: a comment of "checked" followed by the marker and "1000" is dated 1,000,000 ms
      // after the epoch and shortened to "checked"; if the number does not parse, the full comment
      // and the reset date are kept.
      int idx = revComment.lastIndexOf(UNIX_TIME_MARKER);
      if (idx > -1) {
        String unixTimeStr = 
          revComment.substring(idx + UNIX_TIME_MARKER.length());
        try {
          int unixTime = Integer.parseInt(unixTimeStr);
          annotationDate = new Date(unixTime * 1000L);
          revComment = revComment.substring(0, idx);
        }
        catch (NumberFormatException e) {
          logger.warn("Unable to parse " + unixTimeStr + " into int", e);
        }
      }

      
      if (annotationDate.after(cutDate)) {
        continue;
      }
      
      // The pattern receives the formatted reset time, the author and the comment with any UNIX
      // time suffix removed.
      String annotationText = Localizer.localize(this, "label.reset_moving_charts_annotation",
        "Reset of moving charts\nAt {0}\nBy {1}\n{2}",
        new Object[] {CamDateInputField.getDefaultFormat(false)
        .format(revisionDate),
        author.value[i], revComment});
      ChartAnnotation annotation = new ChartAnnotation();
      annotation.setText(annotationText);
      annotation.setDate(annotationDate);
      annotation.setAuthor(author.value[i]);
      annotation.setType(RESET_MOVING_CHART_ANNOTATIONS_TYPE);
      result.add(annotation);
    }
    return result;
  }

  private static class ResetMovingChartsAnnotationType implements IChartAnnotationType {

    public String getName() {
      return "RESET MOVING CHARTS";
    }

    public String getDescription() {
      return "Reset of moving charts";
    }

    /**
     * Types match by name alone, so any type with the same name counts as this one.
     */
    public boolean isSameType(IChartAnnotationType type) {
      return getName().equals(type.getName());
    }
    
    public String toString() {
      return getName();
    }
  }
}
