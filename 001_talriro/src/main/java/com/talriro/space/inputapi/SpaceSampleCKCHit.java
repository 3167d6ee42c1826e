package com.talriro.space.inputapi;

import java.util.Collections;
import java.util.List;
import java.util.Vector;

import org.apache.log4j.Logger;

/** This class is a representation of the hits for a given sample
 *  and its corresponding channel.
 *  {@link #getSampleIdHit()}
 *  {@link #getCalcParamIdHit()}
 *  {@link #getCkcIdHit()}
 * @see SpaceSample#getCKCHit() 
 */
public class SpaceSampleCKCHit implements Cloneable
{

   /**
    * Built only inside the package. The violations are wrapped in a read-only view, and each
    * violation gets this hit's sample id, which changes the caller's objects.
    */
   SpaceSampleCKCHit(long sample_id_hit, int ch_id_hit, int ckc_id_hit, int calc_param_id_hit, boolean ckc_hit_is_oob, boolean ckc_hit_is_ooo, List<SpaceViolation> violations)
   {
      sampleIdHit = sample_id_hit;
      chIdHit = ch_id_hit;
      ckcIdHit = ckc_id_hit;
      calcParamIdHit = calc_param_id_hit;
      ckcHitIsOob = ckc_hit_is_oob;
      ckcHitIsOoo = ckc_hit_is_ooo;

      if( violations != null )
      {
         // An unmodifiable view still reflects later changes to the list the caller passed in.
         this.violations = Collections.unmodifiableList(violations);
         for(final SpaceViolation viol:violations)
         {
            viol.setSampleId(sample_id_hit);
         }
      }
      else
      {
         // Null is replaced by a shared empty list, so getViolations never returns null.
         this.violations = NO_VIOL;
      }
   }

   //----------------------- publics -----------------------//

   public int getSampleIdHit()
   {
      // The cast keeps only the low 32 bits, for example 4294967297 becomes 1. Use
      // getLongSampleIdHit for ids above the int range.
      return (int)sampleIdHit;
   }

   public long getLongSampleIdHit()
   {
      return sampleIdHit;
   }
   
   public int getChIdHit()
   {
      return chIdHit;
   }
   
   public int getCkcIdHit()
   {
      return ckcIdHit;
   }
   
   public int getCalcParamIdHit()
   {
      return calcParamIdHit;
   }
   
   public boolean getCkcHitIsOob()
   {
      return ckcHitIsOob;
   }

   public boolean getCkcHitIsOoo()
   {
      return ckcHitIsOoo;
   }
   
   /**
	 * Gets a list of the new violations this sample hit.
	 * @return The list of violations.
	 */
   public List<SpaceViolation> getViolations()
   {
      return violations;
   }
   
   //----------------------- overriden Object methods -----------------------//

   protected Object clone()
   {
      SpaceSampleCKCHit hit = null;

      try
      {
         // The copy is shallow, so the clone shares the violations list and its SpaceViolation
         // objects with the original.
         hit = (SpaceSampleCKCHit)super.clone();
         return hit;
      }
      catch (CloneNotSupportedException e)
      {
         // this should never happen since we implement Cloneable
         log4j.debug("Unable to clone SpaceSampleCKCHit object", e);
         return null;
      }
   }   

   //----------------------- data -----------------------//

   private static Logger log4j = Logger.getLogger(SpaceSampleCKCHit.class);
   /**
    * One read-only empty list is shared by every hit created without violations.
    */
   private static List<SpaceViolation> NO_VIOL = Collections.unmodifiableList(new Vector<SpaceViolation>());

   private long sampleIdHit;
   private int chIdHit;
   private int ckcIdHit;
   private int calcParamIdHit;
   private boolean ckcHitIsOob;
   private boolean ckcHitIsOoo;
   private List<SpaceViolation> violations;
}
