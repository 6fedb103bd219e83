package com.ibm.hcls.sdg.ui.view;

import com.ibm.hcls.sdg.metadata.entity.Position;
import com.ibm.hcls.sdg.ui.util.FileStorageEditorInput;
import com.ibm.hcls.sdg.ui.view.sampledocument.EditorInstances;

import java.io.InputStream;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.ui.IEditorDescriptor;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorRegistry;
import org.eclipse.ui.IStorageEditorInput;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.texteditor.IDocumentProvider;
import org.eclipse.ui.texteditor.ITextEditor;

/**
 * This class contains some useful methods for showing views on the screen
 */
public class ViewUtil {

  public static String DEFAULT_TEXT_EDITOR_ID = "org.eclipse.ui.DefaultTextEditor";

  public static String XML_SUFFIX = ".xml";

  /**
   * Open text file in a default text editor
   * 
   * @param dataSourceID
   * @param fileName
   * @param inputStream
   * @param position
   * @throws PartInitException
   * @throws BadLocationException
   */
  public static void openXMLEditor(IWorkbenchWindow window, int dataSourceID, String fileName, InputStream inputStream,
      Position position) throws PartInitException, BadLocationException {
    openXMLEditor(window.getActivePage(), dataSourceID, fileName, inputStream, position);
  }

  /**
   * Open text file in a default text editor
   * 
   * @param dataSourceID
   * @param fileName
   * @param inputStream
   * @param position
   * @throws PartInitException
   * @throws BadLocationException
   */
  public static void openXMLEditor(IWorkbenchPage page, int dataSourceID, String fileName, InputStream inputStream,
      Position position) throws PartInitException, BadLocationException {
    if (page == null) {
      return;
    }

    IEditorRegistry er = page.getWorkbenchWindow().getWorkbench().getEditorRegistry();

    // The suffix is forced so the editor registry picks an editor by the ".xml" file name.
    if (!fileName.endsWith(XML_SUFFIX)) {
      fileName += XML_SUFFIX;
    }
    IEditorDescriptor defaultEditor = null;
    IEditorDescriptor[] ed = er.getEditors(fileName);
    if (ed.length != 0) {
      defaultEditor = ed[0]; // take the first editor
    }
    // no registered editor for this file name, fall back to the registry's default editor
    if (defaultEditor == null)
      defaultEditor = er.getDefaultEditor(fileName);

    EditorInstances editorsInstances = EditorInstances.getInstance();

    FileStorageEditorInput fileStorageEditorInput = null;
    IEditorPart editorPart = null;

    // check if we've opened the same file in the editor
    IStorageEditorInput input = editorsInstances.getEditorStorage(dataSourceID);
    // One storage input is kept per dataSourceID, so reopening the same data source reuses that
    // input and finds its editor rather than opening a second one.
    if (input == null) {
      // this editor has not been opened before, create an input and open it
      input = new FileStorageEditorInput(inputStream, fileName);
      editorsInstances.addEditorStorage(dataSourceID, input);
    } else {
      // the editor has been opened before, just set the content of the file edited there.
      fileStorageEditorInput = (FileStorageEditorInput) input;
      fileStorageEditorInput.setContent(inputStream);
      // findEditor gives null once the user has closed that editor, and it is then reopened below
      // with the new content.
      editorPart = page.findEditor(input);
    }
    if (editorPart == null) {
      editorPart = page.openEditor(input, defaultEditor.getId());
    }

    ITextEditor textEditor = null;
    // Editors that are not text editors may still expose one through an adapter; if neither works,
    // nothing is highlighted and the page is not activated.
    if (editorPart instanceof ITextEditor)
      textEditor = (ITextEditor) editorPart;
    else
      textEditor = editorPart.getAdapter(ITextEditor.class);

    if (textEditor != null) {
      IDocumentProvider docProvider = textEditor.getDocumentProvider();
      IEditorInput editorInput = textEditor.getEditorInput();

      IDocument d = docProvider.getDocument(editorInput);
      // Position values are 1-based and turned into 0-based ones; zero or negative values clamp to
      // line or column 0.
      int startLine = position.getStartLineNumber() > 0 ? position.getStartLineNumber() - 1 : 0;
      int startCol = position.getStartColumnNumber() > 0 ? position.getStartColumnNumber() - 1 : 0;
      // This becomes an absolute document offset; getLineOffset throws BadLocationException for a
      // line past the end of the document.
      startCol = d.getLineOffset(startLine) + startCol;
      int endLine = position.getEndLineNumber() > 0 ? position.getEndLineNumber() - 1 : 0;
      int endCol = position.getEndColumnNumber() > 0 ? position.getEndColumnNumber() - 1 : 0;
      endCol = d.getLineOffset(endLine) + endCol;
      textEditor.resetHighlightRange();
      textEditor.setHighlightRange(startCol, endCol - startCol, true);
      page.activate(editorPart);
    }

  }
}
