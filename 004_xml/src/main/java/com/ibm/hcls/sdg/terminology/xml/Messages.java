/*
 * Loads localized message strings with Eclipse NLS. When the class loads, each public static
 * String field is filled from the properties key with the same name, so renaming a field means
 * renaming its key too. Callers fill placeholders with NLS.bind.
 */
package com.ibm.hcls.sdg.terminology.xml;

import org.eclipse.osgi.util.NLS;

/**
 * Message callouts for messages.properties
 */
public class Messages extends NLS {
	
	/**
	 * Resolved as messages.properties in this package, plus any locale-specific variants.
	 */
	private static final String BUNDLE_NAME = "com.ibm.hcls.sdg.terminology.xml.messages";
	
	public static String ChangeTerminologyDefinition_Message;
	public static String CodeLookupConfigContentHandler_DuplicateXMLTermEntry;
	public static String XMLCodeFileDialog_BrowseFSButton;
	public static String XMLCodeFileDialog_BrowseWSButton;
	public static String XMLCodeFileDialog_CodeFilePath;
	public static String XMLCodeFileDialog_Description;
	public static String XMLCodeFileDialog_DialogTitle;
	public static String XMLCodeFileDialog_FSDialogTitle;
	public static String XMLCodeFileDialog_XMLFileType;
	public static String XMLCodeFileDialog_FilePathGrpLabel;
	public static String XMLCodeFileDialog_HeaderText;
	public static String XMLFileCodeLookupService_FailedToParseXMLTermContent;
	public static String XMLFileLookupPreferencePage_ContributorPluginId;
	public static String XMLFileLookupPreferencePage_DeleteButton;
	public static String XMLFileLookupPreferencePage_DescriptionName;
	public static String XMLFileLookupPreferencePage_EditButton;
	public static String XMLFileLookupPreferencePage_FailedToSaveXMLTermContent;
	public static String XMLFileLookupPreferencePage_FileLocationColumnName;
	public static String XMLFileLookupPreferencePage_FileCodeColumnName;
	public static String XMLFileLookupPreferencePage_ContributorPluginCodeSystem;
	public static String XMLFileLookupPreferencePage_InvalidXMLTerminologyFile_DialogTitle;
	public static String XMLFileLookupPreferencePage_NewFileButton;
	public static String XMLFileLookupPreferencePage_OpenButton;
	public static String XMLFileLookupPreferencePage_ValidateButton;
	public static String XMLFileLookupPreferencePage_ValidXMLTerminologyFile_DialogTitle;
	public static String XMLFileLookupPreferencePage_ValidXMLTerminologyFile_Message;
	public static String XMLFileLookupPreferencePage_ViewErrorDialogTitle; 
	public static String XMLFileLookupPreferencePage_ViewFileErrorMessage;
	
	static {
		// Runs once, the first time the class is used, so the fields are set before any caller
		// reads them.
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}
	
	/**
	 * Private, so no instances exist; only the static fields are used.
	 */
	private Messages(){
		
	}
}
