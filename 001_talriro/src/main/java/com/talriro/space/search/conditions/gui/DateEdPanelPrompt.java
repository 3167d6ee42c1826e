package com.talriro.space.search.conditions.gui;

import com.talriro.input.DateInputPanel;
import com.talriro.input.PanelMetrics;
import com.talriro.navigator.abstractions.EditorPanel;
import com.talriro.space.search.conditions.AgeCondition;
import com.talriro.utility.Localizer;

import java.awt.BorderLayout;
import java.awt.Color;
import java.util.Date;

/**
 * Edit field of date condition like <b>older than</b> and <b>newer than</b><br>
 * The condition stores the date as array of age elements.<br>
 */
public class DateEdPanelPrompt extends EditorPanel
{
    private static final long serialVersionUID = 0;
    private DateInputPanel dpi;
    private short type;
    
    /**
     * Creates an instance of <code>DateEdPanelPrompt</code>
     * @param type which type of condition this panel for it: NEWER_THAN for <i>newer than</i>, OLDER_THAN for <i>older than</i>
     */
    public DateEdPanelPrompt(short type)
    {
        PanelMetrics localPm;
        
        this.type = type;

        localPm = new PanelMetrics(0, 120, 80, 5, 0);
        dpi = new DateInputPanel("", localPm);
        dpi.getField().setInvalidBackground(Color.yellow);
                
        setLayout(new BorderLayout());
        add(dpi, BorderLayout.CENTER);
    }

    /**
     * Set given date to the date-picker inside date edit panel
     * 
     * @param d date object
     */
    public void setDate(Date d)
    {
        dpi.getField().setValue(d);
    }
    
    /**
     * Retrieve the ages from given ages and set them to date_picker inside the date edit panel.
     */
    public void setDate(short[] ages)
    {
        long time;
        Date currentDate, calculatedDate;

        // get current date time.
        currentDate = new Date();
        // subtract the read age from current time to get new date time.
        time = AgeCondition.getTime(ages);
        // AgeCondition.getTime is subtracted from Date.getTime, so it is in milliseconds.
        calculatedDate = new Date(currentDate.getTime() - time);
        setDate(calculatedDate);    
    }
    
    /**
     * Returns the selected date as Date object.
     */
    public Date getDate()
    {
        return dpi.dateValue();
    }

    /**
     * Returns the selected date as array of age elements
     */
    public short[] getAges()
    {
        return AgeCondition.getAges(dpi.getDate());
    }
    
    public void setEnabled(boolean enable)
    {
        dpi.setEditable(enable);
        dpi.getField().setEnabled(enable);
    }

    public void beginEdit()
    {
        AgeCondition origSDC, copySDC;

        origSDC = (AgeCondition)getTarget();
        copySDC = (AgeCondition)origSDC.clone();
        setDate(type == AgeCondition.NEWER_THAN ? copySDC.getNewerAge() : copySDC.getOlderAge());
    }

    public void applyEdit()
    {
        AgeCondition origSDC;
        origSDC = (AgeCondition)getTarget();
        if(type == AgeCondition.NEWER_THAN) {
            origSDC.setNewerAge(this.getAges());
        }
        if(type == AgeCondition.OLDER_THAN) {
            origSDC.setOlderAge(this.getAges());
        }
    }
    
    public boolean isInputValidated()
    {
        // A null panel, an empty date or an unparsable field all fail validation.
        if(dpi == null || dpi.getDate() == null || !dpi.isValueValid()) {
            if(type == AgeCondition.NEWER_THAN)
            {
                setErrorText(Localizer.localize(this, "msg.newer_than_not_valid", "In date condition the field <newer than> is not valid.")); 
            } else { 
                setErrorText(Localizer.localize(this, "msg.older_than_not_valid", "In date condition the field <older than> is not valid."));
            }
            return false;
        }
        return true;
    }    
    
    
    public void dispose()
    {
        removeAll();
        dpi = null;
    }
}
