package com.talriro.space.annotations.examples;

import com.talriro.space.annotations.ChartAnnotation;
import com.talriro.space.annotations.IChartAnnotationProvider;
import com.talriro.space.annotations.IChartAnnotationType;
import com.talriro.space.annotations.IChartAnnotationsContext;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Properties;

/**
 * Creates a new annotation on every midnight within a provided timespan.
 * 
 */
public class MidnightAnnosProvider implements IChartAnnotationProvider {

    /**
     * Annotation type of the created midnight markers.
     */
    private static final IChartAnnotationType DAYS_ANNOTATION_TYPE =
	new DaysAnnoType();

        
    @Override
    public void initialize(Properties properties) {
	// Sample provider has no props to initialize. 
    }

    
    @Override
    public List<ChartAnnotation> getAnnotations(IChartAnnotationsContext 
                context) throws Exception {
	List<ChartAnnotation> annos = new ArrayList<ChartAnnotation>();
	// We will add annotations on every day between from and to dates.
	Date fromDate = context.getDateOfFirstSample();
	// The start falls back from the first sample to the context's from date, then to the epoch, so
	// it is never null.
	if (fromDate == null) {
	    fromDate = context.getFrom();
	    if (fromDate == null) {
		fromDate = new Date(0L); // From the epoch.
	    }
	}
	Date toDate = context.getDateOfLastSample();
	// The end falls back the same way, ending at the current time.
	if (toDate == null) {
	    toDate = context.getTo();
	    if (toDate == null) {
		toDate = new Date();
	    }
	}
	// Truncates fromDate to midnight in the default time zone.
	Calendar calendar = Calendar.getInstance();
	calendar.setTime(fromDate);
	calendar.set(Calendar.HOUR_OF_DAY, 0);
	calendar.set(Calendar.MINUTE, 0);
	calendar.set(Calendar.SECOND, 0);
	calendar.set(Calendar.MILLISECOND, 0);
	Date annoDate = calendar.getTime();
	// The date advances before each add, so the first marker is the midnight after fromDate, and
	// the last added lies after toDate. Example: from 10 March 14:00 to 12 March 09:00 gives 11,
	// 12 and 13 March.
	do {
	    // Move the anno time 24h later.
	    annoDate = new Date(annoDate.getTime() + 1000L*60L*60L*24L);
	    ChartAnnotation anno = new ChartAnnotation();
	    anno.setDate(annoDate);
	    anno.setAuthor("space@vendor.example");
	    anno.setText("annotation on " + annoDate);
	    anno.setType(DAYS_ANNOTATION_TYPE);
	    annos.add(anno);
	} while (!annoDate.after(toDate));
	return annos;
    }
}
