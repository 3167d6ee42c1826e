/*
 * Launches an external program with a context file built from a list of sample charts, then
 * records that program as the last one launched for the given lds id.
 */
package com.talriro.space.navigator;

import com.talriro.navigator.ui.Navigator;
import com.talriro.navigator.ui.NavigatorTableAction;
import com.talriro.space.common.LaunchExtProgramProperties;
import com.talriro.space.common.Program;
import com.talriro.space.core.CommonLocalizedTexts;
import com.talriro.space.core.ISampleChart;
import com.talriro.space.core.SampleChartContext;
import com.talriro.space.data.DataObject;

import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.JOptionPane;

import org.omg.CORBA.UserException;

final class SearchLaunchProgramAction extends NavigatorTableAction<DataObject> {
	private static final long serialVersionUID = 0L;

	/**
	 * The list reference is stored as given, so changes made to it before the action fires are
	 * seen when the context file is written.
	 */
	private List<ISampleChart> sampleChartArray;
	private Program program;
	private String contextFile;

	private LaunchExtProgramProperties launchProps;
	
	private Integer ldsId;

	SearchLaunchProgramAction(List<ISampleChart> aSampleChartArray, Integer anLdsId, String aContextFile, Program aProgram, LaunchExtProgramProperties aLaunchProps) {
		// The program's name becomes the action label.
		super(aProgram.getName());

		sampleChartArray = aSampleChartArray;
		contextFile = aContextFile;
		program = aProgram;
		launchProps = aLaunchProps;
		
		ldsId = anLdsId;
	}

	public void actionPerformed(ActionEvent e) {
		// The context is built at click time, not at construction.
		SampleChartContext sampleChartContext = new SampleChartContext(sampleChartArray, contextFile);

		try {
			// The written file's name is handed to the program; the last-launched record is
			// updated only if writing and launching both succeed.
			String fileName = sampleChartContext.writeContextFile();  
			program.launch(fileName, Navigator.getNavigator());
			launchProps.setLaunchedLastProgram(ldsId, program);
		} catch (UserException x) {
			JOptionPane.showMessageDialog(Navigator.getNavigator(),
					CommonLocalizedTexts.getErrorFetchingRawValues(), CommonLocalizedTexts.getErrLabel(),
					JOptionPane.ERROR_MESSAGE);
		}
	}
}
