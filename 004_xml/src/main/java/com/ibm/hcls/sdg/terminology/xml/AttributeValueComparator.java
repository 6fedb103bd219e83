package com.ibm.hcls.sdg.terminology.xml;

import com.ibm.hcls.sdg.terminology.KeyPart;

import java.util.Comparator;

/**
 * Use this AttributeValueComparator to sort the KeyPart object key based on the name 
 *
 * @param <T>
 */
public class AttributeValueComparator<T extends KeyPart> implements Comparator<T>{
	   
	@Override
	public int compare(T o1, T o2) {
		// Equal names compare as equal, so a TreeSet built with this keeps only one part per name.
		return o1.getName().compareTo(o2.getName());
	}
}
