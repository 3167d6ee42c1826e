package com.talriro.space.common;

import com.talriro.navigator.ui.Navigator;
import com.talriro.space.core.SpaceCoreUtilities;
import com.talriro.space.servers.SpaceServersWrapper;
import com.talriro.utility.Localizer;

import org.omg.CORBA.UserException;

/**
 * <p>
 * Wrapper for sample and chart ids from the same check. The class further 
 * offers loading of the sample information related to the stored ids.
 * <p>
 * <b>Important:</b> This class is <b>not</b> synchronized!
 */
public class SampleChCkcId extends ChCkcId {

    /** serialVersionUID */
    private static final long serialVersionUID = 1080996892283257595L;
    
    /** The sample number. */
    private long sampleId;
    
    /** The related sample information. */
    private transient SampleInfo sampleInfo;
  
    
    /** Creates new instance of SampleChCkcId. */
    public SampleChCkcId(long aSampleId, int aChId, int aCkcId) {
        super(aChId, aCkcId);
        sampleId = aSampleId;
    }

    /** Creates new instance of SampleChCkcId. */
    public SampleChCkcId(Long sample, Integer ch, Integer ckc) {
        // A null wrapper becomes 0 for that id.
        this(sample != null ? sample.longValue() : 0, ch != null ? ch.intValue() : 0, ckc != null ? ckc.intValue() : 0);
    }

    public long getSampleId() {
        return sampleId;
    }

    /** Creates new instance of SampleChCkcId. */
    @Deprecated
    public SampleChCkcId(int sample, int ch, int ckc) {
        super(ch, ckc);
        sampleId = sample;
    }

    /** Creates new instance of SampleChCkcId. */
    @Deprecated
    public SampleChCkcId(Integer sample, Integer ch, Integer ckc) {
        this(sample != null ? sample.longValue() : 0, ch != null ? ch.intValue() : 0, ckc != null ? ckc.intValue() : 0);
    }
    
    /**
     * Get the related sample information.
     * @return Returns the sampleInfo.
     */
    public SampleInfo getSampleInfo() {
        // Each call loads the info from the server again. If the load fails, a message is shown
        // and the last value, which may be null, is returned.
        try {
            call_i_sample_check();
        }
        catch (UserException e) {
            SpaceCoreUtilities.displayMessage(Localizer.localize(this, "msg.error_displaying_offline_chart", "Error displaying offline chart: ") + e, Navigator.getNavigator());
        }
        return sampleInfo;
    }
    
    
    /**
     * Load the sample info of this sample/chart from the application server.
     * 
     * @throws UserException 
     */
    private void call_i_sample_check() 
        throws UserException {
    
        sampleInfo = SpaceServersWrapper.getAppServer().getSampleInfo(sampleId, getChId(), getCkcId());
    }
    
    
    /**
     * @return the sample id as int.
     * @deprecated
     */
    @Deprecated
    public int getSample() {
        // The cast keeps only the low 32 bits, so ids beyond the int range change value.
        return (int)sampleId;
    }
    
  /* (non-Javadoc)
   * @see java.lang.Object#hashCode()
   */
    @Override
    public int hashCode() {
        final int prime = 31;
        long result = 1;
        // Example: sampleId 5 with a super hash of 7 gives 31*(31*1+5)+7 = 1123.
        result = prime * result + sampleId;
        result = prime * result + super.hashCode();
        // The long result is cut to its low 32 bits.
        return (int)result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!super.equals(obj))return false;
        // Because of the exact class check, an instance is never equal to an instance of a
        // subclass.
        if (getClass() != obj.getClass()) return false;
        
        final SampleChCkcId other = (SampleChCkcId)obj;
        if (sampleId != other.sampleId) return false;
        
        return true;
    }
    
  
    /**
     * Compares the three ids only and ignores the class. Both arguments must be non-null.
     */
    public static boolean isSame(SampleChCkcId s1, SampleChCkcId s2) {
        return (s1.getSampleId() == s2.getSampleId() && s1.getChId() == s2.getChId() && s1.getCkcId() == s2.getCkcId());
    }
    
    
    /* (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        // Example output: "chId, ckcId, sampleId = (5,7,123)".
        sb.append("chId, ckcId, sampleId = (" + getChId() + "," + getCkcId() + "," + getSampleId() + ")");
        return sb.toString();
    }
    
}
