package com.ibm.hcls.sdg.ui.util;

import com.ibm.hcls.sdg.ui.SDGUIActivator;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.eclipse.core.resources.IStorage;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.PlatformObject;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IPersistableElement;
import org.eclipse.ui.IStorageEditorInput;
import org.eclipse.ui.PlatformUI;

/**
 * Read-only editor input over content that is not a workspace file, e.g. a sample document kept in
 * the metadata store. The content is read from the stream once, when the editor first asks for it.
 */
public class FileStorageEditorInput extends PlatformObject implements IStorageEditorInput {

	private String name;
	private InputStream inputStream;
	private byte[] content;

	private IStorage storage = new IStorage() {
		public InputStream getContents() throws CoreException {
			if (content == null) {
				try {
					content = inputStream.readAllBytes();
					inputStream.close();
				} catch (IOException e) {
					throw new CoreException(new Status(IStatus.ERROR, SDGUIActivator.PLUGIN_ID, e.getMessage(), e));
				}
			}
			return new ByteArrayInputStream(content);
		}

		public IPath getFullPath() {
			return null;
		}

		public String getName() {
			return name;
		}

		public boolean isReadOnly() {
			return true;
		}

		public <T> T getAdapter(Class<T> adapter) {
			return null;
		}
	};

	public FileStorageEditorInput(InputStream inputStream, String name) {
		this.inputStream = inputStream;
		this.name = name;
	}

	/**
	 * Replaces the content with the one of the given stream.
	 */
	public void setContent(InputStream inputStream) {
		this.inputStream = inputStream;
		this.content = null;
	}

	public IStorage getStorage() {
		return storage;
	}

	public boolean exists() {
		return false;
	}

	public ImageDescriptor getImageDescriptor() {
		return PlatformUI.getWorkbench().getEditorRegistry().getImageDescriptor(name);
	}

	public String getName() {
		return name;
	}

	public IPersistableElement getPersistable() {
		return null;
	}

	public String getToolTipText() {
		return name;
	}
}
