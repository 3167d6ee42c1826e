/*
 * Shows process indexes in a panel, with a settings row (strategy list, an all-charts checkbox,
 * and a choice between raw values and statistics) above a scrollable drawing area. update stores
 * the plugin context, loads the strategies the first time, then computes the indexes and resizes
 * the drawing area; any change to the settings runs the same two steps through one shared
 * listener. The computation fills a map from chart to its index list, which the overridden paint
 * of the drawing area draws as text lines. An enabled flag gates the computation and picks the
 * text colour. Because setEnabled and the listeners read the stored context, update must have run
 * before either is used.
 */
package com.talriro.space.plugins.tests;

import com.talriro.errcod.SimpleTextException;
import com.talriro.space.api.CommunicationException;
import com.talriro.space.api.IChart;
import com.talriro.space.api.ProcessIndex;
import com.talriro.space.api.ServerException;
import com.talriro.space.common.CalculationType;
import com.talriro.space.plugins.core.ISpaceChartPluginContext;
import com.talriro.space.plugins.core.QsStrategy;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;

import org.apache.log4j.Logger;
import org.omg.CORBA.UserException;

/**
 * The view of the SPC plugin.
 */
final class PiView extends JPanel {

    /**
     * SerialVersionUID.
     */
    private static final long serialVersionUID = 0L;

    private static final Logger log4j = Logger.getLogger(PiView.class);

    /**
     * 16 * 140 gives 2240 pixels of drawing height for each chart.
     */
    private static final int PI_HEIGHT_PER_CHART = 16 * 140;
    /**
     * Vertical distance in pixels between two drawn text lines.
     */
    private static final int VERT_OFFSET         = 15;

    private ISpaceChartPluginContext pluginCtx;
    /**
     * Null until the first enabled calculation; rebuilt on each one, in the order the charts were
     * calculated.
     */
    private Map<IChart, List<ProcessIndex>> allProcessIndexesInMPC;

    private JPanel pnSettings;

    private JComboBox cbStrategies;
    private JCheckBox ckForAllInMpc;

    private JPanel pnPi;
    private JScrollPane scrollPane;
    private JRadioButton btFromRawValues;
    private JRadioButton btFromStatistics;

    private ActionListener calcPiListener;
    
    /**
     * When false, calculation is skipped and the last results are drawn in red.
     */
    private boolean isEnabled;

    PiView() {
        super();

        log4j.info("PiView");

        pnPi = new JPanel() {
            private static final long serialVersionUID = 0L;
            @Override
            public void paint(Graphics g) {
                super.paint(g);
                if (isEnabled)
                	g.setColor(Color.black);
                else
                	g.setColor(Color.red);
                // Nothing beyond the background is drawn until a calculation has created the map.
                if (allProcessIndexesInMPC == null) {
                    return;
                }
                int x = 10;
                int y = 20;
                // strategy
                g.drawString("Selected strategy = " + String.valueOf(cbStrategies.getSelectedItem()), x, y);
                y += VERT_OFFSET;
                // Draw pi ...
                if (ckForAllInMpc.isSelected()) {
                    // The charts come from the context, not from the map, so a chart whose
                    // calculation failed still gets its name drawn, but no indexes below it.
                    for (IChart ch : pluginCtx.getContextCharts()) {
                        g.drawString(ch.getParameterName(), x, y);
                        y += VERT_OFFSET;
                        List<ProcessIndex> piPerChart =
                                allProcessIndexesInMPC.get(ch);
                        y = drawPiPerChart(g, piPerChart, x, y);
                    } // -- for each chart
                } else {
                    IChart crtChart = pluginCtx.getCurrentChart();
                    g.drawString(crtChart.getParameterName(), x, y);
                    y += VERT_OFFSET;
                    List<ProcessIndex> piPerChart =
                            allProcessIndexesInMPC.get(crtChart);
                    y = drawPiPerChart(g, piPerChart, x, y);
                }
            }
        }; // -- Anonymous inner class
        scrollPane = new JScrollPane(pnPi,
                JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
                JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        // The scroll pane moves 30 pixels per unit step.
        scrollPane.getVerticalScrollBar().setUnitIncrement(30);

        pnSettings = new JPanel();

        cbStrategies = new JComboBox();

        ckForAllInMpc = new JCheckBox("Calculate Pi for all parameters in MPC");

        btFromRawValues = new JRadioButton("From raw values");
        btFromStatistics  = new JRadioButton("From statistics");
        ButtonGroup buttonGroup = new ButtonGroup();
        buttonGroup.add(btFromRawValues);
        buttonGroup.add(btFromStatistics);
        btFromRawValues.setSelected(true);

        // The drawing area starts at one chart's height; resizePnPi adjusts it later.
        Dimension dim = new Dimension(100, PI_HEIGHT_PER_CHART);
        pnPi.setMinimumSize(dim);
        pnPi.setPreferredSize(dim);

        // Add the components to the layout ...
        pnSettings.setLayout(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.anchor = GridBagConstraints.WEST;
        gbc.gridx = 0;
        gbc.gridy = 0;
        pnSettings.add(cbStrategies, gbc);
        gbc.gridx = 1;
        gbc.gridy = 0;
        pnSettings.add(ckForAllInMpc, gbc);
        gbc.gridx = 0;
        gbc.gridy = 1;
        pnSettings.add(btFromRawValues, gbc);
        gbc.gridx = 1;
        gbc.gridy = 1;
        pnSettings.add(btFromStatistics, gbc);
        pnSettings.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        setLayout(new BorderLayout());
        add(pnSettings, BorderLayout.NORTH);
        add(scrollPane, BorderLayout.CENTER);

        // add the listeners ...
        calcPiListener = new CalculateListener();
        // All four settings controls share one listener, so any change recomputes the indexes and
        // resizes the drawing area.
        ckForAllInMpc.addActionListener(calcPiListener);
        cbStrategies.addActionListener(calcPiListener);
        btFromRawValues.addActionListener(calcPiListener);
        btFromStatistics.addActionListener(calcPiListener);
    } // -- constructor
    
    /**
     * Overwritten from super, so that no JPanel elements
     * will remain enabled, when the plugin is switched into a
     * disabled state.
     */
    @Override
    public void setEnabled(boolean isPluginEnabled) {
    	isEnabled = isPluginEnabled;
    	// Recomputing only when enabled keeps a disabled view showing its old values in red.
    	if (isEnabled) {
    		calculatePi(pluginCtx);
    		resizePnPi();
    	}
    	repaintPlugin();
    }

    /**
     * Updates the UI.
     */
    void update(ISpaceChartPluginContext aPluginCtx, boolean enabled) {
    	isEnabled = enabled;
    	pluginCtx = aPluginCtx;
    	List<IChart> ctxCharts = pluginCtx.getContextCharts();
    	// Only the checkbox's enabled state changes here; a selection made earlier stays in effect
    	// even with one chart.
    	ckForAllInMpc.setEnabled(ctxCharts.size() > 1);
		// Strategies are fetched only while the combo box has no selection, and the default
		// strategy is added at the end of the fetched list. If fetching fails, the box stays empty
		// and calculatePi stops before calculating.
		if (cbStrategies.getSelectedItem() == null) {
			try {
				Vector<QsStrategy> qsStrategies = pluginCtx.getQsStrategies();
				qsStrategies.add(QsStrategy.DEFAULT_STRATEGY);
				ComboBoxModel model = new DefaultComboBoxModel(qsStrategies);				
				cbStrategies.setModel(model);
			} catch (UserException e) {
				log4j.debug("Error getting Qs Strategies", e);
			}
		}
		
		calculatePi(pluginCtx);
    	resizePnPi();
    } // -- update

    private void calculatePi(ISpaceChartPluginContext aPluginCtx) {
    	if (!isEnabled)
    		return;

        // The map is replaced before the strategy check, so with no strategy selected it stays
        // empty and paint draws only the strategy line and chart names.
        allProcessIndexesInMPC = new LinkedHashMap<IChart, List<ProcessIndex>>();
        QsStrategy selectedStrategy = (QsStrategy) cbStrategies.getSelectedItem();
        if (selectedStrategy == null) {
            return;
        }

        CalculationType calcType = btFromRawValues.isSelected() ?
        		CalculationType.FROM_RAW_VALUES : CalculationType.FROM_STATISTICS;

        if (ckForAllInMpc.isSelected()) {
            calculatePiForAllCharts(aPluginCtx, calcType, selectedStrategy);
        } else {
            calculatePiForCurrentChart(aPluginCtx, calcType, selectedStrategy);
        }
    } // -- calculatePi

    private void calculatePiForCurrentChart(ISpaceChartPluginContext aPluginCtx, CalculationType calcType, QsStrategy qsStrategy) {
        IChart currentChart = aPluginCtx.getCurrentChart();
        if (currentChart == null) {
            return;
        }
        List<ProcessIndex> allPiPerChart = invokePiGetter(aPluginCtx, currentChart);
        invokePiCalculator(aPluginCtx, currentChart, allPiPerChart, calcType, qsStrategy);
    } // -- calculatePiForCurrentChart

    private void calculatePiForAllCharts(ISpaceChartPluginContext aPluginCtx, CalculationType calcType, QsStrategy qsStrategy) {
        List<IChart> allCharts = aPluginCtx.getContextCharts();
        if (allCharts == null) {
            return;
        }
        for (IChart ch : allCharts) {
            List<ProcessIndex> allPiPerChart = invokePiGetter(aPluginCtx, ch);
            invokePiCalculator(aPluginCtx, ch, allPiPerChart, calcType, qsStrategy);
        }
    } // -- calculatePiForAllCharts

    private void resizePnPi() {
        List<IChart> ctxCharts = pluginCtx.getContextCharts();
        Dimension dim = null;
        if (ckForAllInMpc.isSelected()) {
            // With three context charts, for example, the area becomes 3 * 2240 = 6720 pixels
            // tall.
            dim = new Dimension(100, PI_HEIGHT_PER_CHART * ctxCharts.size());
        } else {
            dim = new Dimension(100, PI_HEIGHT_PER_CHART);
        }
        pnPi.setMinimumSize(dim);
        pnPi.setPreferredSize(dim);
        // Setting minimum, preferred and maximum to the same size fixes the height that the scroll
        // pane scrolls over.
        pnPi.setMaximumSize(dim);
        repaintPlugin();
    } // -- resizePnPi

    private void repaintPlugin() {
        // revalidate makes the scroll pane pick up the new preferred size before the repaint.
        pnPi.revalidate();
        pnPi.repaint();
    } // -- repaintPlugin

    private static List<ProcessIndex> invokePiGetter(ISpaceChartPluginContext aPluginCtx, IChart ch) {
        List<ProcessIndex> allPiPerChart = null;
        try {
            // Returns null when fetching fails; the chart is used only in the log message.
            allPiPerChart = aPluginCtx.getAllProcessIndexes();
        } catch (UserException e) {
            log4j.debug("Error calculating PI in chart " + ch, e); 
        }
        return allPiPerChart;
    } // -- invokePiGetter

    private void invokePiCalculator(ISpaceChartPluginContext aPluginCtx, IChart ch, List<ProcessIndex> allPiPerChart,
    		CalculationType calcType, QsStrategy qsStrategy) {
        try {
            // A chart enters the map only when the calculation does not throw, and the stored list
            // is the same object that was passed in.
            aPluginCtx.calculateProcessIndexes(allPiPerChart, ch, 
            		false, calcType, qsStrategy.getStrategyName());
            allProcessIndexesInMPC.put(ch, allPiPerChart);
        } catch (ServerException e) {
            log4j.debug("Error calculating PI in chart " + ch, e); 
        } catch (CommunicationException e) {
            log4j.debug("Error calculating PI in chart " + ch, e); 
        } catch (UserException e) {
            log4j.debug("Error calculating PI in chart " + ch, e); 
        } catch (SimpleTextException e) {
            log4j.debug("Error calculating PI in chart " + ch, e); 
        }

    } // -- invokePiCalculators

    private static int drawPiPerChart(Graphics g,
            List<ProcessIndex> allPiPerChart, int x, int yL) {
        // A null list draws nothing and returns the y position unchanged.
        if (allPiPerChart == null) {
        	return yL;
        }
        for (ProcessIndex pi : allPiPerChart) {
            g.drawString(pi.getKey() + ":   " +
                    pi.getShortName() + " = " +
                    pi.getValue(), x, yL);
            // Each index takes one line, so the returned y is yL plus 15 for each index drawn.
            yL += VERT_OFFSET;
        } // -- for each pi
        return yL;
    } // -- drawPiPerChart

    private class CalculateListener implements ActionListener {
        @Override
        public void actionPerformed(ActionEvent e) {
            // Runs calculation and resize in the same order as update, using the context stored
            // there.
            calculatePi(pluginCtx);
            resizePnPi();
        } // -- actionPerformed
    } // -- CalculateListener

    /**
     * Disposes all the listeners.
     */
    void dispose() {
        // After dispose the stored context and map are null, so the view is not meant to be
        // updated or repainted again.
        removeAll();
        if (allProcessIndexesInMPC != null) {
            allProcessIndexesInMPC.clear();
            allProcessIndexesInMPC = null;
        }
        if (ckForAllInMpc != null) {
            ckForAllInMpc.removeActionListener(calcPiListener);
            ckForAllInMpc = null;
        }
        if (btFromRawValues != null) {
        	btFromRawValues.removeActionListener(calcPiListener);
        	btFromRawValues = null;
        }
        if (btFromStatistics != null) {
        	btFromStatistics.removeActionListener(calcPiListener);
        	btFromStatistics = null;
        }
        pluginCtx = null;
    } // -- dispose()
} // -- PiView
