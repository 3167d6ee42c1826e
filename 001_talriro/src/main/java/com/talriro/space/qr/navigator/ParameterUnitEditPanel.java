/*
 * Lays out a two-row Swing editor for one parameter name and its unit, and moves values between
 * those fields and a DataQueryParameter. setParameter copies a parameter into the fields and, from
 * the unit string, chooses either a free-text unit card or a combo box of four attributive unit
 * codes. It records that choice in attributiveChannel, which getParameter later reads to decide
 * where the unit comes from. getParameter writes back into the same object, so setParameter must
 * run first because myParameter starts out null. The bottom row holds a select button and a pool
 * check box; callers attach listeners to the button and read the check box state.
 */
package com.talriro.space.qr.navigator;

import com.talriro.input.CamStringInputField;
import com.talriro.space.core.CommonLocalizedComponents;
import com.talriro.space.qr.data.DataQueryParameter;
import com.talriro.utility.LocalizedMenuText;
import com.talriro.utility.Localizer;

import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Panel to display / edit a parameter/unit "pair".
 */
public class ParameterUnitEditPanel extends JPanel
{
	private static final long serialVersionUID = 0L;
	/**
	 * Card names for cardLayout; the same strings must be used when adding the cards and when
	 * showing them.
	 */
	private static final String VARIABLE   = "Variable"; 
	private static final String ATTRIBUTIVE = "Attributive";
	/**
	 * Shared by the label and getMaxLabelWidth, so the measured width matches the text actually
	 * shown.
	 */
	private static final String PARAM_NAME_LABEL = Localizer.localize(ParameterUnitEditPanel.class, "label.parameter_name", "Parameter Name");

	private JLabel lblParamName = new JLabel(PARAM_NAME_LABEL);
	private CamStringInputField tfParamName = new CamStringInputField();
		
	private JLabel lblParamUnit = new JLabel(Localizer.localize(ParameterUnitEditPanel.class, "label.unit", "Unit"));
	private CamStringInputField tfParamUnit = new CamStringInputField();
	
	private JButton btSelect = CommonLocalizedComponents.getSelectBt();	
	private JCheckBox cb = (JCheckBox) Localizer.localizeButton(ParameterUnitEditPanel.class, "cb.select_param_pool", new LocalizedMenuText("Select only parameters from pool", '\0', "", "", 7));
	    
    private CardLayout cardLayout = new CardLayout();
    private JPanel cardPanel = new JPanel();
    
    /**
     * The four attributive unit codes; setParameter selects one by stripping the leading "@" from
     * the unit, and getParameter adds it back.
     */
    private JComboBox cboUnit = new JComboBox(new String[] { "p", "np", "u", "c" });

    /**
     * True only while the attributive card is showing; getParameter uses it to pick the unit
     * source.
     */
    private boolean attributiveChannel = false;
	
	/**
	 * Edited in place: getParameter overwrites its name and unit and returns this same instance.
	 */
	private DataQueryParameter myParameter;
    
	/**
	 * @param theLabelWidth width reserved for the parameter name label
	 */
	public ParameterUnitEditPanel(int theLabelWidth)
	{
		tfParamUnit.setPreferredSize(new Dimension(53, 23));
		
		tfParamUnit.setEditable(false);
		tfParamUnit.setRange(0, 10);
		
		JLabel lbType = new JLabel(Localizer.localize(this, "label.type", "Type"));
		
		FlowLayout flowLayout1 = new FlowLayout();
		flowLayout1.setHgap(10);
		flowLayout1.setAlignment(FlowLayout.LEFT);
		flowLayout1.setVgap(5);
		
		// Panel for entry of variable unit.
		JPanel pnVariable = new JPanel();
		pnVariable.setLayout(flowLayout1);
		
		pnVariable.add(lblParamUnit);
		pnVariable.add(tfParamUnit);
		pnVariable.revalidate();
			
		// Panel for choosing the unit type of an attributive channel.
		JPanel pnAttributive = new JPanel();
		// Both cards share one FlowLayout instance, so changing its gaps or alignment changes
		// both.
		pnAttributive.setLayout(flowLayout1);
		
		pnAttributive.add(lbType);
		cboUnit.setPreferredSize(new Dimension(43, 23));
		
		pnAttributive.add(cboUnit);
		
		// Card panel switching between variable and attributive unit entry.
    	cardPanel.setLayout(cardLayout);
		cardPanel.add(pnVariable,    VARIABLE);		
		cardPanel.add(pnAttributive, ATTRIBUTIVE);
		
		// Pins the card area to the variable card's size instead of letting CardLayout size it to
		// the larger of the two cards.
		cardPanel.setPreferredSize(pnVariable.getPreferredSize());
			
		// Panel for the button and check box at the bottom of the panel.
		JPanel buttonsPanel = new JPanel();
		buttonsPanel.setLayout(new BoxLayout(buttonsPanel, BoxLayout.X_AXIS));
		
		Dimension rigidDim = new Dimension(theLabelWidth, 23);
		
		// This strut has the same width as the name label, and the next 5-pixel strut matches the
		// gap after the label, so the select button starts under the name field.
		buttonsPanel.add(Box.createRigidArea(rigidDim));
		buttonsPanel.add(Box.createRigidArea(new Dimension(5, 0)));
		buttonsPanel.add(btSelect);
		buttonsPanel.add(cb);
		
		Dimension dimLbName = new Dimension(theLabelWidth, 23);
		// Equal minimum, preferred and maximum sizes keep BoxLayout from stretching or shrinking
		// the label, so the name field always starts at theLabelWidth + 5 pixels.
		lblParamName.setMinimumSize(dimLbName);
		lblParamName.setPreferredSize(dimLbName);
		lblParamName.setMaximumSize(dimLbName);
		
		Dimension dimTfName = new Dimension(175, 23);
		tfParamName.setMinimumSize(dimTfName);
		tfParamName.setPreferredSize(dimTfName);
		tfParamName.setMaximumSize(dimTfName);
		
		tfParamName.setEditable(false);
		tfParamName.setRange(0, 256);

		JPanel pnParam = new JPanel();
		pnParam.setLayout(new BoxLayout(pnParam, BoxLayout.X_AXIS));
		
		pnParam.add(lblParamName);
		pnParam.add(Box.createRigidArea(new Dimension(5,0)));
		pnParam.add(tfParamName);
		pnParam.add(cardPanel);
		
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		pnParam.setAlignmentX(Component.LEFT_ALIGNMENT);
		buttonsPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
		
		// Compose everything.		
		add(pnParam);
		add(buttonsPanel);
		
		add(Box.createRigidArea(new Dimension(0, 5)));
		setNames();
	}
	
	public static int getMaxLabelWidth() 
	{
		// Measures a throwaway label holding the localized text; because it is static, a common
		// width can be found before any panel exists.
		return new JLabel(PARAM_NAME_LABEL).getPreferredSize().width;
	}
	
	public void setEditMode() 
	{
		// setNameFieldEditable(false) also disables cboUnit, so this locks the name, the unit and
		// the unit type.
		setNameFieldEditable(false);
		setUnitFieldEditable(false);	    
	}
	
	int getLabelWidth()
	{
		return lblParamName.getPreferredSize().width;
	}
		
	void setParameterInputSize(int width)
	{
		if (tfParamName == null)
			return;
			
		// Only the preferred width changes; the minimum and maximum set in the constructor stay
		// 175 wide.
		tfParamName.setPreferredSize(new Dimension(width, 23));
	}

	public void setSelectButtonVisible(boolean visible) 
	{
		btSelect.setVisible(visible);
		cb.setVisible(visible);
		
		// 68 pixels leaves room for the button row; 35 fits the name row alone.
		if (visible)
			setPreferredSize(new Dimension(500, 68));
		else
			setPreferredSize(new Dimension(500, 35));
	}
	
	public void setNameFieldEditable(boolean editable) 
	{
		tfParamName.setEditable(editable);
		// The unit combo follows the name field's editability, not the unit field's.
		cboUnit.setEnabled(editable);
	}

	public void setUnitFieldEditable(boolean editable) 
	{
		tfParamUnit.setEditable(editable);		    
	}
	
	public DataQueryParameter getParameter() 
	{
		myParameter.setName(tfParamName.getText());
		
		// For example, selecting "np" in the combo stores the unit "@np"; otherwise the text field
		// is copied unchanged.
		if (!attributiveChannel)
			myParameter.setUnit(tfParamUnit.getText());
		else
			myParameter.setUnit("@" + cboUnit.getSelectedItem());
		
		return myParameter;
	}
	
	public void setParameter(DataQueryParameter parameter) 
	{
		myParameter = parameter;
			
		// A null argument is replaced by a fresh parameter, so a later getParameter fills that new
		// object rather than failing.
		if (parameter == null)
			myParameter = new DataQueryParameter();
		
		// A missing or empty name clears both fields and shows the variable card without reading
		// the unit; cboUnit keeps its previous selection.
		if (myParameter.getName() == null || myParameter.getName().length() == 0) 
		{
			tfParamUnit.setText("");
			tfParamName.setText("");
			
			attributiveChannel = false;
	        cardLayout.show(cardPanel, VARIABLE);
	        
			return;
		}
		
		// When the name is non-empty the unit must be non-null, because unit.equals is called on
		// it below.
		String unit = myParameter.getUnit();
		// Set even for attributive units, so a hidden "@u" still sits in the unit field.
		tfParamUnit.setText(unit);
		
		tfParamName.setText(myParameter.getName());

		// Only these four exact strings count as attributive: "@np" selects "np" and shows the
		// combo, while "@x" or "mm" stays on the variable card.
		if (unit.equals("@p") || unit.equals("@np") || unit.equals("@u") || unit.equals("@c")) 
		{
			cboUnit.setSelectedItem(unit.substring(1));
			attributiveChannel = true;
	        cardLayout.show(cardPanel, ATTRIBUTIVE);
		}
		else 
		{
			attributiveChannel = false;
	        cardLayout.show(cardPanel, VARIABLE);
		}
	}
	
	public boolean isAttributiveParam() 
	{
		return attributiveChannel;
	}
		
	public void addActionListenerToSelect(ActionListener l) 
	{
		btSelect.addActionListener(l);
	}
	
	public void setUnitVisible(boolean visible) 
	{
		cardPanel.setVisible(visible);
	}

	public boolean isRestrictToPool() 
	{
		return cb.isSelected();
	}
	
	private void setNames() 
	{
        
		// All five components are created at declaration, so these checks always pass when this is
		// called from the constructor.
		if (tfParamName != null)
			tfParamName.setName("jTextFieldName");
		
		if (tfParamUnit != null)
			tfParamUnit.setName("jTextFieldUnit");
		
		if (btSelect != null)
			btSelect.setName("jButton1");
		
		if (cb != null)
			cb.setName("cb");

		if (cboUnit != null)
			cboUnit.setName("cboUnit");		    
	}
}
