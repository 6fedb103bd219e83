/*
 * Stores the start and end line and column of an element in a sample document as four ints that
 * default to 0, and compares positions by value.
 */
package com.ibm.hcls.sdg.metadata.entity;

/**
 * The start and end position (line and column numbers) of an element in a sample document.
 */
public class Position {

	private int startLineNumber = 0;
	private int startColumnNumber = 0;
	private int endLineNumber = 0;
	private int endColumnNumber = 0;

	public Position() {
	}

	public Position(int startLineNumber, int startColumnNumber, int endLineNumber, int endColumnNumber) {
		setStartPosition(startLineNumber, startColumnNumber);
		setEndPosition(endLineNumber, endColumnNumber);
	}

	public void setStartPosition(int lineNumber, int columnNumber) {
		this.startLineNumber = lineNumber;
		this.startColumnNumber = columnNumber;
	}

	public void setEndPosition(int lineNumber, int columnNumber) {
		this.endLineNumber = lineNumber;
		this.endColumnNumber = columnNumber;
	}

	public int getStartLineNumber() {
		return startLineNumber;
	}

	public int getStartColumnNumber() {
		return startColumnNumber;
	}

	public int getEndLineNumber() {
		return endLineNumber;
	}

	public int getEndColumnNumber() {
		return endColumnNumber;
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof Position)) {
			return false;
		}
		Position p = (Position) obj;
		return startLineNumber == p.startLineNumber && startColumnNumber == p.startColumnNumber
				&& endLineNumber == p.endLineNumber && endColumnNumber == p.endColumnNumber;
	}

	@Override
	public int hashCode() {
		// Combines the four fields in order with multiplier 31. For example, (1, 2, 3, 4) gives
		// ((1*31+2)*31+3)*31+4 = 31810. The setters change these fields, so an instance should not
		// be changed while it is a key in a hash collection.
		return ((startLineNumber * 31 + startColumnNumber) * 31 + endLineNumber) * 31 + endColumnNumber;
	}
}
