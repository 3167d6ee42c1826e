/*
 * Logs the values a selected sample returns for the chart keys, and provides a small panel whose
 * Select button asks the plugin's listeners to select a sample by id. Pressing Select stores the
 * entered number as the requested sample id and then sends SELECT_SAMPLE to every listener of the
 * plugin, which can read the id back through getRequestedSampleId. The static update method works
 * on its own, apart from the panel. It picks real or normalized keys from the current chart's
 * normalization mode, then logs value keys, spec keys and extended spec keys, each with its
 * anti-norm counterpart where one exists. The other static helpers log anti-key pairs for a chart
 * type, count all keys, and log each key next to its _talriro_internal_only_getSpcK result.
 */
package com.talriro.space.plugins.tests;

import com.talriro.input.CamIntInputField;
import com.talriro.space.api.IChart;
import com.talriro.space.api.ISample;
import com.talriro.space.api.NormalizationModeAPI;
import com.talriro.space.api.RawValue;
import com.talriro.space.api.core.keys.ChartK;
import com.talriro.space.api.core.keysys.IChartK;
import com.talriro.space.api.core.keysys.IsK;
import com.talriro.space.api.core.keysys.KtChCkc;
import com.talriro.space.api.core.keysys.KtPos;
import com.talriro.space.api.core.keysys.KtRealNorm;
import com.talriro.space.plugins.core.ISpaceChartPlugin;
import com.talriro.space.plugins.core.ISpaceChartPluginChangeListener;
import com.talriro.space.plugins.core.ISpaceChartPluginContext;
import com.talriro.space.plugins.core.PluginEvent;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.apache.log4j.Logger;

/**
 * The view of the SPC plugin.
 */
final class PevView extends JPanel {

    /**
     * SerialVersionUID.
     */
    private static final long serialVersionUID = 0L;

    /**
     * One static logger serves both the instance and the static test methods, and all of them log
     * at info level.
     */
    private static final Logger log4j = Logger.getLogger(PevView.class);

    private JLabel lbSampleId;
    private CamIntInputField ciifSampleId;

    /**
     * The button to request the selection of the entered sample id.
     */
    private JButton btSelect;
    /**
     * Set once in the constructor; on each Select press its listener list is walked.
     */
    private ISpaceChartPlugin plugin;

    /**
     * The requested sample id.
     */
    private Long reqSampleId;

    PevView(ISpaceChartPlugin aPlugin) {
        super();

        log4j.info("PevView");

        plugin = aPlugin;

        lbSampleId = new JLabel("Sample Id");
        ciifSampleId = new CamIntInputField();
        // The field is fixed at 100 pixels wide and is 5 pixels taller than the label's preferred
        // height, so a 16-pixel label gives a 21-pixel field. Minimum and preferred sizes are both
        // set so GridBagLayout does not shrink it.
        Dimension dim = new Dimension(100, lbSampleId.getPreferredSize().height + 5);
        ciifSampleId.setMinimumSize(dim);
        ciifSampleId.setPreferredSize(dim);

        btSelect = new JButton("Select");

        // Add the components to the layout ...
        setLayout(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        // The same constraints object is reused for all three components, so every one gets 10
        // pixels on the left and 10 below.
        gbc.insets = new Insets(0, 10, 10, 0);
        gbc.gridx = 0;
        gbc.gridy = 0;
        add(lbSampleId, gbc);
        gbc.gridx = 1;
        add(ciifSampleId, gbc);
        gbc.gridy = 1;
        gbc.gridx = 0;
        // The button sits on row 1 and spans both columns, below the label and the field.
        gbc.gridwidth = 2;
        add(btSelect, gbc);

        // Add the action listener ...
        btSelect.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // The value is narrowed to int and then widened to long, so the stored id always
                // fits in the int range. It is stored before any listener runs so that
                // getRequestedSampleId already returns the new id during the notification.
                reqSampleId = (long) ciifSampleId.getValue().intValue();
                for (ISpaceChartPluginChangeListener listener :
                        plugin.getPluginListeners()) {
                    // Every listener gets the same event, in the order getPluginListeners returns
                    // them.
                    listener.pluginChanged(plugin, PluginEvent.SELECT_SAMPLE);
                }
            }
        });
    } // -- constructor

    /**
     * Returns null until Select has been pressed once; after that it returns the last id entered.
     */
    Long getRequestedSampleId() {
        return reqSampleId;
    }

    /**
     * Overwritten from super, so that no JPanel elements
     * will remain enabled, when the plugin is switched into a
     * disabled state.
     */
    @Override
    public void setEnabled(boolean isPluginEnabled) {
        // super.setEnabled is not called, so only the three child components change state and the
        // panel's own enabled flag stays as it was.
        lbSampleId.setEnabled(isPluginEnabled);
        btSelect.setEnabled(isPluginEnabled);
        ciifSampleId.setEnabled(isPluginEnabled);
    }

    /**
     * This update calls several test methods for the Space API keys.
     */
    static void update(ISpaceChartPluginContext aPluginCtx, ISample selSample) {
        // The current chart is used at once, so the context must have a current chart when update
        // is called.
        IChart chart = aPluginCtx.getCurrentChart();

        final NormalizationModeAPI normMode = chart.getNormalizationModeEnum();
        log4j.info(normMode);
        // Only NOT_NORMALIZED selects REAL keys; every other normalization mode reads NORM keys.
        final KtRealNorm kt = (normMode == NormalizationModeAPI.NOT_NORMALIZED) ? KtRealNorm.REAL : KtRealNorm.NORM;

        // Test different API key methods ...
        testValueKeys(selSample, kt);

        testSpecKeys(selSample, kt);
        testExtSpecKeys(selSample, kt);

    } // -- update

    private static void testValueKeys(ISample selSample, KtRealNorm kt) {
        // Each chart key type except RAW yields one value key for the chosen real or norm type. A
        // missing value prints as null through string concatenation.
        for (IChartK ck : ChartK.values()) {
            if (ck == ChartK.RAW) {
                continue;
            }

            IsK k = ck.getValueKeyFor(kt);
            Double value = selSample.getValue(k);
            log4j.info(k + " = " + value);
        }

        // Raw norm values ...
        RawValue[] raws = selSample.getRaws();
        // Each raw value is logged twice under its index, once as the raw value and once as the
        // normalized raw value.
        for (int i = 0; i < raws.length; i++) {
            RawValue raw = raws[i];
            log4j.info("raw value[" + i +"] = " + raw.getValue());
            log4j.info("raw norm value[" + i +"] = " + raw.getNormRawValue());
        }

    } // -- testValueKeys

    static void testSpecKeys(ISample selSample, KtRealNorm kt) {
        // Unlike testValueKeys, RAW is not skipped here; every chart type is paired with every
        // position.
        for (IChartK ck : ChartK.values()) {
        	for (KtPos pos : KtPos.values()) {
        		IsK specK = ck.getSpecKeyFor(pos, kt);
        		// A null key means this chart type has no spec key at this position, and that pair
        		// is skipped.
        		if (specK !=null) {
        			Double value = selSample.getValue(specK);
        			log4j.info(specK + " = " + value);

        			// Test anti norm keys ...        			
        			IsK antiNormSpecKey = specK.getAntiNormKey();
        			// A null anti-norm key means the spec key has no counterpart, so only the spec
        			// key's own value is logged.
        			if (antiNormSpecKey != null) {
        				Double antiNormValue = selSample.getValue(antiNormSpecKey);
        				log4j.info(antiNormSpecKey + " = " + antiNormValue);
        			}
        		}
        	}
        }
    } // -- testSpecKeys

    static void testExtSpecKeys(ISample selSample, KtRealNorm kt) {
        for (IChartK ck : ChartK.values()) {
        	for (KtPos pos : KtPos.values()) {
        		// Same walk as testSpecKeys, but over the extended spec keys.
        		IsK specK = ck.getExtSpecKeyFor(pos, kt);
        		if (specK !=null) {
        			Double value = selSample.getValue(specK);
        			log4j.info(specK + " = " + value);

        			// Test anti norm keys ...        			
        			IsK antiNormSpecKey = specK.getAntiNormKey();
        			if (antiNormSpecKey != null) {
        				Double antiNormValue = selSample.getValue(antiNormSpecKey);
        				log4j.info(antiNormSpecKey + " = " + antiNormValue);
        			}
        		}
        	}
        }
    } // -- testExtSpecKeys
    
    static void testAntiKeys(IChartK ct) {
    	List<IsK> allRealKeys = new ArrayList<IsK>();
    	List<IsK> allNormKeys = new ArrayList<IsK>();
    	List<IsK> allChKeys   = new ArrayList<IsK>();
    	List<IsK> allCkcKeys  = new ArrayList<IsK>();

    	// A key can land in two lists, one for its real or norm type and one for its CH or CKC
    	// type. A key with neither type lands in none.
    	for (IsK isK : ct.getAllKeys()) {
    		if (isK.getRealNormType() == KtRealNorm.NORM) {
    			allNormKeys.add(isK);
    		}
    		if (isK.getRealNormType() == KtRealNorm.REAL) {
    			allRealKeys.add(isK);
    		}
    		if (isK.getChCkcType() == KtChCkc.CH) {
    			allChKeys.add(isK);
    		}
    		if (isK.getChCkcType() == KtChCkc.CKC) {
    			allCkcKeys.add(isK);
    		}
    	}

    	// Norm and real keys are paired with their anti-norm key, CH and CKC keys with their
    	// anti-CKC key, and the four groups are separated by dashed lines.
    	for (IsK k : allNormKeys) {
    		IsK antiK = k.getAntiNormKey();
    		log4j.info("key = " + k +", antiK = " + antiK);
    	}

    	log4j.info("----------------------");
    	for (IsK k : allRealKeys) {
    		IsK antiK = k.getAntiNormKey();
    		log4j.info("key = " + k +", antiK = " + antiK);
    	}

    	log4j.info("----------------------");
    	for (IsK k : allChKeys) {
    		IsK antiK = k.getAntiCkcKey();
    		log4j.info("key = " + k +", antiKey = " + antiK);
    	}

    	log4j.info("----------------------");
    	for (IsK k : allCkcKeys) {
    		IsK antiK = k.getAntiCkcKey();
    		log4j.info("key = " + k +", antiKey = " + antiK);
    	}
    } // -- testAntiKeys

    static int getAllKeysNumber() {
        int sum = 0;
        // Adds up the lengths of the key arrays of all chart types. A key that appears under two
        // types is counted twice.
        for (IChartK ct : ChartK.values()) {
            sum += ct.getAllKeys().length;
        }
        return sum;
    } // -- getAllKeysNumber

    /**
     * Logs each key next to what _talriro_internal_only_getSpcK returns for it.
     */
    static void testNewOldCorrespondence(IChartK ct) {
        for (IsK isK : ct.getAllKeys()) {
            log4j.info("isK = " + isK + " , spcK = " + isK._talriro_internal_only_getSpcK());
        }
    } // -- testNewOldCorrespondence

} // -- PevView
