package com.ibm.hcls.sdg.targetmodel.filter;

import com.ibm.hcls.sdg.util.DOMUtils;
import com.ibm.hcls.sdg.util.xml.XMLUtils;

import org.w3c.dom.Element;

/**
 * Supports the full set of comparison operators supported by the xpath standard.
 * 
 */
public class ComparisonOperatorNode extends OperatorNode {
	/**
	 * An enumeration of the defined comparison operator types for the xpath standard.
	 *
	 */
	public enum OperatorType {
		/**
		 * The constant names, not the labels, are the element tag names in the kdf XML: serialize
		 * writes toString() and the XML constructor uses valueOf. Renaming a constant therefore
		 * changes the filter format. toXPath emits the labels.
		 */
		LESS_THAN("<"), LESS_THAN_EQUAL_TO("<="), GREATER_THAN(">"), GREATER_THAN_EQUAL_TO(">="), EQUAL("="), NOT_EQUAL(
				"!="), ValueEq("eq"), ValueNe("ne"), ValueLt("lt"), ValueLe("le"), ValueGt("gt"), ValueGe("ge");
		private String actualLabel = null;

		OperatorType(String aLabel) {
			actualLabel = aLabel;
		}

		/**
		 * Returns the xpath value of the operator.
		 * @return the xpath value of the operator
		 */
		public String getLabel() {
			return actualLabel;
		}

		/**
		 * Returns the index of the enumeration for the operator.
		 * @return the index of the enumeration for the operator
		 */
		public int getIndex() {
			// Gives the same result as ordinal(). -1 cannot occur, because this constant is always
			// in values().
			int returnValue = -1;
			OperatorType[] values = OperatorType.values();

			for (int j = 0; j < values.length; j++) {
				if (values[j] == this) {
					returnValue = j;
					break;
				}
			}
			return returnValue;
		}

		/**
		 * Returns the enumeration for the passed operator label.
		 * @param operatorName the xpath value of the operator.
		 * @return the enumeration for the passed operator label.
		 */
		public static OperatorType findOperator(String operatorName) {
			// Matches the xpath label exactly, so "<=" gives LESS_THAN_EQUAL_TO. Returns null when
			// no label matches.
			OperatorType returnValue = null;
			for (OperatorType op : OperatorType.values()) {
				if (op.getLabel().equals(operatorName)) {
					returnValue = op;
					break;
				}
			}
			return returnValue;
		}

		/**
		 * Returns the enumeration for the passed in operator string.
		 * @param operatorString the operator
		 * @return the enumeration for the passed in operator string.
		 */
		public static OperatorType findValue(String operatorString) {
			// Matches the constant name ignoring case, so "valueeq" gives ValueEq. Returns null
			// when no name matches.
			OperatorType returnValue = null;
			for (OperatorType op : OperatorType.values()) {
				if (op.toString().equalsIgnoreCase(operatorString)) {
					returnValue = op;
					break;
				}
			}
			return returnValue;
		}

		/**
		 * Returns the index position of the given operator.
		 * @param operator the operator to return the index of
		 * @return the index position of the given operator
		 */
		public static int indexOf(OperatorType operator) {
			// Gives the same result as ordinal() for a non-null operator. A null operator gives
			// -1.
			int index = 0;
			OperatorType[] values = OperatorType.values();

			for (int j = 0; j < values.length; j++) {
				if (values[j].equals(operator)) {
					return index;
				}
				index++;
			}
			return -1;
		}
	}

	private OperatorType operator = null;
	private PathReferenceNode leftOperand = null;
	private LeafNode rightOperand = null;

	/**
	 * Creates a comparison operator from a kdf filter xml element.
	 * @param operatorNode the xml node
	 * @param parentRef reference to a parent node
	 */
	protected ComparisonOperatorNode(Element operatorNode, ConsolidatedSourcePathNode parentRef) {
		// valueOf is case-sensitive and throws IllegalArgumentException when the tag is not an
		// exact constant name.
		operator = OperatorType.valueOf(operatorNode.getTagName());
		Element[] operands = DOMUtils.getElements(operatorNode);
		// The operands are set only when there are exactly two child elements. Otherwise both stay
		// null, and they must be set through the setters before toXPath, serialize or clone is
		// used on them.
		if (operands != null && operands.length == 2) {
			leftOperand = new PathReferenceNode(operands[0], parentRef);
			// A right operand read from XML is always a LiteralNode, although the setter accepts
			// any LeafNode.
			rightOperand = new LiteralNode(operands[1]);
		}
	}

	/**
	 * Creates a Comparison operator with the given operator type.
	 * @param type the type of operator
	 */
	public ComparisonOperatorNode(OperatorType type) {
		operator = type;
	}

	/**
	 * Returns the operator type of this operator.
	 * @return the operator type of this operator
	 */
	public OperatorType getOperator() {
		return operator;
	}

	/**
	 * Returns the left operand. must be a path reference.
	 * @return the leftOperand
	 */
	public PathReferenceNode getLeftOperand() {
		return leftOperand;
	}

	/**
	 * Sets the left operand for this operator. must be a path reference.
	 * @param leftOperand the leftOperand to set
	 */
	public void setLeftOperand(PathReferenceNode leftOperand) {
		this.leftOperand = leftOperand;
	}

	/**
	 * Returns the right operand. may be a path reference or an input parameter.
	 * @return the right operand
	 */
	public LeafNode getRightOperand() {
		return rightOperand;
	}

	/**
	 * Sets the right operand to the given leaf node. may be a path reference or an input parameter.
	 * @param rightOperand the rightOperand to set
	 */
	public void setRightOperand(LeafNode rightOperand) {
		this.rightOperand = rightOperand;
	}

	/**
	 * Returns an xpath representation of this tree element.
	 * 
	 * @param context
	 *            Information used to generate the xpath
	 * @return an xpath statement based on current settings for an appropriate element according to the populated
	 *         DataGuides and filter parameters.
	 */
	@Override
	public String toXPath(ContextInformation context) throws FilterException {
		// If the operands render as "X" and "5" and the operator is LESS_THAN, the result is "X <
		// 5".
		StringBuffer buffer = new StringBuffer();
		buffer.append(leftOperand.toXPath(context));
		buffer.append(" " + operator.getLabel() + " ");
		buffer.append(rightOperand.toXPath(context));
		return buffer.toString();
	}

	/**
	 * Creates the portion of a filter.kdf file to represent this tree.
	 * @return the portion of a filter.kdf file to represent this tree
	 */
	@Override
	public String serialize() {
		StringBuffer buffer = new StringBuffer();
		buffer.append(XMLUtils.beginTag(operator.toString()));
		buffer.append(leftOperand.serialize());
		buffer.append(rightOperand.serialize());
		buffer.append(XMLUtils.endTag(operator.toString()));
		return buffer.toString();
	}

	/**
	 * Clone method that performs a deep copy of this node and its descendents.
	 * @return the cloned node
	 */
	@Override
	public OperatorNode clone() {
		// The operator enum is shared with the copy. Each operand is cloned only when it is set.
		ComparisonOperatorNode clone = new ComparisonOperatorNode(operator);
		if (leftOperand != null) {
			clone.leftOperand = leftOperand.clone();
		}
		if (rightOperand != null) {
			clone.rightOperand = rightOperand.clone();
		}
		return clone;
	}

}
