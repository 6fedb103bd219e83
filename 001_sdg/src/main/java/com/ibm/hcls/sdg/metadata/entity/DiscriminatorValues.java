package com.ibm.hcls.sdg.metadata.entity;

import com.ibm.hcls.sdg.metadata.config.AttributeValue;
import com.ibm.hcls.sdg.metadata.config.ChildElementValue;
import com.ibm.hcls.sdg.metadata.config.Discriminator;
import com.ibm.hcls.sdg.metadata.config.ElementContentValue;
import com.ibm.hcls.sdg.metadata.config.QualifiedName;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.ArrayList;
import java.util.Collection;

/**
 * The discriminator values of an EndNode in the path tree.
 * It only contains the discriminator related information.
 *
 */
public class DiscriminatorValues implements Externalizable,Cloneable{
	
	/**
	 * Externalizable classes still check this value when reading, so changing it makes previously
	 * written streams unreadable.
	 */
	private static final long serialVersionUID = -6060626964617363937L;
	
	private QualifiedName elementName = null;
	private Collection<AttributeValue> attributeValues = null;
	private Collection<ChildElementValue> childElementValues = null;
	private int order = 0;//order of this end node in the parent node
	private ElementContentValue elementContent = null;

	
	/**
	 * Constructs an empty DiscriminatorValues object
	 */
	public DiscriminatorValues()
	{
		// Both lists start empty and are never replaced, so readExternal and clone can append to
		// them directly.
		attributeValues = new ArrayList<AttributeValue>();
		childElementValues = new ArrayList<ChildElementValue>();
	}
	

	
	/**
	 * Clones a DiscriminatorValues object
	 */
	public DiscriminatorValues clone() throws CloneNotSupportedException
	{
		// The new lists hold the same AttributeValue and ChildElementValue objects as this one, so
		// changing an element affects both copies, while adding or removing does not.
		DiscriminatorValues newVal = new DiscriminatorValues();
		newVal.elementName = this.elementName.clone();
		
		newVal.attributeValues.addAll(attributeValues);

		newVal.childElementValues.addAll(this.childElementValues);
		newVal.order = this.order;
		newVal.elementContent = this.elementContent != null ? this.elementContent.clone():null;
		
		return newVal;
	}
	
	
	/**
	 * Adds an attribute value
	 * @param val
	 */
	public void addAttributeValue(AttributeValue val)
	{
		this.attributeValues.add(val);
	}
	
	/**
	 * Adds an child element value
	 * @param val
	 */
	public void addChildElementValue(ChildElementValue val)
	{
		this.childElementValues.add(val);
	}
	
	/**
	 * Gets the element name
	 * @return the element name
	 */
	public QualifiedName getElementName() {
		return elementName;
	}

	/**
	 * Sets the element name
	 * @param elementName
	 */
	public void setElementName(QualifiedName elementName) {
		this.elementName = elementName;
	}


	/**
	 * Gets the order of this element in the parent node
	 * @return the order of this element in the parent node
	 */
	public int getOrder() {
		return order;
	}

	/**
	 * Sets the order of this element in the parent node
	 * @param order The order of this element in the parent node
	 */
	public void setOrder(int order) {
		this.order = order;
	}

	/**
	 * Gets the attribute values
	 * @return the collection of AttributeValue
	 */
	public Collection<AttributeValue> getAttributeValues() {
		// This returns the live list: changes made through it change this object.
		return attributeValues;
	}


	/**
	 * Gets the child element values
	 * @return the collection of ChildElementValue
	 */
	public Collection<ChildElementValue> getChildElementValues() {
		return childElementValues;
	}

	/**
	 * Gets the element content value on which this discriminator should compare
	 * @return ElementContentValue on which this discriminator should compare. 
	 * null if there is no discriminator for this value
	 */
	public ElementContentValue getContent() {
		return this.elementContent;
	}
	
	/**
	 * Sets the element content value type instance on which this discriminator should compare
	 * @param val the discriminator content value on which this discriminator should compare
	 */
	public void setElementContentType(Discriminator.ValueType val) {
		// Replaces any earlier content object, which drops a value set before. Call this before
		// setElementContentValue.
		this.elementContent = new ElementContentValue(val);
	}
	
	/**
	 * Sets the content value String on which this discriminator should compare
	 * @param val the string value of the content
	 */
	public void setElementContentValue(String val) {
		// If no content type has been set, the value is silently dropped.
		if(this.elementContent !=null){
			this.elementContent.setContent(val);
		}
	}


	/**
	 * reset attribute values under this discriminator value
	 */
	public void resetAttributeValues()
	{
		attributeValues.clear();
	}
	
	/**
	 * reset child elements values under this discriminator value
	 */
	public void resetChildValues()
	{
		childElementValues.clear();
	}
		
	/**
	 * {@inheritDoc}
	 */
	public void readExternal(ObjectInput in) throws IOException,ClassNotFoundException 
	{
		// The read order must match writeExternal exactly: name, order, attribute count and items,
		// child count and items, then content.
		elementName = (QualifiedName)in.readObject();
		
		this.order = in.readInt();
		
		// Items are appended, so this expects the empty lists made by the no-arg constructor.
		int attrValueCount = in.readInt();
		AttributeValue attributeValue;
		for (int i=0;i<attrValueCount;i++)
		{
			attributeValue = (AttributeValue)in.readObject();
			attributeValues.add(attributeValue);
		}
		int childElementValueCount = in.readInt();
		ChildElementValue childElementValue;
		for (int i=0;i<childElementValueCount;i++)
		{
			childElementValue = (ChildElementValue)in.readObject();
			childElementValues.add(childElementValue);
		}
		this.elementContent = (ElementContentValue)in.readObject();
	}


	/**
	 * {@inheritDoc}
	 */
	public void writeExternal(ObjectOutput out) throws IOException {
		out.writeObject(this.elementName);
		
		out.writeInt(this.order);
		
		// Each count is written before its items so readExternal knows how many objects to read.
		out.writeInt(this.attributeValues.size());
		
		for (AttributeValue val :attributeValues)
		{
			out.writeObject(val);
		}
		
		out.writeInt(this.childElementValues.size());
		
		for (ChildElementValue val :this.childElementValues)
		{
			out.writeObject(val);
		}
		out.writeObject(this.elementContent);
	}


}
