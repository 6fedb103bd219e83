/*
 * Maps XML Schema primitive types to SQL column types and describes each SQL type: its main name,
 * alternative names a database definition may use instead, an optional default size, default value
 * text, which of size, precision, scale and interval qualifier apply, a backup type string, and
 * the DTP model class and primitive kind used to build a data type object. A static block fills an
 * XML-type lookup table and a name-sorted list. Database-specific methods ask DTPUtil whether a
 * database definition knows a type under its main name or an alternative name.
 */
package com.ibm.hcls.sdg.util;

import com.ibm.hcls.sdg.Messages;
import com.ibm.hcls.sdg.metadata.entity.XMLPrimitiveType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.TreeSet;

import org.eclipse.datatools.connectivity.sqm.core.definition.DataModelElementFactory;
import org.eclipse.datatools.connectivity.sqm.core.definition.DatabaseDefinition;
import org.eclipse.datatools.modelbase.dbdefinition.PredefinedDataTypeDefinition;
import org.eclipse.datatools.modelbase.sql.datatypes.DataType;
import org.eclipse.datatools.modelbase.sql.datatypes.PredefinedDataType;
import org.eclipse.datatools.modelbase.sql.datatypes.PrimitiveType;
import org.eclipse.datatools.modelbase.sql.datatypes.SQLDataTypesPackage;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.osgi.util.NLS;

public enum SQLType {
  /**
   * Arguments in order: XML types mapped to this constant, main SQL name, alternative names or
   * null, default value text, DTP primitive kind, DTP model class; longer forms add the four
   * applicability flags and/or a backup type string, here SMALLINT for BIT.
   */
  BIT(new XMLPrimitiveType[] { XMLPrimitiveType.Byte }, "BIT", null, "0", PrimitiveType.INTEGER_LITERAL, SQLDataTypesPackage.Literals.FIXED_PRECISION_DATA_TYPE, "SMALLINT"),
  SMALLINT(new XMLPrimitiveType[] { XMLPrimitiveType.Short, XMLPrimitiveType.UnsignedByte, XMLPrimitiveType.UnsignedShort }, "SMALLINT", null, "0", PrimitiveType.SMALLINT_LITERAL,
      SQLDataTypesPackage.Literals.FIXED_PRECISION_DATA_TYPE),
  /**
   * INTEGER lists seven XML types, each adding one to the count checked in the static block; its
   * alternative name "INT" is tried by the database lookups but not by getPossibleSQLType, so
   * getPossibleSQLType("INT") returns null.
   */
  INTEGER(new XMLPrimitiveType[] { XMLPrimitiveType.INT, XMLPrimitiveType.Integer, XMLPrimitiveType.NegativeInteger, XMLPrimitiveType.NonNegativeInteger, XMLPrimitiveType.NonPositiveInteger,
      XMLPrimitiveType.PositiveInteger, XMLPrimitiveType.UnsignedInt }, "INTEGER", new String[] { "INT" }, "0", PrimitiveType.INTEGER_LITERAL, SQLDataTypesPackage.Literals.INTEGER_DATA_TYPE),
  BIGINT(new XMLPrimitiveType[] { XMLPrimitiveType.Long, XMLPrimitiveType.UnsignedLong }, "BIGINT", new String[] { "LONG" }, "0", PrimitiveType.BIGINT_LITERAL,
      SQLDataTypesPackage.Literals.FIXED_PRECISION_DATA_TYPE, "DOUBLE"),
  FLOAT(new XMLPrimitiveType[] { XMLPrimitiveType.Float }, "FLOAT", null, "0.0", PrimitiveType.FLOAT_LITERAL, SQLDataTypesPackage.Literals.APPROXIMATE_NUMERIC_DATA_TYPE),
  /**
   * A constant with an empty XML type array, such as REAL, is never returned by getSQLType but
   * still appears in the sorted list and can be found by name.
   */
  REAL(new XMLPrimitiveType[] {}, "REAL", null, "0", PrimitiveType.REAL_LITERAL, SQLDataTypesPackage.Literals.APPROXIMATE_NUMERIC_DATA_TYPE, "FLOAT"),
  DOUBLE(new XMLPrimitiveType[] { XMLPrimitiveType.Double }, "DOUBLE", new String[] { "DOUBLE PRECISION" }, "0.0", PrimitiveType.DOUBLE_PRECISION_LITERAL, SQLDataTypesPackage.Literals.APPROXIMATE_NUMERIC_DATA_TYPE),
  /**
   * DECIMAL and NUMERIC are the only constants with precision and scale applicable, the case
   * getSQLString(int, int) serves.
   */
  DECIMAL(new XMLPrimitiveType[] { XMLPrimitiveType.Decimal }, "DECIMAL", null, "0", PrimitiveType.DECIMAL_LITERAL, SQLDataTypesPackage.Literals.FIXED_PRECISION_DATA_TYPE, true, true, false, false),
  NUMERIC(new XMLPrimitiveType[] {}, "NUMERIC", null, "0", PrimitiveType.NUMERIC_LITERAL, SQLDataTypesPackage.Literals.FIXED_PRECISION_DATA_TYPE, true, true, false, false),
  /**
   * INTERVAL is the only constant with the qualifier flag set; its default value text is an empty
   * quoted literal and its backup string already carries a size.
   */
  INTERVAL(new XMLPrimitiveType[] {}, "INTERVAL", null, "''", PrimitiveType.INTERVAL_LITERAL, SQLDataTypesPackage.Literals.INTERVAL_DATA_TYPE, false, false, false, true, "VARCHAR(32)"),
  /**
   * An int after the alternative names selects the sized constructors, which mark size applicable
   * and give getSQLString() a suffix: FIXED_STRING yields "CHAR(64)" and VARYING_STRING
   * "VARCHAR(256)".
   */
  FIXED_STRING(new XMLPrimitiveType[] {}, "CHAR", new String[] { "CHARACTER" }, 64, "''", PrimitiveType.CHARACTER_LITERAL, SQLDataTypesPackage.Literals.CHARACTER_STRING_DATA_TYPE),
  NATIONAL_FIXED_STRING(new XMLPrimitiveType[] {}, "NCHAR", null, 64, "''", PrimitiveType.NATIONAL_CHARACTER_LITERAL, SQLDataTypesPackage.Literals.CHARACTER_STRING_DATA_TYPE, "CHAR"),
  /**
   * VARYING_STRING takes the largest set of XML types, including both any-types, Duration, the
   * g-calendar types and Unavailable.
   */
  VARYING_STRING(new XMLPrimitiveType[] { XMLPrimitiveType.AnySimpleType, XMLPrimitiveType.AnyType, XMLPrimitiveType.AnyURI, XMLPrimitiveType.Entity, XMLPrimitiveType.ID, XMLPrimitiveType.IDREF,
      XMLPrimitiveType.Language, XMLPrimitiveType.Duration, XMLPrimitiveType.GDay, XMLPrimitiveType.GMonth, XMLPrimitiveType.GMonthDay, XMLPrimitiveType.GYear, XMLPrimitiveType.GYearMonth,
      XMLPrimitiveType.Name, XMLPrimitiveType.NCName, XMLPrimitiveType.NMToken, XMLPrimitiveType.NormalizedString, XMLPrimitiveType.Notation, XMLPrimitiveType.QName, XMLPrimitiveType.String,
      XMLPrimitiveType.Token, XMLPrimitiveType.Unavailable }, "VARCHAR", new String[] { "VARCHAR2" }, 256, "''", PrimitiveType.CHARACTER_VARYING_LITERAL, SQLDataTypesPackage.Literals.CHARACTER_STRING_DATA_TYPE),
  NATIONAL_VARYING_STRING(new XMLPrimitiveType[] {}, "NVARCHAR", new String[] { "NVARCHAR2" }, 256, "''", PrimitiveType.NATIONAL_CHARACTER_VARYING_LITERAL, SQLDataTypesPackage.Literals.CHARACTER_STRING_DATA_TYPE,
      "VARCHAR"),
  /**
   * LONG_STRING and the three binary constants mark size applicable through the flag constructor,
   * which keeps DEFAULT_SIZE, so getSQLString() returns the bare name, e.g. "CLOB".
   */
  LONG_STRING(new XMLPrimitiveType[] { XMLPrimitiveType.List, XMLPrimitiveType.ListOfUnion }, "CLOB", new String[] { "TEXT" }, "''", PrimitiveType.CHARACTER_LARGE_OBJECT_LITERAL,
      SQLDataTypesPackage.Literals.CHARACTER_STRING_DATA_TYPE, false, false, true, false),
  BINARY(new XMLPrimitiveType[] {}, "BINARY", new String[] { "VARCHAR FOR BIT DATA" }, "''", PrimitiveType.BINARY_LITERAL, SQLDataTypesPackage.Literals.BINARY_STRING_DATA_TYPE, false, false, true, false,
      "VARBINARY"),
  VARBINARY(new XMLPrimitiveType[] {}, "VARBINARY", null, "''", PrimitiveType.BINARY_VARYING_LITERAL, SQLDataTypesPackage.Literals.BINARY_STRING_DATA_TYPE, false, false, true, false, "BLOB"),
  LONG_BINARY(new XMLPrimitiveType[] { XMLPrimitiveType.Base64Binary, XMLPrimitiveType.HexBinary }, "BLOB", new String[] { "IMAGE" }, "''", PrimitiveType.BINARY_LARGE_OBJECT_LITERAL,
      SQLDataTypesPackage.Literals.BINARY_STRING_DATA_TYPE, false, false, true, false),
  /**
   * Each date and time constant has CURRENT TIMESTAMP as its default value text; DATETIME and
   * TIMESTAMP share the TIMESTAMP primitive kind.
   */
  DATE(new XMLPrimitiveType[] { XMLPrimitiveType.Date }, "DATE", null, "CURRENT TIMESTAMP", PrimitiveType.DATE_LITERAL, SQLDataTypesPackage.Literals.DATE_DATA_TYPE),
  DATETIME(new XMLPrimitiveType[] { XMLPrimitiveType.DateTime }, "DATETIME", null, "CURRENT TIMESTAMP", PrimitiveType.TIMESTAMP_LITERAL, SQLDataTypesPackage.Literals.TIME_DATA_TYPE, "TIMESTAMP"),
  TIMESTAMP(new XMLPrimitiveType[] {}, "TIMESTAMP", null, "CURRENT TIMESTAMP", PrimitiveType.TIMESTAMP_LITERAL, SQLDataTypesPackage.Literals.TIME_DATA_TYPE, "VARCHAR(32)"),
  TIME(new XMLPrimitiveType[] { XMLPrimitiveType.Time }, "TIME", null, "CURRENT TIMESTAMP", PrimitiveType.TIME_LITERAL, SQLDataTypesPackage.Literals.TIME_DATA_TYPE, "TIMESTAMP"),
  BOOLEAN(new XMLPrimitiveType[] { XMLPrimitiveType.Boolean }, "BOOLEAN", null, "TRUE", PrimitiveType.BOOLEAN_LITERAL, SQLDataTypesPackage.Literals.BOOLEAN_DATA_TYPE, "VARCHAR(5)"),
  XML(new XMLPrimitiveType[] {}, "XML", new String[] { "XMLType" }, "''", PrimitiveType.XML_TYPE_LITERAL, SQLDataTypesPackage.Literals.XML_DATA_TYPE, "CLOB");

  /**
   * Marks "no default size"; getSQLString() adds no parentheses when defaultSize equals it.
   */
  public static final int DEFAULT_SIZE = -1;

  /**
   * Keyed by XML type and filled only by the static block; a later put for the same key would
   * replace an earlier one.
   */
  private static HashMap<XMLPrimitiveType, SQLType> xmlTypeMappedSet = new HashMap<XMLPrimitiveType, SQLType>();
  /**
   * Constants ordered by main SQL name, built once in the static block; valuesInSortedList returns
   * this same list, so any change a caller makes is seen by every later caller and by
   * getSupportTypesForGivenDBMgr.
   */
  private static List<SQLType> typesInList = new ArrayList<SQLType>();

  private XMLPrimitiveType[] xmlTypes = null;
  private String sqlString = null;
  private String[] otherSQLNames = null;
  private int defaultSize = DEFAULT_SIZE;
  private String defaultValue = null;
  private PrimitiveType sqlObjectType = null;
  private EClass sqlObjectClass = null;
  /**
   * A full SQL type string, possibly already sized such as "VARCHAR(32)"; here it is only stored
   * and returned by getBackupType.
   */
  private String backupType = null;

  private boolean precisionApplicable = false;
  private boolean scaleApplicable = false;
  private boolean sizeApplicable = false;
  private boolean qualifierApplicable = false;

  /**
   * The shorter constructors delegate with all four flags false and a null backup type unless one
   * is given; defaultSize stays at DEFAULT_SIZE.
   */
  SQLType(XMLPrimitiveType[] xmlTypes, String sqlString, String[] otherSQLNames, String defaultValue, PrimitiveType sqlObjectType, EClass sqlObjectClass) {
    this(xmlTypes, sqlString, otherSQLNames, defaultValue, sqlObjectType, sqlObjectClass, false, false, false, false, null);
  }

  SQLType(XMLPrimitiveType[] xmlTypes, String sqlString, String[] otherSQLNames, String defaultValue, PrimitiveType sqlObjectType, EClass sqlObjectClass, String backupType) {
    this(xmlTypes, sqlString, otherSQLNames, defaultValue, sqlObjectType, sqlObjectClass, false, false, false, false, backupType);
  }

  SQLType(XMLPrimitiveType[] xmlTypes, String sqlString, String[] otherSQLNames, String defaultValue, PrimitiveType sqlObjectType, EClass sqlObjectClass, boolean precisionApplicable, boolean scaleApplicable,
      boolean sizeApplicable, boolean qualifierApplicable) {
    this(xmlTypes, sqlString, otherSQLNames, defaultValue, sqlObjectType, sqlObjectClass, precisionApplicable, scaleApplicable, sizeApplicable, qualifierApplicable, null);
  }

  SQLType(XMLPrimitiveType[] xmlTypes, String sqlString, String[] otherSQLNames, String defaultValue, PrimitiveType sqlObjectType, EClass sqlObjectClass, boolean precisionApplicable, boolean scaleApplicable,
      boolean sizeApplicable, boolean qualifierApplicable, String backupType) {
    this.xmlTypes = xmlTypes;
    this.sqlString = sqlString;
    this.otherSQLNames = otherSQLNames;
    this.defaultValue = defaultValue;
    this.sqlObjectType = sqlObjectType;
    this.sqlObjectClass = sqlObjectClass;

    this.precisionApplicable = precisionApplicable;
    this.scaleApplicable = scaleApplicable;
    this.sizeApplicable = sizeApplicable;
    this.qualifierApplicable = qualifierApplicable;

    this.backupType = backupType;
  }

  SQLType(XMLPrimitiveType[] xmlTypes, String sqlString, String[] otherSQLNames, int defaultSize, String defaultValue, PrimitiveType sqlObjectType, EClass sqlObjectClass) {
    this(xmlTypes, sqlString, otherSQLNames, defaultSize, defaultValue, sqlObjectType, sqlObjectClass, null);
  }

  /**
   * Sized form: sets size applicable and the other three flags false regardless of the type.
   */
  SQLType(XMLPrimitiveType[] xmlTypes, String sqlString, String[] otherSQLNames, int defaultSize, String defaultValue, PrimitiveType sqlObjectType, EClass sqlObjectClass, String backupType) {
    this.xmlTypes = xmlTypes;
    this.sqlString = sqlString;
    this.otherSQLNames = otherSQLNames;
    this.defaultSize = defaultSize;
    this.defaultValue = defaultValue;
    this.sqlObjectType = sqlObjectType;
    this.sqlObjectClass = sqlObjectClass;

    this.sizeApplicable = true;
    this.precisionApplicable = false;
    this.scaleApplicable = false;
    this.qualifierApplicable = false;

    this.backupType = backupType;
  }

  public String getSQLTypeName() {
    return sqlString;
  }

  /**
   * Appends the default size only when one was set, e.g. VARYING_STRING gives "VARCHAR(256)" while
   * LONG_BINARY gives "BLOB".
   */
  public String getSQLString() {
    if (defaultSize != DEFAULT_SIZE) { return sqlString + "(" + defaultSize + ")"; }
    return sqlString;
  }

  /**
   * The explicit-size overloads always append parentheses without consulting isSizeApplicable,
   * e.g. 100 on VARYING_STRING gives "VARCHAR(100)" and 10, 2 on DECIMAL gives "DECIMAL(10,2)".
   */
  public String getSQLString(long size) {
    return sqlString + "(" + String.valueOf(size) + ")";
  }

  public String getSQLString(String size) {
    return sqlString + "(" + size + ")";
  }

  public String getSQLString(int precision, int scale) {
    return sqlString + "(" + precision + "," + scale + ")";
  }

  public int getDefaultSize() {
    return defaultSize;
  }

  public XMLPrimitiveType[] getXMLTypes() {
    return xmlTypes;
  }

  public String getDefaultValue() {
    return defaultValue;
  }

  /**
   * Finds this type's definition for the database, main name first and then alternative names,
   * creates an instance of this constant's model class through the factory, and names it with the
   * first entry of that definition's name list; the type must be known to the database, as
   * getSupportTypesForGivenDBMgr checks, or the definition is null.
   */
  public DataType getDataTypeObject(DatabaseDefinition dbDefinition, DataModelElementFactory factory) {
    PredefinedDataTypeDefinition predefinedDataTypeForGivenDBMgr = getPredefinedDataTypeForGivenDBMgr(dbDefinition, this);
    PredefinedDataType pdt = (PredefinedDataType) factory.create(sqlObjectClass);
    pdt.setPrimitiveType(sqlObjectType);
    pdt.setName((String) predefinedDataTypeForGivenDBMgr.getName().get(0));
    return pdt;
  }

  public boolean isPrecisionApplicable() {
    return precisionApplicable;
  }

  public boolean isScaleApplicable() {
    return scaleApplicable;
  }

  public boolean isSizeApplicable() {
    return sizeApplicable;
  }

  public boolean isQualifierApplicable() {
    return qualifierApplicable;
  }

  public String getBackupType() {
    return backupType;
  }

  public String[] getOtherSQLNames() {
    return otherSQLNames;
  }

  /**
   * Reads the table built by the static block; returns null for an XML type that no constant
   * lists.
   */
  public static SQLType getSQLType(XMLPrimitiveType xmlType) {
    return xmlTypeMappedSet.get(xmlType);
  }

  /**
   * Drops everything from the first "(" on, e.g. "VARCHAR(256)" becomes "VARCHAR", and compares
   * the rest with each main name in declaration order; alternative names are never matched.
   * INTERVAL instead matches when the whole string starts with "INTERVAL", so "INTERVAL DAY TO
   * SECOND", which has no parenthesis, still resolves. A "(" at position 0 leaves the string
   * whole.
   */
  public static SQLType getPossibleSQLType(String sqlName) {
    SQLType foundType = null;
    int paStartIndex = sqlName.indexOf("(");
    String sqlTypeName = paStartIndex > 0 ? sqlName.substring(0, paStartIndex) : sqlName;
    for (SQLType type : values()) {
      if (type.equals(SQLType.INTERVAL) && sqlName.startsWith(INTERVAL.sqlString)) {
        foundType = type;
        break;
      }
      else if (sqlTypeName.equals(type.sqlString)) {
        foundType = type;
        break;
      }
    }
    return foundType;
  }

  public static List<SQLType> valuesInSortedList() {
    return typesInList;
  }

  /**
   * Walks the name-sorted list and keeps each type the database definition knows under its main
   * name or any alternative name, so the result stays sorted; an unknown database type or version
   * gives an empty list.
   */
  public static List<SQLType> getSupportTypesForGivenDBMgr(String databaseType, String databaseVersion) {
    DatabaseDefinition dbDefinition = DTPUtil.getDatabaseDefinition(databaseType, databaseVersion);
    List<SQLType> list = new ArrayList<SQLType>();
    if (dbDefinition == null) { return list; }
    for (SQLType sqltype : typesInList) {
      PredefinedDataTypeDefinition typeDefinition = DTPUtil.getPredefinedDataTypeDefinition(dbDefinition, sqltype.sqlString);
      // Alternative names are tried in array order and the first hit stops the search, e.g.
      // LONG_STRING is kept when only "TEXT" is defined.
      if (typeDefinition == null && sqltype.otherSQLNames != null) {
        for (String otherName : sqltype.otherSQLNames) {
          typeDefinition = DTPUtil.getPredefinedDataTypeDefinition(dbDefinition, otherName);
          if (typeDefinition != null) {
            break;
          }
        }
      }
      if (typeDefinition != null) {
        list.add(sqltype);
      }
    }
    return list;
  }

  /**
   * Same main-then-alternative lookup for a single type; returns null when dbDefinition is null or
   * no name is defined.
   */
  public static PredefinedDataTypeDefinition getPredefinedDataTypeForGivenDBMgr(DatabaseDefinition dbDefinition, SQLType sqlType) {
    PredefinedDataTypeDefinition typeDefinition = null;
    if (dbDefinition == null) { return null; }
    typeDefinition = DTPUtil.getPredefinedDataTypeDefinition(dbDefinition, sqlType.sqlString);
    if (typeDefinition == null && sqlType.otherSQLNames != null) {
      for (String otherName : sqlType.otherSQLNames) {
        typeDefinition = DTPUtil.getPredefinedDataTypeDefinition(dbDefinition, otherName);
        if (typeDefinition != null) {
          return typeDefinition;
        }
      }
    }
    return typeDefinition;
  }

  // Every XML primitive type must be mapped by exactly one SQL type
  static {
    // The enum constants are created before these static fields and this block run, so
    // constructors must not touch the lookup table or the list; both are filled here once every
    // constant exists.
    int mappedCount = 0;
    @SuppressWarnings("serial")
    Collection<SQLType> typesInSet = new TreeSet<SQLType>(new Comparator<SQLType>() {
      @Override
      public int compare(SQLType o1, SQLType o2) {
        return o1.getSQLTypeName().compareTo(o2.getSQLTypeName());
      }
    });
    for (SQLType sqltype : SQLType.values()) {
      for (XMLPrimitiveType xmlPrimitiveType : sqltype.getXMLTypes()) {
        xmlTypeMappedSet.put(xmlPrimitiveType, sqltype);
        mappedCount++;
      }
      typesInSet.add(sqltype);
    }

    // Only counts are compared: every XML type listed by any constant adds one, and the total must
    // equal the number of XMLPrimitiveType constants. Throwing here aborts class initialization,
    // so SQLType becomes unusable.
    if (mappedCount != XMLPrimitiveType.values().length) { throw new RuntimeException(NLS.bind(Messages.SQLType_Types_NotMatch, mappedCount, XMLPrimitiveType.values().length)); }
    // Filled only after the check passes, in ascending main-name order, e.g. BIGINT before BINARY
    // before BIT.
    typesInList.addAll(typesInSet);
  }

}
