package com.ibm.hcls.sdg.terminology.xml;

import com.ibm.hcls.sdg.terminology.KeyPart;

import java.util.HashMap;
import java.util.List;
import java.util.TreeSet;

/**
 * Models the &lt;codeSystem&gt; element
 */
public class CodeElement {
	
	private String name = null;
	/**
	 * Two-level index. The outer key is an entry's attribute names in sorted order and the inner
	 * key is its values in that same order.
	 */
	private HashMap<String, HashMap<String,CodeElementAttribute>> attributeNameMap = null;
	

	/**
	 * Constructor
	 * 
	 * @param name
	 *            the code system name in &lt;codeSystem&gt; element
	 */
	public CodeElement(String name) {
		this.name = name;
		this.attributeNameMap = new HashMap<String, HashMap<String,CodeElementAttribute>>();
	}

	/**
	 * Get the element name
	 * 
	 * @return the element name
	 */
	public String getName() {
		return name;
	}

	/**
	 * Adds a new attribute
	 * 
	 * @param attribute
	 *            a <code>CodeElementAttribute</code> object representing the
	 *            &lt;entry&gt; element
	 * @return <code>true</code> if the same attribute value already exist
	 */
	public boolean addNewAttribute(CodeElementAttribute attribute) {
		String hashKey = attribute.getHashKey();
		HashMap<String, CodeElementAttribute> nameMap = attributeNameMap.get(hashKey);
		if(nameMap == null){
			nameMap = new HashMap<String, CodeElementAttribute>();
			attributeNameMap.put(hashKey, nameMap);
		}
		// An entry with the same names and values replaces the stored one, and true is returned.
		// The map key is taken now, so pairs added to the attribute later do not move it.
		return (nameMap.put(attribute.getValueKey(), attribute) != null);
	}
	
	
	/**
	 * Get the attribute value 
	 * @param parts a list of <code>KeyPart</code> objects that are used to identify the corresponding attribute value 
	 * @return <code>CodeElementAttribute</code> object representing the &lt;entry&gt; element that has all the attribute value in the <code>parts</code>, null otherwise.
	 */
	public CodeElementAttribute getAttributeValue(List<KeyPart> parts){
		StringBuffer hashKey = new StringBuffer();;
		StringBuffer valueKey = new StringBuffer();;
		// Sorting by name makes the keys match those built by CodeElementAttribute from its
		// TreeMap. For example, parts sys=X and code=1 give "code:sys:" and "1:X:". Parts with a
		// repeated name collapse to one.
		TreeSet<KeyPart> sortedSet = new TreeSet<KeyPart>(new AttributeValueComparator<KeyPart>());
		sortedSet.addAll(parts);
		for(KeyPart part : sortedSet){
			hashKey.append(part.getName()).append(CodeElementAttribute.KEY_SEPARATOR);
			valueKey.append(part.getValue()).append(CodeElementAttribute.KEY_SEPARATOR);
		}
		CodeElementAttribute codeElementAttribute = null;
		HashMap<String, CodeElementAttribute> nameMap = attributeNameMap.get(hashKey.toString());
		if(nameMap != null){
			codeElementAttribute = nameMap.get(valueKey.toString());
		}
		return codeElementAttribute;
	}
}
