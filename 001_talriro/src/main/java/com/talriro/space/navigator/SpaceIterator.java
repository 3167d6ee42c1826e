package com.talriro.space.navigator;

import com.talriro.navigator.hierarchy.IHierarchy;
import com.talriro.navigator.ui.Navigator;
import com.talriro.space.data.DataLDS;
import com.talriro.space.data.DataLDSDatKey;
import com.talriro.space.data.DataLDSExKey;
import com.talriro.utility.CamVector;

import java.util.List;

import org.apache.log4j.Logger;
import org.omg.CORBA.UserException;

/**
 * A static class to search for Hierarchy Objects by a passed class type and to list LDS ids and key names
 *
 */
public class SpaceIterator
{
	private static Logger log4j = Logger.getLogger(SpaceIterator.class);

	/**
	 * Recursively collects the objects of the wanted class below the given object.
	 * 
	 * @param hObject the object to start with
	 * @param wantedClass the class of the objects to collect
	 * @param elements the list receiving the found objects
	 */
	static void collectObjects(IHierarchy hObject, Class<? extends IHierarchy> wantedClass, List<IHierarchy> elements) 
	{
		// A matching object is collected without descending into its children, so a wanted object
		// nested below another wanted object is not found. A null child list marks a leaf.
		if (wantedClass.isInstance(hObject))
			elements.add(hObject);
		else
			try
			{
				List<IHierarchy> children = hObject.getChildren();

				if (children == null)
					return;

				for (int i = 0; i < children.size(); i++) 
					collectObjects(children.get(i), wantedClass, elements);
			}
			catch (UserException e)
			{
				// A failure to read children skips only that subtree, and the search goes on with
				// the siblings.
				log4j.warn("", e);
			}
	}
	
	/**
	 * This list is shared by all callers. getAllLdsIds refills it, and the key name lookups search
	 * only what the last getAllLdsIds call collected.
	 */
	private static final List<IHierarchy> ldsVector = new CamVector();
	
	/**
	 * @return the ids of all LDS objects of the hierarchy
	 */
	public static int[] getAllLdsIds()
	{
		// The list is cleared first so that LDS objects from an earlier call do not remain in the
		// result.
		ldsVector.clear();// the LDS's vector
		
		IHierarchy root = Navigator.getFactory().getHierarchyRoot();
		collectObjects(root, DataLDS.class, ldsVector);
		
		int[] ldsIds = new int[ldsVector.size()];
		
		for (int i = 0; i < ldsVector.size(); i++)
		{
			DataLDS lds = (DataLDS) ldsVector.get(i);
			ldsIds[i] = lds.getId();
		}
		
		return ldsIds;
	}
	
	/**
	 * @param ldsId 
	 * @return the names of the extractor keys of the LDS collected by getAllLdsIds()
	 */
	public static String[] getLdsExkeyNames(int ldsId)
	{
		if (ldsVector.size()>0)
		{
			for (int i = 0; i < ldsVector.size(); i++)
			{
				DataLDS lds = (DataLDS) ldsVector.get(i);
				
				if (ldsId == lds.getId())
				{
					List<DataLDSExKey> exKeys = lds.getExKeys();
					String[] names = new String[exKeys.size()];
					
					for (int j = 0; j < exKeys.size(); j++)
						names[j] = exKeys.get(j).getName();
					 
					return names;
				}
			}
		}
		
		// If no LDS with this id was collected, or getAllLdsIds has not run yet, the result is an
		// empty array, never null.
		return new String[0];
	}
	
	public static String[] getLdsDakeyNames(int ldsId)
	{
		if (ldsVector.size()>0)
		{
			for (int i = 0; i < ldsVector.size(); i++)
			{
				DataLDS lds = (DataLDS) ldsVector.get(i);
				
				if (ldsId == lds.getId())
				{
					List<DataLDSDatKey> datKeys = lds.getDatKeys();
					String[] names = new String[datKeys.size()];
					
					for (int j = 0; j < datKeys.size(); j++)
						names[j] = datKeys.get(j).getName();
					 
					return names;
				}
			}
		}
		
		// As with the extractor keys, an unknown id or an empty list gives an empty array.
		return new String[0];
	}
}
