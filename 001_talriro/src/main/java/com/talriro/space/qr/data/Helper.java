package com.talriro.space.qr.data;

import com.talriro.navigator.abstractions.Factory;
import com.talriro.navigator.ui.Navigator;
import com.talriro.navigator.utility.PermissionAdapter;
import com.talriro.ua.Division;
import com.talriro.ua.Permission;
import com.talriro.ua.PermissionObject;
import com.talriro.utility.Localizer;

import java.util.List;

import javax.swing.JOptionPane;

/**
 * Helper functions for internal use.
 */
public class Helper 
{
	public static void msg(String title, String txt) { // $codepro.audit.disable publicMethodNumberOfParameters
		JOptionPane.showMessageDialog(Navigator.getNavigator(), txt, title, JOptionPane.INFORMATION_MESSAGE);
	}
	
	/**
	 * Uses a localized "Debug message" title.
	 */
	public static void msg(String txt) {
		msg(Localizer.localize(Helper.class, "msg.debug_message",	//$NON-NLS-1$
				"Debug message"), txt); //$NON-NLS-1$
	}
	
	/**
	 * Clone given array and return the clone.
	 * @param orig
	 * @return
	 */
	public static byte[] cloneByteArray(byte[] orig) {
		// A null input gives null, and an empty array gives a new empty array.
		byte[] clone=null;
		if (orig!=null) {
			clone=new byte[orig.length];
			for (int i=0; i<orig.length; i++)
				clone[i]=orig[i];
		}
		return clone;		
	}
	
	
	/**
	 * Clone given array and return the clone.
	 * @param orig
	 * @return
	 */
	public static int[] cloneIntArray(int[] orig) {
		int[] clone=null;
		if (orig!=null) {
			clone=new int[orig.length];
			for (int i=0; i<orig.length; i++)
				clone[i]=orig[i];
		}
		return clone;		
	}

	
	/**
	 * Clone given array and return the clone.
	 * @param orig
	 * @return
	 */
	public static boolean[] cloneBooleanArray(boolean[] orig){
		boolean[] clone=null;
		if (orig !=null) {
			clone=new boolean[orig.length];
			for (int i=0; i<orig.length; i++){
				clone[i]=orig[i];
			}
		}
		return clone;
	}
	
	/**
	 * 
	 * @param id
	 * @return	Division whith given id.
	 */
	public static Division getDivision(long id) {
		Factory<?> factory = Navigator.getFactory();
		PermissionAdapter pa = factory.getPermissionAdapter();
		// This fallback with the requested id and the name "???" is returned when the division
		// list is null or has no match.
		Division any=new Division(id,"???"); //$NON-NLS-1$
		List<Division> allDiv = pa.getAllDivisions();
		if (allDiv == null) {
			return any;
		}
		for (int i=0;i<allDiv.size();i++){
			if (allDiv.get(i).getId() == id){
				// The match is returned as a new Division, not the list's own instance.
				return  new Division(allDiv.get(i));
			}
		}
		return any;
	}

	/**
	 * Get a permission object for this class. It either allows 
	 * (if canCreateChild) or does'nt (if !canCreateChild) allow the creation of a 
	 * lower hierarchy (CREATE_CHILDREN ... ).
	 * 
	 * @param classIdent
	 * @param canCreateChild
	 * @return
	 */
	public static PermissionObject getPermissionObject(String classIdent, boolean canCreateChild){
		// Both variants grant read, delete and write. They differ only in create-children, and
		// neither grants delete-cascade.
		if (canCreateChild) {
			return new PermissionObject(
					classIdent,
					new Permission[] {
							PermissionAdapter.READ_PERMISSION,
							PermissionAdapter.DELETE_PERMISSION,
							PermissionAdapter.WRITE_PERMISSION,
							PermissionAdapter.CREATE_CHILDREN_PERMISSION
					}
			);
		}
		else {
			return new PermissionObject(
					classIdent,
					new Permission[] {
							PermissionAdapter.READ_PERMISSION,
							PermissionAdapter.DELETE_PERMISSION,
							PermissionAdapter.WRITE_PERMISSION
					}
			);
		}
	}
	
	public static int[] getReadDivisions(PermissionObject permObj) {
		Factory<?> factory =  	Navigator.getFactory();
		PermissionAdapter pa=   factory.getPermissionAdapter();
		Division divs[]= 		pa.getReadAllowedDivisions(permObj);
		// A null result is turned into an empty array, so callers never get null.
		if(divs == null ) {
			return new int[0];
		}

		int intArray[] = new int[divs.length];
		for(int i=0;i<divs.length;i++) {
			// Division ids are narrowed from long to int, so ids beyond the int range are
			// truncated.
			intArray[i] = (int)divs[i].getId();
		}
		return intArray;
	}
	
	public static int[] getReadDivisions(String classIdent, boolean canCreateChild) {
		return Helper.getReadDivisions(Helper.getPermissionObject(classIdent, canCreateChild));
	}
	
	/**
	 * Show the error message.
	 * 
	 * @param e
	 */
	public static void msgErr(Exception e) {
		// The title is the exception message, which may be null, and the body is its toString.
		msg(e.getMessage(), e.toString());
	}
		
}
