/*
 * Supplies a map generator with the map content and the schema files it references. The
 * constructor stamps the generation engine ID on the mapping root and stores the root's XML,
 * encoded as UTF-8, in the inherited fMapFileInputStream. resolveSchema resolves each schema
 * location against its base URI and remembers the result, so a schema later used as a base
 * resolves relative to its own location. getInputStream then opens file: URIs from disk and paths
 * starting with "/" from the workspace project named at construction.
 */
package com.ibm.hcls.sdg.targetmodel.map;

import com.ibm.hcls.sdg.metadata.map.MapModelException;
import com.ibm.msl.mapping.api.IMapGeneratorHandler;
import com.ibm.msl.mapping.api.MapGeneratorHandler;
import com.ibm.msl.mapping.api.gdm.MappingRoot;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.util.HashMap;
import java.util.Map;

import javax.xml.namespace.QName;

import org.eclipse.core.resources.ResourcesPlugin;

public class SDGMapGeneratorHandler extends MapGeneratorHandler implements IMapGeneratorHandler {

    /**
     * Maps each schemaLocation string, as it was requested, to the absolute URI it resolved to.
     */
    private Map<String, URI> locationMap = new HashMap<String, URI>();
    private final String projectName;

    public SDGMapGeneratorHandler(MappingRoot mappingRoot, String generationEngineID, String prjName) throws MapModelException {
        try {
            this.projectName = prjName;
            mappingRoot.setGenerationEngineID(generationEngineID);
            String mappingRootCurrentXML = mappingRoot.getXMLContent();
            fMapFileInputStream = new ByteArrayInputStream(mappingRootCurrentXML.getBytes("UTF-8"));
        }  catch (UnsupportedEncodingException e) {
                throw new MapModelException(e);
        }
    }

    public InputStream resolve(QName transform, String engineId, String baseUri, Map<String, Object> context)
    {           
        try {
            return getInputStream(engineId);
        } catch (Exception e) {
            return null;
        }
    }

    public InputStream resolveSchema(String targetNamespace, String baseUri, String schemaLocationURI, Map<String, Object> context) {
        try { 
            URI baseLocUri = locationMap.get(baseUri);
            if (baseLocUri == null) {
                baseLocUri = new URI(baseUri);
            }
            URI locUri = baseLocUri.resolve(schemaLocationURI);
            locationMap.put(schemaLocationURI, locUri);
            // File URIs are passed whole; for other schemes only the path is passed, which
            // getInputStream reads from the workspace when it starts with "/". Any other form
            // yields null, as does any exception here.
            return getInputStream("file".equalsIgnoreCase(locUri.getScheme()) ? locUri.toString() : locUri.getPath());
        } catch (Exception e) {
            return null;
        }
    }

    private InputStream getInputStream (String uri) throws Exception{
        InputStream stream = null;
        if (uri.startsWith("file:")){
            URI loc = new URI(uri);    
            String filename = loc.getPath();
            stream = new FileInputStream(filename);   
        } else if (uri.startsWith("/")) { // indicates a workspace file
            stream = ResourcesPlugin.getWorkspace().getRoot().getProject(projectName).getFile(uri.substring(1)).getContents();
        }
        return stream;
    }
}
