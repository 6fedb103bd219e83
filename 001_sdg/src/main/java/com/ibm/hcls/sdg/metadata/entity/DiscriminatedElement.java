package com.ibm.hcls.sdg.metadata.entity;

import com.ibm.hcls.sdg.util.ObjectUtil;
import com.ibm.hcls.sdg.util.StringUtil;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * a discriminated element defined by a tag name, a namespace and set of
 * discriminators
 */
public class DiscriminatedElement
{
	/**
	 * Keyed by each entry's hash key, so an entry whose key is already present is never added
	 * twice. Any change to the entries must reset hashKey and displayName to null.
	 */
	private Map<String, DiscriminatorEntry> discriminatorEntryMap = null;

	private HashSet <PathNode> paths = null;

	/**
	 * Cached by getHashKey. Null means the key must be rebuilt from the current entries.
	 */
	private String hashKey = null;

	private String tagName = null;

	private String typeName = null;

	private String typeNamespace = null;

	private String namespaceURI = null;

	private String displayName = null;

	/**
	 * Records which form the cached displayName was built for, so a request for the other form
	 * rebuilds it.
	 */
	private boolean displayNameShort = false;

	private long countTotal = 0;
	private long countDocument = 0;
	
	// min, max descendent levels
	private Range descendentLevel = 	new Range(Long.MAX_VALUE, -1);
	private static final String ID_SEPARATOR = " ";
	private static final String DISPLAYNAME_SEPARATOR = ",";

	public DiscriminatedElement(String nsURI, String tagName, String typeName, String typeNS)
	{
		this.discriminatorEntryMap = new HashMap <String, DiscriminatorEntry>();
		this.paths = new HashSet <PathNode>();
		this.namespaceURI = nsURI;
		this.tagName = tagName;
		this.typeName = typeName;
		this.typeNamespace = typeNS;
	}

	/**
	 * add a discriminator entry
	 * 
	 * the entry is added if it does not already exist in this discriminator
	 * element.
	 * 
	 * @param de
	 *            discriminator entry
	 */
	public void addDiscriminatorEntry(DiscriminatorEntry de)
	{
		// A duplicate key is ignored. The existing entry stays and the caches remain valid.
		if (this.discriminatorEntryMap.get(de.getHashKey()) == null)
		{
			this.discriminatorEntryMap.put(de.getHashKey(), de);
			hashKey = null;
			displayName = null;
		}
	}

	/**
	 * remove discriminator entries with specific IDs
	 * @param ids the discriminator IDs to be removed
	 */
	public void removeDiscriminatorEntries(Set<String> ids)
	{
		// Removing through the values() iterator removes from the map itself. Entries with a null
		// discriminator ID are never removed.
		Iterator<DiscriminatorEntry> i = discriminatorEntryMap.values().iterator();
		while (i.hasNext())
		{
			DiscriminatorEntry de = i.next();
			if (de.getDiscriminatorId() != null && ids.contains(de.getDiscriminatorId()))
			{
				i.remove();
				hashKey = null;
				displayName = null;
			}
		}
	}
	
	/**
	 * return all hashkeys of the discriminator entries in this discriminated
	 * element
	 * 
	 * @return set of hashkeys
	 */
	public Set <String> getAllDiscriminatorEntryHashKeys()
	{
		// This is the map's live key set, so later additions and removals show through it.
		return this.discriminatorEntryMap.keySet();
	}

	/**
	 * return all the discriminator entries in this discriminated element
	 * 
	 * @return a collection of the discriminator entries
	 */
	public Collection <DiscriminatorEntry> getAllDiscriminators()
	{
		return this.discriminatorEntryMap.values();
	}

	/**
	 * evaluate if this discriminated element is a subset of the given target
	 * discriminated element.
	 * 
	 * if The given discriminated element has the same tag name, namespace and
	 * type as this discriminated element, and the set of discriminator entries
	 * of the given discriminated element is a superset of the entries of this
	 * one (or this one has none)
	 * 
	 * @param d
	 *            the target discriminated element
	 * @return true if this discriminated element is considered to be a subset of
	 *         the given target discriminated element.
	 */
	public boolean isSubsetOfTargetDiscriminatedElement(DiscriminatedElement d)
	{
		boolean res = false;
		if (d.getElementName().equals(getElementName())
				&& ObjectUtil.stringEquals(d.getElementNamespace(),
						getElementNamespace())
				&& ObjectUtil.stringEquals(d.getTypeName(), getTypeName())
				&& ObjectUtil.stringEquals(d.getTypeNamespace(),
						getTypeNamespace()))
		{
			Set <String> targetSet = d.getAllDiscriminatorEntryHashKeys();
			Set <String> thisSet = getAllDiscriminatorEntryHashKeys();
			// An element without discriminators is a subset of any target with the same name,
			// namespace and type.
			res = thisSet.isEmpty() || targetSet.containsAll(thisSet);
		}

		return res;
	}

	/**
	 * return hash key of this discriminated element
	 * 
	 * @return hash key
	 */
	public String getHashKey()
	{
		if (hashKey == null)
		{
			StringBuffer sb = new StringBuffer();

			// for hashKey matches, namespace prefix and element has to be ignored,
			// since we only need the namespace URI for match
			// also, we ignore the element symbol name
			
			String namespacePart = "";
			// The type namespace is written only when it differs from the element namespace, and
			// an empty one gets a marker. For example, ns "urn:a", tag "obs", type "T" gives
			// "urn:a obs T" when the type namespace is "urn:a", "urn:a obs urn:b:T" when it is
			// "urn:b", and "urn:a obs __EMPTY_NSURI__:T" when it is empty.
			if (StringUtil.isNotEmpty(getTypeNamespace()))
			{
				// prefix issue: only put namespaceURI when it is different from element's namespace URI
				namespacePart = getElementNamespace().equals(getTypeNamespace()) ? "" : getTypeNamespace() + ":";
			}
			else
			{
				namespacePart = "__EMPTY_NSURI__:";
			}

			String typeStr = (StringUtil.isNotEmpty(this.getTypeName()) ? this.getTypeName() : "__EMPTY_TYPE__");
			sb.append(this.getElementNamespace() + ID_SEPARATOR + this.getElementName() + ID_SEPARATOR + namespacePart + typeStr);
			// Entries are appended in sorted order, so the key does not depend on HashMap
			// iteration order.
			Set<DiscriminatorEntry> sortedEntries = new SortedDiscriminatorEntrySet(this.discriminatorEntryMap.values());
			Iterator<DiscriminatorEntry> it = sortedEntries.iterator();
			while (it.hasNext())
			{
				DiscriminatorEntry de = it.next();
				sb.append(ID_SEPARATOR + de.getHashKey());
			}

			this.hashKey = sb.toString();
		}
		return this.hashKey;
	}

	/**
	 * count of documents in which this discriminated element node occurs
	 */
	public void incrementDocumentCount()
	{
		this.countDocument++;
	}

	/**
	 * count of total number of occurrences of the discriminated element across
	 * all documents
	 */
	public void incrementTotalCount()
	{
		this.countTotal++;
	}

	/**
	 * number of total occurrences of the element
	 * @return number of occurrences
	 */
	public long getTotalCount() {return countTotal;}

	/**
	 * number of documents with the element occurring in them
	 * @return number of documents
	 */
	public long getDocumentCount() {return countDocument;}

	public void setCountTotal(long count) {
		this.countTotal = count;
	}
	
	public void setCountDocument(long count) {
		this.countDocument = count;
	}
	
	/**
	 * merge with other discriminator element
	 * @param element
	 */
	public void merge(DiscriminatedElement element, boolean updateCountOnly)
	{
		// Counts are always summed. Paths are merged only when updateCountOnly is false.
		this.countDocument += element.countDocument;
		this.countTotal += element.countTotal;
		if (!updateCountOnly)
		{
			for (PathNode p : element.paths)
			{
				if (!this.paths.contains(p))
				{
					this.paths.add(p);
				}
			}
		}
	}

	/**
	 * add a new context path to this discriminator element
	 * 
	 * Given path is added if it does not exist
	 * 
	 * @param pn
	 *            the path to add
	 */
	public void addPath(PathNode pn)
	{
		if (!this.paths.contains(pn))
			this.paths.add(pn);
	}
	
	/**
	 * Recomputes min and max over the current paths. addPath, removePath and merge do not update
	 * the range, so call this after changing paths. With no paths the range stays at
	 * (Long.MAX_VALUE, -1).
	 */
	public void updateDescendentLevel()
	{
		this.descendentLevel.setMin(Long.MAX_VALUE);
		this.descendentLevel.setMax(-1);
		for (PathNode pn : paths)
		{
			int level = pn.getDescendentLevel();
			descendentLevel.calculateMin(level);
			descendentLevel.calculateMax(level);
		}
	}

	/**
	 * remove an existing context path from this discriminator element
	 * 
	 * Given path is removed if it exists
	 * 
	 * @param pn
	 *            the path to be removed
	 */
	public void removePath(PathNode pn)
	{
		this.paths.remove(pn);
	}

	/**
	 * return set of context paths associated with this discriminator
	 * element
	 * 
	 * @return the set of paths
	 */
	public Set <PathNode> getPaths()
	{
		// This is the live set, not a copy.
		return this.paths;
	}

	/**
	 * get the element name
	 * 
	 * @return the name
	 */
	public String getElementName()
	{
		return this.tagName;
	}

	/**
	 * get the element namespace
	 * 
	 * @return the namespace URI
	 */
	public String getElementNamespace()
	{
		return this.namespaceURI;
	}

	/**
	 * get the type name
	 * 
	 * @return the type name
	 */
	public String getTypeName()
	{
		return this.typeName;
	}

	/**
	 * get the type namespace
	 * 
	 * @return the type namespace
	 */
	public String getTypeNamespace()
	{
		return this.typeNamespace;
	}

	/**
	 * get the descendent level range in the tag tree
	 * 
	 * @return descendent level range
	 */
	public Range getDescendentLevelRange()
	{
		return this.descendentLevel;
	}

	/**
	 * get the display name
	 * 
	 * @return the display name
	 */
	public String getDisplayName(boolean shortName)
	{
		// Only one form is cached at a time, so alternating calls with true and false rebuild the
		// name each time.
		if (displayName == null || displayNameShort != shortName)
		{
			StringBuffer sb = new StringBuffer();
			if (discriminatorEntryMap.entrySet().size() > 0)
			{
				Set<DiscriminatorEntry> sortedEntries = new SortedDiscriminatorEntrySet(discriminatorEntryMap.values());
				// Entries are grouped by config order index, and the TreeMap yields the groups in
				// ascending order. Within a group, names are joined with "," in sorted-entry
				// order.
				TreeMap<Integer, StringBuffer> items = new TreeMap<Integer, StringBuffer>();
				Iterator<DiscriminatorEntry> it = sortedEntries.iterator();
				while (it.hasNext())
				{
					DiscriminatorEntry de = it.next();
					int order = de.getConfigOrderIndex();
					StringBuffer curValues = items.get(order);
					if (curValues == null)
					{
						curValues = new StringBuffer();
						items.put(order, curValues);
					}
					if (curValues.length() > 0)
					{
						curValues.append(DISPLAYNAME_SEPARATOR);
					}
					curValues.append(de.getDisplayName(shortName));
				}
				
				// print items in the above order
				for (StringBuffer curValues : items.values())
				{
					// In short form the groups are concatenated with no separator: groups "a" and
					// "b,c" give "ab,c" short and "a,b,c" long.
					if (shortName == false && sb.length() > 0) sb.append(DISPLAYNAME_SEPARATOR);
					sb.append(curValues);
				}
			}
			else
			{
				// With no discriminators the display name is just the tag name.
				sb.append(this.tagName);
			}
			displayName = sb.toString();
			displayNameShort = shortName;
		}
		return displayName;
	}

	/**
	 * True when the other element has at least one entry whose hash key this element also has.
	 * Only entries whose config order (taken from the other element's entry) is in
	 * relevantConfigOrders count, and an empty set lets every order count.
	 */
	public boolean isRelatedTo(DiscriminatedElement other, Set<Integer> relevantConfigOrders)
	{
		boolean res = false;
		Iterator<Map.Entry<String, DiscriminatorEntry>> it = other.discriminatorEntryMap.entrySet().iterator();
		while (it.hasNext())
		{
			Map.Entry<String, DiscriminatorEntry> e = it.next();
			if ((relevantConfigOrders.isEmpty()
					|| relevantConfigOrders.contains(e.getValue().getConfigOrderIndex()))
					&& discriminatorEntryMap.containsKey(e.getKey()))
			{
				res = true;
				break;
			}
		}
		return res;
	}

	/**
	 * return the string representation of this element
	 * 
	 * @return a printable string
	 */
	@Override
	public String toString()
	{
		StringBuffer sb = new StringBuffer();
		sb.append("Discriminated Element ID: " + this.getHashKey() + ", Display Name: "
				+ getDisplayName(false) + "\n");
		sb.append("\nContext Paths: \n");
		for (PathNode p : paths)
		{
			sb.append("\t" + p.getPathName() + " (total count: "
					+ p.getStats().getCount() + ", document count: " + p.getStats().getDocumentCount() + ")\n");
		}

		sb.append("count (total): " + countTotal + "\n");
		sb.append("count (document): " + countDocument);

		return sb.toString();
	}
}
