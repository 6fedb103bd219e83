/*
 * Supplies localized text from the properties bundle with base name com.ibm.hcls.sdg.ui.messages,
 * by two routes that read the same bundle. When the class loads, the bundle field is filled by
 * ResourceBundle, and then the static block has NLS copy each entry into the public static String
 * field whose name equals its key, so callers read plain fields such as
 * Messages.ConfirmDialog_Title. For keys chosen at run time, the two getString methods look the
 * key up in the ResourceBundle on each call, optionally format the text with MessageFormat, and
 * fall back to the key itself when the entry is absent. The first access to the class runs both
 * loads before the caller's read completes.
 */
package com.ibm.hcls.sdg.ui;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.eclipse.osgi.util.NLS;

/**
 * This is the helper class for the nl files. 
 *
 */
public class Messages extends NLS {
	/**
	 * Base name for both loaders. It names a messages properties file in the com/ibm/hcls/sdg/ui
	 * package on the classpath, with locale-suffixed variants beside it. Moving or renaming that
	 * file without changing this constant makes the bundle field below fail to load. The trailing
	 * marker tells Eclipse's string externalization check that this literal is not itself text to
	 * translate.
	 */
	private static final String BUNDLE_NAME = "com.ibm.hcls.sdg.ui.messages"; //$NON-NLS-1$

	/**
	 * Loaded eagerly during class initialization, before the static block, because static
	 * initializers run in textual order. If no bundle with this base name is found, getBundle
	 * throws MissingResourceException, which surfaces as ExceptionInInitializerError and leaves
	 * every member of the class unusable. Only the two getString methods read this field; the
	 * String fields are filled separately by NLS.
	 */
	private static final ResourceBundle bundle = ResourceBundle.getBundle(BUNDLE_NAME);

	/**
	 * Private because every member is static, so an instance would hold nothing of its own.
	 */
	private Messages() {
	}

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}
	
	/**
	 * Looks the key up in the ResourceBundle at call time, so it reaches any entry in the
	 * properties file, including keys with no matching field. A missing key does not fail:
	 * getString("NoSuchKey") returns "NoSuchKey", so the gap shows on screen instead of throwing.
	 * A null key is not caught here, because ResourceBundle.getString throws NullPointerException
	 * for it. The text is returned raw, with any {0}-style placeholders left unformatted.
	 */
	public static String getString(final String key) {
		try {
			return bundle.getString(key);
		} catch (final MissingResourceException e) {
			// Returning the key keeps callers free of null checks, but a caller cannot tell a
			// missing entry from one whose text happens to equal its key.
			return key;
		}
	}
	
	/**
	 * Formats the text for key with MessageFormat, filling {0}, {1} and so on from args by
	 * position: the pattern "Loaded {0} of {1}" with args {3, 5} gives "Loaded 3 of 5". A
	 * placeholder with no matching argument stays as written, so args {3} gives "Loaded 3 of {1}",
	 * and extra arguments are ignored. Because the text passes through MessageFormat, a lone
	 * apostrophe starts a quoted section and must be doubled to print.
	 */
	public static String getString(final String key, final Object[] args) {
		try {
			// Only MissingResourceException is handled below; an IllegalArgumentException from a
			// malformed pattern, such as an unclosed brace, reaches the caller.
			final String pattern = bundle.getString(key);
			return MessageFormat.format(pattern, args);
		} catch (final MissingResourceException e) {
			// The fallback builds its text from the key and the caller's arguments, so a missing
			// entry still shows the values that were passed in.
			final StringBuffer buffer = new StringBuffer();
			// A null args array skips the loop and leaves the buffer empty, so only the key is
			// returned.
			if(null!=args) {
				for(final Object arg : args) {
					// A comma goes in only once the buffer already holds text, which prevents a
					// leading comma. An argument whose text is empty writes nothing, so args {"",
					// "x"} yield just x with no comma.
					if(buffer.length() > 0)
						buffer.append(",");
					// append(Object) goes through String.valueOf, so a null element appears as the
					// word null rather than throwing.
					buffer.append(arg);
				}
			}
			// Braces are added only when at least one argument produced text. For example, key
			// "Missing_Key" with args {"a", 2} returns "Missing_Key {a,2}"; with null or an empty
			// array it returns just "Missing_Key".
			return key + (buffer.length() > 0?(" {" + buffer + "}"):"");
		}
	}

	/**
	 * Every public static String from here to the end of the class is assigned by
	 * NLS.initializeMessages in the static block. NLS pairs each field with the properties key
	 * spelled exactly like the field name. The assignment is done by reflection, so these fields
	 * cannot be made final. Class initialization finishes it before any caller's first read, and
	 * no code in this class writes the fields again.
	 */
	public static String AddFilterConditionAction_CommandName;

	/**
	 * A field whose key is absent from the properties file is not left null: NLS gives it a
	 * message text naming the missing field. An entry written with an empty value after the equals
	 * sign is different, and the field then holds the empty string.
	 */
	public static String ApplicationWorkbenchWindowAdvisor_Title;
	public static String ArchiveFileDialog_Title;
	public static String ArchiveFileDialog_Message;

	/**
	 * Matching is exact and case-sensitive, so the properties key must read
	 * BaseAttributeNodeSection_OrignalAttributeName character for character. Renaming this field,
	 * or any other, without its key leaves it holding the missing-message text instead of its
	 * label.
	 */
	public static String BaseAttributeNodeSection_OrignalAttributeName;
	public static String BaseAttributeNodeSection_XML_Override_Name;
	public static String BaseNodeSection_DefaultTargetXMLAttrName;
	public static String BaseNodeSection_DefaultTargetXMLName;
	public static String BaseNodeSection_ElementName;
	public static String BaseNodeSection_OriginalXMLElementName;
	public static String BaseNodeSection_SectionName;
	public static String BaseNodeSection_XML_Override_Name;
	public static String BaseNodeSection_XMLType;
	
	/**
	 * Grouping and order of these declarations play no part in lookup. NLS matches by name alone,
	 * so a new field may be declared anywhere here as long as the same key is added to the
	 * properties file.
	 */
	public static String ChangeDiscriminatorConfiguration_Title;
	public static String ChangeDiscriminatorConfiguration_Message;
	public static String ChangeDiscriminatorConfiguration_XSDSchemaGroup;
	public static String ChangeDiscriminatorConfiguration_XSDSchema_PathName;
	public static String ChangeDiscriminatorConfiguration_XSDSchema_NamespaceURI;
	public static String ChangeDiscriminatorConfiguration_Import_NewXSDSchema;
	public static String ChangeDiscriminatorConfiguration_Import_NewXSDSchema_Message;
	
	/**
	 * A Java rename refactoring updates every reference to one of these fields but leaves the key
	 * in the properties file untouched, so a field and its key have to be renamed together.
	 */
	public static String CommonRelationalTableColumnSection_ColumnName;
	public static String CommonRelationalTableColumnSection_SectionName;	
	public static String CommonRelationalTableColumnSection_SQLDataType;
	public static String CommonRelationalTableSection_SectionName;
	public static String CommonRelationalTableSection_TableName;
	
	/**
	 * Underscores carry no meaning to NLS; ContainAnyTypeElementQuestionDialog_Message is one flat
	 * key, not a section plus an entry.
	 */
	public static String ContainAnyTypeElementQuestionDialog_Message;
	public static String ContainAnyTypeElementQuestionDialog_Title;
	
	/**
	 * Case after the underscore matters too. ContextPathSelection_title and
	 * ContextPathSelection_description are lowercase there while their neighbours are not, and
	 * each properties key must follow its field exactly.
	 */
	public static String ContextPathSelection_CompatiblePathLabel;
	public static String ContextPathSelection_title;
	public static String ContextPathSelection_description;
	public static String ContextPathSelection_IncompatiblePathLabel;
	public static String ContextPathSelection_ShowAll;

	/**
	 * The fields hold raw text. If a value contains {0}-style placeholders, reading the field
	 * gives them unformatted; to fill them, pass the key name to getString(key, args), which runs
	 * MessageFormat on the same entry.
	 */
	public static String ConceptPropertyView_Name;	
	public static String ConceptPropertyView_OriginalName;
	public static String ConceptPropertyView_XSDType;
	public static String ConceptPropertyView_XSDType_Namespace;
	public static String ConceptPropertyView_NamespaceURI;
	public static String ConceptPropertyView_TotalCount;
	public static String ConceptPropertyView_DocumentCount;
	public static String ConceptPropertyView_ContextPath;
	public static String ConceptPropertyView_Discriminators;
	
	/**
	 * Values are copied into the fields once, when the class is initialized, so editing the
	 * properties file does not change a field that is already loaded.
	 */
	public static String ConceptSelectionWizard_WizardTitle;
	
	/**
	 * The same entry is reachable both ways: Messages.ConceptView_FilterOnName reads the copy made
	 * at load time, while getString("ConceptView_FilterOnName") looks the key up in the
	 * ResourceBundle on each call.
	 */
	public static String ConceptView_FilterOnName;
	public static String ConceptView_FilterOnRelatedConcepts_FailedToShowRelatedConcepts;
	public static String ConceptView_RelatedConcept_FocusItems;
	public static String ConceptView_RelatedConcept_DisableButton;	
	public static String ConceptView_ContainmentFilter_FocusNode;
	public static String ConceptView_ContainmentFilter_DisableButton;
	public static String ConceptView_ContextPathField;
	public static String ConceptView_DescendentDepth;
	public static String ConceptView_Discriminator_Selection_dialog_title;
	public static String ConceptView_Discriminator_Selection_dialog_description;
	public static String ConceptView_DocumentCount;
	public static String ConceptView_HighlightRelatedConcepts_ShowContextPath;
	public static String ConceptView_NameField;	
	public static String ConceptView_OriginalElementNameField;
	public static String ConceptView_ShowContextPaths_FailedToShowContextPath;
	public static String ConceptView_TypeField;
	
	/**
	 * Digits are part of the key, so the properties file must spell Convert2XSD_SelectFile with
	 * the 2 in place.
	 */
	public static String Convert2XSD_SelectFile;
	public static String Convert2XSD_XSD_File_Filter;

	/**
	 * Because the fields are public and not final, any class can assign one. Each field is a
	 * single static slot shared across the program, so such a change is seen by every reader.
	 */
	public static String DAPEditor_CloseDAPEditorInfopop_Message;
	public static String DAPEditor_CloseDAPEditorInfopop_Title;	
	public static String DAPEditor_NotDAPNatureProject;
	public static String DAPEditor_UnexpectedFileInputType;

	/**
	 * A translated file on the same base name with a language suffix only needs the keys it
	 * overrides; keys it leaves out fall back to the base messages file rather than to the
	 * missing-message text.
	 */
	public static String DAPOverviewPage_Confirm_Delete_Msg;
	public static String DAPOverviewPage_ConfirmDialog;
	public static String DAPOverviewPage_DAP_Project_Desc;
	public static String DAPOverviewPage_Delete_Button;
	public static String DAPOverviewPage_Delete_Confirm_Title;
	public static String DAPOverviewPage_GeneralSection;
	public static String DAPOverviewPage_Load_Doc_Link;
	public static String DAPOverviewPage_Model_Desc_Column;
	public static String DAPOverviewPage_Model_Name_Column;
	public static String DAPOverviewPage_More_Desc;
	public static String DAPOverviewPage_New_Model_Link;
	public static String DAPOverviewPage_OKtoSavePrompt;
	public static String DAPOverviewPage_Open_Button;
	public static String DAPOverviewPage_PageName;
	public static String DAPOverviewPage_PageTitle;
	public static String DAPOverviewPage_ProjectName;
	public static String DAPOverviewPage_SchemaFileName;
	public static String DAPOverviewPage_Task1_Label;
	public static String DAPOverviewPage_Task2_Label;
	public static String DAPOverviewPage_Task3_Label;
	public static String DAPOverviewPage_Task_Section_Name;
	
	/**
	 * Java forbids two fields with the same name, so each key feeds at most one field. Two places
	 * that show identical text either share one field or use two keys carrying the same text.
	 */
	public static String DeleteObjectWithSameTypeAndNameAction_CommandName;
	
	public static String DeleteParticipant_ComparingSchemaInfoTaskName;
	public static String DeleteParticipant_ContainReferenceSchemaErrorMessage;
	public static String DeleteParticipant_DAPFileRemovalDenialMessage;
	public static String DeleteParticipant_ExtractXMLSchemaInfoTaskName;
	public static String DeleteParticipant_FailureFolderRemovalErrorMessage;
	public static String DeleteParticipant_FailureSchemaRemovalErrorMessage;
	public static String DeleteParticipant_Name;
	public static String DeleteParticipant_PrimaryXMLSchemaRemovalDenialMessage;
	public static String DeleteParticipant_ReferencedXMLSchemaRemovalDenialMessage;
	public static String DeleteParticipant_RemoveMetadataResourceDenialMessage;
	public static String DeleteParticipant_SearchXMLSchemasTaskName;
	
	/**
	 * Reads from any thread see the loaded values, because the JVM completes class initialization,
	 * including the NLS assignment, before another thread can use the class's static fields.
	 */
	public static String ElementSection_MaxOccur;
	public static String ElementSection_MinOccur;
	public static String ElementSection_OccurrenceSection;
	
	/**
	 * Nothing in this class relates fields by prefix. Exporting2MapProcess_ is only part of each
	 * name, and how these texts are combined is up to the code that reads them.
	 */
	public static String Exporting2MapProcess_Generating_DBM_Models;
	public static String Exporting2MapProcess_Generating_Relational_Mapping;
	public static String Exporting2MapProcess_Generating_SQL_Objects_Defn;
	public static String Exporting2MapProcess_Generating_Target_Transform;
	public static String Exporting2MapProcess_Saving_Relational_Mapping;
	public static String Exporting2MapProcess_Saving_SQL_Objects;
	
	public static String ExportMapAction_LocalElementWithNoReferencedElement;
	public static String ExportMapAction_ModelHasErrorMessage;
	public static String ExportMapAction_ModelIsEmptyMessage;
	public static String ExportMapAction_UnsavedChangesDialogMessage;
	public static String ExportMapAction_UnsavedChangesDialogTitle;
	public static String ExportMapAction_ValidationErrorDialogTitle;
	public static String ExportMapAction_ValidationWarningQuestionDialogTitle;
	
	public static String FilterSection_ConditionEdit_Button;
	public static String FilterSection_ConditionLabel;
	public static String FilterSection_Message_Indicating_Has_Filter;
	
	public static String GenerateDBMProcess_Database_Description;
	public static String GenerateDefaultShreddingAction_TargetModelHasErrorDialogMessage;
	public static String GenerateDefaultShreddingAction_TargetModelHasErrorDialogTitle;
	
	public static String GenerateDefaultSQLNameProcess_CommandName;
	public static String GeneratingSDG_Validation_StartTask;
	public static String GeneratingSDG_Validation_Saving_To_File;
	
	/**
	 * After loading, each field in long runs like this one holds either its entry's text or the
	 * missing-message text, so readers need no null check unless other code has assigned null.
	 */
	public static String LoadDocument_Summary_Dialog_CodSysIdCol;
	public static String LoadDocument_Summary_Dialog_Completion_Time;
	public static String LoadDocument_Summary_Dialog_Canceled_Load_Message;
	public static String LoadDocument_Summary_Dialog_Failure_Count;
	public static String LoadDocument_Summary_Dialog_Failure_Load_Message;
	public static String LoadDocument_Summary_Dialog_Highlight_AddedNodes_button;
	public static String LoadDocument_Summary_Dialog_Loaded_Count;
	public static String LoadDocument_Summary_Dialog_MissingCode_Entry;
	public static String LoadDocument_Summary_Dialog_MissingCodeMsg;
	public static String LoadDocument_Summary_Dialog_MissingCodes_Count;
	public static String LoadDocument_Summary_Dialog_MissingCodes_Headline;
	public static String LoadDocument_Summary_Dialog_MissingValueCol;
	/**
	 * As with every field, the key must match this name exactly, including the letters of Mssing
	 * as written here.
	 */
	public static String LoadDocument_Summary_Dialog_MssingCodeGroupLabel;
	public static String LoadDocument_Summary_Dialog_Num_Newly_Added_Nodes;
	public static String LoadDocument_Summary_Dialog_OK_button;
	public static String LoadDocument_Summary_Dialog_ProblemDescCol;
	public static String LoadDocument_Summary_Dialog_ProblemFileCol;
	public static String LoadDocument_Summary_Dialog_ProblemGroupLabel;
	public static String LoadDocument_Summary_Dialog_SaveCodeListButton;
	public static String LoadDocument_Summary_Dialog_SaveCodeListDialog;
	public static String LoadDocument_Summary_Dialog_SaveProblemListButton;
	public static String LoadDocument_Summary_Dialog_SaveProblemListDialog;
	public static String LoadDocument_Summary_Dialog_SchemaValidationError_Count;
	public static String LoadDocument_Summary_Dialog_Start_Time;
	public static String LoadDocument_Summary_Dialog_Success_Count;
	public static String LoadDocument_Summary_Dialog_Success_Files;
	public static String LoadDocument_Summary_Dialog_Success_Load_Message;
	public static String LoadDocument_Summary_Dialog_SummaryGroupLabel;
	public static String LoadDocument_Summary_Dialog_Title;
	public static String LoadDocument_Summary_Dialog_ValidationFailedMsg;	
	public static String LoadDocument_Task_ParsingDoc;
	public static String LoadDocumentDialog_NotIncludeWarningDocument;
	public static String LoadDocumentDBDialog_Title;
	public static String LoadDocumentDBDialog_ConnectionName;
	public static String LoadDocumentDBDialog_SQLString;
	public static String LoadDocumentFSDialog_AdvancedOptionButton;	
	public static String LoadDocumentFSDialog_DocumentLocations;
	public static String LoadDocumentFSDialog_FilePattern;	
	public static String LoadDocumentFSDialog_FilePattern_Message;	
	public static String LoadDocumentFSDialog_IncludeSubdirectories;
	public static String LoadDocumentFSDialog_SelectDirectoryButton;
	public static String LoadDocumentFSDialog_SelectDirectoryInstruction;
	public static String LoadDocumentFSDialog_SpecifyDir;	
	public static String LoadDocumentFSDialog_Subdirectories_Level;
	public static String LoadDocumentFSDialog_Subdirectories_Level_Message;
	public static String LoadDocumentFSDialog_Title;
	public static String LoadDocuments_StopButton;
	public static String LoadHistory_Dialog_Column_AddedSDGNodes;
	public static String LoadHistory_Dialog_Column_CompletionTime;
	public static String LoadHistory_Dialog_Column_ListLoadedDocs;
	public static String LoadHistory_Dialog_Column_NumFailedDocs;
	public static String LoadHistory_Dialog_Column_NumLoadedDocs;
	public static String LoadHistory_Dialog_Column_NumSuccessDocs;
	public static String LoadHistory_Dialog_Column_NumWarningDocs;
	public static String LoadHistory_Dialog_Column_SQLString;
	public static String LoadHistory_Dialog_Column_StartTime;
	public static String LoadHistory_Dialog_Highlight_Nodes;
	public static String LoadHistory_Dialog_Title;
	public static String LoadingDocumentProcess_FetchingInputDocumentsTask;
	
	public static String LoadSummaryDialog_ErrorAndWarningSectionHdr;
	
	public static String MigrateModelAction_CommandName;
	public static String MigrateModelAction_DAModelEmptyNoCheckMessage;
	
	public static String MoveParticipant_FailedToProceedMoveFolderMessage;
	public static String MoveParticipant_FailedToProceedMoveSchemaMessage;
	public static String MoveParticipant_Name;
	public static String MoveParticipant_NotAllowMoveDAPFileMessage;
	public static String MoveParticipant_NotAllowMoveMetadataResourceDirectoryMessage;
	public static String MoveParticipant_NotAllowMoveMetadataResourceMessage;
	public static String MoveParticipant_NotAllowMoveReferencedXMLSchemaMessage;
	public static String MoveParticipant_NotAllowMoveXMLSchemaMessage;
	
	/**
	 * When a text like this is formatted through getString with arguments, each argument is
	 * matched to a placeholder by its index. A translation may therefore reorder {0} and {1}
	 * without any code change.
	 */
	public static String PathNodeAttributesPropertySource_ValueWithOriginalAndBaseType;
	public static String PathNodeAttributesPropertySource_ValueWithType;

	public static String PathNodePropertySource_Arity;
	public static String PathNodePropertySource_Attributes;
	public static String PathNodePropertySource_Cardinality;
	public static String PathNodePropertySource_Discriminator_Label;
	public static String PathNodePropertySource_Discriminators;
	public static String PathNodePropertySource_Document_Count;
	public static String PathNodePropertySource_Name;
	public static String PathNodePropertySource_Namespace;
	public static String PathNodePropertySource_Node_ID;
	public static String PathNodePropertySource_Ratio;
	public static String PathNodePropertySource_Total_Count;
	public static String PathNodePropertySource_XSD_Type;
	public static String PathNodePropertySource_XSD_TypeNamespace;
	public static String PathNodePropertySource_Creation_Time;
	public static String PathNodePropertySource_Last_Modification_Time;
	public static String PathNodePropertySource_ChildGrouping;
	public static String PathNodePropertySource_LastSingletonParent;
	public static String PathNodePropertySource_PropertyCategory_General;
	public static String PathNodePropertySource_PropertyCategory_History;
	public static String PathNodePropertySource_PropertyCategory_Statistics;
	public static String PathNodePropertySource_PropertyCategory_Type;
	
	public static String PersistentStoreConnectionDialog_ConnectionName;
	public static String PersistentStoreConnectionDialog_SchemaName;
	public static String PersistentStoreConnectionDialog_CopyConfigFile;	
	public static String PersistentStoreConnectionDialog_Title;
	
	public static String RangePropertySource_Max;	
	public static String RangePropertySource_Min;

	/**
	 * Text with an apostrophe, such as a contraction in an error message, reads as written through
	 * these fields. Only when the same key is formatted through getString(key, args) does
	 * MessageFormat treat the apostrophe as a quote.
	 */
	public static String RDBDataTypeDialog_InvalidLengthValue;
	public static String RDBDataTypeDialog_InvalidPrecisionValue;
	public static String RDBDataTypeDialog_InvalidScaleValue;
	public static String RDBDataTypeDialog_Length;
	public static String RDBDataTypeDialog_LengthField;
	public static String RDBDataTypeDialog_NoPrecisionValue;
	public static String RDBDataTypeDialog_NoQualifierSpecified;
	public static String RDBDataTypeDialog_NoTypeSpecified;
	public static String RDBDataTypeDialog_PrecisionField;
	public static String RDBDataTypeDialog_QualifierLabel;
	public static String RDBDataTypeDialog_QualifierRequiredErrorMsg;
	public static String RDBDataTypeDialog_ScaleField;
	public static String RDBDataTypeDialog_ScaleLargerThanPrecision;
	public static String RDBDataTypeDialog_SQLTypeField;	
	public static String RDBDataTypeDialog_Title;
	
	public static String RefreshFromRepoProcess_TaskName;
	
	public static String RenameDialog_AnEmptyLabelErrorMessage;
	public static String RenameDialog_NodeWithSameNameExistErrorMessage;
	
	public static String RenameParticipant_BuildingChangeSetTaskName;
	public static String RenameParticipant_CloseEditorInfoMessage;
	public static String RenameParticipant_CreatingDAPFileRenameRequestTaskName;
	public static String RenameParticipant_CreatingProjectRenameTaskName;
	public static String RenameParticipant_FailedToCheckAgainstEditorMessage;
	public static String RenameParticipant_InvalidDAPFileExtensionErrorMessage;
	public static String RenameParticipant_NotAllowToRenameResourceInsideMetadataDirMessage;
	public static String RenameParticipant_OperationName;
	public static String RenameParticipant_ProjectWithSameNameExistMessage;
	public static String RenameParticipant_RenameDAPProjectDesc;
	public static String RenameParticipant_SearchForTargetModelTaskName;
	public static String RenameParticipant_UnsavedEditorMessage;
	public static String RenameParticipant_UpdateTargetModelDAPRefChangeSet;
	
	public static String ResetSDG_Dialog_Message;
	public static String ResetSDG_Dialog_Title;
	
	public static String ResetSQLNameAction_CommandName;
	public static String ResetSQLNameProcess_TaskName;

	/**
	 * Repository_ leads these two names, and like any prefix here it must appear verbatim in the
	 * properties key.
	 */
	public static String Repository_SaveSDG2RepoProcess_Task_Begin;
	public static String Repository_SaveSDG2RepoProcess_Task_WriteSDGToPersistentStorage;	
	
	public static String RootElementRelationalDataSection_Database;
	public static String RootElementRelationalDataSection_DBProductLabel;
	public static String RootElementRelationalDataSection_DBProductVersionLabel;
	public static String RootElementRelationalDataSection_GlobalSection;
	public static String RootElementRelationalDataSection_TableSchemaName;
	public static String RootElementRelationalDataSection_TargetDatabasePlatformGroup;
	
	public static String SampleDocumentLocationNode_Location;
	
	public static String SampleDocumentsView_OpenLargeSampleDocQuestionDialog_Message;
	public static String SampleDocumentsView_OpenLargeSampleDocQuestionDialog_Title;

	/**
	 * Keys may mix naming styles, as the SDG_Navigator_ names do. NLS places no limit on
	 * underscores or case; the only requirement is that each key is also a legal Java identifier,
	 * since it must match a field.
	 */
	public static String SDG_Navigator_Highlighting_Filter_DisableButton;
	public static String SDG_Navigator_CoexistFilter_Legend;
	public static String SDG_Navigator_LoadDocLink;
	public static String SDG_Navigator_NullProjectLabel;
	public static String SDG_Navigator_OutputMSLMap_FileDialog_Title;
	public static String SDG_Navigator_OutputMSLMap_MAP_FileType;
	public static String SDG_Navigator_ProjectLabel;
	public static String SDG_Navigator_SampleDocument_Filter_Occur_All;
	public static String SDG_Navigator_SampleDocument_Filter_Selection_description;
	public static String SDG_Navigator_SampleDocument_Filter_Selected_File;
	public static String SDG_Navigator_SampleDocument_Filter_Selection_title;	
	public static String SDG_Navigator_Highlight_Nodes_Created_After_Time_Selection_title;
	public static String SDG_Navigator_Highlight_Nodes_Created_After_Time_Selection_description;
	public static String SDG_Navigator_Highlight_Nodes_Created_After_Time_Selection_StartDate;
	public static String SDG_Navigator_Highlight_Nodes_Created_After_Time_Selection_StartTime;
	public static String SDG_Navigator_Highlight_Nodes_Created_After_Time_Selection_SelectedTime;
	public static String SDG_Navigator_Highlight_Nodes_Created_Modified_After_Time_Selection_SelectedTime;
	public static String SDG_Navigator_Highlight_Nodes_Modified_After_Time_Selection_SelectedTime;
	public static String SDG_Navigator_Highlight_Nodes_Sibling_Group;
	
	public static String SDG_Preference_Page_desc;
	
	public static String SDGRepo_Overwrite_Warning_Message;
	public static String SDGRepo_Overwrite_Warning_Title;
	
	public static String SDGPropertyPage_Creation_Time;
	/**
	 * SDGPropertyPage_Last_Modificiation_Time must be spelled this way in the properties file too,
	 * because a key with different letters would not reach this field.
	 */
	public static String SDGPropertyPage_Last_Modificiation_Time;
	
	public static String SDGSearchPage_NameField;
	
	public static String SelectDBPlatformDialog_DBName;	
	public static String SelectDBPlatformDialog_DBSchemaContainsInvalidCharacter;
	public static String SelectDBPlatformDialog_ExceedSchemaLengthLimit;
	public static String SelectDBPlatformDialog_JDBCProviderNameInvalidCharacters;
	public static String SelectDBPlatformDialog_NodeWithUnsupportSQLTypeWarnMessage;
	public static String SelectDBPlatformDialog_ProductLabel;
	public static String SelectDBPlatformDialog_TableSchemaName;
	public static String SelectDBPlatformDialog_Title;
	public static String SelectDBPlatformDialog_VersionLabel;
	
	public static String SemanticDataGuideAdapterFactory_Coexist_Ratio;
	public static String SemanticDataGuideAdapterFactory_Expand_Leaf_Nodes;
	public static String SemanticDataGuideAdapterFactory_HighlightBySampleDoc_BothFiles;
	public static String SemanticDataGuideAdapterFactory_HighlightBySampleDoc_File1;
	public static String SemanticDataGuideAdapterFactory_HighlightBySampleDoc_File2;
	public static String SemanticDataGuideAdapterFactory_PathContext;
	public static String SemanticDataGuideAdapterFactory_Total_Ratio;
	public static String SemanticDataGuideAdapterFactory_TimeHighlightAnnotation_CreatedAfter;
	public static String SemanticDataGuideAdapterFactory_TimeHighlightAnnotation_CreatedModified;
	public static String SemanticDataGuideAdapterFactory_TimeHighlightAnnotation_ModifiedAfter;

	public static String ShowSampleDocuments_NoSampleInfoDialog_Message;
	public static String ShowSampleDocuments_NoSampleInfoDialog_Title;
	
	/**
	 * Values are plain strings. Apart from what the properties format itself does, such as
	 * dropping whitespace after the equals sign, NLS does no trimming or conversion.
	 */
	public static String TabbedPropertyPageUtil_False_Label;
	public static String TabbedPropertyPageUtil_True_Label;

	public static String TargetModelActionBarContributor_NewChildNode;
	public static String TargetModelActionBarContributor_NewSiblingNode;
	public static String TargetModelActionBarContributor_ShowPropertiesView_menu_item;
	public static String TargetModelActionBarContributor_RefreshViewer_menu_item;
	public static String TargetModelActionBarContributor_TargetModelEditor_menu;
	
	public static String TargetModelCommandProcessor_AddElement_CommandName;	
	public static String TargetModelCommandProcessor_MoveElement_CommandName;
	public static String TargetModelCommandProcessor_RemoveElement_CommandName;
	
	public static String TargetModelEditor_AddAttribute_Selection_title;
	public static String TargetModelEditor_AddAttribute_Selection_description;
	public static String TargetModelEditor_ClosingDAP_SaveChangeDialog_Message;
	public static String TargetModelEditor_ClosingDAP_SaveChangeDialog_Title;
	public static String TargetModelEditor_CollapseAllTooltip;
	public static String TargetModelEditor_ColumnNameHeader_label;
	public static String TargetModelEditor_ContainErrorsMessage;
	public static String TargetModelEditor_CreateModelError_message;
	public static String TargetModelEditor_DataTypeHeader_label;
	public static String TargetModelEditor_DeleteElement_Selection_deselectAll;
	public static String TargetModelEditor_DeleteElement_Selection_description;	
	public static String TargetModelEditor_DeleteElement_Selection_selectAll;
	public static String TargetModelEditor_DeleteElement_Selection_title;
	public static String TargetModelEditor_Drop_Item_Containment_Check_Question_Message;
	public static String TargetModelEditor_Drop_Item_Containment_Check_Question_Title;	
	public static String TargetModelEditor_EditDBGlobalInfoTooltip;
	public static String TargetModelEditor_ErrorMessageForSelectedNodeGroupTitle;
	public static String TargetModelEditor_ExpandAllTooltip;
	
	/**
	 * Keys with similar stems, like the ExportXSDProcess and ExportMapProcess ones, are still
	 * unrelated entries, so changing one text leaves the others as they are.
	 */
	public static String TargetModelEditor_ExportXSDProcess_TaskBegin;
	public static String TargetModelEditor_ExportXSDProcess_TaskParseBaseSchema;
	public static String TargetModelEditor_ExportXSDProcess_TaskGenerateXSDSchema;
	public static String TargetModelEditor_ExportMapProcess_TaskGenerateMap;
	public static String TargetModelEditor_ExportMapProcess_SaveToFile;
	public static String TargetModelEditor_ExportMap_DialogTitle;
	public static String TargetModelEditor_ExportMap_GenerateRelationalMapping;
	public static String TargetModelEditor_ExportMap_XSDFile;
	public static String TargetModelEditor_ExportMap_MapFile;
	public static String TargetModelEditor_ExportMap_RelationalMappingOption;
	public static String TargetModelEditor_ExportMap_RelationalMappingOption1_SchemaDecomposition;
	public static String TargetModelEditor_ExportMap_RelationalMappingOption2_GenerateInsertStmt;
	public static String TargetModelEditor_ExportMap_SaveMapFile;
	public static String TargetModelEditor_ExportMap_SQLInsertStmt_DMLFile;
	public static String TargetModelEditor_XSDDecomp_DDLSchemaNameInput_Message;
	public static String TargetModelEditor_XSDDecomp_DDLSchemaNameInput_Title;
	public static String TargetModelEditor_XSDDecomp_TimestampFunctionInput_Message;
	public static String TargetModelEditor_XSDDecomp_TimestampFunctionInput_Title;
	
	public static String TargetModelEditor_FailToLocateDAPFileMessage;
	public static String TargetModelEditor_FileConflict_label;
	public static String TargetModelEditor_InternalError_InvalidModel;
	public static String TargetModelEditor_ListPage_label;
	public static String TargetModelEditor_MenuItem_AddAttribute;
	public static String TargetModelEditor_MenuItem_DeleteObjectSameNameType;
	public static String TargetModelEditor_MenuItem_exportMap;
	public static String TargetModelEditor_MenuItem_GenerateDefaultShredding;	
	public static String TargetModelEditor_MenuItemShowNodesWithSameTable;
	public static String TargetModelEditor_GenerateDefaultShredding_TaskParseBaseSchema;
	public static String TargetModelEditor_GenerateDefaultShredding_TaskGenerateNaming;
	public static String TargetModelEditor_GenerateMapWorkflowLinkAction;
	public static String TargetModelEditor_MenuItem_ResetSQLName;
	public static String TargetModelEditor_MenuItem_ShowContextPaths;
	public static String TargetModelEditor_MenuItem_rename;
	public static String TargetModelEditor_NewNodeDialog_NameField;
	public static String TargetModelEditor_NewNodeDialog_title;
	public static String TargetModelEditor_NoObjectSelected;	
	public static String TargetModelEditor_SingleObjectSelected;	
	public static String TargetModelEditor_MultiObjectSelected;	
	public static String TargetModelEditor_ObjectColumn_label;
	public static String TargetModelEditor_OpenTargetModelErrorDialogTitle;
	public static String TargetModelEditor_ParentPage_label;
	public static String TargetModelEditor_RelationalMappingOptionMenu;
	public static String TargetModelEditor_RenameDialog_NameField;
	public static String TargetModelEditor_RenameDialog_title;
	public static String TargetModelEditor_SelectionPage_label;
	public static String TargetModelEditor_SelfColumn_label;
	public static String TargetModelEditor_TableNameHeader_label;	
	public static String TargetModelEditor_TablePage_label;
	public static String TargetModelEditor_TreePage_label;
	public static String TargetModelEditor_TreeWithColumnsPage_label;
	public static String TargetModelEditor_WARN_FileConflict;
	public static String TargetModelEditor_DownButtonTooltip;	
	public static String TargetModelEditor_Cardinality_Result_Dialog_Title;	
	public static String TargetModelEditor_Cardinality_Cardinality_Has_Changed;
	public static String TargetModelEditor_Cardinality_Cardinality_Has_Been_Changed;
	public static String TargetModelEditor_Cardinality_Result_Dialog_Message;
	public static String TargetModelEditor_Cardinality_Result_Dialog_OpenTM_Differences_Message;
	public static String TargetModelEditor_Cardinality_Result_Dialog_OpenTM_Change_Action_Message;
	public static String TargetModelEditor_Cardinality_No_Action_Warning;
	public static String TargetModelEditor_Cardinality_Dirty_Target_Model;
	/**
	 * There is no length limit on a key; very long names such as those in the
	 * Migration_Result_Dialog run are matched just like short ones.
	 */
	public static String TargetModelEditor_Migration_EmptyMUnit_Message;
	public static String TargetModelEditor_Migration_EmptyMUnit_Title;
	public static String TargetModelEditor_Migration_Result_Dialog_Title;
	public static String TargetModelEditor_Migration_Result_Dialog_Message;
	public static String TargetModelEditor_Migration_Result_Dialog_OK_button;
	public static String TargetModelEditor_Migration_Result_Dialog_Cancel_button;
	public static String TargetModelEditor_Migration_Result_Dialog_MigrationNode_Table_PathColumn;
	public static String TargetModelEditor_Migration_Result_Dialog_MigrationNode_Table_ActionColumn;
	public static String TargetModelEditor_Migration_Result_Dialog_MigrationNode_Table_ActionColumn_RemoveAction;
	public static String TargetModelEditor_Migration_Result_Dialog_MigrationNode_Table_ActionColumn_RemoveAction_IncompatibleAncestor;
	public static String TargetModelEditor_Migration_Result_Dialog_MigrationNode_Table_ActionColumn_UpdateCardialityAction;
	
	public static String TargetModelEditor_EnableRelationalMapping;
	
	public static String TargetModelEditor_SourceNodeFilterCondition_Title;
	public static String TargetModelEditor_SourceNodeFilterCondition_Message;
	public static String TargetModelEditor_SourceNodeFilterCondition_AddCondition_Button;	
	public static String TargetModelEditor_SourceTreeBrowser_Title;
	public static String TargetModelEditor_SourceTreeBrowser_Message;
	
	public static String TargetModelEditor_SQLDefaultMappingGenerateButton;
	public static String TargetModelEditor_UpButtonTooltip;
	public static String TargetModelEditor_UpdateDBPlatformCommandName;
	
	/**
	 * Adding a field here without adding its key still compiles cleanly. The gap shows only at run
	 * time, as the missing-message text wherever the field is displayed.
	 */
	public static String TargetModelWizard_BadCharacterFileNameError;
	public static String TargetModelWizard_BadFileNameError;
	public static String TargetModelWizard_BadStartFileNameError;
	public static String TargetModelWizard_DescriptionPrompt;
	public static String TargetModelWizard_DuplicateFileNameError;
	public static String TargetModelWizard_File_Name_Prompt;
	public static String TargetModelWizard_InvalidNamespaceURI;
	public static String TargetModelWizard_MissingRootObjectName;
	public static String TargetModelWizard_MissingTargetNamespace;
	public static String TargetModelWizard_Namespace_Prompt;
	public static String TargetModelWizard_NewModelInfopopContent;
	public static String TargetModelWizard_NewModelInfopopTitle;
	public static String TargetModelWizard_NullFileNameError;
	public static String TargetModelWizard_OpenEditorError_label;
	public static String TargetModelWizard_RootObject;
	public static String TargetModelWizard_RootObject_NSURI;
	public static String TargetModelWizard_TargetModelEditorFilenameDefaultBase;
	public static String TargetModelWizard_TargetModelEditorFilenameExtensions;
	public static String TargetModelWizard_TargetModelWizard_description;
	public static String TargetModelWizard_TargetModelWizard_label;
	public static String TargetModelWizard_Wizard_initial_object_description;
	public static String TargetModelWizard_Wizard_label;
	public static String TargetModelWizard_WARN_FilenameExtension;
	public static String TargetModelWizard_WARN_FilenameExtensions;

	/**
	 * Fields with numeric suffixes, such as TargetModel_CreateChild_text2 and text3, are separate
	 * keys; the code enforces no order or relation between them.
	 */
	public static String TargetModel_CreateChild_text;
	public static String TargetModel_CreateChild_text2;
	public static String TargetModel_CreateChild_text3;
	public static String TargetModel_CreateChild_tooltip;
	public static String TargetModel_CreateChild_description;
	public static String TargetModel_CreateSibling_description;
	public static String TargetModel_Entity_name_feature;
	public static String TargetModel_Entity_type;
	public static String TargetModel_LocalElement_type;
	public static String TargetModel_PropertyDescriptor_description;
	public static String TargetModel_SourceElement_path_feature;
	public static String TargetModel_SourceElement_type;
	public static String TargetModel_Unknown_datatype;
	public static String TargetModel_Unknown_feature;

	public static String TargetModelGeneralSection_DescriptionProperty;
	public static String TargetModelGeneralSection_Global;
	public static String TargetModelGeneralSection_NamespaceURI;
	public static String TargetModelGeneralSection_SDGVersion;
	public static String TargetModelPreferences_NoModelFoundError;
	public static String TargetModelPreferences_NullDescription;
	
	public static String TreeView_FocusNodeNameLabel;
	public static String TreeView_ModelDocCountLabel;
	
	public static String WorkbenchExitConfirmDialog_Title;
	public static String WorkbenchExitConfirmDialog_Question;
	
	public static String WorkspaceFileDialog_create_button;
	public static String WorkspaceFileDialog_file_title;
	public static String WorkspaceFileDialog_fileType;
	public static String WorkspaceFileDialog_save_button;
	public static String WorkspaceFileDialog_selected_file;
	public static String WorkspaceFileDialog_selected_folder;
	public static String WorkspaceFileDialog_Overwrite_File_Question_Title;
	public static String WorkspaceFileDialog_Overwrite_File_Question_Message;	
	public static String WorkspaceFileDialog_XSDFileType;
	public static String WorkspaceFileDialog_MAPFileType;
	public static String WorkspaceFileDialog_XSLTFileType;
	public static String WorkspaceFileDialog_XQueryFileType;
	public static String WorkspaceFileDialog_DDLFileType;

	public static String XSD_Anonymous_Type;
	
	public static String InfoPopupWindow_IgnoreThisDialogNextTime;
	public static String InformationDialog_Title;
	public static String IsAnyTypeElementErrorDialog_Message;
	public static String IsAnyTypeElementErrorDialog_Title;
	
	public static String ItemProvider_DnDCommandName;
	
	public static String ConfirmDialog_Title;
	
	//Error Messages
	public static String ZMessage_ChangeDiscriminatorConfiguration_No_XSDFile_In_Zipfile;
	/**
	 * The ZMessage_ prefix is only part of each name, and the code treats these keys exactly like
	 * the rest. getString(key, args) can format any of them whose text carries placeholders.
	 */
	public static String ZMessage_Concept_no_discriminator_associated;
	public static String ZMessage_ConceptView_Failed_CopyRowText;
	public static String ZMessage_ContextPathView_Incompatible_Selected_Object;
	public static String ZMessage_Convert2XSD_Fail_To_Build_XSD;	
	public static String ZMessage_ErrorHandleUtil_ErrorDialog_ErrorEncountered;	
	public static String ZMessage_Repository_DiscriminatorConfigCommand_FailedToChangeDiscriminatorConfiguration;
	public static String ZMessage_Repository_EditConnectionCommand_FailedToEditConnectionInformation;
	public static String ZMessage_Repository_LoadDocuments_FailedToParseInputDocument;
	public static String ZMessage_Repository_LoadDocumentsFromDB_FailedToParseInputDocuments;
	public static String ZMessage_Repository_TerminologyDefinitionCommand_FailedToChange;
	public static String ZMessage_SDG_not_loaded;
	public static String ZMessage_SDG_Navigator_FailedToHighlightNodes;
	public static String ZMessage_SDG_Navigator_FilterOnCoexistNodes_FailedToFilterOnCoexistedNodes;
	public static String ZMessage_SDG_Navigator_FilterOnContainedConcepts_FailedToShowConceptsUnderTree;
	public static String ZMessage_SDG_Navigator_OutputMSLMap_FailedToBuildMSLMap;
	public static String ZMessage_SDG_Navigator_ResetSDG_FailedToResetSDG;
	public static String ZMessage_SDG_Navigator_ShowContextPathInNavigator_FailedToShowContextPathInSDG;	
	public static String ZMessage_ShowSampleDocuments_Failed_to_show_sample;
	public static String ZMessage_TargetModel_Incompatible_w_SDG_version;
	public static String ZMessage_TargetModelEditor_GenerateDDL_PreviousTargetModel_Incompatible_w_SDG_version;
	public static String ZMessage_TestModelProcess_SourceDirectory_NotExist;
	public static String ZMessage_WorkspaceFileDialog_Filter_Not_Allowed_On_Folder;	
	public static String ZMessage_WorkspaceFileDialog_Write_Not_Allow_On_Folder_Object;

	/**
	 * DataAnalysisNewWizard_NewDataAnalysisError and its numbered siblings are four distinct keys,
	 * so removing one from the properties file affects only that field.
	 */
	public static String DataAnalysisNewWizard_CreatingFile;
	public static String DataAnalysisNewWizard_NewDAProject;
	public static String DataAnalysisNewWizard_NewDataAnalysisError;
	public static String DataAnalysisNewWizard_NewDataAnalysisError1;
	public static String DataAnalysisNewWizard_NewDataAnalysisError2;
	public static String DataAnalysisNewWizard_NewDataAnalysisError3;
	
	public static String DataAnalysisNewWizardPage_ContainerMustBeSet;
	public static String DataAnalysisNewWizardPage_CreateANewProject;
	public static String DataAnalysisNewWizardPage_DataAnalysisFilter;
	public static String DataAnalysisNewWizardPage_DataAnalysisMustBeRequired;
	public static String DataAnalysisNewWizardPage_NameRequired;
	public static String DataAnalysisNewWizardPage_NewDataAnalysisProject;
	public static String DataAnalysisNewWizardPage_ThisWizardCreates;
	public static String DataAnalysisNewWizardPage_group_text;
	public static String DataAnalysisNewWizardPage_labelDataAnalysisModelSchemaNamespace_text;
	public static String DataAnalysisNewWizardPage_labelDataAnalysisModelSchema_text;
	public static String DataAnalysisNewWizardPage_browse;
	public static String DataAnalysisNewWizardPage_lblDescription_text;
	public static String DataAnalysisNewWizardPage_description_text;
	public static String DataAnalysisNewWizardPage_schemaError;
	public static String DataAnalysisNewWizardPage_link_text;
	public static String DataAnalysisNewWizardPage_Schema;
	public static String DataAnalysisNewWizardPage_Namespace;
	
	public static String DiagLogPreferencePage_EnableBoxLabel;
	public static String DiagLogPreferencePage_FileBrowseButton;
	public static String DiagLogPreferencePage_FileGroupLabel;
	public static String DiagLogPreferencePage_InternalError;
	public static String DiagLogPreferencePage_LogLocationDialogText;	
	
	/**
	 * A field name need not contain an underscore; GenerateSubflowWizardTitle is matched to a key
	 * with the same bare name.
	 */
	public static String GenerateSubflowWizardTitle;
	public static String GenerateSubflowWizardTitle1;
	public static String GenerateSubflowWizardDesc1;
	public static String GenerateSubflowWizardTitle2;
	public static String GenerateSubflowWizardDesc2;	
	public static String GenerateSubflowWizardTitle3;
	public static String GenerateSubflowWizardDesc3;	
	public static String GenerateSubflowWizardPage1_btnNewApplication_text;
	public static String GenerateSubflowWizardPage1_btnNewLibrary_text;
	public static String GenerateSubflowWizardPage1_btnNewService_text;
	public static String GenerateSubflowWizardPage3_DBNameRequired;
	public static String GenerateSubflowWizardPage3_SchemaNameRequired;
	/**
	 * GenerateSubFlowWizardPage3_NoTablesSpecified has a capital F where its neighbours use
	 * Subflow. Because matching is case-sensitive, its properties key must use the capital F as
	 * well.
	 */
	public static String GenerateSubFlowWizardPage3_NoTablesSpecified;
	public static String GenerateSubflowWizardPage1_BadCharacterFileNameError;
	public static String GenerateSubflowWizardPage1_BadStartFileNameError;
	public static String GenerateSubflowWizardPage1_BadFileNameError;
	
	public static String GenerateTheToolsJob;
	public static String GenerateSubflowWizardSubflow;
	public static String GenerateSubflowWizardMessageOut;
	public static String GenerateSubflowWizardValidation;
	public static String GenerateSubflowWizardDatabaseInsert;
	public static String GenerateSubflowWizardAlreadyExists;
	public static String GenerateSubflowWizardAlreadyExists1;
	
	/**
	 * Short generic names such as Database share the bundle's single key namespace. A key added to
	 * the properties file for another purpose under the same name would feed this field too.
	 */
	public static String Database;
	public static String DatabaseVersion;
	public static String DatabaseInsert;
	public static String DestinationTable;
	public static String DestinationSchema;
	public static String DestinationDBName;
	
	public static String NewNodeDialog_AnEmptyLabelErrorMessage;
	public static String NewNodeDialog_NodeWithSameNameExistErrorMessage;
	
	/**
	 * Wizard and WizardTitle are unrelated keys despite sharing a start, because lookup compares
	 * whole names only.
	 */
	public static String Wizard;
	public static String WizardTitle;
	public static String DataAnalysisLibrary;
	public static String WarningOverwrite;
	public static String SubflowStickyNote;
	public static String ConvertBLOB;
	public static String ValidateSchema;
	public static String MapInputXML;
	public static String MapInputXMLDB;
	public static String DocumentValidationFailure;
	public static String TransformationValidationFailure;
	public static String CheckDocument;
	public static String CatchValidation;
	public static String StickyNotePerf;
	public static String GenerateSubflowWizard_MoreInfo;
	public static String ValidationFailure;
	public static String CheckValidationFailure;
	/**
	 * input and output begin with lowercase letters, and so must their properties keys; Input
	 * would be a different key and would leave this field with the missing-message text.
	 */
	public static String input;
	public static String output;


	
	
	
}
