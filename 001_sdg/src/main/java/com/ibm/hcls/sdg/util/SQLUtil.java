package com.ibm.hcls.sdg.util;

import com.ibm.hcls.sdg.metadata.config.XML2SQLTypeMapEntry;
import com.ibm.hcls.sdg.metadata.config.XML2SQLTypeMapping;
import com.ibm.hcls.sdg.metadata.entity.XMLPrimitiveType;
import com.ibm.hcls.sdg.targetmodel.sql.SQLDataTypeWrapper;

import java.util.List;

import org.eclipse.xsd.XSDComplexTypeDefinition;
import org.eclipse.xsd.XSDContentTypeCategory;
import org.eclipse.xsd.XSDSimpleTypeDefinition;
import org.eclipse.xsd.XSDTypeDefinition;

/**
 * This is a utility class for SQL operations.
 *
 */
public class SQLUtil {
    /**
     * This method determines the SQL type of an universal content column used to
     * contain a given XSD Complex type.
     * @param supportedTypes This is the SQL types supported by the backend DBMS
     * @param mapping This is the XSD to SQL type mapping given by the user. It contains
     *                 information for the xsd use to specify which SQL type should be
     *                 used for the an XSD type.
     * @param complexType This is an XSD complex type of which the content column SQL
     *                     type is desired.
     * @return This is the SQL type used for the content column.
     */
    public static String determineContentType ( List<SQLType> supportedTypes,
            XML2SQLTypeMapping mapping, XSDComplexTypeDefinition complexType ) {
        // The result stays null for element-only or empty content that has no user entry, and
        // callers then get null.
        String type = null;
        boolean validate = true;
        // if user specifies the type in the xsd type mapping xml file, use user specified
        // value directly.
        XML2SQLTypeMapEntry entry = mapping == null ? null :
             mapping.getEntry ( complexType.getName(), complexType.getTargetNamespace() );
        // A user entry wins outright, but it still goes through the supported-type check below.
        if ( entry != null ) {
            type = entry.getSQLTypeName();
        } else if ( complexType.isMixed() ||
                complexType.getContentTypeCategory() == XSDContentTypeCategory.SIMPLE_LITERAL ) {
            // walk up the base type chain until a mapped type is found or the root type is reached
            XSDTypeDefinition currentType = complexType.getBaseType();
            XSDTypeDefinition previousType;
            // The search starts at the base type because complexType itself was looked up above.
            // The root type is its own base, so currentType == previousType ends the walk there.
            do {
                previousType = currentType;
                entry = mapping == null ? null :
                    mapping.getEntry ( previousType.getName(), previousType.getTargetNamespace() );
                if ( entry != null ) {
                    type = entry.getSQLTypeName();
                }
                currentType = previousType.getBaseType();
            } while ( type == null && currentType != previousType );

            // no mapped type found in the base type chain. Just use varchar.
            if ( type == null ) {
                type = SQLType.VARYING_STRING.getSQLString();
                // The VARYING_STRING fallback skips the supported-type check, so it is returned
                // even when supportedTypes lacks it.
                validate = false;
            }
        }
        if ( type != null && validate ) {
            type = SQLUtil.checkAndChooseSupportedSQLType ( supportedTypes, type);
        }
        return type;
    }

    /**
     * Determine the SQL type for a given XSD simple type in a especially defined XSD schema file (inlined
     * in the XSD utility code).
     * @param supportedTypes See the same field of method determineContentType then there is no
     *                       user specified type in the type mapping xml file.
     * @param mapping See the same field of method determineContentType then there is no
     *                user specified type in the type mapping xml file.
     * @param schemaType This is the XSD simple type given in the special XSD schema. Note that inline
     *                   elements and attributes are converted to global elements and attributes when
     *                   obtained this simple type.
     * @return The SQL type used in the table for the given XSD simple type.
     */
    public static String determineContentType ( List<SQLType> supportedTypes,
            XML2SQLTypeMapping mapping, XSDSimpleTypeDefinition schemaType ) {
        XMLPrimitiveType basePrimitiveType = null;
        String type = null;
        XSDTypeDefinition currentType = schemaType;
        if ( currentType != null ) {
            XSDSimpleTypeDefinition simpleType;
            // Walks from schemaType up its bases. It stops at a user mapping entry, at the first
            // type whose name XMLPrimitiveType knows, or when a type is its own base. The cast
            // assumes every type on the chain is simple.
            do {
                simpleType = (XSDSimpleTypeDefinition) currentType;
                XML2SQLTypeMapEntry entry = mapping == null ? null :
                                   mapping.getEntry( simpleType.getName(), simpleType.getTargetNamespace() );
                if ( entry != null ) {
                    type = entry.getSQLTypeName();
                } else {
                    // if the mapping has no information for current simple type, determine its primitive type
                    basePrimitiveType = XMLPrimitiveType.getDataType(simpleType.getName());
                    currentType = simpleType.getBaseType();
                }
            } while ( type == null && basePrimitiveType == null && simpleType != currentType );
        }

        // With neither a mapping entry nor a primitive, which includes a null schemaType, the
        // method returns null.
        if ( type == null ) {
            if ( basePrimitiveType != null ) {
                type = SQLType.getSQLType(basePrimitiveType).getSQLString();
            }
        }

        if ( type != null ) {
            type = SQLUtil.checkAndChooseSupportedSQLType ( supportedTypes, type);
        }
        return type;
    }

	/**
	 * <p>
	 * Converts a string to a form that can serve as an SQL identifier given
	 * non-alphanumeric characters and case sensitivity cause very big problem
	 * for JDBC code.
	 *
	 * Main Rules:
	 * <lu> <li>Digits, underscores and upper case letters are kept.
	 * <li>Lower case letters -> upper case letters.
	 * <li>Whitespace, punctuation (dash, start, end, connector, other,
	 * initial quote, final quote) and symbols (math, currency, modifier,
	 * other) -> underscore <li>All others -> "_X" + hexadecimal unicode
	 * number + "_".
	 * </p>
	 *
	 * @param name
	 *            Typically the name of an XSD element or attribute
	 * @return The mangled counterpart of the name that can be used as an SQL
	 *         column name
	 * @see Character
	 */
	public static String convertToSQLIdentifierName(String name) {
		// Null and "" come back unchanged.
		if (name == null || name.length() == 0) {
			return name;
		}

		StringBuffer sb = new StringBuffer();

		// Works one UTF-16 char at a time. The two surrogate halves of a supplementary character
		// fall to the default case and give two escapes. Different names can map to the same
		// result: "a-b" and "a b" both give "A_B".
		for (int i = 0; i < name.length(); ++i) {
			Character current = name.charAt(i);
			// isDigit also accepts non-ASCII decimal digits, and these are kept as they are.
			if (Character.isDigit(current) || current == '_'
					|| Character.isUpperCase(current)) {
				sb.append(current);
			} else if (Character.isLowerCase(current)) {
				sb.append(Character.toUpperCase(current));
			} else if (Character.isWhitespace(current)) {
				sb.append("_");
			} else {
				switch (Character.getType(current)) {
				case Character.DASH_PUNCTUATION:
				case Character.START_PUNCTUATION:
				case Character.END_PUNCTUATION:
				case Character.CONNECTOR_PUNCTUATION:
				case Character.OTHER_PUNCTUATION:
				case Character.MATH_SYMBOL:
				case Character.CURRENCY_SYMBOL:
				case Character.MODIFIER_SYMBOL:
				case Character.OTHER_SYMBOL:
				case Character.INITIAL_QUOTE_PUNCTUATION:
				case Character.FINAL_QUOTE_PUNCTUATION:
					sb.append("_");
					break;
				default:
					// Writes the char value in upper-case hex, so U+4E2D gives "_X4E2D_".
					sb.append(String.format("_X%X_", (int) current));
					break;
				}
			}
		}

		return sb.toString();
	}

	/**
	 * This method tells if a given string contain any lower case or any special character.
	 * @param oldName The string used for test.
	 * @return true means that the oldName contain at least one special or lower case character.
	 */
    public static boolean containAnySpecialOrMixedCaseCharacter(String oldName) {
        boolean result = false;
        if ( oldName != null ) {
            for ( int curChar = 0; curChar < oldName.length(); curChar ++ ) {
                Character c = oldName.charAt(curChar);
                // Accepts exactly the characters that convertToSQLIdentifierName keeps unchanged.
                // Null or "" gives false.
                if ( !Character.isUpperCase(c) && !Character.isDigit(c) && c != '_' ) {
                    result = true;
                    break;
                }
            }
        }
        return result;
    }

	/**
	 * This method tells if a string can be used as a JDBC provider/datasource name
	 * or JNDI name.
	 * @param newName The name used for test.
	 * @return true means that the name contains some character that cannot be used as a JDBC provider
	 * or datasource name param or a JNDI name component.
	 */
    public static boolean containAnyInvalidCharacterForJDBCProviderName(String newName) {
        boolean result = false;
        if ( newName != null ) {
            for ( int curChar = 0; curChar < newName.length(); curChar ++ ) {
                Character c = newName.charAt(curChar);
                // Unlike the check above, letters of either case pass. Null or "" gives false.
                if ( !Character.isLetter(c) && !Character.isDigit(c) && c != '_' ) {
                    result = true;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Follows the backup-type chain of the parsed type until it reaches a type in supportedTypes.
     * A null list skips the check, and a chain that runs out falls back to the original. The input
     * string is returned untouched unless a different type was chosen, so its formatting is kept.
     */
    private static String checkAndChooseSupportedSQLType(List<SQLType> supportedTypes, String type){
        String result = type;
        final SQLDataTypeWrapper original = SQLDataTypeWrapper.getDataType(type );
        SQLDataTypeWrapper newWrapperedType = original;
        while ( supportedTypes != null && !supportedTypes.contains( newWrapperedType.getType() ) ) {
            final String newTypeString = newWrapperedType.getType().getBackupType();
            if ( newTypeString == null ) {
                newWrapperedType = original;
                break;
            }
            newWrapperedType = SQLDataTypeWrapper.getDataType(newTypeString);
        }
        if ( !original.equals(newWrapperedType) ) {
            result = newWrapperedType.toString();
        }
        return result;
    }
}
