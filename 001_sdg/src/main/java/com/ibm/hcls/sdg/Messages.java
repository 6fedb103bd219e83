/*
 * Supplies localized message text from the com.ibm.hcls.sdg.messages bundle in two ways: as public
 * static String fields that Eclipse NLS fills when the class loads, and through getString lookups
 * that read the same bundle through a java.util.ResourceBundle. Callers either read a field
 * directly or pass a key, optionally with arguments that MessageFormat substitutes into the
 * pattern. The lookup methods never throw for an absent key; they fall back to text built from the
 * key itself.
 */
package com.ibm.hcls.sdg;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	/**
	 * Base name shared by the ResourceBundle lookup and the NLS binding; by the ResourceBundle
	 * convention it resolves to a messages properties file in the com.ibm.hcls.sdg package on the
	 * classpath.
	 */
	private static final String BUNDLE_NAME = "com.ibm.hcls.sdg.messages"; //$NON-NLS-1$
    /**
     * Loaded eagerly when the class initializes, before the static block below runs; if no bundle
     * with this base name exists, getBundle throws MissingResourceException and class
     * initialization fails, so neither the fields nor getString become usable.
     */
    private static final ResourceBundle bundle =
    		ResourceBundle.getBundle(BUNDLE_NAME);
	/**
	 * NLS.initializeMessages assigns these fields by reflection, matching each field name to the
	 * bundle key of exactly the same name, which is why they are public, static and not final.
	 */
	public static String RefreshFromRepoProcess_Task_Opening_Connection;
	public static String RefreshFromRepoProcess_Task_Reading_Discriminator;
	public static String RefreshFromRepoProcess_Task_Reading_Discriminated_Element;
	public static String RefreshFromRepoProcess_Task_Reading_Discriminator_ID_Map;
	public static String RefreshFromRepoProcess_Task_Reading_Path_Info;
	public static String RefreshFromRepoProcess_Task_Reading_Node_Mapping;
	public static String RefreshFromRepoProcess_Task_Reading_Sample_Doc_Info;
	public static String RefreshFromRepoProcess_Task_Reading_Global_Info;
	public static String WriteToRepoProcess_Task_Opening_Connection;
	public static String WriteToRepoProcess_Task_Writing_Discriminator;
	public static String WriteToRepoProcess_Task_Writing_Discriminated_Element;
	public static String WriteToRepoProcess_Task_Writing_Discriminator_ID_Map;
	public static String WriteToRepoProcess_Task_Writing_Path_Info;
	public static String WriteToRepoProcess_Task_Writing_Node_Mapping;
	public static String WriteToRepoProcess_Task_Writing_Sample_Doc_Info;
	public static String WriteToRepoProcess_Task_Writing_Global_Info;
	public static String PersistentStore_ConnectionInfo_File;
	public static String GenerateSDG_Validation_Error_Message_Cardinality_Mismatched;
	public static String GenerateSDG_Validation_Error_Message_New_Node;
	public static String GenerateSDG_Validation_General_Comment;
	public static String GenerateSDG_Validation_General_Comment_SDG_Info;
	public static String TargetModelTester_CREATE_SQL_TABLES_SUBTASK_NAME;
	public static String TargetModelTester_CREATE_XSLT_TRANSFORMER_SUBTASK_NAME;
	public static String TargetModelTester_REGISTER_XSD_SCHEMA_SUBTASK_NAME;
	public static String TargetModelTester_PREPARE_INSERT_STMT_SUBTASK_NAME;
	public static String Error_parsing_XML_file;
	public static String Error_inputdir_is_not_dir;
	public static String ConfigurationContentHandler_InvalidAttributeType;
	public static String ConfigurationContentHandler_InvalidElementPathFormat;
	public static String ConfigurationContentHandler_NamespaceURIPrefixNotFound;
	public static String Connection_Profile_Not_Exist;
	public static String Connection_Profile_Properties_Not_Completed;
	public static String No_DB_connection;
	public static String Incompatible_SQLString_for_loaddocuments;
	public static String ImcompatibleType_for_SameColumn_SameTable;
	public static String ImcompatibleType_for_SameColumn_SameTable_WithPreviousTargetModel;
	public static String ImcompatibleSQLSchemaName_With_PreviousTargetModel;
	public static String Invalid_SQL_DataType;
	public static String Assign_Column_To_Element_W_Empty_Table;
	public static String Assign_Column_To_Attribute_W_Empty_Table;
	public static String FilePersistentStore_FailedToCreateDirectoriesForSDG;
	public static String MappingCondition_CondVarNotSetException;
	public static String MappingCondition_None;
	public static String MetadataConfiguration_ErrorInConfigFile;
	public static String MetadataRepository_Discriminated_Element_Not_Found;
	public static String MetadataRepository_Discriminator_Not_Found;
	public static String MetadataRepository_Not_Persistent_Set;
	public static String MetadataRepository_ParentNode_Not_Found;
	public static String MetadataRepository_PersistentStoreNotSetup;
	public static String MetadataRepository_XSD_Schema_File_Not_Found;
	public static String MetadataRepository_Discriminated_Element_For_PathNode_Not_Found;
	public static String PersistentStore_Not_Yet_Opened;
	public static String SDG2XSDBuilder_ElementDecl_NotFound;
	public static String TemplateRegistryLookupService_Unable_To_Load;
	public static String Unsupported_Remove;
	public static String SDG2TargetMapBuilder_MultiplePrimaryInputsException;
	public static String SDG2TargetMapBuilder_MultipleRootElements;
	public static String SDG2TargetMapBuilder_NoTargetNodePathException;
	public static String SDG2TargetMapBuilder_NotCreate_Designator;
	public static String SDG2TargetMapBuilder_Unexpected_Cast_AttrMap;
	public static String TargetModelTester_FAIL_DECOMPOSE_DOCUMENT;
	public static String TargetModelTester_TOO_BIG_XML_DOCUMENT_DECOMPOSE;
	public static String TargetModelTester_XSLT_ERROR;
	public static String TargetModelTester_XSLT_FATAL_ERROR;
	public static String TargetModelTester_XSLT_FILE_ERROR;
	public static String TargetModelTester_XSLT_TRANSFORM_DOC_ERROR;
	public static String TargetModelTester_XSLT_WARNING;
	public static String TargetModelXSDBuilder_Attribute_NotFound;
	public static String TargetModelXSDBuilder_Attribute_Type_NotFound;
	public static String TargetModelXSDBuilder_CannotMap_MultiColumns_SameRowset;
	public static String Util_State_Location_Not_Found;
	public static String Util_Fail_To_Create_Directory;
	public static String Util_File_Not_Found;
	public static String Util_Error_Reading_Properties_File;
	public static String Util_Error_Writing_File; 
	public static String SQLMapBuilder_InvalidSQLMappedType;
	public static String SQLMapBuilder_InvalidTargetSQLTypeForAttributeNode;
	public static String SQLMapBuilder_InvalidTargetSQLTypeForNode;
	public static String SQLMapBuilder_MissingTargetSQLTypeStringForAttributeNode;
	public static String SQLMapBuilder_MissingTargetSQLTypeStringForElementNode;
	public static String SQLType_Types_NotMatch;
	
	/**
	 * Like every field above, each of these names has to match a bundle key character for
	 * character, or NLS has nothing to bind to it.
	 */
	public static String SDG_Build_Sibling_Group_Internal_Assertion;
	public static String SDGValidationBuilder_AttributeBelowMinOcc;
	public static String SDGValidationBuilder_ElementBelowMinOcc;
	public static String SDGValidationBuilder_ElementExceedMaxOcc;
	public static String SDGValidationBuilder_UnexpectedAttributeNode;
	
	public static String SiblingGroupMap_InternalError_Cannot_Find_Path;
	public static String XML2SQLTypeMapping_Duplicate_XML2SQL_MapEntry;
	
    
	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	/**
	 * Private so the class is never instantiated; all access goes through the static fields and
	 * methods.
	 */
	private Messages() {
	}

    /**
     * Returns the raw pattern with no MessageFormat processing, so placeholders such as {0} and
     * quote characters come back literally; use the overload with arguments to fill them.
     */
    public static String getString(String key)
    {
        try
        {
            return bundle.getString(key);
        }
        catch (MissingResourceException e)
        {
            // An absent key yields the key itself, so the caller still gets readable, searchable
            // text instead of an exception.
            return key;
        }
    }

    
    /**
     * Formats the bundle pattern with the given arguments, for example a pattern "Cannot open {0}"
     * with args {"a.xml"} gives "Cannot open a.xml". A new MessageFormat is built on every call,
     * and an invalid pattern makes MessageFormat throw IllegalArgumentException, which is not
     * caught here.
     */
    public static String getString(String key, Object[] args)
    {
        try
        {
        	MessageFormat formatter = new MessageFormat(bundle.getString(key));
            return formatter.format(args);
        }
        catch (MissingResourceException e)
        {
            // Fallback when the key is absent: the key followed by the arguments in braces, for
            // example key "X" with args {"a", 3} gives "X {a,3}"; null or empty args give just
            // "X".
            StringBuffer buffer = new StringBuffer();
            if (args != null)
                for (Object a : args)
                    buffer.append((buffer.length() > 0 ? "," : "") + a);
            return key + (buffer.length() > 0 ? " {" + buffer + "}" : "");
        }
    }
    
    
}
