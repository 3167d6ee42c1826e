/*
 * Package-private callback receiving a read SpaceSample together with its import model.
 */
package com.talriro.space.inputclient.csvimp;

import com.talriro.space.inputapi.SpaceSample;

interface IImportListener
{
	void sampleRead(ICSVImportModel model, SpaceSample sample);
}
