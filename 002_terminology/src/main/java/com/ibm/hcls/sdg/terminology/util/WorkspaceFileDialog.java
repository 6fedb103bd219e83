/*
 * Shows a resizable dialog with a tree of the workspace that lets the user pick a file to read,
 * name a file to write, or pick only a folder. The setters store options, and createDialogArea
 * then builds the folder field, the filtered tree and, unless only folders are wanted, a file name
 * field. A selection listener on the tree and a key listener on the name field keep
 * selectedContainer and selectedFile current and refresh the OK button. buttonPressed turns a
 * typed name into a file handle and asks before overwriting. Whether the tree gets a filter is
 * decided when it is built, so filter and ignore options must be set before the dialog opens.
 */
package com.ibm.hcls.sdg.terminology.util;

import com.ibm.hcls.sdg.terminology.Messages;

import java.util.HashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.model.WorkbenchContentProvider;
import org.eclipse.ui.model.WorkbenchLabelProvider;

public class WorkspaceFileDialog extends Dialog {

	public enum ObjectType {FOLDER_ONLY, ALL};
	public enum Operation {READ_FILE, WRITE_FILE};

	/**
	 * Used as the minimum width and height of the dialog area, not as the shell size.
	 */
	protected int INIT_WIDTH = 400;
	protected int INIT_HEIGHT = 500;
	/**
	 * READ_FILE makes the name field read-only and leaves the OK label alone; WRITE_FILE allows
	 * typing, switches the label between create and save, and asks before overwriting.
	 */
	private Operation operation;
	private ObjectType objectType = ObjectType.ALL;
	/**
	 * In write mode this can be a handle to a file that does not exist yet, built from the typed
	 * name.
	 */
	private IFile selectedFile = null;
	private Pattern filterPattern = null;
	private String filterName = null;

	/**
	 * Stays null until the first addFileToBeIgnored call, and while it is null the filter skips
	 * the path check.
	 */
	private Set<String> fileToBeIgnored = null;

	protected String initialFileName = null;
	protected IFile initialFileToBeSelected = null;
	protected IContainer initialFolderToBeOpened = null;

	protected Text folderName;
	protected Text fileName;
	protected Button okButton;
	/**
	 * Null until the first tree selection, and checkOkCondition keeps OK disabled while it is
	 * null.
	 */
	protected IContainer selectedContainer = null;
	protected TreeViewer viewer;

	protected String title = Messages.WorkspaceFileDialog_file_title;
	public WorkspaceFileDialog(Shell parentShell, Operation oper) {
		super(parentShell);
		operation = oper;
	}

	public WorkspaceFileDialog(Shell parentShell, Operation oper, String title) {
		this(parentShell, oper);
		this.title = title;
	}

	/**
	 * Folder-only mode has no file name field, so no write target could be named, and the
	 * combination is refused here.
	 */
	public WorkspaceFileDialog(Shell parentShell, Operation oper, ObjectType type) throws Exception {
		super(parentShell);
		if (type == ObjectType.FOLDER_ONLY && oper == Operation.WRITE_FILE) {
			throw new Exception(Messages.WorkspaceFileDialog_Write_Not_Allow_On_Folder_Object);
		}
		operation = oper;
		objectType = type;
	}

	public WorkspaceFileDialog(Shell parentShell, Operation oper, ObjectType type, String title) throws Exception {
		this(parentShell, oper, type);
		this.title = title;
	}

	/**
	 * Refused in folder-only mode because that branch of the tree filter never reads the pattern;
	 * the given name is shown in a read-only field.
	 */
	public void setFilter(String regex, String filterName) throws Exception {
		if (objectType == ObjectType.FOLDER_ONLY) {
			throw new Exception(Messages.WorkspaceFileDialog_Filter_Not_Allowed_On_Folder);
		}
		this.filterName = filterName;
		this.filterPattern = Pattern.compile(regex);
	}

	/**
	 * Sets the pattern without the folder-only check and without a displayed name. The whole file
	 * name must match, so ".*\\.xml" accepts "a.xml" but not "a.xml.bak".
	 */
	public void setFilterPattern(String regex) {
		this.filterPattern = Pattern.compile(regex);
	}

	public IFile getSelectedFile() {
		return selectedFile;
	}

	/**
	 * Gives the file system location of the chosen file as a portable string, so it only makes
	 * sense after a file has been chosen.
	 */
	public String getSelectedFileLocation() {
		return getSelectedFile().getRawLocation().toPortableString();
	}

	public IContainer getSelectedContainer() {
		return selectedContainer;
	}

	public void setInitialFileName(String initialName) {
		initialFileName = initialName;
	}

	/**
	 * Adds a path to the set of files hidden from the tree. A workspace file is
	 * hidden when an entry ends with its full path.
	 *
	 * @param path the path to ignore
	 */
	public void addFileToBeIgnored(String path) {
		if (fileToBeIgnored == null) {
			fileToBeIgnored = new HashSet<String>();
		}
		fileToBeIgnored.add(path);
	}
	public void setInitialToBeSelectedFile(IFile file) {
		initialFileToBeSelected = file;
	}

	public void setInitialToBeOpenDirectory(IContainer dir) {
		initialFolderToBeOpened = dir;
	}

	@Override
	protected boolean isResizable() {
		return true;
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		// create composite
		Composite composite = (Composite) super.createDialogArea(parent);

		GridData gd = new GridData(GridData.FILL_BOTH);
		gd.minimumHeight = INIT_HEIGHT;
		gd.minimumWidth = INIT_WIDTH;
		composite.setLayoutData(gd);
		// Two columns: each label sits beside its field, while the tree and the name field span
		// both columns.
		GridLayout layout = new GridLayout(2, false);
		composite.setLayout(layout);

		getShell().setText(title);

		createSelectedFolderField(composite);
		createTreeViewer(composite);

		// In folder-only mode fileName is never created, which is why later code checks objectType
		// before touching it.
		if (objectType != ObjectType.FOLDER_ONLY) {
			createFileNameField(composite);
			if (filterName != null) {
				createFilterNameField(composite);
			}

			fileName.setFocus();
			if (initialFileToBeSelected != null) {
				// Selecting the initial file fires the selection listener, which fills in the
				// container, the file and the name field.
				viewer.setSelection(new StructuredSelection(initialFileToBeSelected), true);
			} else if (initialFileName != null) {
				// Highlights the base name without the extension, so for "terms.csv" characters 0
				// to 5, "terms", are selected and typing replaces only them.
				fileName.setSelection(0, initialFileName.lastIndexOf("."));//$NON-NLS-1$
			}
		}
		// This runs last, so when both an initial file and an initial folder are set the folder
		// selection wins.
		if (initialFolderToBeOpened != null) {
			viewer.setSelection(new StructuredSelection(initialFolderToBeOpened), true);
		}
		return composite;
	}

	@Override
	protected Button createButton(Composite parent, int id, String label, boolean defaultButton) {

		// get the created ok button
		Button button = super.createButton(parent, id, label, defaultButton);
		// JFace builds the button bar after the dialog area, so selections made during
		// createDialogArea reach enableOkButton while okButton is still null; the state is
		// therefore computed again here.
		if (id == IDialogConstants.OK_ID) {
			okButton = button;
			enableOkButton();

			// update ok button status
			updateOkButtonLabel();
		}

		return button;
	}

	protected void createTreeViewer(Composite composite)
	{
		IWorkspace workspace = ResourcesPlugin.getWorkspace();

		// make tree viewer
		viewer = new TreeViewer(composite, SWT.SINGLE | SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL);
		viewer.setContentProvider(new  WorkbenchContentProvider());
		viewer.setLabelProvider(new WorkbenchLabelProvider());
		viewer.setInput(workspace);

		// The filter is added only when some restriction exists, so with no options set even
		// closed projects stay visible.
		if (filterPattern != null || objectType != ObjectType.ALL|| fileToBeIgnored != null) {
			viewer.addFilter(new ViewerFilter() {
				@Override
				public boolean select(Viewer viewer, Object parentElement, Object element) {
					boolean res = true;
					// Folder-only mode hides files only; the pattern, the ignore list and the
					// closed-project check apply only in ALL mode.
					if (objectType != ObjectType.ALL) {
						if (objectType == ObjectType.FOLDER_ONLY) {
							if (element instanceof IFile) {
								res = false;
							}
						}
					} else {
						if (element instanceof IFile) {
							String name = ((IFile) element).getName();
							if (filterPattern != null && !filterPattern.matcher(name).matches()) {
								res = false;
							}
							// A file is hidden when an entry ends with its full workspace path,
							// e.g. the entry "C:/ws/proj/a.txt" hides "/proj/a.txt".
							if (res && fileToBeIgnored != null) { // check path
								String path = ((IFile) element).getFullPath().toPortableString();
								for (String fp : fileToBeIgnored) {
									if (fp.endsWith(path)) {
										res = false;
										break;
									}
								}
							}
						} else if (element instanceof IProject) {
							// skip closed project
							res = ((IProject) element).isOpen();
						}
					}
					return res;
				}
		    });
		}


		// track the selected container and file
		viewer.addSelectionChangedListener(new ISelectionChangedListener() {
			@Override
			public void selectionChanged(SelectionChangedEvent event) {
				// The tree is SWT.SINGLE, so the first element is the whole selection.
				TreeSelection ts = (TreeSelection) event.getSelection();
				Object e = ts.getFirstElement();
				if (e instanceof IProject) {
					selectedContainer = (IProject)e;
					selectedFile = null;
				} else if (e instanceof IFile) {
					selectedContainer = ((IFile)e).getParent();
					selectedFile = (IFile) e;
				} else if (e instanceof IFolder) {
					selectedContainer = (IFolder) e;
					selectedFile = null;
				}
				// When a container is selected, read mode clears the name; write mode keeps the
				// typed name and rebuilds the file handle inside the newly selected container.
				if (objectType != ObjectType.FOLDER_ONLY) {
					if (selectedFile != null) {
						fileName.setText(selectedFile.getName());
					} else {
						// selection is a container
						if (operation == Operation.READ_FILE) {
							// no file name, so clear text
							fileName.setText("");
						} else {
							if (fileName.getText() != null &&
									fileName.getText().length() > 0) {
								selectedFile = selectedContainer.getFile(new Path(fileName.getText()));
							}
						}
					}
				}
				folderName.setText(selectedContainer.getFullPath().toString());
				// Only write mode relabels OK, because a read never creates or overwrites.
				if (operation != Operation.READ_FILE) {
					updateOkButtonLabel();
				}
				enableOkButton();
			}

		});

		GridData gd = new GridData(GridData.FILL_BOTH);
		gd.horizontalSpan = 2;
		viewer.getControl().setLayoutData(gd);
	}

	protected void enableOkButton() {
		if (okButton != null) {
			boolean activate = checkOkCondition();
			okButton.setEnabled(activate);
		}
	}

	/**
	 * OK needs a container plus a chosen file, folder-only mode, or a non-empty typed name that
	 * matches the filter; with ".*\\.xml", typing "out.txt" keeps OK disabled.
	 */
	protected boolean checkOkCondition() {
		boolean res = false;
		if (selectedContainer != null) {
			if (selectedFile != null || objectType == ObjectType.FOLDER_ONLY) {
				res = true;
			} else {
				String name = null;
				name = fileName.getText();
				if (name != null && name.length() > 0) {
					Matcher m;
					if (filterPattern == null || ((m = filterPattern.matcher(name)) != null && m.matches())) {
						res = true;
					}
				}
			}
		}
		return res;
	}

	@Override
	protected void buttonPressed(int buttonId)
	{
		// Other buttons pass straight through; only OK can be stopped by the overwrite question.
		boolean pressOK = true;
		if (buttonId == IDialogConstants.OK_ID) {
			if (objectType != ObjectType.FOLDER_ONLY) {
				if (selectedFile == null) {
					String name = fileName.getText();
					// The typed name is resolved against the selected container, and because it
					// goes through Path it may contain subfolder segments.
					selectedFile = selectedContainer.getFile(new Path(name));
				}
				// Answering no keeps the dialog open, so the user can choose another name.
				if (selectedFile.exists() && operation != Operation.READ_FILE) {
					pressOK = MessageDialog.openQuestion(getShell(),
							Messages.WorkspaceFileDialog_Overwrite_File_Question_Title,
							NLS.bind(Messages.WorkspaceFileDialog_Overwrite_File_Question_Message,
									selectedFile.getFullPath().toOSString()));
				}
			}
		}
		if (pressOK) {
			super.buttonPressed(buttonId);
		}
	}

	protected void createSelectedFolderField(Composite parent) {

		Label label = new Label(parent, SWT.NONE);
		label.setText(Messages.WorkspaceFileDialog_selected_folder);

		// Read-only; only the tree selection listener writes to it.
		folderName = new Text(parent, SWT.READ_ONLY);

		GridData gd = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		folderName.setLayoutData(gd);
	}

	protected void createFileNameField(Composite parent)
	{
		Label label = new Label(parent, SWT.NONE);
		label.setText(Messages.WorkspaceFileDialog_selected_file);

		fileName = new Text(parent, SWT.BORDER);

		GridData gd = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		gd.horizontalSpan = 2;
		fileName.setLayoutData(gd);
		if (operation != Operation.READ_FILE) {
			// On each key release the typed name is looked up in the container. An existing file
			// becomes the selection and gets the save label, a folder clears the selection, and a
			// new name that matches the filter gets the create label.
			fileName.addKeyListener(new KeyAdapter() {
				@Override
				public void keyReleased(KeyEvent e) {
					// check for file
					String name = fileName.getText();
					if (name != null) {
						if (selectedContainer != null) {
							IResource res = selectedContainer.findMember(name);
							if (res != null) {
								if (res instanceof IFile) {
									selectedFile = (IFile) res;
									okButton.setText(Messages.WorkspaceFileDialog_save_button);
								} else {
									selectedFile = null;
								}
							} else {
								selectedFile = null;
								Matcher m;
								if (filterPattern == null || ((m = filterPattern.matcher(name)) != null && m.matches())) {
									okButton.setText(Messages.WorkspaceFileDialog_create_button);
								}
							}
							enableOkButton();
						}
					}
				}
			});
			// Set after the listener is added; setText fires no key event, so the OK state comes
			// from createButton.
			if (initialFileName != null) fileName.setText(initialFileName);
		} else {
			// In read mode the name can come only from a tree selection.
			fileName.setEditable(false);
		}
	}

	protected void createFilterNameField(Composite parent) {
		Label label = new Label(parent, SWT.NONE);
		label.setText(Messages.WorkspaceFileDialog_fileType);

		// Shows the filter name from setFilter; it is created only when setFilter has given one.
		Text fileType= new Text(parent, SWT.READ_ONLY | SWT.BORDER);

		GridData gd = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		fileType.setText(filterName);
	}

	/**
	 * Save when the chosen file already exists, create otherwise; read mode keeps the default
	 * label.
	 */
	protected void updateOkButtonLabel() {
		if (okButton != null) {
			if (operation != Operation.READ_FILE) {
				if (selectedFile != null && selectedFile.exists()) {
					okButton.setText(Messages.WorkspaceFileDialog_save_button);
				} else {
					okButton.setText(Messages.WorkspaceFileDialog_create_button);
				}
			}
		}
	}

	/**
	 * Does the same lookup as the name field's key listener but leaves the OK button untouched,
	 * and does nothing before a container is chosen.
	 */
	protected void updateSelectedFile(String name) {
		if (selectedContainer != null) {
			IResource res = selectedContainer.findMember(name);
			if (res != null) {
				if (res instanceof IFile) {
					selectedFile = (IFile) res;
				} else {
					selectedFile = null;
				}
			} else {
				selectedFile = null;
			}
		}
	}
}
