/*
 * Stores CKC hit results for a request, given to one of two package-private constructors, and
 * hands each array back through a getter. The arrays are kept by reference, not copied, so later
 * changes by the caller or the reader show through. Each constructor fills a different set of
 * fields, and whatever it does not set stays null.
 */
package com.talriro.space.inputapi;

public class SpaceRequestCKCHit
{   
   /**
    * Leaves the sample id, out-of-order and calc parameter id arrays null.
    */
   SpaceRequestCKCHit(int tot_ckc_hit, int[] ch_id_hit, int[] ckc_id_hit, String[] ckc_hit_is_calc, String[] ckc_hit_is_oob)
   {
      totCkcHit = tot_ckc_hit;
      chIdHit = ch_id_hit;
      ckcIdHit = ckc_id_hit;
      ckcHitIsCalc = ckc_hit_is_calc;
      ckcHitIsOob = ckc_hit_is_oob;
   }

   /**
    * Leaves the calc and out-of-bounds flag arrays null.
    */
   SpaceRequestCKCHit(int tot_ckc_hit, int[] sample_id32_hit, long[] sample_id64_hit, int[] ch_id_hit, int[] ckc_id_hit, String[] ckc_hit_is_ooo, int[] calc_param_id_hit)
   {
      totCkcHit = tot_ckc_hit;
      sampleId32Hit = sample_id32_hit;
      sampleId64Hit = sample_id64_hit;
      chIdHit = ch_id_hit;
      ckcIdHit = ckc_id_hit;
      ckcHitIsOoo = ckc_hit_is_ooo;
      calcParamIdHit = calc_param_id_hit;
   }

   //----------------------- publics -----------------------//
   
   public int[] getChIdHit()
   {
      return chIdHit;
   }

   public String[] getCkcHitIsCalc()
   {
      return ckcHitIsCalc;
   }

   public String[] getCkcHitIsOob()
   {
      return ckcHitIsOob;
   }

   public int[] getCkcIdHit()
   {
      return ckcIdHit;
   }

   public int getTotCkcHit()
   {
      return totCkcHit;
   }

   /**
    * Returns only the int id array; the long ids come from getLongSampleIdHit.
    */
   public int[] getSampleIdHit()
   {
      return sampleId32Hit;
   }

   public long[] getLongSampleIdHit()
   {
      return sampleId64Hit;
   }
   
   public String[] getCkcHitIsOoo()
   {
      return ckcHitIsOoo;
   }

   public int[] getCalcParamIdHit()
   {
      return calcParamIdHit;
   }

   // data members
   private int totCkcHit;
   private int[] sampleId32Hit;
   private long[] sampleId64Hit;
   private int[] chIdHit;
   private int[] ckcIdHit;
   private int[] calcParamIdHit;
   private String[] ckcHitIsOoo;
   private String[] ckcHitIsCalc;
   private String[] ckcHitIsOob;
}
