/*
 * Lists XML Schema built-in simple types, each paired with a numeric code and its XSD type name.
 * The static block indexes every constant by both keys, so either a code or a name can be looked
 * up.
 */
package com.ibm.hcls.sdg.metadata.entity;

import java.util.HashMap;
import java.util.Map;

public enum XMLPrimitiveType {
	AnyType ((short) 1, "anyType"),
	AnySimpleType ((short) 1, "anySimpleType"),
	AnyURI((short) 18, "anyURI"),
	Base64Binary((short) 17, "base64Binary"), 
	Boolean((short) 3, "boolean"), 
	Byte ((short) 36, "byte"),
	Date((short) 10, "date"), 
	DateTime((short) 8, "dateTime"), 
	Decimal((short) 4, "decimal"), 
	Double((short) 6, "double"), 
	Duration((short) 7, "duration"), 
	Entity((short) 29, "ENTITY"),
	Float((short) 5, "float"), 
	GDay((short) 14, "gDay"), 
	GMonth((short) 15, "gMonth"), 
	GMonthDay((short) 13, "gMonthDay"), 
	GYear((short) 12, "gYear"), 
	GYearMonth((short) 11, "gYearMonth"),
	HexBinary((short) 16, "hexBinary"), 
	ID((short) 27, "ID"), 
	IDREF((short) 28, "IDREF"), 
	INT ((short) 34, "int"),
	Integer((short) 30, "integer"), 
	Language((short) 23, "language"), 
	List((short) 44, "list"),
	ListOfUnion((short) 43, "listOfUnion"),
	Long ((short) 33, "long"), 
	Name ((short) 25, "Name"),
	NCName ((short) 26, "NCName"),
	NegativeInteger((short) 32, "negativeInteger"),
	NMToken((short) 24, "NMTOKEN"), 
	NonNegativeInteger((short) 37, "nonNegativeInteger"), 
	NormalizedString((short) 21, "normalizedString"),
	Notation ((short) 20, "NOTATION"),
	NonPositiveInteger((short) 31, "nonPositiveInteger"),
	PositiveInteger((short) 42, "positiveInteger"), 
	QName ((short) 19, "QName"),
	Short ((short) 35, "short"),
	String ((short) 2, "string"),
	Time((short) 9, "time"), 
	Token((short) 22, "token"), 
	Unavailable((short) 45, "unavailable"),
	UnsignedByte((short) 41, "unsignedByte"),
	UnsignedInt((short) 39, "unsignedInt"), 
	UnsignedLong((short) 38, "unsignedLong"), 
	UnsignedShort((short) 40, "unsignedShort");

	public static final String XSDSCHEMA_NSURI = "http://www.w3.org/2001/XMLSchema";
	private short psviDataType = -1;
	private String xsdSimpleType = null;
	/**
	 * Filled in the static block. AnyType and AnySimpleType share code 1, and values() runs in
	 * declaration order, so code 1 maps to AnySimpleType.
	 */
	private static Map<Short,XMLPrimitiveType> psviMap = new HashMap<Short, XMLPrimitiveType>();
	private static Map<String,XMLPrimitiveType> xsdMap = new HashMap<String, XMLPrimitiveType>();
	static  {
		for (XMLPrimitiveType type:values()) {
			psviMap.put(type.getPSVIValue(),type);
			xsdMap.put(type.getXSDSimpleType(),type);
		}
	}

	private XMLPrimitiveType(short psviDataType, String xsdType) {
		this.psviDataType = psviDataType;
		xsdSimpleType = xsdType;
	}
	
	public short getPSVIValue() {
		return psviDataType;
	}
	public String getXSDSimpleType() {
		return xsdSimpleType;
	}
	static public XMLPrimitiveType getDataType(short psviDataType) {
		// A code with no constant yields Unavailable rather than null.
		return psviMap.containsKey(psviDataType) ? psviMap.get(psviDataType) : Unavailable;
	}
	static public XMLPrimitiveType getDataType(String xsdSimpleType) {
		// Names match case-sensitively ("ID" but "int"), and an unknown name returns null.
		return xsdMap.get(xsdSimpleType);
	}
	
}
