package com.ibm.hcls.sdg.terminology.xml;

import com.ibm.hcls.sdg.terminology.Domain;

import java.util.Map;
import java.util.TreeMap;

/**
 * Models the &lt;entry&gt; element
 */
public class CodeElementAttribute {
	
	/**
	 * Each name or value in a key is followed by this separator, trailing one included. For
	 * example, names a and b give "a:b:".
	 */
	public static final String KEY_SEPARATOR = ":";
	
	/**
	 * Models the &lt;keyValue&gt; element
	 */
	public class NameValue{
		private String name = null;
		private String value = null;
		
		public NameValue(String name, String value){
			this.name = name;
			this.value = value;
		}
		
		/**
		 * Get the name attribute
		 * @return the name attribute
		 */
		public String getName(){
			return name;
		}  
		
		/**
		 * Get the value of the &lt;keyValue&gt; element
		 * @return the value of the &lt;keyValue&gt; element
		 */
		public String getValue(){
			return value;
		}
		
		@Override
		public String toString(){
			return new StringBuilder(String.valueOf(name)).append(":").append(value).toString();
		}
	}
	
	/**
	 * A TreeMap keeps names sorted, so keys do not depend on the order of the keyValue elements. A
	 * repeated name keeps its last value.
	 */
	private TreeMap<String, NameValue> attributeNameMap = null;
	private String displayName = null;
	private String hashKey = null;
	private String valueKey = null;
	private Domain domain = null;

	/**
	 * Constructor
	 */
	public CodeElementAttribute() {
		attributeNameMap = new TreeMap<String, NameValue>();
	}

	/**
	 * Sets the display name 
	 * @param displayName
	 */
	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public Domain getDomain() {
		return domain;
	}

	public void setDomain(Domain domain) {
		this.domain = domain;
	}

	/**
	 * Adds a new attribute name value pair
	 * @param name
	 * @param value
	 */
	public void addNewNameValue(String name, String value) {
		attributeNameMap.put(name, new NameValue(name,value));
		// Drops the cached keys so the next getter rebuilds them with the new pair.
		hashKey = null;
		valueKey = null;
	}

	/**
	 * Gets the display name
	 * @return the display name
	 */
	public String getDisplayName() {
		return displayName;
	}
	
	/**
	 * Gets the value based key for this entry
	 * @return the value based key for this entry
	 */
	public String getValueKey(){
		// Built once and cached until the next addNewNameValue. For example, {code=1, sys=X} gives
		// "1:X:", and an empty map gives an empty string.
		if(valueKey == null){
			StringBuffer valueBuffer = new StringBuffer();;
			for(Map.Entry<String, NameValue> entry : attributeNameMap.entrySet()){
				valueBuffer.append(entry.getValue().getValue()).append(KEY_SEPARATOR);
			}
			valueKey = valueBuffer.toString();
		}
		return valueKey;
	} 
	
	/**
	 * Get the attribute name based hash key for this entry
	 * @return the name based key for this entry
	 */
	public String getHashKey(){
		// Names in sorted order, each followed by the separator. For example, {code, sys} gives
		// "code:sys:".
		if(hashKey == null){
			StringBuffer nameBuffer = new StringBuffer();;
			for(String key : attributeNameMap.keySet()){
				nameBuffer.append(key).append(KEY_SEPARATOR);
			}
			hashKey = nameBuffer.toString();
		}
		return hashKey;
	}
	
	@Override
	public String toString(){
		StringBuffer buffer = new StringBuffer();
		for(Map.Entry<String, NameValue> entry : attributeNameMap.entrySet()){
			if(buffer.length() > 0){
				buffer.append(",");
			}
			buffer.append(entry.getValue());
		}
		return buffer.toString();
	}
}
