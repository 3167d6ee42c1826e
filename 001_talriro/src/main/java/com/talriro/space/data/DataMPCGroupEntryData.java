/*
 * Holds the data of one channel or CKC entry of an MPC group. The constructor looks up the
 * division name and lines up the entry's exkey filters with the LDS's non-reference-only exkeys,
 * so getColumnValue can serve table columns by fixed index. Two entries are equal when both their
 * channel and CKC IDs match, and fit tests the entry against exkey filter flags.
 */
package com.talriro.space.data;

import com.talriro.chart.spc.keys.NormalizationMode;
import com.talriro.navigator.ui.Navigator;
import com.talriro.navigator.utility.PermissionAdapter;
import com.talriro.ua.Division;

import java.util.List;

/**
 * Data of a single channel or CKC entry of an MPC group.
 */
public class DataMPCGroupEntryData
{
   /** CHG ID  */
   private int chId;

   /** CKC ID  */
   private int ckcId;

   /** the division object */
   private Division division;

   /** CHG name  */
   private String name;
   
   /** CHG state  */
   private String state;
   
   /** parameter CKC name */
   private String parameter;

   /** CHG IDs of the exkeys that characterize this CKC */
   private short[] exkeyIds;
   
   /** CHG values of the exkeys that characterize this CKC */
   private String[] exkeyFilters;

   /** filter values for all non reference-only exkeys of the LDS, empty if not set */
   private String[] allExkeyFilters;

   /** CHG norm type */
   private NormalizationMode normMode;
  
   /**
    * theExkeyIds and theExkeyFilters are parallel arrays, read with one index, so they must be the
    * same length.
    */
   DataMPCGroupEntryData(int theChId, int theCkcId, int divId, String theName, String theParam, short[] theExkeyIds, String[] theExkeyFilters,
                         String theState, NormalizationMode normalized, DataLDS lds)
   {
      this.chId = theChId;
      this.ckcId = theCkcId;
      PermissionAdapter pa = Navigator.getFactory().getPermissionAdapter();
      this.division = new Division(divId, pa.getNameForDivisionId(divId));
      this.name = theName;
      this.parameter = theParam;
      this.exkeyIds = theExkeyIds;
      this.exkeyFilters = theExkeyFilters;
      this.state = theState;
      this.normMode = normalized;
      
      List<DataLDSExKey> exkeys = lds.getNotReferenceOnlyExKeys();
      this.allExkeyFilters = new String[exkeys.size()];
      // Each slot follows the LDS exkey order and stays "" unless this entry carries that key. For
      // example, LDS keys 3 and 7 with entry keys {7} and filters {"A"} give {"", "A"}.
      for (int i = 0; i < exkeys.size(); i++)
      {
         DataLDSExKey ldsExkey = exkeys.get(i);
         allExkeyFilters[i] = "";
         for (int k = 0; k < exkeyIds.length; k++)
         {
            if (ldsExkey.getId() == exkeyIds[k])
            {
               allExkeyFilters[i] = exkeyFilters[k];
               break;
            }
         }
      }
   }

   Object getColumnValue(int index)
   {
      switch (index)
      {
         // Joins both IDs into one key, e.g. channel 12 with CKC 5 gives "12/5".
         case 0: return "" + chId + "/" + ckcId;
         case 1: return name;
         case 2: return parameter;
         case 3: return state;
         case 4: return normMode;
         case 5: return division;
         default:
            // Columns 6 and up map to allExkeyFilters, so column 7 reads slot 1; columns past its
            // end return null.
            int index1 = index - 6;
            if (index1 < allExkeyFilters.length)
            {
               return allExkeyFilters[index1];
            }
           return null;
      }
   }

   public int getChId()
   {
      return chId;
   }

   public int getCkcId()
   {
      return ckcId;
   }

   public String getState()
   {
      return state;
   }

   public Division getDivision()
   {
      return division;
   }
   
   public boolean equals(Object obj)
   {
      if (!(obj instanceof DataMPCGroupEntryData))
      {
         // if the prototype data is compared to a real one
         if ((obj instanceof DataMPCGroupCKC)
            || (obj instanceof DataMPCGroupChannel))
         {
            throw new RuntimeException("Internal error: wrong argument of equals");
         }
         return false; 
      }

      DataMPCGroupEntryData data = (DataMPCGroupEntryData)obj;
      
      return (chId == data.chId) && (ckcId == data.ckcId);
   }

   public int hashCode()
   {
      // Uses the same two fields as equals, so equal entries hash alike.
      return (chId * 31 + ckcId);
   }

   public String getParameterName()
   {
      return parameter;
   }

   /**
    * filter_ids and filter_flag are parallel. "no" rejects an entry that holds the key with any
    * value but "*". "yes" rejects an entry that lacks the key.
    */
   boolean fit(short filter_ids[], String filter_flag[])
   {
      for (int j = 0; j < filter_ids.length; j++ )
      {
         int i;
         for (i = 0; i < exkeyIds.length; i++)
         {
            if ( exkeyIds[i] == filter_ids[j])
            {
               if ( "no".equals(filter_flag[j]) && !"*".equals(exkeyFilters[i]))
               {
                  return false;
               }
               break;
            }
         }
         // The inner loop ran to the end without a break, so this entry has no such exkey.
         if (i == exkeyIds.length)
         {
            if ( filter_flag[j].equals("yes"))
            {
               return false;
            }
         }
      }
      return true;
   }

   public String getFilterForExkey(short exkeyId)
   {
      // Returns the filter of the first matching key, or null if the entry lacks it.
      for (int i = 0; i < exkeyIds.length; i++)
      {
         if (exkeyId == exkeyIds[i])
         {
            return exkeyFilters[i];
         }
      }
      return null;
   }
}
