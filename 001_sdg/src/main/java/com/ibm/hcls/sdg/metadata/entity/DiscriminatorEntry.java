/*
 * Builds a discriminator entry's key and display name, either from evaluated discriminator values
 * or from a stored key, a stored display name and serialized values. Keys and display names live
 * in a TreeSet of inner KeyEntry objects sorted by hash key, and each KeyEntry adds itself to that
 * set when constructed. getHashKey concatenates the stored keys, and getDisplayName joins their
 * display names, falling back to the key when no display text exists. Display text comes from
 * explicit display values or from LookupService term lookups, run per element or once per
 * discriminator depending on the configured lookup scope.
 */
package com.ibm.hcls.sdg.metadata.entity;

import com.ibm.hcls.sdg.metadata.MetadataException;
import com.ibm.hcls.sdg.metadata.config.AttributeValue;
import com.ibm.hcls.sdg.metadata.config.ChildElementValue;
import com.ibm.hcls.sdg.metadata.config.Discriminator;
import com.ibm.hcls.sdg.metadata.config.Discriminator.ChildElement;
import com.ibm.hcls.sdg.metadata.config.Discriminator.CodeLookupScopeType;
import com.ibm.hcls.sdg.metadata.config.Discriminator.ValueType;
import com.ibm.hcls.sdg.metadata.config.DiscriminatorValueContainer;
import com.ibm.hcls.sdg.metadata.config.ElementContentValue;
import com.ibm.hcls.sdg.metadata.config.QualifiedName;
import com.ibm.hcls.sdg.metadata.config.QualifiedPath;
import com.ibm.hcls.sdg.terminology.KeyPart;
import com.ibm.hcls.sdg.terminology.LookupService;
import com.ibm.hcls.sdg.terminology.LookupServiceException;
import com.ibm.hcls.sdg.terminology.TermInfo;
import com.ibm.hcls.sdg.terminology.impl.TermUtil;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * a discriminator entry is one of the discriminators that along with its value
 * make up a discriminator.
 */
public class DiscriminatorEntry
{
	/**
	 * the key entries of this discriminator entry, sorted by hash key
	 */
	private Set <KeyEntry> keyEntries = new TreeSet <KeyEntry>(new Comparator <KeyEntry>()
	{
		// Orders by hash key, so two KeyEntry objects with equal keys count as one and the TreeSet
		// keeps only the first added.
		public int compare(KeyEntry ke1, KeyEntry ke2)
		{
			return ke1.getHashKey().compareTo(ke2.getHashKey());
		}
	});

	/**
	 * Non-static so its constructor can reach the enclosing entry's keyEntries set; creating one
	 * is how an entry records its key.
	 */
	private class KeyEntry
	{
		private String hashKey;

		private String displayName;

		public KeyEntry(String hashKey, String displayName)
		{
			this.hashKey = hashKey;
			this.displayName = displayName;
			// Registration is a side effect of construction; callers discard the new object. Field
			// initializers run before constructor bodies, so keyEntries already exists here.
			keyEntries.add(this);
		}

		public String getHashKey()
		{
			return hashKey;
		}

		public String getDisplayName()
		{
			return displayName;
		}
	}

	// field separator
	private final static String FIELD_SEPARATOR = "^";

	// value separator
	private final static String VALUE_SEPARATOR = ":";

	// display separator
	private final static String DISPLAY_SEPARATOR = ",";

	/**
	 * Stands in the key for the name of a value taken from an element's own text content, giving
	 * key parts such as "_content_:42".
	 */
	private final static String ELEMENT_CONTENT_TAG = "_content_";

	// index in the configuration used to generate the discriminator
	private int order = 0;
	
	// discriminator ID
	private String id = null;
	
	// code lookup scope
	private CodeLookupScopeType lookupScope = null;

	// discriminator values
	private DiscriminatorValues values = null;

	/**
	 * generate a discriminator entry based on the hashkey
	 * 
	 * @param hashKey
	 *            a unique key for the discriminator entry
	 * @param displayName
	 *            a readable name of the discriminator entry
	 * @param order
	 *            index in the configuration used to generate the discriminator
	 * @param serializedDiscriminatorValues
	 *            serialized discriminator values
	 */
	public DiscriminatorEntry(String hashKey, String displayName, int order,
			byte [] serializedDiscriminatorValues) throws MetadataException
	{
		// Wraps the bytes in a stream and delegates, so both paths share the filtered
		// deserialization.
		this(hashKey, displayName, order, new ByteArrayInputStream(serializedDiscriminatorValues));
	}

	/**
	 * generate a discriminator entry based on the hashkey
	 * 
	 * @param hashKey
	 *            a unique key for the discriminator entry
	 * @param displayName
	 *            a readable name of the discriminator entry
	 * @param order
	 *            index in the configuration used to generate the discriminator
	 * @param valueInputStream
	 *            an input stream with serialized discriminator values
	 */
	public DiscriminatorEntry(String hashKey, String displayName, int order,
			InputStream valueInputStream) throws MetadataException
	{
		// The key is recorded first; if reading the values fails, the MetadataException stops the
		// constructor, so no half-built entry is handed back.
		new KeyEntry(hashKey, displayName);
		this.order = order;
		try
		{
			// Reads exactly one object through an ObjectInputStream whose resolveClass is
			// filtered. A wrong result type raises ClassCastException, which the catch below wraps
			// like any other failure.
			values = (DiscriminatorValues) new ObjectInputStream(
					valueInputStream)
			{
				@Override
				protected Class<?> resolveClass(ObjectStreamClass desc)
						throws IOException, ClassNotFoundException
				{
					// resolveClass runs for each class descriptor met in the stream before that
					// class is loaded. A rejected name aborts the read with InvalidClassException,
					// which becomes a MetadataException.
					if (!isDeserializableClass(desc.getName()))
					{
						throw new InvalidClassException(desc.getName(),
								"class not permitted in discriminator values");
					}
					return super.resolveClass(desc);
				}
			}.readObject();
		}
		catch (Exception e)
		{
			throw new MetadataException(e);
		}
	}

	/**
	 * check whether a class may appear in serialized discriminator values
	 * 
	 * @param name
	 *            the class name as found in the stream
	 * @return true if the class belongs to this program or the core Java libraries
	 */
	private static boolean isDeserializableClass(String name)
	{
		// Array descriptors are unwrapped before the prefix check. "[[I" strips to "I", a
		// one-character primitive code, and is accepted. "[Ljava.util.List;" strips to
		// "java.util.List" and goes on to the prefix test. Plain names are tested unchanged.
		String className = name;
		if (className.startsWith("["))
		{
			while (className.startsWith("["))
			{
				className = className.substring(1);
			}
			if (className.length() == 1)
			{
				return true; // array of primitives
			}
			if (className.startsWith("L") && className.endsWith(";"))
			{
				className = className.substring(1, className.length() - 1);
			}
		}
		// Acceptance is a plain prefix match on the fully qualified class name.
		return className.startsWith("com.ibm.hcls.sdg.")
				|| className.startsWith("java.lang.")
				|| className.startsWith("java.util.");
	}

	/**
	 * generate a discriminator entry based on discriminator values
	 * 
	 * @param dvc
	 *            the discriminator value container
	 * @param ls
	 *            lookup service
	 * @param ns
	 *            namespace used for the short hash keys
	 */
	public DiscriminatorEntry(DiscriminatorValueContainer dvc,
			LookupService ls, String ns) throws MetadataException
	{
		// keySB builds the unique key and displaySB the readable name. displayForDiscriminatorSB
		// holds fallback text used only in discriminator lookup scope when the final lookup finds
		// no term.
		StringBuffer keySB = new StringBuffer();
		StringBuffer displaySB = new StringBuffer();
		StringBuffer displayForDiscriminatorSB = new StringBuffer();
		
		QualifiedName attrName = null;
		QualifiedPath childName = null;
		boolean foundExtraDisplay = false;
		boolean foundExtraDisplayForDiscriminator = false;
		
		try
		{
			// Works on a clone rather than the container's own value object;
			// CloneNotSupportedException is wrapped as MetadataException.
			values = dvc.getEvaluatedValue().clone();
		}
		catch (CloneNotSupportedException e)
		{
			throw new MetadataException(e);
		}
		
		// attrName stays null when the values carry no element name. That blocks the element-scope
		// lookup and the discriminator-scope fallback text for the top-level element further down.
		if ((attrName = values.getElementName()) != null)
		{
			keySB.append(attrName.getShortHashKey(ns));
		}
		
		order = values.getOrder();
		
		Discriminator d = dvc.getDiscriminator();
		id = d.getId();
		
		// In element scope, terms are looked up after the element's own values and again after
		// each child. In discriminator scope, key parts pile up and a single lookup runs at the
		// end.
		lookupScope = d.getCodeLookupScope();
		
		// Starts from the discriminator's configured code system; a value typed codeSystem
		// overrides it for the lookups that follow.
		String codeSystem = d.getCodeSystem();
		List <KeyPart> keyParts = new ArrayList <KeyPart>();
		ElementContentValue elemContentVal = values.getContent();
		if (elemContentVal != null) // process element content
		{
			// The separator goes only between parts, so the key never begins with it, e.g.
			// "<name>^_content_:42".
			if (keySB.length() > 0)
			{
				keySB.append(FIELD_SEPARATOR);
			}
			ValueType t = elemContentVal.getType();
			String content = elemContentVal.getContent();
			
			// A codeSystem-typed value both sets the code system and becomes part of the key.
			if (t == ValueType.codeSystem)
			{
				codeSystem = content;
				keySB.append(ELEMENT_CONTENT_TAG).append(VALUE_SEPARATOR).append(
						content);
			}			
			
			// keyAndDisplay values go into the key but, as the check below shows, never into the
			// lookup key parts.
			if (t == ValueType.key || t == ValueType.keyAndDisplay)
			{
				// append only content value as part of the key and not the code system
				keySB.append(ELEMENT_CONTENT_TAG).append(VALUE_SEPARATOR).append(content);
			}
			
			// Explicit display text sets foundExtraDisplay, which suppresses the term lookup for
			// this element.
			if (t == ValueType.displayOnly || t == ValueType.keyAndDisplay)
			{
				if (displaySB.length() > 0)
				{
					displaySB.append(DISPLAY_SEPARATOR);
				}
				displaySB.append(content);
				foundExtraDisplay = true;
			}

			// Only values typed as neither codeSystem, displayOnly nor keyAndDisplay become lookup
			// key parts, named by the configured termKeyName or else the element's local name.
			if (t != ValueType.codeSystem && t != ValueType.displayOnly && t != ValueType.keyAndDisplay)
			{
				String termKeyName = d.getElementContent().getTermKeyName();
				keyParts.add(new KeyPart((termKeyName != null ? termKeyName : attrName
						.getLocalName()), content));
			}

		}
		// Attributes go through the same four type cases as content, with the name's short hash
		// key in place of "_content_".
		for (AttributeValue atv : values.getAttributeValues()) // process
		// attributes
		{
			if (keySB.length() > 0)
			{
				keySB.append(FIELD_SEPARATOR);
			}
			
			AttributeValue av = atv;
			
			if (av.getType() == ValueType.codeSystem)
			{
				codeSystem =  av.getValue();
				keySB.append(av.getName().getShortHashKey(ns)).append(VALUE_SEPARATOR).append(
					av.getValue());
			}
			
			if (av.getType() == ValueType.key || av.getType() == ValueType.keyAndDisplay)
			{
				keySB.append( (av.getName().getShortHashKey(ns))).append(VALUE_SEPARATOR).append(av.getValue());
			}

			if (av.getType() == ValueType.displayOnly
					|| av.getType() == ValueType.keyAndDisplay)
			{
				// Null or empty display values are skipped and do not set foundExtraDisplay, so
				// the lookup can still run.
				if (av.getValue() != null && av.getValue().length() > 0)
				{
					if (displaySB.length() > 0)
					{
						displaySB.append(DISPLAY_SEPARATOR);
					}	
					displaySB.append(av.getValue());
					foundExtraDisplay = true;
				}
			}

			if (av.getType() != ValueType.codeSystem && av.getType() != ValueType.displayOnly
					&& av.getType() != ValueType.keyAndDisplay)
			{
				String termKeyName = d.getAttribute(av.getName()).getTermKeyName();
				keyParts.add(new KeyPart((termKeyName != null) ? termKeyName : av.getName().getLocalName(), av
						.getValue()));
			}
		}
		
		// The element-scope lookup needs key parts, a name, a code system and no explicit display
		// text. A found term adds its display name plus "(domain)"; a missing one adds TermUtil's
		// text for the name and key parts.
		if (lookupScope == CodeLookupScopeType.element && !keyParts.isEmpty()
				&& attrName != null && codeSystem != null && foundExtraDisplay != true)
		{
			TermInfo termInfo;
			try
			{
				termInfo = ls.retrieveTerm(codeSystem, keyParts);
				if (termInfo != null)
				{
					if (displaySB.length() > 0)
					{
						displaySB.append(DISPLAY_SEPARATOR);
					}
					displaySB.append(termInfo.getDisplayName());	
					if (termInfo.getDomain() != null) {
						displaySB.append("(" + termInfo.getDomain().getName() + ")");
					}
				}
				else
				{
					if (displaySB.length() > 0)
					{
						displaySB.append(DISPLAY_SEPARATOR);
					}
					displaySB.append(TermUtil.getStringRepresentation(attrName.getShortHashKey(ns), keyParts));
				}
			}
			catch (LookupServiceException e)
			{
				throw new MetadataException(e);
			}
		} else if (lookupScope == CodeLookupScopeType.discriminator) {
			// Discriminator scope only notes explicit display text here, which later cancels the
			// final lookup, or adds fallback text for use if that lookup finds nothing.
			if (foundExtraDisplay) {
				foundExtraDisplayForDiscriminator = true;
			}
			else if (!keyParts.isEmpty() && attrName != null) {
				if (displayForDiscriminatorSB.length() > 0)
				{
					displayForDiscriminatorSB.append(DISPLAY_SEPARATOR);
				}
				displayForDiscriminatorSB.append(TermUtil.getStringRepresentation(attrName.getShortHashKey(ns), keyParts));		
			}
		}

		ChildElement child = null;
		ElementContentValue cev;
		childName = null;
		
		for (ChildElementValue cv : values.getChildElementValues()) // process
		// child
		// elements
		{
			
			// Reset for each child so one child's display text does not suppress another child's
			// element-scope lookup. In discriminator scope it is carried over into
			// foundExtraDisplayForDiscriminator.
			foundExtraDisplay = false;
			
			if ((childName = cv.getQualifiedPath()) != null)
			{
				if (keySB.length() > 0)
				{
					keySB.append(FIELD_SEPARATOR);
				}
				keySB.append(childName.getShortHashKey(ns));
			}

			// Element scope looks up each child on its own parts; discriminator scope keeps adding
			// to the parts gathered from the top-level element.
			if (lookupScope==CodeLookupScopeType.element) //reset the key parts for each child element
			{
				keyParts.clear();
			}
			
			child = d.getChild(childName);
			String childCodeSystem = child.getCodeSystem();
			// A child with no code system of its own inherits the current one, which may already
			// come from a codeSystem-typed value above.
			if (childCodeSystem == null)
			{
				childCodeSystem = codeSystem;
			}
			if ((cev = cv.getElementContent()) != null)
			{
				if (keySB.length() > 0)
				{
					keySB.append(FIELD_SEPARATOR);
				}
				ValueType t = cev.getType();
				String content = cev.getContent();
				
				if (t == ValueType.codeSystem)
				{
					childCodeSystem = content;
					keySB.append(ELEMENT_CONTENT_TAG).append(VALUE_SEPARATOR).append(
							content);
				}			
				
				if (t == ValueType.key || t == ValueType.keyAndDisplay)
				{
					keySB.append(ELEMENT_CONTENT_TAG).append(VALUE_SEPARATOR).append(
							content);
				}
				if (t == ValueType.displayOnly || t == ValueType.keyAndDisplay)
				{
					if (displaySB.length() > 0)
					{
						displaySB.append(DISPLAY_SEPARATOR);
					}
					displaySB.append(content);
					foundExtraDisplay = true;
				}
				
				if (t != ValueType.codeSystem && t != ValueType.displayOnly && t != ValueType.keyAndDisplay)
				{
					String termKeyName = child.getElementContent().getTermKeyName();
					keyParts.add(new KeyPart((termKeyName != null ? termKeyName : childName
							.getLastStep().getLocalName()), content));
				}

			}
			for (AttributeValue av : cv.getAttributeValues()) // process attributes
			{
				if (keySB.length() > 0)
				{
					keySB.append(FIELD_SEPARATOR);
				}
				
				if (av.getType() == ValueType.codeSystem)
				{
					childCodeSystem = av.getValue();
					keySB.append(av.getName().getShortHashKey(ns))
							.append(VALUE_SEPARATOR).append(av.getValue());
				}
				
				if (av.getType() == ValueType.key || av.getType() == ValueType.keyAndDisplay)
				{
					keySB.append(av.getName().getShortHashKey(ns))
							.append(VALUE_SEPARATOR).append(av.getValue());
				}
				
				if (av.getType() == ValueType.displayOnly
						|| av.getType() == ValueType.keyAndDisplay)
				{
					if (av.getValue() != null && av.getValue().length() > 0)
					{
						if (displaySB.length() > 0)
						{
							displaySB.append(DISPLAY_SEPARATOR);
						}
						displaySB.append(av.getValue());
						foundExtraDisplay = true;
					}
				}
				if (av.getType() != ValueType.codeSystem && av.getType() != ValueType.displayOnly
						&& av.getType() != ValueType.keyAndDisplay)
				{
					String termKeyName = child.getAttribute(av.getName()).getTermKeyName();
					keyParts.add(new KeyPart((termKeyName != null ? termKeyName : av
							.getName().getLocalName()), av.getValue()));
				}
			}
			// Same per-element lookup and fallback as for the top-level element, using this
			// child's code system and path.
			if (lookupScope == CodeLookupScopeType.element && !keyParts.isEmpty() && childName != null
					&& childCodeSystem != null && foundExtraDisplay != true)
			{
				TermInfo termInfo;
				try
				{
					termInfo = ls.retrieveTerm(childCodeSystem, keyParts);
					if (termInfo != null)
					{
						if (displaySB.length() > 0)
						{
							displaySB.append(DISPLAY_SEPARATOR);
						}
						displaySB.append(termInfo.getDisplayName());
						if (termInfo.getDomain() != null) {
							displaySB.append("(" + termInfo.getDomain().getName() + ")");
						}
					}
					else
					{
						if (displaySB.length() > 0)
						{
							displaySB.append(DISPLAY_SEPARATOR);
						}
						displaySB.append(TermUtil.getStringRepresentation(childName.getShortHashKey(ns), keyParts));
					}
				}
				catch (LookupServiceException e)
				{
					throw new MetadataException(e);
				}
			} else if (lookupScope == CodeLookupScopeType.discriminator) {
				// In discriminator scope each child's code system replaces the shared one. With
				// children giving A then none, the final lookup uses A; with A then B, it uses B.
				codeSystem = childCodeSystem;
				if (foundExtraDisplay) {
					foundExtraDisplayForDiscriminator = true;
				} 
				else if (!keyParts.isEmpty() && childName != null) {
					if (displayForDiscriminatorSB.length() > 0)
					{
						displayForDiscriminatorSB.append(DISPLAY_SEPARATOR);
					}
					displayForDiscriminatorSB.append(TermUtil.getStringRepresentation(childName.getShortHashKey(ns), keyParts));
					}
				}

			}
			
		// One lookup over all accumulated key parts, skipped if any explicit display text was
		// found anywhere.
		if (lookupScope == CodeLookupScopeType.discriminator && !keyParts.isEmpty() && 
				codeSystem != null && foundExtraDisplayForDiscriminator != true) {
			TermInfo termInfo;
			try
			{
				termInfo = ls.retrieveTerm(codeSystem, keyParts);
				if (termInfo != null)
				{
					if (displaySB.length() > 0)
					{
						displaySB.append(DISPLAY_SEPARATOR);
					}
					displaySB.append(termInfo.getDisplayName());	
					if (termInfo.getDomain() != null) {
						displaySB.append("(" + termInfo.getDomain().getName() + ")");
					}
				}
				else
				{
					// Reached only when no explicit display text was found, so displaySB holds
					// nothing to lose when replaced by the fallback text.
					displaySB = displayForDiscriminatorSB; // no term found, so fall back to the display name built from the paths
				}
			}
			catch (LookupServiceException e)
			{
				throw new MetadataException(e);
			}
		}
		
		// Records this entry's single key and display name in keyEntries.
		new KeyEntry(keySB.toString(), displaySB.toString());
		}

	/**
	 * get the unique hash key for the discriminator entry
	 * 
	 * @return the hash key
	 */
	public String getHashKey()
	{
		// Keys are concatenated without a separator, in hash-key order.
		StringBuffer sb = new StringBuffer();
		Iterator <KeyEntry> it = this.keyEntries.iterator();
		while (it.hasNext())
		{
			sb.append(it.next().getHashKey());
		}
		return sb.toString();
	}

	/**
	 * get the readable display name for the discriminator entry
	 * 
	 * @return the display name
	 */
	public String getDisplayName(boolean shortForm)
	{
		StringBuffer sb = new StringBuffer();
		
		Iterator <KeyEntry> it = this.keyEntries.iterator();
		while (it.hasNext())
		{
			if (sb.length() > 0)
			{
				sb.append(DISPLAY_SEPARATOR);
			}
			sb.append(it.next().getDisplayName());
		}

		// With no display text, e.g. no display values and no lookup result, the hash key serves
		// as the name.
		if (sb.length() == 0) // display name not ready yet
		{
			return getHashKey();
		}
		else
		{
			// Short form drops spaces and maps ':', ',', '+' and ';' to '_', so "Blood Pressure,
			// systolic" becomes "BloodPressure_systolic".
			if (shortForm)
			{
				String s = sb.toString();
				s = s.replaceAll(" ", "");
				return s.replaceAll("[:,+;]", "_");
			}
			else
			{
				return sb.toString();
			}
		}
	}

	/**
	 * The configuration index DiscriminatedElement uses to group display names and to filter
	 * related elements in isRelatedTo.
	 */
	public int getConfigOrderIndex()
	{
		return this.order;
	}
	
	/**
	 * Returns the held values object itself, so changes made through it affect this entry.
	 */
	public DiscriminatorValues getValueContainer()
	{
		return this.values;
	}
	
	public String getDiscriminatorId() {
		return this.id;
	}
}
