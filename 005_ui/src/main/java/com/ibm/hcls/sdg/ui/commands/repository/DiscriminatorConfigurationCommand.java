/*
 * Lets the user edit the repository's discriminator configuration. execute reads the whole
 * metadata configuration file into a buffer and hands it to a dialog. On OK it writes the edited
 * text back, writes the XSD schema file if the user chose one, and refreshes the configuration.
 * For a DB2 persistent store it also marks the repository dirty and refreshes the tree view's data
 * guide. Any failure is shown in an error dialog and rethrown as an ExecutionException.
 */
package com.ibm.hcls.sdg.ui.commands.repository;

import com.ibm.hcls.sdg.metadata.MetadataRepository;
import com.ibm.hcls.sdg.metadata.config.MetadataConfiguration;
import com.ibm.hcls.sdg.metadata.persistent.impl.DB2PersistentStore;
import com.ibm.hcls.sdg.terminology.ObjectReader;
import com.ibm.hcls.sdg.ui.Messages;
import com.ibm.hcls.sdg.ui.commands.CommandUtil;
import com.ibm.hcls.sdg.ui.util.ErrorHandleUtil;
import com.ibm.hcls.sdg.ui.view.tree.TreeView;
import com.ibm.hcls.sdg.ui.view.tree.widget.DiscriminatorConfigurationDialog;

import java.io.File;
import java.io.Reader;
import java.io.StringReader;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.IHandler;
import org.eclipse.core.commands.IHandlerListener;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.handlers.HandlerUtil;

public class DiscriminatorConfigurationCommand extends AbstractHandler implements
		IHandler {

	// Unused handler methods

	public void addHandlerListener(IHandlerListener handlerListener) {

	}

	public void dispose() {

	}

	/**
	 * Always reports handled, and isEnabled below always reports enabled, so this handler never
	 * disables the command.
	 */
	public boolean isHandled() {
		return true;
	}

	public void removeHandlerListener(IHandlerListener handlerListener) {

	}

	/**
	 * @param event
	 *            - Value of the current command event.
	 * @return null
	 * @throws ExecutionException
	 *             - All errors.
	 */

	@SuppressWarnings("unused")
	public Object execute(ExecutionEvent event) throws ExecutionException {
		Shell shell = HandlerUtil.getActiveWorkbenchWindow(event).getShell();
		try {
			MetadataRepository repository =
				CommandUtil.retrieveMetadataRepositoryFromEvent(event);
			MetadataConfiguration config = repository.getMetadataConfiguration();
			ObjectReader reader = config.getMetadataConfigFileInputStream();
			
			StringBuffer sb = new StringBuffer();
			Reader inputReader = reader.getReader();
			char cbuf[] = new char[1024];
			int len;
			int numBytesRead = -1;
			// Reads in 1024-character chunks until read returns -1 at end of input. A
			// 2500-character file arrives as 1024, 1024 and 452 characters, and an empty file
			// leaves the buffer empty.
			while ((len = inputReader.read(cbuf, 0, 1024)) > 0) {
				sb.append(cbuf, 0, len );
			}
			DiscriminatorConfigurationDialog discriminatorConfigurationDialog = new DiscriminatorConfigurationDialog(shell, sb, config);
			int result = discriminatorConfigurationDialog.open();
			if (result == Dialog.OK) {
				// Save the file
	
		    	Reader contentReader = new StringReader(discriminatorConfigurationDialog.getDiscriminatorConfigContent().toString());

				// The edited text is written before the schema and refresh steps, so the refresh
				// below reads the new configuration.
				config.writeMetadataConfigFile(new ObjectReader(contentReader, -1L));
				File newImportFile = discriminatorConfigurationDialog.getNewImportXSDSchemaFile();
				if (newImportFile != null) {
					config.writeXSDSchemaFile(newImportFile);
					// The base schema is reset only after the new schema file has been written.
					repository.resetBaseSchema();
					
				}
					
				
				
				config.refresh(true, false);

				if (repository.getPersistentStore() instanceof DB2PersistentStore) {
					// need to force things to reload
					repository.markDirty(true);
					final TreeView view = (TreeView) CommandUtil
							.retrieveViewPartFromActiveWorkbench(TreeView.class);
					if (view != null) {
						view.refreshSemanticDataGuide();
					}
				}

			}

			return null;
		} catch (Exception e) {
			ErrorHandleUtil.openErrorDialog(shell, e);
			throw new ExecutionException(
					Messages.ZMessage_Repository_EditConnectionCommand_FailedToEditConnectionInformation,
					e);
		}

	}
	/**
	 * @return isEnabled
	 */
	@Override
	public boolean isEnabled() {
		return true;
	}
}
