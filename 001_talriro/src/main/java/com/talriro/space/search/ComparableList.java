/*
 * Orders lists element by element, so the first pair that differs decides the result and a list
 * that is a prefix of another sorts first. An empty list against a list of 3 returns -3, and
 * against another empty list returns 0.
 */
package com.talriro.space.search;

import java.util.ArrayList;

public class ComparableList<E extends Comparable<? super E>> 
extends ArrayList<E> implements Comparable<ComparableList<E>> {


	private static final long serialVersionUID = -8770918023861008790L;
	
	public int compareTo(ComparableList<E> o) {
		int siz = size();
		int siz2 = o.size();
		if(siz == 0) {
			return -siz2;
		}
		if(o.size() == 0) return 1;
		int i = 0;
		while(i < siz && i < siz2) {
		int c = get(i).compareTo(o.get(i));
		if(c != 0) return c;
		i++;
		}
		if(siz > siz2) return 1;
		if(siz < siz2) return -1;
		return 0;
	}

}
