/*
 * Holds five values about one sample: its id, whether it hit CKC, whether it is in the blob, its
 * date and the first sample date in that blob. The constructor sets them and nothing changes them
 * afterwards.
 */
package com.talriro.space.common;

public final class SampleInfo {
    private long sampleId;
    private boolean sampleHitCKC = false;
    private boolean sampleIsInBlob = false;
    private int sampleDate;
    private int firstSampleDateInBlob;


    public SampleInfo(long theSampleId, boolean isSampleInCkc, boolean isSampleInBlob, int theSampleDate, int theFirstSampleDateInBlob) {
        this.sampleId = theSampleId;
        this.sampleHitCKC = isSampleInCkc;
        this.sampleIsInBlob = isSampleInBlob;
        this.sampleDate = theSampleDate;
        this.firstSampleDateInBlob = theFirstSampleDateInBlob;
    }

    public long getSampleId() {
        return sampleId;
    }

    public boolean isSampleHitCKC() {
        return sampleHitCKC;
    }

    public boolean isSampleInBlob() {
        return sampleIsInBlob;
    }

    public int getSampleDate() {
        return sampleDate;
    }

    public int getFirstSampleDateInBlob() {
        return firstSampleDateInBlob;
    }


    @Override
    public String toString() {
        //noinspection HardCodedStringLiteral
        return sampleId + " hit CKC = " + sampleHitCKC + " OOB = " + sampleIsInBlob;
    }

}
