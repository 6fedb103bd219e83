package com.ibm.hcls.sdg.metadata.config;

import java.util.regex.Matcher;

/**
 * An XML2SQLTypeMapEntry maps an XML type (defined by its local name and 
 * target namespace URI) to a SQL type.
 */
public class XML2SQLTypeMapEntry {
   
   /**
    * Regular expression matching the placeholder used in a conversion expression.
    * <p>
    * If defined as part of a conversion expression, the placeholder {?} is replaced
    * with the mapped parameter value.
    */
   public static final String PARAMETER_MARKER = "\\{\\?\\}";

   private String xmlTypeName = null;
   private String xmlTypeNamespaceURI = null;
   private String sqlTypeName = null;
   private String conversionExpr = null;

   /**
    * Returns the XML type name
    * 
    * @return XML type name
    */
   public String getXMLTypeName() {
      return xmlTypeName;
   }
   
   /**
    * Defines the XML type name
    * 
    * @param xmlTypeName XML type name
    */
   public void setXMLTypeName(String xmlTypeName) {
      this.xmlTypeName = xmlTypeName;
   }

   /**
    * Returns the XML type namespace URI
    * 
    * @return XML type namespace URI
    */
   public String getXMLTypeNamespaceURI() {
      return xmlTypeNamespaceURI;
   }
   
   /**
    * Defines the XML type namespace URI
    * 
    * @param xmlTypeNamespaceURI XML type namespace URI
    */
   public void setXMLTypeNamespaceURI(String xmlTypeNamespaceURI) {
      this.xmlTypeNamespaceURI = xmlTypeNamespaceURI;
   }

   /**
    * Returns the SQL type name
    * 
    * @return SQL type name
    */
   public String getSQLTypeName() {
      return sqlTypeName;
   }
   
   /**
    * Defines the SQL type name
    * 
    * @param sqlTypeName SQL type name
    */
   public void setSQLTypeName(String sqlTypeName) {
      this.sqlTypeName = sqlTypeName;
   }

   /**
    * Returns a conversion expression to be used for a value in the XML 
    * schema type
    * <p>
    * If a value is given, every placeholder in the conversion expression is
    * replaced with it; if the expression is undefined or empty, null is returned.
    * If no value is given, the raw conversion expression is returned.
    * 
    * @param value Value to insert into the expression, or null
    * @return Conversion expression
    */
   public String getConversionExpr(String value) {
      if (value != null) {
         if (conversionExpr != null && conversionExpr.length() > 0) {
            // PARAMETER_MARKER is a regular expression, which is why its braces and '?' are
            // escaped. quoteReplacement keeps any '$' or '\' in the value literal. For example,
            // "CAST({?} AS INT)" with value "x" gives "CAST(x AS INT)".
            return conversionExpr.replaceAll(PARAMETER_MARKER, Matcher.quoteReplacement(value));
         }
         // When a value is given but there is no expression, the result is null, not the value
         // itself.
         return null;
      }
      
      // A null value returns the raw expression with its placeholders left intact.
      return conversionExpr;
   }

   /**
    * Defines a conversion expression for this XML schema type
    * <p>
    * Note: The expression should contain the placeholder {?} where the
    * parameter value is to be inserted.
    * 
    * @param conversionExpr Conversion expression
    */
   public void setConversionExpr(String conversionExpr) {
      // Stored as given. Null and "" are treated alike when getConversionExpr is given a value.
      this.conversionExpr = conversionExpr;
   }

}
