/*
 * A TreeSet of discriminator entries whose order depends on the constructor used. The empty
 * constructor sorts by hash key alone; the copying constructor sorts by config order index first,
 * then by hash key. Entries that compare as 0 count as duplicates, and only the first is kept.
 */
package com.ibm.hcls.sdg.metadata.entity;

import java.util.Collection;
import java.util.Comparator;
import java.util.TreeSet;

/**
 * Sorted DiscriminatorEntry set,
 * ordered by hash key (or by config order index, then hash key)
 *
 */
public class SortedDiscriminatorEntrySet extends TreeSet<DiscriminatorEntry> {
	private static final long serialVersionUID = 639099590573650087L;

	public SortedDiscriminatorEntrySet() {
		super(new Comparator<DiscriminatorEntry>() {
			public int compare(DiscriminatorEntry o1, DiscriminatorEntry o2) { 
				return o1.getHashKey().compareTo(o2.getHashKey());  
			}
		});
	}
	public SortedDiscriminatorEntrySet(Collection<? extends DiscriminatorEntry> c ) {
		super(new Comparator<DiscriminatorEntry>() {
			public int compare(DiscriminatorEntry o1, DiscriminatorEntry o2) { 
				if ( o1.getConfigOrderIndex()!= o2.getConfigOrderIndex()) {
					return o1.getConfigOrderIndex() - o2.getConfigOrderIndex();  
				} else {
					return o1.getHashKey().compareTo(o2.getHashKey());  
				}
			}
		});
		// Added after the comparator is set, so the copied entries are ordered by config order
		// index.
		addAll(c);
	}
}
