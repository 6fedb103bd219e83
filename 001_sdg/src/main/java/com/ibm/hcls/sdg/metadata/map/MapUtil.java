/*
 * Helpers for writing mapping models to disk and for searching mapping node trees. The save
 * methods funnel into the overload that writes MappingRoot.getXMLContent() as UTF-8 bytes to a
 * given stream, wrapping failures in MapModelException. The find methods scan only the direct
 * children of one node and return the first match, or null or an empty list when nothing matches.
 */
package com.ibm.hcls.sdg.metadata.map;

import com.ibm.msl.mapping.api.IMapGeneratorHandler;
import com.ibm.msl.mapping.api.MapGenerator;
import com.ibm.msl.mapping.api.gdm.MappingRoot;
import com.ibm.msl.mapping.node.ContentNode;
import com.ibm.msl.mapping.node.DataContentNode;
import com.ibm.msl.mapping.node.RootNode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.core.resources.IFile;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.impl.PlatformResourceURIHandlerImpl;

public class MapUtil {

	/**
	 * fullResourcePath serves both as a platform resource URI and as a local file path; the file
	 * is created when missing and then overwritten from the start by the FileOutputStream.
	 */
	public static void saveMapFile(String fullResourcePath, MappingRoot mapRoot)  throws MapModelException {
		try {
			URI mapResUri = URI.createPlatformResourceURI(fullResourcePath, true);
			File tempFile = new File(fullResourcePath);
			if (!tempFile.exists()) {
				tempFile.createNewFile();
			}
			FileOutputStream output = new FileOutputStream(tempFile);

			saveMapFile(mapResUri, output, mapRoot);
			output.close();
		} catch (IOException ioEx) {
			throw new MapModelException(ioEx);
		} 
	}

	public static void saveMapFile(IFile mapFile, MappingRoot mapRoot)  throws MapModelException {
		try {
			URI mapResUri = URI.createPlatformResourceURI(mapFile.getFullPath().toString(), true);

			// The stream targets the workspace file mapFile; closing it after the write completes
			// the save.
			OutputStream fileOutputStream = new PlatformResourceURIHandlerImpl.PlatformResourceOutputStream(mapFile, true, true, null);
			saveMapFile(mapResUri, fileOutputStream, mapRoot);
			fileOutputStream.close();
		} catch (IOException ioEx) {
			throw new MapModelException(ioEx);
		} 
	}


	/**
	 * Any exception from getting the XML, encoding it or writing it is wrapped in
	 * MapModelException; closing the stream is left to the caller.
	 */
	public static void saveMapFile(URI mapResourceUri, OutputStream fileOutputStream, MappingRoot mapRoot)  throws MapModelException {
		try {
			String content = mapRoot.getXMLContent();
			fileOutputStream.write(content.getBytes("UTF-8"));
		} catch(Exception ex){
			throw new MapModelException(ex);
		}
	}

	public static void saveSerializedString(IFile mapAsSerializedStringFile, String serializedString)  throws MapModelException {
		try {
			OutputStream fileOutputStream = new PlatformResourceURIHandlerImpl.PlatformResourceOutputStream(mapAsSerializedStringFile, true, true, null);
			fileOutputStream.write(serializedString.getBytes("UTF-8"));
			fileOutputStream.close();
		} catch (IOException ioEx) {
			throw new MapModelException(ioEx);
		} 
	}

	/**
	 * Switches the root's engine to xquery before generating, then returns the value of the first
	 * entry of the generated map, cast to String; an empty result makes iterator.next() throw
	 * NoSuchElementException.
	 */
	public static String genXQueryObject(MappingRoot mappingRoot, IMapGeneratorHandler handler) throws MapModelException {
		mappingRoot.setGenerationEngineID("xquery");
		Map<?, ?> xqueryObj = MapGenerator.generate(handler);
	    Iterator<? extends Map.Entry<?, ?>> iterator = xqueryObj.entrySet().iterator();
	    Map.Entry<?, ?> item = iterator.next();
	    return (String) item.getValue();
	}
	
	public static ContentNode findElementDeclaration(RootNode root, String elementName, String elementTNS) {
		// Get root node children
		List<DataContentNode> children = (List) root.getChildren();

		// Check if there is any element declaration with the given name
		// "elementName" and namespace "elementTNS"
		ContentNode targetNode = null;
		for (DataContentNode child : children) {
			// A child is taken only when both display name and namespace match; the namespace is
			// compared only for a child whose name already matches.
			if (!child.getDisplayName().equals(elementName) || !child.getNamespace().equals(elementTNS)) { 
				continue;
			}
			targetNode = (ContentNode) child;
			break;
		}
		return targetNode;
	}
	
	/**
	 * Filters the direct children of node by content kind and keeps their order; SDG2MapBuilder
	 * passes 3 for attributes and 5 for elements.
	 */
	public static List<DataContentNode> getAllNodesOfSpecificKind(ContentNode node, int type){
		List<DataContentNode> eles = new ArrayList<DataContentNode>();
		for (DataContentNode child : (List<DataContentNode>) (List) node.getChildren()) {
			if(child.getContentKind() == type){
				eles.add(child);
			}
		}
		return eles;
	}
	
	public static DataContentNode findSpecificNode(ContentNode parent, int type, String displayName, String tns){
		DataContentNode ele = null;
		
		for (DataContentNode child : (List<DataContentNode>) (List) parent.getChildren()) {
			if(child.getContentKind() == type && 
					child.getDisplayName().equals(displayName)){
				// A null tns matches any namespace; otherwise a name match in another namespace is
				// skipped and the search goes on.
				if(tns == null || child.getNamespace().equals(tns)){
				ele = child;
				break;
				}
			}
		}
		
		return ele;
	}
}
