/*
 * Shows a modal dialog for attaching sample tags to, and detaching them from, the samples behind a
 * set of charts. Standard tags found on at least one of those samples start in the left Attached
 * table and the rest in the right Available table. A move between the tables is vetoed unless the
 * user may both assign the tag and tag the charts, and each allowed move toggles or sets the
 * entry's dirty flag. OK gathers the dirty entries into the attached and detached lists; once
 * display returns, the caller reads isOkPressed, both lists and isApplyToAll.
 */
package com.talriro.space.chart.ui;

import com.talriro.jfc.utility.ColumnSettings;
import com.talriro.jfc.utility.DefaultCamTableEntry;
import com.talriro.jfc.utility.ICamTableEntry;
import com.talriro.jfc.utility.IMoveVetoListener;
import com.talriro.jfc.utility.SomeUtilities;
import com.talriro.jfc.utility.TableAddMovePanel;
import com.talriro.jfc.utility.TableMovePanelEvent;
import com.talriro.jfc.utility.TableMovePanelListener;
import com.talriro.jfc.utility.TableSettings;
import com.talriro.jfc.utility.styles.PointStyle;
import com.talriro.space.common.IHistorySupportProvider;
import com.talriro.space.common.SamplePermission;
import com.talriro.space.core.CommonLocalizedTexts;
import com.talriro.space.core.ISampleChart;
import com.talriro.space.core.LightSample;
import com.talriro.space.core.SampleTag;
import com.talriro.space.core.SampleTagDescr;
import com.talriro.space.core.SampleTagManager;
import com.talriro.space.core.SampleTagPermission;
import com.talriro.space.core.SampleTagType;
import com.talriro.ua.UserPermissionManager;
import com.talriro.utility.CamVector;
import com.talriro.utility.Localizer;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTable;

import org.apache.log4j.Logger;
import org.omg.CORBA.UserException;

public final class EditSampleTagsDialog extends JDialog
	implements IMoveVetoListener, TableMovePanelListener
{
	private static final long serialVersionUID = 0L;
	private static Logger log4j = Logger.getLogger(EditSampleTagsDialog.class);

	private static final String EDIT_SAMPLE_TAGS =
		Localizer.localize(EditSampleTagsDialog.class, "label.edit_sample_tags", "Edit Sample Tags for selected samples");
	private static final String APPLY_SAMPLE_TAGS_TO_ALL =
		Localizer.localize(EditSampleTagsDialog.class, "label.apply_sample_tags_to_all", "Apply to all MPC parameters");
	private TableAddMovePanel<EditSampleTagEntry> tamp;
	private JButton btOk, btCancel;
	private JCheckBox ckApplyToAll;
	private boolean mpcCheckBox;
	/**
	 * Fallback for isApplyToAll when there is no check box; dispose also copies the check box
	 * state here so the answer outlives the dialog.
	 */
	private boolean applyToAll = true;

	/**
	 * Holds tags from left-table entries that were dirty when OK was pressed; cleared and rebuilt
	 * on each OK.
	 */
	private List<SampleTag> attachedTags = new ArrayList<SampleTag>();
	private List<SampleTag> detachedTags = new ArrayList<SampleTag>();
	private boolean okPressed;

	/**
	 * One settings object shared by every entry through getTableSettings.
	 */
	private static TableSettings tblSettings = new TableSettings(Boolean.TRUE, Boolean.TRUE, 3);

	public EditSampleTagsDialog(Collection<ISampleChart> sampleCharts, IHistorySupportProvider historySupportProvider, UserPermissionManager upm, boolean isMpcCheckBox)
	{
		super(historySupportProvider.getParentFrame(), EDIT_SAMPLE_TAGS, true);

		mpcCheckBox = isMpcCheckBox;
		// The check box exists only for more than one chart when the caller asks for it; otherwise
		// isApplyToAll returns applyToAll, which starts true.
		if (sampleCharts.size() > 1 && mpcCheckBox) {
			ckApplyToAll = new JCheckBox(APPLY_SAMPLE_TAGS_TO_ALL, true);
		}

		// Both prototypes wrap SampleTag.ANY_TAG over the same charts and permission manager.
		EditSampleTagEntry leftPrototype = new EditSampleTagEntry(SampleTag.ANY_TAG, sampleCharts, upm);
		EditSampleTagEntry rightPrototype = new EditSampleTagEntry(SampleTag.ANY_TAG, sampleCharts, upm);

		tamp = new TableAddMovePanel<EditSampleTagEntry>(rightPrototype, leftPrototype);
		tamp.setLeftTablePreferredSize(new Dimension(350, 300));
		tamp.setRightTablePreferredSize(new Dimension(350, 300));

		tamp.getLeftViewPanel().setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
		tamp.setLeftTitle(Localizer.localize(this, "label.attached_sample_tags", "Attached"));
		tamp.setRightTitle(Localizer.localize(this, "label.available_sample_tags", "Available"));

		tamp.setMoveVetoListener(this);
		tamp.addTableMovePanelListener(this);

		CamVector<EditSampleTagEntry> leftModel = new CamVector<EditSampleTagEntry>();
		CamVector<EditSampleTagEntry> rightModel = new CamVector<EditSampleTagEntry>();
		// Placement is decided once, from the samples' tags at construction; a tag on even one
		// sample goes left, so partly tagged samples also show as Attached.
		Collection<SampleTag> allTags = SampleTagManager.getAllSampleTags(SampleTagType.STANDARD, true);
		for (SampleTag sampleTag : allTags) {
			boolean isAttached = EditSampleTagsDialog.isSampleTagAttached(sampleCharts, sampleTag);
			final EditSampleTagEntry entry = new EditSampleTagEntry(sampleTag, sampleCharts, upm);
			if (isAttached) {
				leftModel.add(entry);
			} else {
				rightModel.add(entry);
			}
		}
		tamp.setLeftDataVector(leftModel);
		tamp.setRightDataVector(rightModel);

		btOk = new JButton(CommonLocalizedTexts.getOKLabel());
		btCancel = new JButton(CommonLocalizedTexts.getCancelLabel());

		// Both buttons get the wider of the two preferred widths and OK's height, so they line up
		// at the same size.
		int maxW = Math.max(btOk.getPreferredSize().width, btCancel.getPreferredSize().width);
		int height = btOk.getPreferredSize().height;
		Dimension btDim = new Dimension(maxW, height); 
		btOk.setPreferredSize(btDim);
		btCancel.setPreferredSize(btDim);

		JPanel pnButtons = new JPanel();
		pnButtons.setLayout(new BoxLayout(pnButtons, BoxLayout.X_AXIS));
		pnButtons.add(Box.createHorizontalGlue());
		pnButtons.add(btOk);
		pnButtons.add(Box.createRigidArea(new Dimension(5,0)));
		pnButtons.add(btCancel);
		pnButtons.add(Box.createHorizontalGlue());

		JPanel pnSampleTags = new JPanel();
		pnSampleTags.setLayout(new BorderLayout());
		pnSampleTags.add(tamp, BorderLayout.CENTER);
		if (ckApplyToAll != null) {
			pnSampleTags.add(ckApplyToAll, BorderLayout.SOUTH);
		}

		setLayout(new BorderLayout());
		add(pnSampleTags, BorderLayout.CENTER);
		add(pnButtons, BorderLayout.SOUTH);

		btOk.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// Only dirty entries are reported, so an entry whose moves toggled it back to
				// clean is left out of both lists.
				CamVector<EditSampleTagEntry> attachedEntries = tamp.getLeftDataVector();
				attachedTags.clear();
				for (EditSampleTagEntry entry : attachedEntries) {
					if (entry.isDirty()) {
						attachedTags.add(entry.getSampleTag());
					}
				}

				detachedTags.clear();
				CamVector<EditSampleTagEntry> detachedEntries = tamp.getRightDataVector();
				for (EditSampleTagEntry entry : detachedEntries) {
					if (entry.isDirty()) {
						detachedTags.add(entry.getSampleTag());
					}
				}

				okPressed = true;
				// close disposes the dialog, and that saves the apply-to-all check box state
				// before the box is dropped.
				close();
			}
		});

		btCancel.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				okPressed = false;
				close();
			}
		});

		SomeUtilities.setEscape(this, tamp);
	}

	public void display()
	{
		setVisible(true);
	}

	public void close()
	{
		// With a modal dialog, the blocking setVisible(true) in display returns once the dialog is
		// disposed or hidden.
		dispose();
		setVisible(false);
	}

	public boolean isOkPressed()
	{
		return okPressed;
	}

	public boolean isApplyToAll()
	{
		// While the dialog is open this reads the live check box; after dispose the box is null
		// and the value saved in applyToAll is returned.
		return ckApplyToAll != null ? ckApplyToAll.isSelected() : applyToAll;
	}

	/**
	 * Returns the live list, not a copy; it stays empty until OK is pressed.
	 */
	public List<SampleTag> getAttachedTags()
	{
		return attachedTags;
	}

	public List<SampleTag> getDetachedTags()
	{
		return detachedTags;
	}

// IMoveVetoListener implementation
	public boolean isMoveAllowed(ICamTableEntry entry, int moveType)
	{
		if (entry instanceof EditSampleTagEntry) {
			EditSampleTagEntry sampleTagEntry = (EditSampleTagEntry)entry;
			// Only permitted entries may move in either direction, and any entry that is not an
			// EditSampleTagEntry is refused.
			return sampleTagEntry.isPermitted();
		}
		return false;
	}

// TableMovePanelListener implementation
	public void objectMoved(TableMovePanelEvent e)
	{
		int moveType = e.getType();
		// Only move types 1 and 2 mark the moved entry; other event types leave dirty flags alone.
		if ((moveType == 2) ||
			(moveType == 1)) {
			final Object evSource = e.getSource();
			if (evSource instanceof EditSampleTagEntry) {
				EditSampleTagEntry entry = (EditSampleTagEntry)evSource;
				entry.setAsDirty();
			}
		}
	}

	private static class EditSampleTagEntry extends DefaultCamTableEntry
	{
		private UserPermissionManager upm;
		private SampleTag sampleTag;
		private Collection<ISampleChart> sampleCharts;
		private boolean dirty;

		EditSampleTagEntry(SampleTag sampleTag, Collection<ISampleChart> sampleCharts, UserPermissionManager upm)
		{
			this.sampleTag = sampleTag;
			this.sampleCharts = sampleCharts;
			this.upm = upm;
		}

		/**
		 * Moving a tag that all samples or none carry toggles dirty, so a round trip cancels out:
		 * with 3 samples, a tag at 0/3 moved left becomes dirty and moved back becomes clean. A
		 * tag on 1 of 3 samples is dirty after any move, because its mixed starting state matches
		 * neither table.
		 */
		void setAsDirty()
		{
			Collection<LightSample> samples = getSamples(sampleCharts);
			int numTotalSamples = samples.size();
			int numSamplesWithTag = getNumSamplesWith(samples, sampleTag);
			if ((numSamplesWithTag == numTotalSamples) || (numSamplesWithTag == 0)) {
				dirty = !dirty;
			} else {
				// (numSamplesWithTag < numTotalSamples)
				dirty = true;
			}
		}

		public boolean isDirty()
		{
			return dirty;
		}

		SampleTag getSampleTag()
		{
			return sampleTag;
		}

		// Assigning requires both the tag permission and the tagging permission on the charts.
		boolean isPermitted()
		{
			boolean permitted = false;
			try
			{
				permitted = SampleTagPermission.ASSIGN.isPermitted(sampleTag, upm) &&
					SamplePermission.TAG.isPermitted(sampleCharts, upm);
			}
			catch (UserException e)
			{
				permitted = false;
				log4j.debug("Tagging a sample not permitted?", e);
			}
			return permitted;
		}

		/**
		 * Gives the number of distinct samples carrying the tag over all distinct samples, e.g.
		 * "2/3"; a null sample counts in the total but is never counted as tagged.
		 */
		private String getMpcColumn()
		{
			Collection<LightSample> samples = getSamples(sampleCharts);
			int count = getNumSamplesWith(samples, sampleTag);
			return Integer.toString(count) + "/" + Integer.toString(samples.size());
		}

// CamTableEntry implementation
		public int getColumnCount()
		{
			// Left-table entries over more than one chart get a sixth column holding that count;
			// right-table entries always have five.
			if (isLeft()) {
				return sampleCharts.size() > 1 ? 6 : 5;
			}
			return 5;
		}

		public String getColumnName(int col)
		{
			switch(col)
			{
			case 0:
				return SampleTagDescr.NAME.getLocName();
			case 1:
				return SampleTagDescr.ICON.getLocName();
			case 2:
				return SampleTagDescr.SYMBOL.getLocName();
			case 3:
				return SampleTagDescr.TEXT.getLocName();
			case 4:
				return SampleTagDescr.EFFECTS.getLocName();
			case 5:
				return CommonLocalizedTexts.getNumSamples();
			default:
				return null;
			}
		}

		public Object getColumnValue(int col)
		{
			switch(col)
			{
			case 0:
				return sampleTag.getName();
			case 1:
				return sampleTag.getThumbnailIcon();
			case 2:
				return sampleTag.getPointStyle();
			case 3:
				{
					PointStyle ps = sampleTag.getPointStyle();
					return ps != null ? ps.getDecorationText() : null;
				}
			case 4:
				return sampleTag.getEffectsText();
			case 5:
				return getMpcColumn();
			default:
				return null;
			}
		}

		public TableSettings getTableSettings()
		{
			return EditSampleTagsDialog.tblSettings;
		}

		public ColumnSettings getColumnSettingsFor(int col)
		{
			String colName = getColumnName(col);
			// Unpermitted tags are drawn gray, and the permission check runs again on every call.
			return isPermitted() ?
				new ColumnSettings(colName, java.awt.Color.BLACK) :
				new ColumnSettings(colName, java.awt.Color.GRAY);
		}

		public int getDefaultColumnWidth(int col)
		{
			switch(col)
			{
			case 0:
				return 75;
			case 1:
				return 50;
			case 2:
				return 50;
			case 3:
				return 50;
			case 4:
				return 125;
			default:
				return 0;
			}
		}

		public String toString()
		{
			return sampleTag.getName();
		}
	}

	/**
	 * A HashSet merges charts that share a sample, so totals and counts are per distinct sample,
	 * not per chart.
	 */
	private static Collection<LightSample> getSamples(Collection<ISampleChart> sampleCharts)
	{
		Set<LightSample> samples = new HashSet<LightSample>();
		for (ISampleChart sampleChart : sampleCharts) {
			samples.add(sampleChart.getSample());
		}
		return samples;
	}

	/**
	 * Null samples are skipped; a sample counts when its tag list contains the tag.
	 */
	private static int getNumSamplesWith(Collection<LightSample> samples, SampleTag sampleTag)
	{
		int count = 0;
		for (LightSample sample : samples) {
			if (sample == null) {
				continue;
			}
			List<SampleTag> sampleTags = sample.getSampleTags();
			if (sampleTags.contains(sampleTag)){
				count++;
			}
		}
		return count;
	}

	/**
	 * True when at least one sample carries the tag.
	 */
	private static boolean isSampleTagAttached(Collection<ISampleChart> sampleCharts, SampleTag sampleTag)
	{
		Collection<LightSample> samples = getSamples(sampleCharts);
		return getNumSamplesWith(samples, sampleTag) > 0;
	}

	/**
	 * Removes pane contents, listeners and references; the null checks let a second call skip
	 * whatever is already released.
	 */
	public void dispose()
	{
		getContentPane().removeAll();
		getRootPane().removeAll();

		if (tamp != null) {
			tamp.setMoveVetoListener(null);
			tamp.removeTableMovePanelListener(this);
			tamp.dispose();
			tamp = null;
		}
		
		if (btOk != null) {
			SomeUtilities.removeCompListeners(btOk);
			btOk = null;
		}
		
		if (btCancel != null) {
			SomeUtilities.removeCompListeners(btCancel);
			btCancel = null;
		}
		
		if (ckApplyToAll != null) {
			// Saved before the box is dropped, because callers read isApplyToAll after close has
			// run dispose.
			applyToAll = ckApplyToAll.isSelected();
			SomeUtilities.removeCompListeners(ckApplyToAll);
			ckApplyToAll = null;
		}
		super.dispose();
	}
}
