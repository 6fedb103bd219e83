/*
 * Builds XPath expressions, wrapped in fn:concat, that compose dotted element IDs by walking an
 * EMF containment chain upward. Each expression is the number 1 followed by one relative path for
 * each ancestor visited, joined by "."; when no ancestor is visited, the result is the string
 * literal "1".
 */
package com.ibm.hcls.sdg.targetmodel.sql;

import com.ibm.hcls.sdg.util.StringUtil;

import java.util.Set;

import org.eclipse.emf.ecore.EObject;

public class SQLBuilderUtil
{
	/**
	 * The %s receives the comma-separated argument list built by the methods below.
	 */
	private static final String   CONCAT_FUNCTION = "fn:concat(%s)";
	
	/**
	 * Calculate the XPath expression for element ID.
	 * 
	 * @param startItem	The starting item
	 * @param endItem	The ending item
	 */	public static String calculateElementIdPath(EObject startItem, EObject endItem, String prefix) {
		StringBuffer  	relativeXPath = new StringBuffer();
		StringBuffer    path = new StringBuffer();
		EObject         currentE = startItem;

      while (currentE != null && !currentE.equals(endItem)) {
      	
      	if (relativeXPath.length() > 0)
			relativeXPath.insert(0, "../");
    	else
    		relativeXPath.append("@mqsi_internal_");
      	
           if (path.length() > 0)
            path.insert(0, ",\".\",");
			
			path.insert(0, (prefix != null ? prefix + "/" : "") + relativeXPath);

          currentE = currentE.eContainer();
      }

      String result = null;

      if (path.length() > 0)   {
    	  path.insert(0, "1,\".\",");  	  
    	  result = StringUtil.printString(CONCAT_FUNCTION, path);      
      }
      else  result = "\"1\"";
      
		return result;
	}
	
	/**
	 * Performs the same walk, but segments are kept only from the first item that belongs to the
	 * parent table's mapped nodes and upward, which gives the parent row's ID; items below that
	 * point add only "../" depth.
	 */
	public static String calculateElementParentIdPath(SQLTable table, EObject startItem, EObject endItem, String prefix) {
		Set<?>	parentMappedNodes = table.getParentTable().getMappedNodes();
		StringBuffer  	relativeXPath = new StringBuffer();
		StringBuffer    path = new StringBuffer();
		EObject         currentE = startItem;

		boolean         parentElementFound = false;
		
        while (currentE != null && !currentE.equals(endItem)) {
        	
          	if (relativeXPath.length() > 0)
    			relativeXPath.insert(0, "../");
        	else
        		relativeXPath.append("@mqsi_internal_");
          	
        	if (parentMappedNodes.contains(currentE))
        		parentElementFound = true;
        	
        	if (parentElementFound) {
		        if (path.length() > 0)
		              path.insert(0, ",\".\",");
				
				path.insert(0, (prefix != null ? prefix + "/" : "") + relativeXPath);
	         }
        		
            currentE = currentE.eContainer();
        }

        String result = null;

        if (path.length() > 0)   {
      	  path.insert(0, "1,\".\",");  	  
      	  result = StringUtil.printString(CONCAT_FUNCTION, path);      
        }
        else  result = "\"1\"";
        
		return result;
		
	}
}
