/*
 * Lists the two interval qualifier ranges, each pairing its SQL literal text with the DTP leading
 * and trailing field types, e.g. "YEAR TO MONTH" with YEAR and MONTH. getByLiteral maps text back
 * to a constant, and getValuesInList returns a new list in declaration order.
 */
package com.ibm.hcls.sdg.util;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.datatools.modelbase.sql.datatypes.IntervalQualifierType;

public enum SQLTypeIntervalQualifier {
  YEAR_TO_MONTH("YEAR TO MONTH", IntervalQualifierType.YEAR_LITERAL, IntervalQualifierType.MONTH_LITERAL),
  DAY_TO_SECOND("DAY TO SECOND", IntervalQualifierType.DAY_LITERAL, IntervalQualifierType.SECOND_LITERAL);

  private String literalString = null;
  private IntervalQualifierType leadingQualifier = null;
  private IntervalQualifierType trailingQualifier = null;

  private SQLTypeIntervalQualifier(String literalString, IntervalQualifierType leadingQualifier, IntervalQualifierType trailingQualifier) {
    this.literalString = literalString;
    this.leadingQualifier = leadingQualifier;
    this.trailingQualifier = trailingQualifier;
  }

  public String getLiteralString() {
    return literalString;
  }

  public IntervalQualifierType getLeadingQualifier() {
    return leadingQualifier;
  }

  public IntervalQualifierType getTrailingQualifier() {
    return trailingQualifier;
  }

  /**
   * Exact, case-sensitive comparison against each literal; "year to month", trailing spaces or a
   * null value all give null, since equals with a null argument is false.
   */
  public static SQLTypeIntervalQualifier getByLiteral(String value) {
    SQLTypeIntervalQualifier foundItem = null;
    for (SQLTypeIntervalQualifier qualifier : values()) {
      if (qualifier.getLiteralString().equals(value)) {
        foundItem = qualifier;
        break;
      }
    }
    return foundItem;
  }

  /**
   * A new list is built on each call, so a caller can change it without affecting other callers;
   * order is YEAR_TO_MONTH then DAY_TO_SECOND.
   */
  public static List<SQLTypeIntervalQualifier> getValuesInList() {
    List<SQLTypeIntervalQualifier> result = new ArrayList<SQLTypeIntervalQualifier>();
    for (SQLTypeIntervalQualifier qualifier : values()) {
      result.add(qualifier);
    }
    return result;
  }

}
