/*
 * Modal dialog with a localized title that hosts an ExportSamplesEditorPanel for the given export
 * order, packed to fit and centered; dispose empties the content pane and disposes the panel
 * before closing the window.
 */
package com.talriro.space.export;

import com.talriro.jfc.utility.SomeUtilities;
import com.talriro.utility.Localizer;

import javax.swing.JDialog;
import javax.swing.JFrame;

public final class SamplesExportDialog extends JDialog {

	private static final long	serialVersionUID	= 0L;
	private ExportSamplesEditorPanel pnExportSamples;

	public SamplesExportDialog( JFrame ownerFrame, ExportOrder anExportOrder ) {		
		super(ownerFrame,Localizer.localize( SamplesExportDialog.class, "label.export_samples", "Export Samples" ), true );
		pnExportSamples = new ExportSamplesEditorPanel(anExportOrder,this,ownerFrame);		
		getContentPane().add( pnExportSamples );
		this.pack();
		SomeUtilities.centerDialog ( this );
	}

	@Override
	public void dispose() {
		getContentPane().removeAll();
		pnExportSamples.dispose();
		super.dispose();
	}
}
