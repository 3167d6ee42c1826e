package com.talriro.space.data;

import com.talriro.caps.types.string_sequenceHolder;
import com.talriro.space.core.UnsupportedHashCodeException;
import com.talriro.space.servers.SpaceServersWrapper;

import java.io.Serializable;
import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

import org.omg.CORBA.ShortHolder;
import org.omg.CORBA.UserException;

/**
 * This class wraps the settings of a QS evaluation strategy.
 */
public final class QSEvaluationStrategy{

	private String name; // innitially 'null' means that this property maps on no database value yet.
	private String description;
	private String sigma;
  private String meanRange;
  private String procIndexes;
	
	/**
	 * This cache is filled once and never cleared, so later database changes are not seen until
	 * restart. Every caller gets the same mutable Vector.
	 */
	private static Vector<QSEvaluationStrategy> qsStrategies;
		
  public QSEvaluationStrategy(String theName, String theDescription, String theSigma, String theMeanRange, String procInd)
	{
		name = theName;
		description = theDescription;
		sigma = theSigma;
    meanRange = theMeanRange;
    procIndexes = procInd;
	}
	
	public String getDescription() 
  {
		return description;
	}

	public String getMeanRange() 
  {
		return meanRange;
	}
	
	public String getName() 
  {
		return name;
	}
	
	public String getProcIndexes() 
  {
		return procIndexes;
	}
	
  public String getSigma() 
  {
		return sigma;
	}
	
  public void setDescription(String theDescription) 
  {
		description = theDescription;
	}
	
  public void setMeanRange(String theMeanRange) 
  {
		meanRange = theMeanRange;
	}
	
  public void setName(String theName) 
  {
		name = theName;
	}
	
  public void setProcIndexes(String theProcIndexes) 
  {
		procIndexes = theProcIndexes;
	}
	
  public void setSigma(String theSigma) 
  {
		sigma = theSigma;
	}
	
  
   /**
   * See JavaDoc of java.lang.Object.equals().
   */
	@Override
	public boolean equals(Object o)
  {
		// Equality ignores name and description. Strategies with equal sigma, mean range and
		// process indexes are equal even when named differently.
		if(!(o instanceof QSEvaluationStrategy))
  		return false;

		// Determine object redundancy based on members Sigma, Mean Range and Process Indexes
		QSEvaluationStrategy inst = (QSEvaluationStrategy) o;

		if(sigma==null ? inst.sigma!=null : !sigma.equals(inst.sigma))
  		return false;
  		
		if(meanRange==null ? inst.meanRange!=null : !meanRange.equals(inst.meanRange))
  		return false;

    if(procIndexes==null ? inst.procIndexes!=null : !procIndexes.equals(inst.procIndexes))
  		return false;

    return true;
  }

  /**
   * When enabled, throws {@link UnsupportedHashCodeException}.
   */
  @Override
  public int hashCode()
  {
    // When the check is not enabled, this falls back to Object's identity-based hash.
    UnsupportedHashCodeException.throwIfEnabled();

    return super.hashCode();

  }

	/**
	 * See JavaDoc of java.lang.Object.toString().
   *  
   * Defines display format for the property in the {@link JComboBox}
   * component that renders instances of this calss.
	 */
	@Override
	public String toString() 
  {
    // A null or empty name falls back to the assembled name.
    return name!=null && name.length()>0 ? getName() : getAlternativeName();
	}
	
	/**
	 * Returns a name of this QS Evaluation Strategy assembled of members.
	 * @return a name assembbled of members
	 */
  private String getAlternativeName()
  {
    // For example, mean range "A", sigma "B" and process indexes "C" give "A/B/C". A null member
    // prints as "null".
    return meanRange+"/"+sigma+"/"+procIndexes;
  }
	
  /**
   * @return a {@link Vector} collection of the {@link QSEvaluationStrategy}
   *         objects currently present in the database. Queries the database
   *         through server function {@link Functions#i_qs_settings} only the
   *         first time the method is called.
   */
	public static synchronized Vector<QSEvaluationStrategy> getQSStrategies() throws UserException 
  {
		// Only null triggers a query; an empty result stays cached. If the server call throws, the
		// field stays null and the next call queries again.
		if(qsStrategies!=null){
			return qsStrategies;
		}

		// Query the database
		ShortHolder attr_cnt = new ShortHolder();
		string_sequenceHolder qs_name = new string_sequenceHolder();
		string_sequenceHolder qs_description = new string_sequenceHolder();
		string_sequenceHolder qs_ev_strat = new string_sequenceHolder();
		string_sequenceHolder qs_r_ev_strat = new string_sequenceHolder();
    string_sequenceHolder proc_ind_strat = new string_sequenceHolder();

		// The server fills the holders. attr_cnt gives the row count, and each sequence must hold
		// at least that many entries.
		SpaceServersWrapper.getStatServer().getFunctions().i_qs_settings(attr_cnt, qs_name, qs_description, qs_ev_strat, qs_r_ev_strat, proc_ind_strat);

		// Save the result vector
		qsStrategies = new Vector<QSEvaluationStrategy>(attr_cnt.value);

		for(int i=0; i<attr_cnt.value; i++)
			qsStrategies.add(new QSEvaluationStrategy(qs_name.value[i], qs_description.value[i], qs_ev_strat.value[i],
          qs_r_ev_strat.value[i], proc_ind_strat.value[i]));

		// Sort the result vector in case not by default
		Collections.sort(qsStrategies, new StrategyComparator());

    // Return the result vector
    return qsStrategies;
	}
	
	/**
	 * Used for sorting the {@link QSEvaluationStrategy} objects by their proprty
	 * displayed by its {@link QSEvaluationStrategy#toString()} method
	 */
	private static class StrategyComparator implements Comparator<QSEvaluationStrategy>, Serializable
	{
    private static final long serialVersionUID = 1L;
		public int compare(QSEvaluationStrategy o1, QSEvaluationStrategy o2) 
    {
			// Null entries sort before all others.
			if(o1==null && o2==null)
				return 0;

			if(o1==null)
				return -1;
			
			if(o2==null)
				return 1;

			return o1.toString().compareTo( o2.toString() );
		}
	}
}
