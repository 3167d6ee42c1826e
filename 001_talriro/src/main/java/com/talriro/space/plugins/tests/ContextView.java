/*
 * A Swing panel that dumps, as HTML, what the plugin context reports about its context charts, and
 * runs test actions on the selected samples. The constructor caches the context's charts, asks the
 * server to make their raw values available, then builds a toolbar (action combo, Action button,
 * Display button) above a read-only HTML pane. update swaps in the latest context and clicks
 * Display, which rebuilds the whole text through writeNewHtmlContext, or shows "Deactivated" while
 * disabled. The sample actions call flag, comment or corrective-action methods on each selected
 * sample for each chart, and they log every checked API failure instead of propagating it.
 */
package com.talriro.space.plugins.tests;

import com.talriro.chart.spc.keys.ChartType;
import com.talriro.chart.spc.keys.LineType;
import com.talriro.jfc.utility.styles.BarStyle;
import com.talriro.jfc.utility.styles.LineStyle;
import com.talriro.space.api.CommunicationException;
import com.talriro.space.api.CorrectiveActionConfig;
import com.talriro.space.api.IChart;
import com.talriro.space.api.ICorrectiveAction;
import com.talriro.space.api.IEventFolder;
import com.talriro.space.api.ISample;
import com.talriro.space.api.InvalidConfigException;
import com.talriro.space.api.NotPermittedException;
import com.talriro.space.api.ServerException;
import com.talriro.space.plugins.adapters.MakeRawsAvailResponse;
import com.talriro.space.plugins.core.IMatchingSupplier;
import com.talriro.space.plugins.core.ISpaceChartPluginContext;
import com.talriro.space.plugins.core.MatchingCombination;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;
import java.util.List;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;

import org.apache.log4j.Logger;

class ContextView extends JPanel
{
    private static final long serialVersionUID = 0L;
    private static final Logger log4j = Logger.getLogger( ContextView.class);
    
    /**
     * Markup fragments used by the dump: each entry ends with BR, and sections are split by
     * SEPARATOR, a dashed line with its own break.
     */
    private static final String BR = "<br>";
    private static final String TAB = "&nbsp;&nbsp;";
    private static final String SEPARATOR = "-------------------------------------------------------" + BR;

    /**
     * Replaced on every update. The chart list is not re-read then, so charts stays the list taken
     * from the constructor's context.
     */
    private ISpaceChartPluginContext pluginCtx;
    private JEditorPane htmlEditor;
    private JButton btDisplayContext;
    private JButton btSampleAction;
    private JComboBox cbSampleAction;
    /**
     * Starts false, independently of ContextPlugin's flag, which starts true. The pane therefore
     * reads "Deactivated" until setEnabled(true) reaches this view.
     */
    private boolean isEnabled;
    /**
     * Captured once from getContextCharts and iterated both by the dump and by the Action button.
     */
    private List< IChart> charts;
    
    ContextView( ISpaceChartPluginContext aPluginCtx)
    {
        pluginCtx = aPluginCtx;
        charts = pluginCtx.getContextCharts();

        // make all raw values available
        for (IChart chart : charts)
        {
            // A null response means the request failed and makeAllRawValuesAvailable has already
            // logged it. The loop simply moves on to the next chart.
            MakeRawsAvailResponse response = makeAllRawValuesAvailable( chart);
             log4j.info( "MakeRawsAvailResponse for chart =" + chart + " = " + response);
        }
        
        btDisplayContext = new JButton( "Display");
        btDisplayContext.addActionListener( new ActionListener()
        {

            public void actionPerformed( ActionEvent e)
            {
                // Display only rebuilds the text. update reuses this listener through doClick, so
                // both paths share one refresh routine.
                updateTaContext();
            }

        });
        htmlEditor = new JEditorPane();
        // The HTML content type is required because the dump uses br, font and H1 tags, which
        // would otherwise appear literally.
        htmlEditor.setContentType( "text/html");
        htmlEditor.setEditable( false);
        JScrollPane spTaContext = new JScrollPane( htmlEditor, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        spTaContext.setPreferredSize( new Dimension( 100, 100));

        setLayout( new BorderLayout());
        btSampleAction = new JButton( "Action");        
        cbSampleAction = new JComboBox( SampleAction.values());
        // Fixing the minimum, preferred and maximum sizes to the same value keeps BoxLayout from
        // stretching the combo across the toolbar.
        Dimension cbDim = new Dimension( 100, 23);
        cbSampleAction.setMinimumSize( cbDim);
        cbSampleAction.setPreferredSize( cbDim);
        cbSampleAction.setMaximumSize( cbDim);

        JPanel pnSampleActions = new JPanel();
        pnSampleActions.setLayout( new BoxLayout( pnSampleActions, BoxLayout.X_AXIS));
        pnSampleActions.add( cbSampleAction);
        pnSampleActions.add( Box.createRigidArea( new Dimension( 5, 0)));
        pnSampleActions.add( btSampleAction);
        // The glue takes the spare width, which pushes the Display button to the right edge, away
        // from the action controls.
        pnSampleActions.add( Box.createHorizontalGlue());
        pnSampleActions.add( btDisplayContext);
        add( pnSampleActions, BorderLayout.NORTH);
        add( spTaContext, BorderLayout.CENTER);
        
        btSampleAction.addActionListener( new ActionListener(){

            public void actionPerformed( ActionEvent e)
            {
                // The combo is read when the button is pressed, so the user can pick another
                // action between runs.
                SampleAction sa = (SampleAction) cbSampleAction.getSelectedItem();
                for (IChart ch : charts)
                {
                    // Making raw values available runs once per chart and ignores the sample
                    // selection. For this action the switch below reaches only the default branch.
                    if (sa == SampleAction.MAKE_ALL_RAW_VALUES_AVAILABLE)
                    {
                        MakeRawsAvailResponse response = makeAllRawValuesAvailable( ch);
                        log4j.info( "MakeRawsAvailResponse = " + response);
                    }
                    // The selection is fetched again for each chart. With two charts and three
                    // selected samples, a FLAG action calls flag six times, three per chart, even
                    // though flag does not use the chart.
                    List< ISample> selectedSamples = pluginCtx.getSelectedSamples();
                    for (ISample smpl : selectedSamples)
                    {
                        switch (sa)
                        {
                            case FLAG:
                                flag( smpl);
                                break;
                            case UNFLAG:
                                unflag( smpl);
                                break;
                            case APPEND_INTERNAL_COMMENT:
                                appendInternalComment( smpl);
                                break;
                            case APPEND_VIOLATION_COMMENT:
                                appendViolationComment( ch, smpl);
                                break;
                            case ASSIGN_CORRECTIVE_ACTION:
                                assignCorrectiveAction( ch, smpl);
                                break;
                            default: 
                                // ie do nothing
                                break;
                        }                        
                    }
                }
            }

        });
    }

    public void setEnabled( boolean isPluginEnabled)
    {
        isEnabled = isPluginEnabled;
        updateTaContext();
    }

    /**
     * The new context is stored before the click so that the rebuilt text reads from it. doClick
     * fires the Display listener synchronously on the calling thread.
     */
    void update( ISpaceChartPluginContext aPluginCtx)
    {
        pluginCtx = aPluginCtx;
        btDisplayContext.doClick();
    }
    
    private void updateTaContext()
    {
        // While disabled the dump is not built at all, so no context queries are made.
        String newContext = isEnabled ? writeNewHtmlContext() : "Deactivated";
        htmlEditor.setText( newContext);
        htmlEditor.repaint();
    }
    
    private String writeNewHtmlContext()
    {
        // The whole page is accumulated in one buffer and set in a single call, so the pane never
        // shows a half-built dump.
        StringBuffer newCtx = new StringBuffer( "<html>");

        newCtx.append( "getContextCharts() = " + BR);
        for (IChart chart : charts)
        {
            newCtx.append( chart.toString() + BR);
        }
        newCtx.append( SEPARATOR);
        
        newCtx.append( getMethodSignature( "getMPCAlignKeys") + pluginCtx.getMpcAlignKeys() + BR);
        newCtx.append( getMethodSignature( "getSelectedSamples") + pluginCtx.getSelectedSamples() + BR);
        newCtx.append( SEPARATOR);

        newCtx.append( getMethodSignature( "isMatchingEnabled") + pluginCtx.isMatchingEnabled() + BR);
        newCtx.append( getMethodSignature( "isMatchingSorted") + pluginCtx.isMatchingSorted() + BR);

        // A null combination list leaves this section empty. Otherwise each combination gets its
        // key values, visibility and colored line style, followed by a blank line.
        IMatchingSupplier matchingSupplier = pluginCtx.getMatchingSupplier();
        newCtx.append( getMethodSignature( "getMatchingSupplier") + BR);
        List< MatchingCombination> maCombs = matchingSupplier.getMatchingCombinations();
        newCtx.append( BR);
        if (maCombs != null)
        {
            for (MatchingCombination mc : maCombs)
            {
                newCtx.append( getMethodSignature( "mc.getKeyValues") + mc.getKeyValues() + BR);
                newCtx.append( getMethodSignature( "mc.isVisible") + mc.isVisible() + BR);
                newCtx.append( getMethodSignature( "mc.getLineStyle") + getHtmlLineStyle( mc.getLineStyle()) + BR);
                newCtx.append( BR);
            }            
        }
        newCtx.append( SEPARATOR);

        // Division ids are asked for all cached charts at once, unlike the per-chart queries that
        // follow.
        newCtx.append( getMethodSignature( "getDivisionIds") + pluginCtx.getDivisionIds( charts) + BR);
        newCtx.append( SEPARATOR);

        // Each chart gets its own section headed by an H1. The selected samples are repeated under
        // every chart because getSelectedSamples takes no chart argument.
        for (IChart chart : charts)
        {
            newCtx.append( "<H1>context chart = " + chart + "</H1>");
            newCtx.append( getMethodSignature( "getSampleSelectionInterval", chart) + pluginCtx.getSampleSelectionInterval( chart) + BR);
            newCtx.append( SEPARATOR);
            List< ISample> selectedSamples = pluginCtx.getSelectedSamples();
            newCtx.append( "selected samples:" + BR);            
            for (ISample smpl : selectedSamples)
            {
                displaySmplInfo( newCtx, smpl);
            }
            newCtx.append( SEPARATOR);

            List< ISample> samples = pluginCtx.getSamplesInChart( chart);
            newCtx.append( getMethodSignature( "getSamplesInChart", chart) + samples + BR);
            newCtx.append( SEPARATOR);
            newCtx.append( SEPARATOR);
            
            newCtx.append( getMethodSignature( "isParameterVisible", chart) + pluginCtx.isParameterVisible( chart) + BR);
            newCtx.append( getMethodSignature( "isFlaggedSamplesShown", chart) + pluginCtx.isFlaggedSamplesShown( chart) + BR);
            newCtx.append( getMethodSignature( "isSpecLimitsShown", chart) + pluginCtx.isSpecLimitsShown( chart) + BR);
            newCtx.append( getMethodSignature( "isZonesShown", chart) + pluginCtx.isZonesShown( chart) + BR);
            newCtx.append( getMethodSignature( "isOverlayModeOn", chart) + pluginCtx.isOverlayModeOn( chart) + BR);
            newCtx.append( getMethodSignature( "isAdditionalAnnotationsShown", chart) + pluginCtx.isAdditionalAnnotationsShown( chart) + BR);
            
            newCtx.append( getMethodSignature( "isScaleByValues", chart) + pluginCtx.isScaleByValues( chart) + BR);
            newCtx.append( getMethodSignature( "isScaleByControlLimits", chart) + pluginCtx.isScaleByControlLimits( chart) + BR);
            newCtx.append( getMethodSignature( "isScaleBySpecLimits", chart) + pluginCtx.isScaleBySpecLimits( chart) + BR);
            newCtx.append( getMethodSignature( "isScaleByFixedLimits", chart) + pluginCtx.isScaleByFixedLimits( chart) + BR);
            
            BarStyle barStyle = pluginCtx.getHistogramBarStyle( chart);
            newCtx.append( getMethodSignature( "getHistogramBarStyle", chart) + getHtmlBarStyle( barStyle) + BR);
            LineStyle normLineStyle = pluginCtx.getHistogramNormDistribStyle( chart);
            newCtx.append( getMethodSignature( "getHistogramNormDistribStyle", chart) + getHtmlLineStyle( normLineStyle) + BR);
            newCtx.append( SEPARATOR);
            
            // COMMON is skipped, so every other ChartType yields one lower-limit and one
            // upper-limit line per chart, followed by a blank line.
            for (ChartType ct : ChartType.values())
            {
                if (ct != ChartType.COMMON)
                {
                    newCtx.append( getMethodSignature( "getManualLowerLimit", chart, ct) + pluginCtx.getManualLowerLimit( chart, ct) + BR);
                    newCtx.append( getMethodSignature( "getManualUpperLimit", chart, ct) + pluginCtx.getManualUpperLimit( chart, ct) + BR);
                    newCtx.append( BR);
                }
            }
            newCtx.append( SEPARATOR);

            // getBasicLineStyle takes only the chart and the line type, so the same LineType lines
            // are repeated once for each non-COMMON ChartType. For example, three such chart types
            // and four line types give twelve lines, of which four are distinct.
            for (ChartType ct : ChartType.values())
            {
                if (ct != ChartType.COMMON)
                {
                    for (LineType lt : LineType.values())
                    {
                        LineStyle lineStyle  = pluginCtx.getBasicLineStyle( chart, lt);
                        newCtx.append( getMethodSignature( "getBasicLineStyle", chart, lt) + getHtmlLineStyle( lineStyle) + BR);
                    }
                }
            }
            newCtx.append( SEPARATOR);
        }
        newCtx.append( "</html>");
        return newCtx.toString();
    }
    
    /**
     * Returns the server's response, or null after logging a ServerException or
     * CommunicationException. Callers only log the result, so null is harmless for them.
     */
    private MakeRawsAvailResponse makeAllRawValuesAvailable( IChart chart)
    {
        try
        {
            return pluginCtx.makeAllRawValuesAvailable( chart);
        }
        catch (ServerException e)
        {
            log4j.info( "Make the raw values available attempt", e);
        }
        catch (CommunicationException e)
        {
            log4j.info( "Make the raw values available attempt", e);
        }
        return null;
    }

    /**
     * flag, unflag and the comment and corrective-action helpers share one pattern: a null sample
     * is skipped, and each checked API exception is logged at info level and swallowed. One
     * failing sample therefore does not stop the loop over the rest.
     */
    private static void flag( ISample smpl)
    {
        if (smpl == null)
        {
            return;
        }
        try
        {
            smpl.flag();
        }
        catch (CommunicationException e)
        {
            log4j.info( "Attempt to flag a sample", e);
        }
        catch (ServerException e)
        {
            log4j.info( "Attempt to flag a sample", e);
        }
        catch (NotPermittedException e)
        {
            log4j.info( "Attempt to flag a sample", e);
        }
    }

    private static void unflag( ISample smpl)
    {
        if (smpl == null)
        {
            return;
        }
        try
        {
            smpl.unflag();
        }
        catch (CommunicationException e)
        {
            log4j.info( "Attempt to flag a sample", e);
        }
        catch (ServerException e)
        {
            log4j.info( "Attempt to flag a sample", e);
        }
        catch (NotPermittedException e)
        {
            log4j.info( "Attempt to flag a sample", e);
        }
    }

    private static void appendInternalComment( ISample smpl)
    {
        if (smpl == null)
        {
            return;
        }
        try
        {
            // The comment text includes the sample's long id, so each appended comment can be
            // traced back to its sample.
            smpl.appendInternalComment( "Plugin appendInternalComment() test to sample id = " + smpl.getLongId());
        }
        catch (CommunicationException e)
        {
            log4j.info( "Attempt to flag a sample", e);
        }
        catch (ServerException e)
        {
            log4j.info( "Attempt to flag a sample", e);
        }
        catch (NotPermittedException e)
        {
            log4j.info( "Attempt to flag a sample", e);
        }
    }

    private static void appendViolationComment( IChart chart, ISample smpl)
    {
        if (smpl == null)
        {
            return;
        }
        try
        {
            // Unlike the internal comment, the violation comment is tied to the chart currently
            // being iterated, so it is appended once per context chart.
            smpl.appendViolationComment( chart, "Plugin appendViolationComment() test to sample id = " + smpl.getLongId());
        }
        catch (CommunicationException e)
        {
            log4j.info( "Attempt to flag a sample", e);
        }
        catch (ServerException e)
        {
            log4j.info( "Attempt to flag a sample", e);
        }
        catch (NotPermittedException e)
        {
            log4j.info( "Attempt to flag a sample", e);
        }
    }

    private static void assignCorrectiveAction( IChart chart, ISample smpl)
    {
        if (smpl == null)
        {
            return;
        }
        // Placeholder corrective action: every method is empty or returns false, null or zero. The
        // assigned action therefore has id 0, no parent, no config and no deletion date.
        ICorrectiveAction ca = new ICorrectiveAction(){

            public void refresh() throws CommunicationException, ServerException
            {
            }
            public boolean isSupportingUndelete()
            {
                return false;
            }
            public boolean isMarkedForDeletion()
            {
                return false;
            }
            public Date getMarkedForDeletionDate()
            {
                return null;
            }
            public int getId()
            {
                return 0;
            }
            public void forgetChildren()
            {
            }
            public void setConfig( CorrectiveActionConfig configuration) throws CommunicationException, ServerException, InvalidConfigException, NotPermittedException
            {
            }
            public IEventFolder getParent()
            {
                return null;
            }
            public CorrectiveActionConfig getConfig() throws CommunicationException, ServerException
            {
                return null;
            }

            public short delete() throws CommunicationException, ServerException, NotPermittedException
            {
                return 0;
            }};
        try
        {
            smpl.assignCorrectiveAction( chart, ca, "Plugin appendViolationComment() test to sample id = ");
        }
        catch (CommunicationException e)
        {
            log4j.info( "Attempt to flag a sample", e);
        }
        catch (ServerException e)
        {
            log4j.info( "Attempt to flag a sample", e);
        }
        catch (NotPermittedException e)
        {
            log4j.info( "Attempt to flag a sample", e);
        }
    }

    /**
     * Appends the sample's long id and two indented flag lines. TAB is two non-breaking spaces
     * because HTML collapses plain spaces.
     */
    private static void displaySmplInfo( StringBuffer newCtx, ISample smpl)
    {
        newCtx.append( "sample id = " + smpl.getLongId() + BR);
        newCtx.append( TAB + "isInternallyFlagged() = " + smpl.isInternallyFlagged() + BR);
        newCtx.append( TAB + "isExcluded() = " + smpl.isExcluded() + BR);
    }

    /**
     * Charts are labelled by channel id and ckc id, for example [12,7], in every per-chart
     * signature.
     */
    private static String getChIdCkcId( IChart chart)
    {
        return "[" + chart.getChannelId() + "," + chart.getCkcId() + "]";
    }

    /**
     * The signature overloads render a call as text followed by " = ", for example
     * isZonesShown([12,7]) = , and the caller then appends the result value.
     */
    private static String getMethodSignature( String methodName, IChart chart, ChartType ct)
    {
        return methodName + "(" + getChIdCkcId( chart) + ", " + ct + ") = ";
    }
    
    private static String getMethodSignature( String methodName, IChart chart, LineType lt)
    {
        return methodName + "(" + getChIdCkcId( chart) + ", " + lt + ") = ";
    }
    
    private static String getMethodSignature( String methodName, IChart chart)
    {
        return methodName + "(" + getChIdCkcId( chart) + ") = ";
    }
    private static String getMethodSignature( String methodName)
    {
        return methodName + "() = ";
    }

    /**
     * getRGB packs alpha into the top byte. For an opaque color the alpha is ff, so the hex string
     * has eight digits and dropping the first two leaves RRGGBB; for example, ff00ff00 becomes
     * 00ff00.
     */
    private static String getHexColor( Color color)
    {
        // drop the alpha byte of the ARGB value
        String rgb = Integer.toHexString(color.getRGB());
        rgb = rgb.substring(2, rgb.length());
        return rgb;
    }
    
    private static String getHtmlLineStyle( LineStyle lineStyle)
    {
        Color color = lineStyle.getColor();
        String rgb = getHexColor( color);
        // The style and thickness are printed in the line's own color, so the dump shows the color
        // as well as naming the style.
        return "<font color=" + rgb + ">" + lineStyle.getStyle() + "," + lineStyle.getThickness() + "</font>";
    }
    private static String getHtmlBarStyle( BarStyle barStyle)
    {
        Color color = barStyle.getFillColor();
        String rgb = getHexColor( color);
        // A gradient bar is labelled transparent and any other bar opaque, and the text is drawn
        // in the bar's fill color.
        return "<font color=" + rgb + ">" + barStyle.getHatchingType() + ","+(barStyle.isGradient()? "transparent" : "opaque") + "</font>";
    }
}
