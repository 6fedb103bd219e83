/*
 * Top of a target model: it holds the list of top-level elements and the settings that apply to
 * the whole model, such as name, table name and schema, namespace URI, description, and database
 * product, version and name.
 */
package com.ibm.hcls.sdg.targetmodel;

import javax.xml.datatype.XMLGregorianCalendar;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;

public interface TargetRoot extends EObject {

	/**
	 * Children are typed as Element, so a root can hold LocalElement and SourceElement objects but
	 * not SourceDescendentElement, which is only a Node.
	 */
	EList<Element> getNode();


	String getName();


	void setName(String value);


	/**
	 * The version is held as an XML date-time value, not as a string.
	 */
	XMLGregorianCalendar getSdgVersion();


	void setSdgVersion(XMLGregorianCalendar value);


	String getTableName();


	void setTableName(String value);

	String getTableSchema();


	void setTableSchema(String value);

	String getTimestampFunction();


	void setTimestampFunction(String value);


	String getXmlNCName();


	void setXmlNCName(String value);


	String getNamespaceURI();


	void setNamespaceURI(String value);


	/**
	 * The only unsettable feature here; isSetGenerateElementId reports whether a value was set
	 * explicitly.
	 */
	boolean isGenerateElementId();


	void setGenerateElementId(boolean value);


	void unsetGenerateElementId();


	boolean isSetGenerateElementId();


	String getDapFilePath();


	void setDapFilePath(String value);


	String getDescription();


	void setDescription(String value);


	String getDbProduct();


	void setDbProduct(String value);


	String getDbVersion();


	void setDbVersion(String value);


	String getDbName();


	void setDbName(String value);

} // TargetRoot
