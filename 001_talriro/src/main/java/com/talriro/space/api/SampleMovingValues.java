package com.talriro.space.api;

/**
 * This class implements all moving values (EWMA, MA, MS) of a sample.
 */
public final class SampleMovingValues implements Cloneable
{
   /**
    * All fields read 0.0 until a package-private setter assigns them. No value here marks a moving
    * value as not yet computed.
    */
   private double ewmaMean;
   private double ewmaSigma;
   private double ewmaRange;
   private double ma;
   private double ms;

   /**
    * Creates a new SampleMovingValues object.
    *
    */
   SampleMovingValues()
   {
   }

   /**
    * Returns the exponential weighted moving value of the mean.
    *
    * @return The exponential weighted moving value of the mean
    */
   public double getEwmaMean()
   {
      return ewmaMean;
   }

   void setEwmaMean(double value)
   {
      this.ewmaMean = value;
   }

   /**
    * Returns the exponential weighted moving value of the range.
    *
    * @return The exponential weighted moving value of the range
    */
   public double getEwmaRange()
   {
      return ewmaRange;
   }

   void setEwmaRange(double value)
   {
      this.ewmaRange = value;
   }

   /**
    * Returns the exponential weighted moving value of the sigma.
    *
    * @return The exponential weighted moving value of the sigma
    */
   public double getEwmaSigma()
   {
      return ewmaSigma;
   }

   void setEwmaSigma(double value)
   {
      this.ewmaSigma = value;
   }

   /**
    * Returns the moving average
    *
    * @return The moving average
    */
   public double getMa()
   {
      return ma;
   }

   void setMa(double value)
   {
      this.ma = value;
   }

   /**
    * Returns the moving sigma
    *
    * @return The moving sigma
    */
   public double getMs()
   {
      return ms;
   }

   void setMs(double value)
   {
      this.ms = value;
   }

   /**
    * Returns a copy of this API object.
    * This is a shallow clone.
    *
    * @return The cloned object
    */
   protected Object clone()
   {
      try {
         // All fields are primitive doubles, so the shallow copy shares no state with this object.
         return super.clone();
      } catch (CloneNotSupportedException ex) {
         throw new Error("Assertion failure");
      }
   }
}
