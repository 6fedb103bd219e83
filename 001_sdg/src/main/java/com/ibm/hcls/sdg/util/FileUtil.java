package com.ibm.hcls.sdg.util;

import com.ibm.hcls.sdg.Messages;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourceAttributes;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.eclipse.emf.ecore.xmi.XMLResource;
import org.eclipse.osgi.util.NLS;
import org.osgi.framework.Bundle;

/**
 * This class handles a set of file utility methods
 * 
 */
public class FileUtil {
	/**
	 * Read and write chunk size, in bytes or chars.
	 */
	static final int BUFFER_SIZE = 1024;

	/**
	 * unzip zipfile to the directory
	 * 
	 * @param zipfile
	 *            zip file
	 * @param directory
	 *            destination directory
	 * @throws UtilException
	 */
	public static void unzipFile(File zipfile, File directory) throws UtilException {
		unzipFile(zipfile, directory, false);
	}

	/**
	 * unzip zipfile to the directory
	 * 
	 * @param zipfile
	 *            zip file
	 * @param directory
	 *            destination directory
	 * @param isReadOnly
	 *            flag to make unzipped file read only
	 * 
	 * @throws UtilException
	 */
	public static void unzipFile(File zipfile, File directory, boolean isReadOnly) throws UtilException {

		try {
			// Every entry is resolved through getEntryFile, so one entry that leaves directory
			// aborts the unzip; entries already written stay. A UtilException raised inside is
			// wrapped in another one.
			ZipFile zip = new ZipFile(zipfile);
			Enumeration<? extends ZipEntry> entries = zip.entries();

			while (entries.hasMoreElements()) {
				ZipEntry entry = entries.nextElement();
				File file = getEntryFile(directory, entry.getName());
				// entry is a directory
				if (entry.isDirectory()) {
					// An existing directory is accepted; only a failed creation is an error.
					if (!file.exists() && !file.mkdirs()) {
						throw new UtilException(NLS.bind(Messages.Util_Fail_To_Create_Directory, file
								.getAbsolutePath()));
					}
				} else {
					// entry is a file, parent directories may be not created
					// yet
					createParentDirectory(file.getAbsolutePath(), File.separator);
					// copy the content of entry into file
					copyFileContent(zip.getInputStream(entry), file);
					// Set after the content is written, because the file could not be opened for
					// writing once read-only.
					if (isReadOnly) {
						// make the file read only
						file.setReadOnly();
					}
				}
			}
			zip.close();
		} catch (Exception e) {
			throw new UtilException(e);
		}
	}

	/**
	 * unzip the zip input stream to the directory
	 * 
	 * @param zipFileInputStream
	 *            zip input stream
	 * @param directory
	 *            destination directory
	 * 
	 * @throws UtilException
	 */
	public static void unzipFile(InputStream zipFileInputStream, File directory) throws UtilException {

		try {
			ZipInputStream zis = new ZipInputStream(zipFileInputStream);
			ZipEntry entry = null;

			while ((entry = zis.getNextEntry()) != null) {
				File file = getEntryFile(directory, entry.getName());
				// entry is a directory
				if (entry.isDirectory()) {
					if (!file.exists() && !file.mkdirs()) {
						throw new UtilException(NLS.bind(Messages.Util_Fail_To_Create_Directory, file
								.getAbsolutePath()));
					}
				} else {
					// entry is a file, parent directories may be not created
					// yet
					createParentDirectory(file.getAbsolutePath(), File.separator);

					// copy the content of entry into file, keeping the zip stream open for the next entries
					copyFileContent(new FilterInputStream(zis) {
						public void close() {
						}
					}, file);
				}
			}
			zis.close();
		} catch (Exception e) {
			throw new UtilException(e);
		}
	}

	public static void unzipFile(InputStream zipFileInputStream, IContainer directory) throws UtilException {
		unzipFile(zipFileInputStream, directory, false);
	}

	/**
	 * unzip the zip input stream to the workspace container
	 * 
	 * @param zipFileInputStream
	 *            zip input stream
	 * @param directory
	 *            destination container
	 * @param isReadOnly
	 *            flag to make unzipped file read only
	 * 
	 * @throws UtilException
	 */
	public static void unzipFile(InputStream zipFileInputStream, IContainer directory,
			boolean isReadOnly) throws UtilException {

		try {
			// Workspace entries are checked with checkEntryPath, because an IContainer path is not
			// resolved to canonical file system paths here.
			ZipInputStream zis = new ZipInputStream(zipFileInputStream);
			ZipEntry entry = null;

			while ((entry = zis.getNextEntry()) != null) {
				IPath path = new Path(entry.getName());
				checkEntryPath(path, entry.getName());
				IPath pathFragment = null;
				// entry is a directory
				if (entry.isDirectory()) {
					IFolder dir = directory.getFolder(path);
					// create directory
					if (!dir.exists()) {
						dir.create(true, false, null);
					}
				} else {
					int count = path.segmentCount();
					// copy entry as a file, parent directories will be created
					IContainer container = directory;
					// For entry "a/b/c.xml", count is 3: folders "a" and "a/b" are created and
					// pathFragment ends as "c.xml". A single-segment entry is created directly in
					// directory.
					pathFragment = new Path(path.segment(0));
					// create parent directories
					for (int i = 1; i < count; i++) {
						IFolder dir = container.getFolder(pathFragment);
						if (!dir.exists()) {
							dir.create(true, false, null);
						}
						pathFragment = new Path(path.segment(i));
						container = dir;
					}

					// The entry is read fully into memory, so the zip stream itself is never
					// handed to the workspace API, which closes streams it is given.
					byte[] buffer = new byte[BUFFER_SIZE];
					ByteArrayOutputStream byteOS = new ByteArrayOutputStream();
					BufferedOutputStream bos = new BufferedOutputStream(byteOS);
					int tmpCount = 0;
					// read returns -1 at the end of the current entry, not the end of the archive.
					while ((tmpCount = zis.read(buffer, 0, BUFFER_SIZE)) >= 0) {
						bos.write(buffer, 0, tmpCount);
					}
					bos.flush();
					bos.close();
					// create the file
					IFile file = container.getFile(pathFragment);
					ByteArrayInputStream bis = new ByteArrayInputStream(byteOS.toByteArray());
					if (file.exists()) {
						// Existing files are overwritten with local history kept; new ones are
						// created with force.
						file.setContents(bis, IResource.KEEP_HISTORY, null);
					} else {
						file.create(bis, true, null);
					}
					bis.close();
					
					if(isReadOnly) {
						ResourceAttributes resAttrs = file.getResourceAttributes();
						resAttrs.setReadOnly(true);
						file.setResourceAttributes(resAttrs);
					}
				}
			}
			zis.close();
		} catch (Exception e) {
			throw new UtilException(e);
		}
	}

	// Resolve a zip entry name against the destination directory, which it must not leave
	private static File getEntryFile(File directory, String entryName) throws IOException {
		// The canonical form resolves ".." and links. With directory /out, entry "../x" resolves
		// to /x, which is not under "/out/" and is rejected. The trailing separator keeps /out2
		// from passing for /out; the directory itself is allowed.
		File file = new File(directory.getAbsolutePath() + File.separator + entryName);
		String base = directory.getCanonicalPath();
		String target = file.getCanonicalPath();
		String prefix = base.endsWith(File.separator) ? base : base + File.separator;
		if (!target.equals(base) && !target.startsWith(prefix)) {
			throw new IOException("Zip entry is outside of the destination directory: " + entryName);
		}
		return file;
	}

	// A zip entry path must not refer to a parent of the destination container
	private static void checkEntryPath(IPath path, String entryName) throws IOException {
		for (String segment : path.segments()) {
			// Any ".." segment is rejected, even one that would stay inside the container.
			if ("..".equals(segment)) {
				throw new IOException("Zip entry is outside of the destination directory: " + entryName);
			}
		}
	}

	/**
	 * List the file names in the zip file which also match the specified regular
	 * expression pattern
	 * 
	 * @param zipfile
	 *            zip file
	 * @param pattern
	 *            regular expression pattern
	 * 
	 * @return list of qualified file names
	 * @throws UtilException
	 */
	public static List<String> listFileNamesInZip(File zipfile, String pattern) throws UtilException {

		try {
			Pattern compiledPattern = null;
			// A null pattern lists every entry, including directory entries. matches() requires
			// the whole entry name to match.
			if (pattern != null) {
				compiledPattern = Pattern.compile(pattern);
			}
			List<String> result = new ArrayList<String>();
			ZipFile zip = new ZipFile(zipfile);
			Enumeration<? extends ZipEntry> entries = zip.entries();
			while (entries.hasMoreElements()) {
				ZipEntry entry = entries.nextElement();
				if (compiledPattern == null
						|| compiledPattern.matcher(entry.getName()).matches()) {
					result.add(entry.getName());
				}
			}
			zip.close();
			return result;
		} catch (Exception e) {
			throw new UtilException(e);
		}
	}

	/**
	 * copy the content of the InputStream into the target file
	 * 
	 * @param is
	 *            InputStream source
	 * @param target
	 *            target file
	 * 
	 * @throws FileNotFoundException
	 * @throws IOException
	 */
	public static void copyFileContent(InputStream is, File target) throws FileNotFoundException,
			IOException {
		// Closes both streams when done, including the caller's input stream.
		FileOutputStream fos = new FileOutputStream(target);
		byte[] buffer = new byte[BUFFER_SIZE];
		int len = 0;
		while ((len = is.read(buffer)) > 0) {
			fos.write(buffer, 0, len);
		}
		fos.close();
		is.close();
	}

	public static void copyFileContent(Reader reader, File target) throws FileNotFoundException,
			IOException {

		FileOutputStream fos = new FileOutputStream(target);
		char[] buffer = new char[BUFFER_SIZE];
		int len = 0;
		while ((len = reader.read(buffer)) > 0) {
			// Each chunk of chars is written as UTF-8 bytes.
			fos.write(new String(buffer, 0, len).getBytes("UTF8"));
		}
		fos.close();
		reader.close();
	}

	/**
	 * go through file path fragments split by splitorPattern to create the
	 * directories if they are not exist
	 * 
	 * 
	 * @param filePath
	 *            file path
	 * @param splitorPattern
	 *            splitor pattern
	 * 
	 * @throws UtilException
	 */
	public static void createParentDirectory(String filePath, String splitorPattern) throws UtilException {

		// splitorPattern is a literal string, not a regex. For "/tmp/a/b.txt" with "/", this
		// creates "/tmp/a". A path whose only separator is at index 0 creates nothing.
		int index = filePath.lastIndexOf(splitorPattern);
		if (index > 0) {
			String parentPath = filePath.substring(0, index);
			File parent = new File(parentPath);
			if (!parent.exists()) {
				if (!parent.mkdirs()) {
					throw new UtilException(NLS.bind(Messages.Util_Fail_To_Create_Directory, parentPath));
				}
			}
		}
	}

	/**
	 * Convert IContainer to OS File
	 * 
	 * @param container
	 * @return
	 */
	public static File convertIContainerToOSFile(IContainer container) {

		IPath location = null;
		File file = null;
		// Requires a container that has a local file system location.
		location = container.getLocation();

		String loc = location.toOSString();
		file = new File(loc);

		return file;
	}

	/**
	 * Convert Resource URI to OS File
	 * 
	 * @param root
	 * @param resourceURIString
	 * @return
	 */
	public static File convertResourceURIToOSFile(IWorkspaceRoot root, String resourceURIString) {

		IPath location = null;
		File file = null;

		// resourceURIString is read as a workspace path, with the project as the first segment.
		IPath filePath = new Path(resourceURIString);

		location = root.getFile(filePath).getLocation();

		String loc = location.toOSString();
		file = new File(loc);

		return file;
	}

	/**
	 * Convert Resource URI to IFile
	 * 
	 * @param root
	 * @param resourceURIString
	 * @return
	 */
	public static IFile convertResourceURIToIFile(IWorkspaceRoot root, String resourceURIString) {

		IFile file = null;
		IPath filePath = new Path(resourceURIString);
		file = root.getFile(filePath);
		return file;
	}
	
	/**
	 * Convert File to IFile
	 * 
	 * @param file
	 * @return
	 */
	public static IFile convertFileToIFile(File file) {
		IWorkspace workspace = ResourcesPlugin.getWorkspace();
		IPath location = Path.fromOSString(file.getAbsolutePath());
		// Null when the location does not lie inside the workspace.
		IFile ifile = workspace.getRoot().getFileForLocation(location);

		return ifile;
	}

	/**
	 * Get IFile from IPath
	 * 
	 * @param path
	 * @return
	 */
	public static IFile getIFileFromPath(IPath path) {
		IFile file = ResourcesPlugin.getWorkspace().getRoot().getFile(path);
		return file;
	}

	/**
	 * Convert File folder to IContainer
	 * 
	 * @param file
	 * @return
	 */
	public static IContainer convertFileFolderToIContainer(File file) {

		IContainer ifolder = null;

		// Anything that is not an existing directory gives null.
		if (file.isDirectory()) {

			IWorkspace workspace = ResourcesPlugin.getWorkspace();
			IPath location = Path.fromOSString(file.getAbsolutePath());
			ifolder = workspace.getRoot().getContainerForLocation(location);

		}

		return ifolder;
	}
	
	/**
	 * Convert Resource URI to IFile
	 * 
	 * @param resourceURIString
	 * @return
	 */
	public static IFile convertResourceURIToIFile(String resourceURIString) {
		IFile file = ResourcesPlugin.getWorkspace().getRoot().getFile(new Path(resourceURIString));
		return file;
	}

	/**
	 * Save EMF Resource to IFile
	 * 
	 * @param resourceSet
	 * @param options
	 * @param ifile
	 * @param object
	 * @throws IOException
	 */
	public static void saveResourceToIFile(ResourceSet resourceSet, Map<Object, Object> options,
			IFile ifile, EObject object) throws IOException {

		URI uri = URI.createPlatformResourceURI(ifile.getFullPath().toString(), true);
		Resource resource = resourceSet.createResource(uri);
		// Adding the object to this resource moves it out of any resource that held it before.
		resource.getContents().add(object);
		resource.save(options);
	}

	/**
	 * Save EMF Resource to IFile
	 * 
	 * @param ifile
	 * @param object
	 * @throws IOException
	 */
	public static void saveResourceToIFile(IFile ifile, EObject object) throws IOException {

		ResourceSet resourceSet = new ResourceSetImpl();
		Map<Object, Object> options = new HashMap<Object, Object>();
		options.put(XMLResource.OPTION_ENCODING, "UTF-8"); //$NON-NLS-1$
		FileUtil.saveResourceToIFile(resourceSet, options, ifile, object);
	}


	public static InputStream retrieveInputStreamFromBundle(Bundle bundle, String relativeURI)
			throws UtilException {
		// A missing entry gives a null URL; the resulting exception is wrapped in UtilException
		// like any other failure.
		URL imageURL = bundle.getEntry(relativeURI);
		try {
			URLConnection connection = imageURL.openConnection();
			return connection.getInputStream();
		} catch (Exception e) {
			throw new UtilException(e);
		}
	}
}
