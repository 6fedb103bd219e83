/*
 * Registry of discriminators and exclude entries. addDiscriminator appends every rule to a list
 * and indexes it by element name, and rules without an element name go into a separate set that
 * parent lookups always receive. Exclude entries are grouped by their element name. reset empties
 * all four collections.
 */
package com.ibm.hcls.sdg.metadata.config;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DiscriminatorMap {
	private List<Discriminator> discriminators = null;
	private HashMap<QualifiedName, Set<Discriminator>> elementNameMap = null;
	private HashSet<Discriminator> discriminatorWithOnlyChild = null;
	private HashMap<QualifiedName, Set<ExcludeEntry>> excludeEntries = null;
	
	public DiscriminatorMap() {
		discriminators = new ArrayList<Discriminator>();
		elementNameMap = new HashMap<QualifiedName, Set<Discriminator>>();
		discriminatorWithOnlyChild = new HashSet<Discriminator>();
		excludeEntries = new HashMap<QualifiedName, Set<ExcludeEntry>>();
	}
	
	public void addDiscriminator(Discriminator discriminator) {
		discriminators.add(discriminator);
		// Rules with no element name cannot be found by name, so they are kept apart and added
		// wholesale by getMatchedDiscriminator when isParent is true.
		if(discriminator.getElementName()!=null) {
			Set<Discriminator> ns = elementNameMap.get(discriminator.getElementName());
			if(ns==null) {
				ns = new HashSet<Discriminator>();
				elementNameMap.put(discriminator.getElementName(), ns);
			}
			ns.add(discriminator);
		} else {
			discriminatorWithOnlyChild.add(discriminator);
		}
	}
	
	/**
	 * Returns a new set: the rules registered for name whose id is not in
	 * discriminatorIdsToBeIgnored, plus, when isParent is true, every child-only rule without
	 * checking the ignore set; for a name with no rules and isParent false the set is empty.
	 */
	public Set<Discriminator> getMatchedDiscriminator(Set<String> discriminatorIdsToBeIgnored, QualifiedName name, boolean isParent) {
		Set<Discriminator> matched = new HashSet<Discriminator>();
		Set<Discriminator> found = null;
		
		if(null!=(found = elementNameMap.get(name))) {
			for(Discriminator d : found) {
				if(!discriminatorIdsToBeIgnored.contains(d.getId()))
					matched.add(d);
			}
		}
		if(isParent) {
			matched.addAll(discriminatorWithOnlyChild);
		}
		return matched;
	}
	
	public Discriminator getDiscriminator(int discriminatorIndex) {
		// Looks up by list position, the order of addDiscriminator calls, not by the index field;
		// an out-of-range position throws IndexOutOfBoundsException.
		return discriminators.get(discriminatorIndex);
	}
	
	public List<Discriminator> getAllDiscriminators() {
		return discriminators;
	}

	public void addExcludeEntry(ExcludeEntry entry) {
		// Entries sharing an element name collect in one set; a null element name is a valid
		// HashMap key and groups those entries together.
		Set<ExcludeEntry> entries = excludeEntries.get(entry.getElementName());
		if(entries==null) {
			entries = new HashSet<ExcludeEntry>();
			entries.add(entry);
			excludeEntries.put(entry.getElementName(), entries);
		} else {
			entries.add(entry);
		}
	}

	public Collection<Set<ExcludeEntry>> getExcludeEntries(){
		return excludeEntries.values();
	}
	
	public Set<ExcludeEntry> getExcludeEntry(QualifiedName name) {
		return excludeEntries.get(name);
	}
	
	public void reset(){
		discriminators.clear();
		elementNameMap.clear();
		discriminatorWithOnlyChild.clear();
		excludeEntries.clear();
	}
}
