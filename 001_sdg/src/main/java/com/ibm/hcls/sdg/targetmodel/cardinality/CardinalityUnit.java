package com.ibm.hcls.sdg.targetmodel.cardinality;

import com.ibm.hcls.sdg.targetmodel.Node;

/**
 * Holds one node's occurrence bounds before and after a change. The bounds are strings so that
 * "unbounded" can be stored as it is.
 */
public class CardinalityUnit {
	private Node	targetNode;
	private String	newMinOccur;
	private String	oldMinOccur;
	private String	newMaxOccur;
	private String	oldMaxOccur;

	public CardinalityUnit(Node targetNode) {
		this.targetNode = targetNode;
	}

	/**
	 * @return the targetNode
	 */
	public Node getTargetNode() {
		return targetNode;
	}

	public String getTargetNodeName() {
		return targetNode.getName();
	}

	/**
	 * @return the oldMinOccur
	 */
	public String getOldMinOccur() {
		return oldMinOccur;
	}

	/**
	 * @return the oldMaxOccur
	 */
	public String getOldMaxOccur() {
		return oldMaxOccur;
	}

	/**
	 * @param oldMinOccur the oldMinOccur to set
	 */
	public void setOldMinOccur(String oldMinOccur) {
		this.oldMinOccur = oldMinOccur;
	}

	/**
	 * @param oldMaxOccur the oldMaxOccur to set
	 */
	public void setOldMaxOccur(String oldMaxOccur) {
		this.oldMaxOccur = oldMaxOccur;
	}

	/**
	 * @return the newMinOccur
	 */
	public String getNewMinOccur() {
		return newMinOccur;
	}

	/**
	 * @param newMinOccur the newMinOccur to set
	 */
	public void setNewMinOccur(String newMinOccur) {
		this.newMinOccur = newMinOccur;
	}

	/**
	 * @return the newMaxOccur
	 */
	public String getNewMaxOccur() {
		return newMaxOccur;
	}

	/**
	 * @param newMaxOccur the newMaxOccur to set
	 */
	public void setNewMaxOccur(String newMaxOccur) {
		this.newMaxOccur = newMaxOccur;
	}

	/**
	 * Renders the old bounds as "[min..max]" and shows "unbounded" as "*". For example, min "0"
	 * and max "unbounded" give "[0..*]". oldMaxOccur must be set first.
	 */
	public String getOldCardinalityString() {
		String maxOccurLiteral = oldMaxOccur;
		if (oldMaxOccur.contentEquals("unbounded")) {
			maxOccurLiteral = "*";
		}
		return "[" + oldMinOccur + ".." + maxOccurLiteral + "]";
	}

	/**
	 * Uses the same format for the new bounds, so newMaxOccur must be set first.
	 */
	public String getNewCardinalityString() {
		String maxOccurLiteral = newMaxOccur;
		if (newMaxOccur.contentEquals("unbounded")) {
			maxOccurLiteral = "*";
		}
		return "[" + newMinOccur + ".." + maxOccurLiteral + "]";
	}
}
