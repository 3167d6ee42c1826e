/*
 * Contract that history views rely on, beyond what ISampleChartProvider provides. It gives access
 * to the application server for a selection interval, LDS ids and their key names, the parent
 * frame, user permissions and application properties, and it lets callers write chart data and
 * sample tags back.
 */
package com.talriro.space.common;

import com.talriro.errcod.ErrorCode;
import com.talriro.space.core.ISampleChart;
import com.talriro.space.core.ISampleChartProvider;
import com.talriro.space.core.SampleTag;
import com.talriro.space.servers.SpaceAdminServer;
import com.talriro.ua.UserPermissionManager;

import java.util.Collection;
import java.util.List;
import java.util.Properties;

import javax.swing.JFrame;

public interface IHistorySupportProvider extends ISampleChartProvider
{
    public SpaceAdminServer getAppServer (SpcSelectionInterval si);
    public String getHistSerializationFileBaseName ();
    public int[] getAllLdsIds ();
    public String[] getLdsExkeyNames (int ldsId);
    public String[] getLdsDakeyNames (int ldsId);
    public void removeHistResultPanel (HistoryResultPanel hrp);
    /**
     * HistoryShowSampleProperties uses this frame as the owner of its chooser panel and warning
     * dialogs.
     */
    public JFrame getParentFrame ();
    public boolean isOffline ();
    public Integer getLdsId ();
    public int getDigits ();
    public boolean isRevisioningEnabled ();
    public ErrorCode getErrorCode ();
    public UserPermissionManager getUserPermissionManager ();
    public String getAuthor ();
    public Properties getAppProperties ();
    /**
     * Returns the holder of the common and per-LDS external program lists and of the last launched
     * program for each LDS.
     */
    public LaunchExtProgramProperties getLaunchExtProgramProps ();
    public String getContextFileName ();
    public void setDataToTarget (com.talriro.space.core.ISampleChart chart, String field1, Boolean field2, String field3);
    public void setSampleTagsToTarget (Collection<ISampleChart> samples, List<SampleTag> addedTags, List<SampleTag> removedTags, String comment);
    public UserPermissionManager getUpmWhenIsAppendCommentPermitted ();
    public List<ChCkcId> getChCkcListWhereAppendCommentIsPermitted (List<ChCkcId> chCkcs, UserPermissionManager upm, List<String> cannotSetCommentMap);
}
