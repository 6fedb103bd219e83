package com.ibm.hcls.sdg.terminology;

/**
 * A named domain of codes: the values of an attribute that start with the domain prefix.
 */
public class Domain {
	private String attributeName;
	private String name;
	private String prefix;

	public String getAttributeName() {
		return attributeName;
	}

	public void setAttributeName(String attributeName) {
		this.attributeName = attributeName;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPrefix(String prefix) {
		this.prefix = prefix;
	}

	/**
	 * Tells whether a value belongs to this domain.
	 * 
	 * @param value the attribute value
	 * @return true when the value starts with the domain prefix
	 */
	public boolean isBelonged(String value) {
		return value != null && prefix != null && value.startsWith(prefix);
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof Domain)) {
			return false;
		}
		Domain d = (Domain) obj;
		return equal(attributeName, d.attributeName) && equal(name, d.name) && equal(prefix, d.prefix);
	}

	private static boolean equal(String a, String b) {
		return a == null ? b == null : a.equals(b);
	}

	@Override
	public int hashCode() {
		return (String.valueOf(attributeName) + "|" + name + "|" + prefix).hashCode(); //$NON-NLS-1$ //$NON-NLS-2$
	}
}
