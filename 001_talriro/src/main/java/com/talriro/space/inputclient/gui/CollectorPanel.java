package com.talriro.space.inputclient.gui;

import com.talriro.jfc.utility.MultiSplitPane;
import com.talriro.space.inputclient.models.IRequestObserver;
import com.talriro.space.inputclient.models.Parameter;
import com.talriro.space.inputclient.models.Request;
import com.talriro.space.inputclient.models.RequestEvent;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Window;

import javax.swing.BoxLayout;
import javax.swing.JPanel;

/**
 * This class implements the Panel on the xPortal GUI
 * which hosts all elements on the GUI where data
 * must be entered by the user. 
 */
public final class CollectorPanel extends JPanel implements IRequestObserver {

  private static final long serialVersionUID = 0L;

  /** individual values Panel */
  private IndividualValuePanel pnIndividual;

  /** compressed values Panel */
  private StatisticValuesPanel pnStatisticalValues;
  
  private AttributivePanel pnAttributive;

  /** buttons Panel */
  private JPanel mainButtons;

  /** split pane which contains parameter and individual/compressed panel */
  private MultiSplitPane mspParameter;

  /** split pane which contains all panels */
  private MultiSplitPane mspAll;
  
  /** reference to the Request */
  private transient Request request;


  /**
   * Default constructor
   *
   * @param aRequest reference to Request
   * @param exit whether SPACE Input Client must be quit
   * @param parentWindow the parent Window for mainButtonPanel
   */
  public CollectorPanel(final Request aRequest, final boolean exit, final Window parentWindow) {
    this.request = aRequest;
    request.addObserver(this);
    ParameterPanel parameterPanel = new ParameterPanel(aRequest);
    KeyPanel keyPanel = new KeyPanel(aRequest);
    pnStatisticalValues = new StatisticValuesPanel(aRequest);
    pnIndividual = new IndividualValuePanel(aRequest);
    pnAttributive = new AttributivePanel(aRequest);
    mainButtons = new MainButtonPanel(aRequest, exit, parentWindow);
    SpecPanel pnSpecifications = new SpecPanel(aRequest);
    InputCommentPanel pnComment = new InputCommentPanel(aRequest);
    SampleTagsPanel pnlTags = new SampleTagsPanel(aRequest, true, 640);
    ResultPanel pnResult = new ResultPanel(aRequest, new Dimension(200,150), true);
    JPanel pnSpecCommentAndResult = new JPanel();
    pnSpecCommentAndResult.setLayout(new BoxLayout(pnSpecCommentAndResult, BoxLayout.Y_AXIS));
    pnSpecCommentAndResult.add(pnSpecifications);
    pnSpecCommentAndResult.add(pnComment);
    pnSpecCommentAndResult.add(pnlTags);
    pnSpecCommentAndResult.add(pnResult);
    // one column, two rows
    mspParameter = new MultiSplitPane(1, 2, true, true);
    mspParameter.add(parameterPanel, 0, 0);
    // Only the panel that matches the request type fills cell (0, 1). For any other type the cell
    // stays empty.
    if (aRequest.getType() == Parameter.Type.RAW_VALUES) 
    	mspParameter.add(pnIndividual, 0, 1);
    if (aRequest.getType() == Parameter.Type.COMPRESSED) 
    	mspParameter.add(pnStatisticalValues, 0, 1);
    if (aRequest.getType() == Parameter.Type.ATTRIBUTIVE) 
    	addAttributivePanel();
    mspParameter.setInitialSize(new Dimension(450, 450));
    // three columns, one row
    mspAll = new MultiSplitPane(3, 1, true, true);
    mspAll.add(keyPanel, 0, 0);
    mspAll.add(mspParameter, 1, 0);
    mspAll.add(pnSpecCommentAndResult, 2, 0);
    mspAll.setInitialSize(new Dimension(1010, 640));
    // Horizontal weights for the key, parameter and specification columns, in that order.
    mspAll.setWeightX(new double[] { 0.35,0.44,0.25});
    setLayout(new BorderLayout());
    add(mspAll, BorderLayout.CENTER);
    add(mainButtons, BorderLayout.SOUTH);
  }

  /**
   * Method to update panel state
   * @param ev the Request event
   */
	public void update(final RequestEvent ev) {
		// The observer is registered before the split pane exists, so events that arrive during
		// construction are ignored here.
		if (mspParameter == null)
			return;
		// Selecting a parameter or changing the input version replaces cell (0, 1) with the panel
		// for the current type. Any other type leaves the cell empty.
		if (ev == RequestEvent.SELECT_PARAM || ev == RequestEvent.CHANGE_SPC_INP_VER) {
			mspParameter.remove(mspParameter.getComponent(0, 1));
			final Parameter.Type type = request.getType();
			switch (type) {
			case RAW_VALUES: addIndividualPanel(ev);
				break;
			case COMPRESSED: addValuePanel(ev);
				break;
			case ATTRIBUTIVE: addAttributivePanel();
				break;
			default :
			}
		}
		// Creation events force the matching panel regardless of the current request type.
		if (ev == RequestEvent.CREATE_RAW_VALUES) {
			mspParameter.remove(mspParameter.getComponent(0, 1));
			addIndividualPanel(ev);
		}
		if (ev == RequestEvent.CREATE_COMPRESED_SAMPLE) {
			mspParameter.remove(mspParameter.getComponent(0, 1));
			addValuePanel(ev);
		}
		if (ev == RequestEvent.CREATE_ATTRIBUTIVE) {
			mspParameter.remove(mspParameter.getComponent(0, 1));
			addAttributivePanel();
		}
	}

	/**
	 * Add the {@link StatisticValuesPanel} within the {@link MultiSplitPane}.
	 * @param ev the request event
	 */
	private void addValuePanel(final RequestEvent ev) {
		mspParameter.add(pnStatisticalValues, 0, 1);
		pnStatisticalValues.update(ev);
		mspParameter.validate();
	}

	/**
	 * Add the {@link IndividualValuePanel} within the {@link MultiSplitPane}.
	 * @param ev the request event
	 */
	private void addIndividualPanel(final RequestEvent ev) {
		mspParameter.add(pnIndividual, 0, 1);
		pnIndividual.update(ev);
		mspParameter.validate();
	}

	/**
	 * The statistic and attributive panels are shared instances. Adding them to this fresh wrapper
	 * moves them out of any earlier container, because Swing allows a component only one parent.
	 */
	private void addAttributivePanel() {
	  JPanel pnCompleteAttributive = new JPanel();
	  pnCompleteAttributive.setLayout(new BorderLayout());
	  // statistic values above the attributive data
	  pnCompleteAttributive.add(pnStatisticalValues, BorderLayout.NORTH);
	  pnCompleteAttributive.add(pnAttributive, BorderLayout.CENTER);
	  mspParameter.add(pnCompleteAttributive, 0, 1);
	  mspParameter.validate();
	}
}
