/*
 * Revisions tab for one sample: on first activate it builds a view-only RevisionsEditPanel fed by
 * SpcSampleRevs for the sample's id, and each later activate reloads the revisions into that
 * panel. dispose releases the editor and resets the flag so the next activate builds it again.
 */
package com.talriro.space.common;

import com.talriro.navigator.abstractions.EditorMode;
import com.talriro.navigator.abstractions.RevisionsEditPanel;
import com.talriro.space.core.ISampleChart;
import com.talriro.space.core.LightSample;

import java.awt.BorderLayout;
import java.awt.Dimension;

final class SampleRevisionPanel extends TabInitPanel 
{
    private static final long serialVersionUID = 0L;

    private boolean active = false;
    private Dimension prefsize = new Dimension (200, 300);
    private RevisionsEditPanel revisionsEditPanel;
    
    SampleRevisionPanel(ISampleChart aSampleChart)
    {
        this.sampleChart = aSampleChart;
    }
    
    public void activate()
    {
        if (!this.active)
        {
        	this.revisionsEditPanel = new RevisionsEditPanel();
            LightSample sample = this.sampleChart.getSample();
            long sampleId = sample.getId();
        	this.revisionsEditPanel.setIRevisions(new SpcSampleRevs(sampleId));
        	this.revisionsEditPanel.setMode(EditorMode.VIEW);
        	// Revisions must be loaded after the source and mode are set, so the first display
        	// already shows the list in view mode.
        	this.revisionsEditPanel.loadRevisions();
            this.setLayout(new BorderLayout());
            this.add(this.revisionsEditPanel, BorderLayout.CENTER);
            this.validate();
            this.active = true;
        }
        else
        {
        	this.revisionsEditPanel.loadRevisions();
        }
    }
 
    public Dimension getPreferredSize()
    {
        return this.prefsize;
    }
    
	public void dispose()
    {
        removeAll();
        if (this.revisionsEditPanel != null)
        {
        	this.revisionsEditPanel.dispose();
        	this.revisionsEditPanel = null;
        }
        this.active = false;
    }
}
