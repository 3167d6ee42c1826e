package com.talriro.space.common;

import com.talriro.input.CamDateInputField;
import com.talriro.jfc.utility.DefaultCamTableEntry;
import com.talriro.space.core.CommonLocalizedTexts;
import com.talriro.space.core.ISampleChart;
import com.talriro.space.core.LightSample;
import com.talriro.space.servers.SpaceServersWrapper;
import com.talriro.utility.Localizer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.omg.CORBA.UserException;

/**
 * Provides the parameter's comments.
 */
final class ParameterEntry extends DefaultCamTableEntry {
    
    /**
     * Shared by all entries; only getStringBy uses it, to stamp the time when the user comments
     * are written out.
     */
    static private final SimpleDateFormat DATE_FORMAT = CamDateInputField.getDefaultFormat(false);
    
    
    private String parameterName = null;    // Name of the parameter.
    
    /**
     * These three are never null: the setters store "" for null, so the length() checks below need
     * no null test.
     */
    private String comInternOriginal = "";  // Internal comment (as stored in DB).
    private String comViolOriginal = "";    // Violation comment (as stored in DB).
    private String comExternOriginal = "";  // External comment (as stored in DB).
    
    /**
     * No two entries in these lists are equal by Comment.equals, because the add methods replace
     * an equal entry in place.
     */
    private List<Comment> violationComments = new ArrayList<Comment>();  // Violation comments (added by user).
    private List<Comment> internalComments = new ArrayList<Comment>();   // Internal comments (added by user).
    
    private String htmlComments;         // The comments as html.
    private String user;                    // Name of the current user.
    private ISampleChart sampleChart;       // The related sample/chart.
    private boolean internal;
    
    
    
    
    /**
     * aSampleChart must not be null, since its sample is read at once; null comments from the
     * sample become "".
     */
    ParameterEntry(ISampleChart aSampleChart, String aUser) {
        
        sampleChart = aSampleChart;
        user = aUser;

        // Get parameter name and comments of the sample.
        LightSample sample = sampleChart.getSample();
        parameterName = sample.getParameterName();
        
        setComInternOriginal(sample.getCommentIntern());
        setComExternOriginal(sample.getCommentExtern());
        setComViolOriginal(sample.getViolationComment());
    }
    
    
    /**
     * Set the internal/external switch for the display
     * @param isInternal
     */
    void setInternal(boolean isInternal) {
        internal = isInternal;
    }
    
    /**
     * 
     * @return Returns the sampleChart.
     */
    ISampleChart getSampleChart() {
        
        return sampleChart;
    }
    
    
    /**
     * Get sample and chart identifier.
     * 
     * @return  SampleChCkcId;
     */
    SampleChCkcId getSampleChCkc() {
        
        return sampleChart.getSampleChCkcId();
    }
    
    
    /**
     * Get identifier of the top violation.
     * 
     * @return  Identifier of the top violation.
     */
    private int getTopViolId() {
        
        Integer topViolId = sampleChart.getTopViolId();
        // A missing top violation is sent to the server as id 0.
        return (topViolId != null) ? topViolId.intValue() : 0;
    }
    
    /**
     * 
     * @return Returns the HTMLComments.
     */
    String getHTMLComments() {
        
        return htmlComments;
    }
    
    /**
     * Set the new internal comment.
     * 
     * @param newCommment   New general internal comment.
     */
    void setComInternOriginal(String newCommment) {
        
        if (newCommment != null)
            comInternOriginal = newCommment;
        else
            comInternOriginal = "";
    }
    
    
    /**
     * Set the new violation comment.
     * 
     * @param newComment    New general violation comment.
     */
    void setComViolOriginal(String newComment) {
        
        if (newComment != null)
            comViolOriginal = newComment;
        else
            comViolOriginal = "";
    }
    
    
    /**
     * Set the new external comment.
     * 
     * @param newComment    New general external comment.
     */
    void setComExternOriginal(String newComment) {
        
        if (newComment != null)
            comExternOriginal = newComment;
        else
            comExternOriginal = "";
    }
    
    
    /**
     * Set the HTML comments.
     * 
     * @param  newHTMLComments  The new HTML comments.
     */
    void setHTMLComments(String newHTMLComments) {
        
        htmlComments = newHTMLComments;
    }
    
    
    /**
     * Add a new violation comment.
     * 
     * @param newComment    New violation comment.
     */
    void addCommentViol(Comment newComment) {

        // An equal comment takes the old one's place and keeps its position; only a new comment is
        // appended at the end.
        for (int i = 0; i < violationComments.size(); i++) {
            if (newComment.equals(violationComments.get(i))) {
                violationComments.set(i, newComment);
                return;
            }
        }

        violationComments.add(newComment);
    }
    
    
    /**
     * Add a new internal comment.
     * 
     * @param newComment    New internal comment.
     */
    void addCommentIntern(Comment newComment) {

        // Same replace-or-append rule as addCommentViol, applied to the internal list.
        for (int i = 0; i < internalComments.size(); i++) {
            if (newComment.equals(internalComments.get(i))) {
                internalComments.set(i, newComment);
                return;
            }
        }

        internalComments.add(newComment);
    }
    
    
    /**
     * Get the parameter name.
     * 
     * @return The parameter name.
     */
    @Override
    public String toString() {
        
        return parameterName;
    }
    
    
    /**
     * Get the string containing the info "by" and current date.
     * 
     * @return          The string built.
     */
    private String getStringBy() {

        String strBy;
        
        strBy = " " + Localizer.localize(this, "label.by", "by") + " ";
        // Example: "--- <date> by jdoe ---". The date is taken when this is called, not when the
        // comments were added.
        strBy = "--- " + DATE_FORMAT.format(new Date()) + strBy + user + " ---";
        return strBy;
    }

    
    /**
     * Rebuild the HTML string.
     */
    void setHTMLString() {

        // Sections come in a fixed order: violation, external, internal. A section's heading is
        // written only if that section has text. htmlComments stays null until this runs.
        StringBuffer strBuffer = new StringBuffer();
        
        String strBy;

        String str = "";
        if (comViolOriginal.length() > 0 || violationComments.size() > 0) {
            str = Localizer.localize(this, "label.violation_comment_", "Violation Comment");
            strBuffer.append("<br><u>" + parameterName + "/" + str + "</u><br>");
            if (comViolOriginal.length() > 0) {
                strBuffer.append(textToHTML(comViolOriginal));
            }
            if (violationComments.size() > 0) {
                strBy = getStringBy();
                strBuffer.append(strBy);

                for (int i = 0; i < violationComments.size(); i++) {
                    Comment commAux = violationComments.get(i);
                    String commentText = commAux.getText();
    
                    // Replace the special characters with their HTML escape.
                    commentText = replaceSpecialHtmlChars(commentText);
     
                    // A violation comment with empty or null text adds no line.
                    if (commentText.length() > 0) {
                        strBuffer.append("<br>" + commentText);
                    }
                }
                strBuffer.append("<br>");
            }
        }
        
        
        if (comExternOriginal.length() > 0) {
            str = Localizer.localize(this, "label.external_comment_", "External Comment");
            strBuffer.append("<br><u>" + parameterName + "/" + str + "</u><br>");
            // External text comes only from the stored comment; this class keeps no list of added
            // external comments.
            strBuffer.append(textToHTML(comExternOriginal) + "<br>");
        }
        
        if (comInternOriginal.length() > 0 || internalComments.size() > 0) {
            str = Localizer.localize(this, "label.internal_comment_", "Internal Comment");
            strBuffer.append("<br><u>" + parameterName + "/" + str + "</u><br>");
            
            if (comInternOriginal.length() > 0) {
                strBuffer.append(textToHTML(comInternOriginal));
            }
            
            if (internalComments.size() > 0) {
                strBy = getStringBy();
                strBuffer.append(strBy);
    
                for (int i = 0; i < internalComments.size(); i++) {
                    Comment commAux = internalComments.get(i);
    
                    String commentText = commAux.getText();
    
                    // Replace the special characters with their HTML escape.
                    commentText = replaceSpecialHtmlChars(commentText);
    
                    strBuffer.append("<br>" + commentText);
                }
                strBuffer.append("<br>");
            }
        }
        
        setHTMLComments(strBuffer.toString());
    }

    
    /**
     * Get HTML text from the text.
     * 
     * @param   str     The text to convert in HTML.
     * @return          The text as HTML.
     */
    private static String textToHTML(String str) {
        
        // Replace the special characters with their HTML escape.
        str = replaceSpecialHtmlChars(str);
        
        StringBuffer strBuffer = new StringBuffer();
        for (int i = 0; i < str.length(); i++) {
            if (str.charAt(i) == '\n') {
                strBuffer.append("<br>");
            }
            else {
                strBuffer.append(str.charAt(i));
            }
        }
        // Makes sure the text always ends in exactly one break: "a\nb" gives "a<br>b<br>", and
        // "a\n" gives "a<br>".
        if (!str.endsWith("\n")) {
            strBuffer.append("<br>");
        }
        
        return strBuffer.toString();
        
    }

    
    /**
     * Replace the special characters with their HTML escape.
     * 
     * @param   str     String to treat.
     * @return          The new string.
     */
    private static String replaceSpecialHtmlChars(String str) {
        
        // Null and empty input both give "". Only '<' and '>' are replaced.
        if (str != null && str.length() != 0) {
            
            str = str.replaceAll("<", "&#60");
            str = str.replaceAll(">", "&#62");
            
            return str;
        }
        else {
            return "";
        }
    }
    
    
    /**
     * Get the full internal text containing the text comment and the 
     * information "by" added to the text. 
     *
     * @return          The internal comments.
     */
    String getInternalText() {

        StringBuffer strBufferAux = new StringBuffer();
        String strBy;

        if (comInternOriginal.length() > 0) {
            strBufferAux.append(comInternOriginal);
            // The stored text must end in a newline so the stamp starts on its own line. Example:
            // "old" plus two added comments gives "old\n--- <date> by jdoe ---\nc1\nc2".
            if (!comInternOriginal.endsWith("\n")) {
                strBufferAux.append("\n");
            }
        }

        if (internalComments.size() > 0) {
            strBy = getStringBy();
            strBufferAux.append(strBy);
            for (int i = 0; i < internalComments.size(); i++) {
                strBufferAux.append("\n" + internalComments.get(i).getText());
            }
        }
        
        // Returns null, not "", when there is neither a stored comment nor an added one.
        return (strBufferAux.length() > 0) ? strBufferAux.toString() : null;
    }

    
    /**
     * Get the full violation text containing the text comment and the 
     * information "by" added to the text. 
     * 
     * @return          The violation comments.
     */
    String getViolationText() {

        StringBuffer strBufferAux = new StringBuffer();
        String strBy;

        if (comViolOriginal.length() > 0) {
            strBufferAux.append(comViolOriginal);
            if (!comViolOriginal.endsWith("\n")) {
                strBufferAux.append("\n");
            }
        }

        if (violationComments.size() > 0) {
            strBy = getStringBy();
            strBufferAux.append(strBy);
            for (int i = 0; i < violationComments.size(); i++) {
                strBufferAux.append("\n" + violationComments.get(i).getText());
            }
        }
        
        // Unlike getInternalText, this returns "" rather than null when there is nothing.
        return strBufferAux.toString();
    }
    
    
    /**
     * Store the new internal comment.
     * 
     * @throws UserException 
     */
    void saveInternalComment() throws UserException {

        // Only call the DB server if internal comments were added.
        if (internalComments.size() > 0) {
            // The stored comment is sent together with the added ones, so the server gets the
            // whole text.
            SpaceServersWrapper.getAppServer().saveInternalComment(getSampleChCkc(), getInternalText(), user);
        }
    }
    
    
    
    /**
     * Store the new violation comment.
     * 
     * @throws UserException 
     */
    void saveViolationComment() throws UserException {
    
        // Only call the DB server if violation comments were added.
        if (violationComments.size() > 0) {
            // getTopViolId gives 0 when the chart has no top violation.
            SpaceServersWrapper.getAppServer().saveViolationComment(getSampleChCkc(), getTopViolId(), getViolationText(), user);
        }

    }
    
    
    /* (non-Javadoc)
     * @see com.talriro.jfc.utility.CamTableEntry#getColumnCount()
     */
    @Override
    public int getColumnCount() {
        return 1;
    }

    /* (non-Javadoc)
     * @see com.talriro.jfc.utility.CamTableEntry#getColumnName(int)
     */
    @Override
    public String getColumnName(int col) {
        
        // The same header is returned for every column index.
        return Localizer.localize(this, "label.parameters", "Parameters");
    }
    
    /* (non-Javadoc)
     * @see com.talriro.jfc.utility.CamTableEntry#getColumnValue(int)
     */
    @Override
    public Object getColumnValue(int col) {
        
        if (internal) {
            // Internal view: shows the sample id, or the bare name if there is no chart or sample.
            LightSample sample = sampleChart != null ? sampleChart.getSample() : null;
            String sampleId = sample != null ? " (" + CommonLocalizedTexts.getSampleId() + ": " + sample.getId() + ")" : "";
            return parameterName + sampleId;
        }
        // External view: sampleChart is used without a null check here.
        ChCkcId chCkcId = sampleChart.getChCkcId();
        return parameterName + " (" + CommonLocalizedTexts.getChCkcId() + ": " + chCkcId.getChId() + "/" + chCkcId.getCkcId() + ")";
    }
    
    
    /**
     * Gets the default width of the column.
     */
    public int getDefaultColumnWidth(int c) {
        
        // The same width is returned for every column.
        return 125;
    }
    
 }
