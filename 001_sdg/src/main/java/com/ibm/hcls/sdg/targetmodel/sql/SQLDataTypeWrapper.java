/*
 * Parses an SQL data type string into an SQLType plus its size, its precision and scale, or its
 * interval qualifier, and renders it back through toString. getDataType matches the type, extracts
 * the parenthesised parameters with a regular expression, and fills only the fields that the
 * matched type declares applicable. Numeric fields that are never set stay at -1. toString checks
 * size, then precision, then qualifier, so the fields that are set decide the rendered form.
 */
package com.ibm.hcls.sdg.targetmodel.sql;

import com.ibm.hcls.sdg.util.SQLType;
import com.ibm.hcls.sdg.util.SQLTypeIntervalQualifier;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * SQL Data Type with size, precision, scale
 */
public class SQLDataTypeWrapper {

  /**
   * Group 2 captures each parameter token that ends at a comma or closing parenthesis, while group
   * 1 skips the type name and "(". For "DEC(5,2)" the first find yields 5 and the second yields 2;
   * a string with no parameters yields nothing.
   */
  private static final Pattern EXTRACT_PARAMETERS = Pattern.compile("([^\\(]+\\()*([^,\\)\\s]+)[\\s]*[,\\)]+"); 

  private String originalTypeString = null;
  private SQLType type = null;
  private long size = -1;
  /**
   * Holds the length as written, for example "2G", so that toString and getSizeInString reproduce
   * it instead of the expanded byte count.
   */
  private String originalSizeString = null;
  private int precision = -1;
  private int scale = -1;
  private SQLTypeIntervalQualifier intervalQualifier = null;
    
  public SQLDataTypeWrapper(SQLType type) {
    super();
    this.type = type;
  }

  /**
   * Returns null when no SQLType matches, or when a LONG_BINARY or LONG_STRING length cannot be
   * parsed.
   */
  public static SQLDataTypeWrapper getDataType(String source) {
   
    SQLDataTypeWrapper typeWrapper = null;
    SQLType matchedType = SQLType.getPossibleSQLType(source);
    
    if (matchedType == null) {
      return typeWrapper;
    }
    
    typeWrapper = new SQLDataTypeWrapper(matchedType);
    typeWrapper.originalTypeString = source;
    List<String> parameters = extractDataTypeParameter(source);
    
    if (matchedType.isPrecisionApplicable() && matchedType.isScaleApplicable()) {
      // syntax should be DEC(5) or DEC(5,2)
      // if there is one parameter, the precision is that parameter
      // if there are 2 parameters, the precision is the first parameter and the scale is the second
      if (parameters.size() > 0) {
        typeWrapper.precision = Integer.parseInt(parameters.get(0));
      }
      if (parameters.size() > 1) {
        typeWrapper.scale = Integer.parseInt(parameters.get(1));
      }

    } else if (matchedType.isSizeApplicable()) {
      
      // if the type is char, varchar, then there's only one parameter
      if (matchedType.equals(SQLType.FIXED_STRING) || 
          matchedType.equals(SQLType.VARYING_STRING) ||
          matchedType.equals(SQLType.VARBINARY)) {
        // A non-numeric length for these types is ignored, which leaves size at -1.
        try {
          if (parameters.size() > 0) {
            int length = Integer.parseInt(parameters.get(0));
            typeWrapper.size = length;
          }
        } catch (NumberFormatException e2) {
          // ignore
        }
      } else if(matchedType.equals(SQLType.LONG_BINARY) || 
          matchedType.equals(SQLType.LONG_STRING)) {
        
        // The length may carry a K, M or G suffix; if it cannot be parsed, the whole result is
        // discarded.
        if (parameters.size() > 0) {          
          String originalLength = parameters.get(0);
          Long length = parseLongTypeLength(originalLength);
          typeWrapper.originalSizeString = originalLength;
          if (length != null) {
            typeWrapper.size = length;
          } else {
            typeWrapper = null;
          }
        }
      }
    } else if (matchedType.isQualifierApplicable()){
      // The qualifier is the trimmed text after the type's own SQL string; if that text is not a
      // known literal, the qualifier stays null.
      String qualifierStr = source.substring(matchedType.getSQLString().length()).trim();
      SQLTypeIntervalQualifier qualifer = SQLTypeIntervalQualifier.getByLiteral(qualifierStr);
      if (qualifer != null) {
        typeWrapper.intervalQualifier = qualifer;
      }
    }
    return typeWrapper;
  }

  public SQLType getType() {
    return type;
  }
  public long getSize() {
    return size;
  }
  /**
   * Returns the length as originally written when that is known, otherwise the numeric size, which
   * is "-1" when no size was set.
   */
  public String getSizeInString() {
    if (originalSizeString != null) {
      return originalSizeString;
    } else {
      return Long.toString(size);
    }
  }
  public int getPrecision() {
    return precision;
  }
  public int getScale() {
    return scale;
  }

  public SQLTypeIntervalQualifier getIntervalQualifier() {
    return intervalQualifier;
  }

  public void setType(SQLType type) {
    this.type = type;
  }

  public void setSize(long size) {
    this.size = size;
  }

  public void setOriginalSizeString(String originalSizeString) {
    this.originalSizeString = originalSizeString;
  }

  public void setPrecision(int precision) {
    this.precision = precision;
  }

  public void setScale(int scale) {
    this.scale = scale;
  }

  public void setIntervalQualifier(SQLTypeIntervalQualifier intervalQualifier) {
    this.intervalQualifier = intervalQualifier;
  }

  @Override
  public String toString() {
    // Size takes priority over precision, and precision over the qualifier; when none of them is
    // set, only the bare type is rendered.
    if (size != -1) {
      // char, varchar
      if (originalSizeString != null) {
        return type.getSQLString(originalSizeString);
      } else {
        return type.getSQLString(size);
      }
    } else if (precision != -1) {
      // decimal
      return type.getSQLString(precision, scale);
    } else if (intervalQualifier != null) {
      // interval
      return type.getSQLString() + " " + intervalQualifier.getLiteralString();
    } else {
      return type.getSQLString();
    }
  }

  
  /**
   * Parses a plain number, or one ending in K, M or G as a multiple of powers of 1024: "64K" gives
   * 65536 and "2G" gives 2147483648. Any other text, including a lowercase suffix, returns null.
   * The multiplication is done on a Long, so G values stay exact.
   */
  public static Long parseLongTypeLength(String length) {
    Long number = null;
    try {
      number = Long.parseLong(length);
    } catch (NumberFormatException e1) {
      // Try to parse it with K,M or G
      try {
        if (length.endsWith("K")) {
          number = Long.parseLong(length.substring(0, length.lastIndexOf("K")));
          number = number*1024;
        } else if (length.endsWith("M")) {
          number = Long.parseLong(length.substring(0, length.lastIndexOf("M")));
          number = number*1024*1024; 
        } else if (length.endsWith("G")) {
          number = Long.parseLong(length.substring(0, length.lastIndexOf("G")));
          number = number*1024*1024*1024; 
        }
      } catch (NumberFormatException e2) {
        // ignore
      }
    }
    return number;
  }

  /**
   * Get a list of data type parameters in string
   */
  private static List<String> extractDataTypeParameter(String source) {
    List<String> list = new ArrayList<String>();
    Matcher matcher = EXTRACT_PARAMETERS.matcher(source);
    while (matcher.find()) {
      String temp = matcher.group(2);
      if (temp != null) {
        list.add(temp);
      }
    }
    return list;
  }

  
}
