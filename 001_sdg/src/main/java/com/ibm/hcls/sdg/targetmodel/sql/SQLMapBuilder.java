/*
 * Builds a GDM mapping model, run as XQuery, that turns an XML input document into inserts on a
 * set of SQL tables. generateSQLMapObject sets up the mapping root and one main declaration. Then,
 * for each table and each target node that table is mapped to, generateDBInsertMap picks an
 * iteration context: either the declaration itself or a forEach over the nearest repeatable
 * ancestor. It groups the table's columns by the unbounded nodes found below that context. If no
 * such nodes exist it emits one insert directly; otherwise it recurses through
 * generateMapForRepeatableIntermediateNodes, nesting one forEach per repeatable node. Column
 * values are bound by move, function or custom XPath mappings whose source expressions come from
 * resolvePath, and every generated variable name takes a number from the shared varCount counter.
 */
package com.ibm.hcls.sdg.targetmodel.sql;

import com.ibm.hcls.sdg.Messages;
import com.ibm.hcls.sdg.metadata.config.XML2SQLTypeMapEntry;
import com.ibm.hcls.sdg.metadata.config.XML2SQLTypeMapping;
import com.ibm.hcls.sdg.metadata.entity.MemberAttributes.Item;
import com.ibm.hcls.sdg.metadata.entity.PathNode;
import com.ibm.hcls.sdg.metadata.entity.RootNode;
import com.ibm.hcls.sdg.targetmodel.Attribute;
import com.ibm.hcls.sdg.targetmodel.Element;
import com.ibm.hcls.sdg.targetmodel.Node;
import com.ibm.hcls.sdg.targetmodel.SourceDescendentElement;
import com.ibm.hcls.sdg.targetmodel.SourceElement;
import com.ibm.hcls.sdg.targetmodel.TargetRoot;
import com.ibm.hcls.sdg.targetmodel.generation.TargetModelOperationProcessor;
import com.ibm.hcls.sdg.targetmodel.sql.SQLTable.Column;
import com.ibm.hcls.sdg.targetmodel.sql.SQLTable.ColumnType;
import com.ibm.hcls.sdg.targetmodel.util.TargetModelUtil;
import com.ibm.hcls.sdg.util.EMFUtil;
import com.ibm.hcls.sdg.util.ObjectUtil;
import com.ibm.hcls.sdg.util.SQLType;
import com.ibm.hcls.sdg.util.StringUtil;
import com.ibm.hcls.sdg.util.XSDUtil;
import com.ibm.hcls.sdg.util.XSDUtils;
import com.ibm.msl.mapping.api.gdm.ContainerMapping;
import com.ibm.msl.mapping.api.gdm.CustomXPathMapping;
import com.ibm.msl.mapping.api.gdm.EmptySourcePolicyScenario;
import com.ibm.msl.mapping.api.gdm.ForEachMapping;
import com.ibm.msl.mapping.api.gdm.FunctionMapping;
import com.ibm.msl.mapping.api.gdm.GDMFactory;
import com.ibm.msl.mapping.api.gdm.IGDMContainerMapping;
import com.ibm.msl.mapping.api.gdm.MappingDeclaration;
import com.ibm.msl.mapping.api.gdm.MappingRoot;
import com.ibm.msl.mapping.api.gdm.MoveMapping;
import com.ibm.msl.mapping.api.gdm.Namespace;
import com.ibm.msl.mapping.api.gdm.Policy;
import com.ibm.msl.mapping.api.gdm.RDBInsertMapping;
import com.ibm.msl.mapping.api.gdm.RDBTransactionGroup;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.osgi.util.NLS;
import org.eclipse.xsd.XSDComplexTypeDefinition;
import org.eclipse.xsd.XSDSchema;
import org.eclipse.xsd.XSDTypeDefinition;
import org.eclipse.xsd.XSDWildcard;

/**
 * Instances are stateful: varCount only ever grows and is never reset, so variable numbers keep
 * rising across repeated generateSQLMapObject calls on the same builder. The mode flags must be
 * set before generation starts.
 */
public class SQLMapBuilder {
	
	/**
	 * Variable bound to the mapping root's first input; in the rdb domain every absolute input
	 * path starts with "$in/".
	 */
	private static final String IN_SCHEMA_ROOT_VAR = "in"; //$NON-NLS-1$
	
	/**
	 * Variable bound to the mapping root's first output. It is set only when includeOriginalDoc is
	 * true.
	 */
	private static final String OUT_SCHEMA_ROOT_VAR = "out"; //$NON-NLS-1$

	/**
	 * Together with DBRETURN_TYPE_VAR, this is the variable name of one of the two schema inputs
	 * that addPredefinedConstants adds to every mapping root.
	 */
	private static final String DBEXC_TYPE_VAR = "dbexc"; //$NON-NLS-1$
	
	private static final String DBRETURN_TYPE_VAR = "dbreturn"; //$NON-NLS-1$

	/**
	 * Placed between the table name and the counter in getTableVariable.
	 */
	private static final String OUTPUT_TABLE_VAR_SUFFIX = "_o"; //$NON-NLS-1$
	
	/**
	 * Prefix bound to the XPath functions namespace. The generated "fn:false()" and
	 * "fn:string-join" calls depend on this binding.
	 */
	private static final String XPATH_FN_PREFIX = "fn"; //$NON-NLS-1$
	
	/**
	 * Used in three ways: as the source path of the environment input when no variable carries it
	 * yet, as the prefix of environment variable names (for example "LocalEnvironment_in9"), and
	 * inside the MB root path.
	 */
	private static final String LOCALENV_PATH = "LocalEnvironment"; //$NON-NLS-1$	
	
	/**
	 * Path step added after an element path so that the attributes matched by an attribute
	 * wildcard are copied along with the element.
	 */
	private static final String ANY_ATTRIBUTE_NAME = "@anyAttribute"; //$NON-NLS-1$

	private XML2SQLTypeMapping xml2SQLTypeMapping = null;
	
	/**
	 * Keyed by target-model objects, the same instances later passed as mappedObject. A missing
	 * key yields a null type, which then feeds the mixed and simple content checks.
	 */
	private Map<Object, XSDTypeDefinition> targetNode2TypeMap = null;
	
	/**
	 * Root of the path tree; TargetModelUtil resolves a target node or attribute to its PathNode
	 * here, and that PathNode locates the XSD type in sourceSchema.
	 */
	private RootNode globalSDGNode = null;
	
	private XSDSchema sourceSchema = null;

    /**
     * Shared suffix counter for every generated variable (table, insert, input and environment).
     * Each generator post-increments it, so no two names in one builder share a number.
     */
    private int varCount = 0;
    
    /**
     * Selects the "mb" domain. In this mode root paths are wrapped by getMBRootPath, no root
     * variables are created, and environment inputs are generated for DOCUMENT_NAME columns.
     */
    private boolean isMBMap = false;
    
    /**
     * When true, the declaration gets an output root, and tables mapped to the TargetRoot also get
     * a recursive copy of the input document to that output.
     */
    private boolean includeOriginalDoc = true;

	/**
	 * Placeholders, in order: database name, domain/connection, normalized schema name, normalized
	 * table name.
	 */
	private static final String DATABASE_TABLE_PATH = "db:table(%s, %s, %s, %s)"; //$NON-NLS-1$

	/**
	 * Placeholders: the table's output variable, then the comma-separated normalized column list.
	 */
	private static final String TABLE_INSERT_PATH = "$%s/db:insert(fn:false(), %s)"; //$NON-NLS-1$
	
	/**
	 * Selects the suffix resolvePath adds to the first element step: "/mixed" for MIXED_CONTENT,
	 * "/text()" for SIMPLE_CONTENT, nothing for NODE_CONTENT.
	 */
	private enum CONTENT_TYPE {NODE_CONTENT, SIMPLE_CONTENT, MIXED_CONTENT};

	/**
	 * The map and schema are held as given; lookups later use the same node objects as keys, so
	 * they must describe the target model passed to generateSQLMapObject.
	 */
	public SQLMapBuilder(XML2SQLTypeMapping xml2SQLTypeMapping,
			RootNode globalSDGNode, XSDSchema sourceSchema,
			Map<Object, XSDTypeDefinition> targetNode2TypeMap) {
		this.xml2SQLTypeMapping = xml2SQLTypeMapping;
		this.globalSDGNode = globalSDGNode;
		this.sourceSchema = sourceSchema;
        this.targetNode2TypeMap = targetNode2TypeMap;

	}
	
	/**
	 * Must be set before generateSQLMapObject, because it decides the domain and the root path
	 * form at creation time.
	 */
	public void setMBMap(boolean isMBMap) {
		this.isMBMap = isMBMap;
	}

	public boolean isIncludeOriginalDoc() {
		return includeOriginalDoc;
	}

	/**
	 * Read during generation, so changing it between calls changes only later maps.
	 */
	public void setIncludeOriginalDoc(boolean includeOriginalDoc) {
		this.includeOriginalDoc = includeOriginalDoc;
	}

	/**
	 * Builds the root, the main declaration and, per table, the insert mappings. The table loop
	 * runs after the declaration exists, because each insert hangs off that declaration.
	 */
	public MappingRoot generateSQLMapObject(TargetRoot root, XSDSchema xsdSchema,
			Collection<SQLTable> sqlTables, String mappingName, String connectionName,
			String inputFileName, String inputRootName, String inputOutputRootName) throws DDLBuilderException {
		
		MappingRoot mappingRoot = null;

		try {
			// Input and output are both created from inputRootName, so the output mirrors the
			// input schema for the optional document copy.
			mappingRoot = GDMFactory.createMappingRoot(inputRootName,
					inputRootName);
			mappingRoot.getFirstInput().setVariableName(IN_SCHEMA_ROOT_VAR);
			if (includeOriginalDoc) {
				mappingRoot.getFirstOutput().setVariableName(OUT_SCHEMA_ROOT_VAR);
			}

			// Stays null outside MB mode. It is later passed on as the localEnvPath argument, so
			// it is what switches environment handling on.
			String mbLiteralPath = null;
			if (!isMBMap)
			{
				mappingRoot.setDomainExtensionID("rdb"); //$NON-NLS-1$

			}
			else {
				mbLiteralPath = inputFileName;
				mappingRoot.setDomainExtensionID("mb"); //$NON-NLS-1$
				mappingRoot.setTargetNamespace("default"); //$NON-NLS-1$
			}		
			// The GDM model is built for XQuery generation.
			mappingRoot
					.setGenerationEngineID(MappingRoot.S_GENERATION_ENGINE_ID_XQUERY);
		 	mappingRoot.setIsMarkGeneratedDerived(true);
			mappingRoot.setIsMainMap(true);

			// Adds the dbexc and dbreturn schema inputs and the fn namespace before any mapping
			// uses them.
			addPredefinedConstants(mappingRoot);

			// The schema's target namespace is used for both sides of the declaration.
			String rootNs = xsdSchema.getTargetNamespace();
			String tagetNs = rootNs;
			
			String inputRootVar = null;
			String outputRootVar = null;
			String rootNodeDecInPath = null;
			String rootNodeDecOutPath = null;
			// The root's XML name is also passed on below as both the input and the output root
			// name.
			String inputRootName_local = getXMLName(root);

			// rdb mode example: if the root's XML name is "purchaseOrder" and the builder is
			// fresh, the input path is "$in/purchaseOrder" with variable "purchaseOrder_in0", and
			// the output is "$out/purchaseOrder" with "purchaseOrder_out1".
			if (!isMBMap)
			{
				inputRootVar = generateInputVar(root);
				rootNodeDecInPath = "$" + IN_SCHEMA_ROOT_VAR + "/" + inputRootName_local; //$NON-NLS-1$ //$NON-NLS-2$
				if (includeOriginalDoc) {
					outputRootVar = generateOutputVar(root);
					rootNodeDecOutPath = "$" + OUT_SCHEMA_ROOT_VAR + "/" + inputRootName_local; //$NON-NLS-1$ //$NON-NLS-2$
				}

			} else {
				// MB mode example: for "purchaseOrder" the input path is
				// "$in/mb:msg(purchaseOrder,assembly,XMLNSC,LocalEnvironment,Properties)". No
				// declaration variable is created, so later paths fall back to the root name.
				rootNodeDecInPath = "$" + IN_SCHEMA_ROOT_VAR + "/" + getMBRootPath(inputRootName_local);  //$NON-NLS-1$ //$NON-NLS-2$

				if (includeOriginalDoc) {
					rootNodeDecOutPath = "$" + OUT_SCHEMA_ROOT_VAR + "/" + getMBRootPath(inputRootName_local); //$NON-NLS-1$ //$NON-NLS-2$
				}
			}
			
			// When includeOriginalDoc is false, rootNodeDecOutPath is still null here and is
			// passed as null.
			MappingDeclaration decl = GDMFactory.createMappingDeclaration(
					mappingRoot, mappingName, rootNs,
					rootNodeDecInPath, tagetNs,
					rootNodeDecOutPath);
			
			// inputRootVar is non-null only in rdb mode.
			if ((inputRootVar != null)&& (!isMBMap))
			{
				decl.getFirstInput().setVariableName(inputRootVar);
				if (includeOriginalDoc) {
					decl.getFirstOutput().setVariableName(outputRootVar);
				}
			}

			// Arguments shift position here: inputOutputRootName lands in the parameter named
			// inputFileName and becomes the database name in db:table, while mbLiteralPath lands
			// in localEnvPath.
			for (SQLTable table : sqlTables) {
                generateDBInsertMap(root, inputRootVar, inputRootName_local, 
                		outputRootVar, inputRootName_local, table, mappingRoot, decl, connectionName, inputOutputRootName, mbLiteralPath);
			}
		} catch (Exception e) {
			// Every exception, including a DDLBuilderException from the helpers, is wrapped in a
			// new DDLBuilderException, so the caller sees a single exception type.
			throw new DDLBuilderException(e);
		}

		return mappingRoot;
	}
	
	/**
	 * Example: database "DB1", connection "conn", schema "S", table "T" fill the template as
	 * "db:table(DB1, conn, S, T)".
	 */
	private String generateDBTablePath(String dbName, String dbDomain, SQLTable sqlTable)
	{
		return StringUtil.printString(DATABASE_TABLE_PATH, dbName, dbDomain,  
				sqlTable.getNormalizedSchemaName(), sqlTable.getNormalizedTableName());
	}
	
	/**
	 * Columns keep sqlTable.getColumns() order. For example, with the variable "T_o2" and columns
	 * ID, NAME the result is "$T_o2/db:insert(fn:false(), ID,NAME)"; a table with no columns gives
	 * an empty list.
	 */
	private String generateDBTableInsert(String outputVariable, SQLTable sqlTable)
	{
		StringBuffer columnBuff = new StringBuffer();
		for (Column column : sqlTable.getColumns())
		{
			// The comma is added only between names, never before the first one.
			if (columnBuff.length() > 0)
			{
				columnBuff.append(","); //$NON-NLS-1$
			}
			
			columnBuff.append(column.getNormalizedName());
		}
		
		return StringUtil.printString(TABLE_INSERT_PATH, outputVariable, columnBuff);
	}

	private void addPredefinedConstants(MappingRoot mappingRoot) {

		// "$dbexc" = dbexception.xsd
		mappingRoot.addInput("jar:file://!com/ibm/msl/mapping/rdb/xsds/dbexception.xsd", //$NON-NLS-1$
				DBEXC_TYPE_VAR);
		// $dbreturn = dbreturn.xsd
		mappingRoot.addInput("jar:file://!com/ibm/msl/mapping/rdb/xsds/dbreturn.xsd", //$NON-NLS-1$
				DBRETURN_TYPE_VAR);
		
	    // "fn" namespace prefix
		mappingRoot.addNamespace(Namespace.NamespaceType.EXTENSION, XPATH_FN_PREFIX,
				"http://www.w3.org/2005/xpath-functions"); //$NON-NLS-1$
	}	

	/**
	 * Derives the table output variable. Characters matched by the class are replaced with
	 * underscores, then "_o" and the next counter value are appended.
	 */
	private String getTableVariable(String tableName) {
		return tableName.replaceAll("[\\s\\{Punct}]", "_") + OUTPUT_TABLE_VAR_SUFFIX + (varCount++); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * Any object that is neither a Node nor an Attribute is cast to TargetRoot, so callers may
	 * pass only these three kinds.
	 */
	private String getXMLName(EObject eObject) {
		String xmlName = null;
		if (eObject instanceof Node)
		{
			xmlName = XSDUtil.genXMLName((Node) eObject);
		}
		else if (eObject instanceof Attribute) 
		{
			xmlName = XSDUtil.genXMLAttrName((Attribute) eObject);
		}
		else {
			xmlName = XSDUtil.genXMLName((TargetRoot) eObject);
		}
		return xmlName;
	}
	
	private String generateDBInsertVar()
	{
		// For example "dbInsert3". The counter keeps insert names distinct from every other
		// generated name.
		return "dbInsert" + (varCount++); //$NON-NLS-1$
	}

	private String generateInputVar(EObject eObject) {
		// For example, an element whose XML name is "item" becomes "item_in5" when varCount is 5.
		return getXMLName(eObject) + "_in" + (varCount++); //$NON-NLS-1$
	}

	private String generateOutputVar(EObject eObject) {
		// Same scheme as generateInputVar, with "_out" instead of "_in".
		return getXMLName(eObject) + "_out" + (varCount++); //$NON-NLS-1$
	}

	private String generateInputVar(String prefix) {
		// Used with LOCALENV_PATH to name environment variables such as "LocalEnvironment_in7".
		return prefix + "_in" + (varCount++);
	}

	private String getMBRootPath(String name) {
		// Wraps the root name in an mb:msg(...) expression that names the XMLNSC domain together
		// with the LocalEnvironment and Properties trees.
		return "mb:msg(" + name + ",assembly,XMLNSC,"+LOCALENV_PATH+",Properties)";
	}
	
	/**
	 * Adds, for every node the table is mapped to, a db:table root output, a db:insert declaration
	 * output, and the mappings that fill the insert. localEnvPath is non-null only in MB mode and
	 * turns on environment inputs for DOCUMENT_NAME columns.
	 */
	private void generateDBInsertMap(TargetRoot root, String inputRootVar, String inputRootName, String outputRootVar, String outputRootName, SQLTable sqlTable,
			MappingRoot mappingRoot, MappingDeclaration mappingDeclaration,
			String connectionName, String inputFileName, String localEnvPath) throws DDLBuilderException
	{
		// A table mapped to two nodes gets two table outputs and two insert mappings, each with
		// fresh variables.
		for (EObject mappedObject : sqlTable.getMappedNodes())
		{
			// The table output is registered on the mapping root, while the insert is registered
			// on the declaration and refers to the table through tableVarName.
			String tableVarName = getTableVariable(sqlTable.getTableName());
			mappingRoot.addOutput(generateDBTablePath(inputFileName, connectionName, sqlTable), tableVarName);
						
			String dbInsertVar = generateDBInsertVar();
			mappingDeclaration.addOutput(generateDBTableInsert(tableVarName, sqlTable), dbInsertVar);
			
			// Generate the mapping context for the mapped objects so that the mapping for each individual sql column
			// can be generated with respect to the respective contexts
			IGDMContainerMapping contextMap = null;
			
			// This is the leaf object on the immediate iterative object on which the table insert will be contained
			EObject intermediateLeafObject = null;
			
			// These are the immediate input variable and root path that will be used as the context between mapping container groups
			String intermediateInputVar = null;
			String intermediateOutputVar = null;
			String intermediateEnvContextVar = null;
			
			// A root-mapped table is filled once per document, so the declaration itself is the
			// context and root paths are resolved from the input root variable, or from the root
			// name when that variable is null.
			if (mappedObject instanceof TargetRoot)
			{
				// If the map target is a root, then just use the top level declaration map as the containing mapping
				
				intermediateLeafObject = mappedObject;
				intermediateInputVar = inputRootVar;
				intermediateOutputVar = inputRootName;

				if (includeOriginalDoc) {
					// The document copy is made only here, so it happens once for each root-mapped
					// table.
					createRecursiveMoveMappingExcludeSpecialAttribute(mappedObject, mappedObject, mappingDeclaration, inputRootVar, inputRootName, outputRootVar, outputRootName);
				}

				contextMap = mappingDeclaration;
				
				
				
			}
			else if (mappedObject instanceof Node)
			{
				// Find the closest parent intermediate node that is repeatable so that a forEach mapping can be generated
				// and be the source for the table insert
				Node iterateNode = null;
				// Walks up from the mapped node itself to the closest node that TargetModelUtil
				// reports as repeatable, stopping at the TargetRoot. The mapped node counts as its
				// own candidate, so a repeatable mapped node iterates over itself.
				EObject parentObject = mappedObject;
				do
				{
					if (parentObject instanceof TargetRoot)
					{
						break;
					}
					
					if (TargetModelUtil.isRepeatable((Node) parentObject))
					{
						iterateNode = (Node) parentObject;
						break;
					}
					
					parentObject = parentObject.eContainer();
				}
				while (parentObject != null);
				
				// With no repeatable ancestor the node occurs at most once per document, so it is
				// handled like a root-mapped table with paths taken from the root.
				if (iterateNode == null)
				{
					// If there are no repeatable parent nodes then treat the table as is - just like the declaration map context
					intermediateLeafObject = root;
					intermediateInputVar = inputRootVar;
					intermediateOutputVar = inputRootName;

					contextMap = mappingDeclaration;
				}
				else
				{
					// Else, create a ForEachMapping for the iteration point
					String fromInputContext = resolvePath(root, inputRootVar, inputRootName, iterateNode);
					// fromInputContext is an absolute path from the root. For example, an item
					// under items gives "$purchaseOrder_in0/items/item", and the forEach binds
					// each occurrence to a fresh "item_inN" variable.
					intermediateInputVar = generateInputVar(iterateNode);
					
					// The forEach output iterates the insert declared above, so each source
					// occurrence produces one row.
					String fromOutputContext = "$" + dbInsertVar + "/" + "."; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
					String intermediateDBOutputVar = generateDBInsertVar();
					ForEachMapping intermediateForEachMapping = GDMFactory.createForEachMapping(mappingDeclaration, fromInputContext, fromOutputContext);
					intermediateForEachMapping.getFirstInput().setVariableName(intermediateInputVar);
					intermediateForEachMapping.getFirstOutput().setVariableName(intermediateDBOutputVar);
					
					// In MB mode the environment tree is passed into the forEach under its own
					// variable so that nested mappings can reach it.
					if (localEnvPath != null) {
						intermediateEnvContextVar = generateInputVar(LOCALENV_PATH);
						intermediateForEachMapping.addSupplementalInput(LOCALENV_PATH, intermediateEnvContextVar);
					}
									
					intermediateLeafObject = iterateNode;
					// From here on, paths are resolved relative to the forEach variable, so no
					// root name is needed.
					intermediateOutputVar = null;
					contextMap = intermediateForEachMapping;
					// Later mappings must target the forEach's output insert, not the
					// declaration-level one, so the variable is replaced.
					dbInsertVar = intermediateDBOutputVar;
				}
			}
			
			// Using the mapped object get the leaf objects that are (recursively) contained by the mappedObject
			// So in the worst case the leaf objects will be found and non-leaf objects that are repeatables will be used to
			// construct a new container mapping (forEach)
			ResultContainer resContainer = identifyIntermediateRepeatableIntermediateNodes(mappedObject, sqlTable.getColumns());
			
			// No unbounded node lies between the mapped object and its columns, so a single insert
			// inside the chosen context fills every column.
			if (!resContainer.isMoreIntermediateNodesToBeProcessed())
			{
	            String dbColumnVar = null;
	            // Context node is the "owner" of the values of the columns 
	            EObject contextNode = null;
	            RDBInsertMapping rdbInsertMapping = null;

				// Root case: the insert reads the whole input root and writes one row into the
				// current insert variable.
				if (mappedObject instanceof TargetRoot)
				{
	    			RDBTransactionGroup rdbMappingGroup = GDMFactory
							.createRDBTransactionGroup(contextMap);
	    			
	    			String fromContext = "$" + dbInsertVar + "/" + "."; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	    			
	    			String fromPath = null;
	    			// In MB mode there is no root variable, so the bare root name is used as the
	    			// source.
	    			if (inputRootVar != null)
	    			{
	    				fromPath = "$" + inputRootVar;
	    			}
	    			else {
	    				fromPath = inputRootName;
	    			}
	    				    			
	                // intermediateLeafObject is the mapped root here, so the name derives from the
	                // root.
	                dbColumnVar = generateInputVar(intermediateLeafObject);
	                
				    contextNode = mappedObject;
	                
	                // Handle the intermediate root context group		
	                 rdbInsertMapping = GDMFactory.createRDBInsertMapping(rdbMappingGroup, fromPath, fromContext);

	      			// Input link
	                rdbInsertMapping.setReference(dbInsertVar);
	    			// The column mappings below use dbColumnVar as their element variable, so this
	    			// name ties them to this insert's input.
	    			rdbInsertMapping.getFirstInput().setVariableName(dbColumnVar);
	    			
	    			// The environment becomes a primary input of the insert, so DOCUMENT_NAME
	    			// columns can read it through intermediateEnvContextVar.
	    			if (localEnvPath != null) {
	    				intermediateEnvContextVar = generateInputVar(LOCALENV_PATH);
	    				rdbInsertMapping.addPrimaryInput(LOCALENV_PATH, intermediateEnvContextVar);
	    			}

				}
				else if (mappedObject instanceof Node)
				{
	    			RDBTransactionGroup rdbMappingGroup = GDMFactory
							.createRDBTransactionGroup(contextMap);
	    	
	    			// The path is relative to the forEach variable, or to the root when no forEach
	    			// exists. For example, if the mapped node is itself the iterated node, the
	    			// result is just "$item_in7".
	    			String fromPath = resolvePath(intermediateLeafObject, intermediateInputVar, intermediateOutputVar, mappedObject);
	    			
	                dbColumnVar = generateInputVar(mappedObject);
	                
	                // Handle the intermediate context group		
	                rdbInsertMapping = GDMFactory.createRDBInsertMapping(rdbMappingGroup, fromPath, "$" + dbInsertVar + "/" + ".");	//$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

	      			// Input link
	                rdbInsertMapping.setReference(dbInsertVar);
	    			rdbInsertMapping.getFirstInput().setVariableName(dbColumnVar);
	    			
	    			if (localEnvPath != null) {
	    				// When the forEach already carries the environment, the insert chains from
	    				// that variable; otherwise it reads the environment path directly.
	    				if (intermediateEnvContextVar !=  null)
            			{
	    					String localEnvVar = generateInputVar(LOCALENV_PATH);
	    					rdbInsertMapping.addPrimaryInput("$" + intermediateEnvContextVar, localEnvVar);  //$NON-NLS-1$
	    					intermediateEnvContextVar = localEnvVar;
            			}
        				else
        				{
        					intermediateEnvContextVar = generateInputVar(LOCALENV_PATH);
        					rdbInsertMapping.addPrimaryInput(LOCALENV_PATH, intermediateEnvContextVar);
        				}
	    			}
	    			
	    			contextNode = mappedObject;
				}
				
				// Columns bound to repeatable nodes are absent from this branch by construction,
				// so every REGULAR column here maps a node that occurs at most once in this
				// context.
				for (ColumnContainer otherResultObjects : resContainer.getOtherMappedObjects())
				{
					// ID, PARENT_ID and DOCUMENT_NAME columns have no mapped node and are computed
					// from the context node instead.
					if (otherResultObjects.getColumn().getColumnType().equals(ColumnType.REGULAR))
					{
						// Handle this as a Move mapping
						generateMoveMapToTargetRegularColumn(rdbInsertMapping, dbColumnVar, contextNode, otherResultObjects.getColumn(), 
								otherResultObjects.getMappedColumnObject());

					}
					else
					{
						// Check the semantics of the special column and generate the appropriate map
						generateMoveMapToTargetSpecialColumn(rdbInsertMapping, root, dbColumnVar, contextNode, sqlTable, otherResultObjects.getColumn(), intermediateEnvContextVar, localEnvPath);
					}
				}
			}
			else {
				// Recursively process the ancestor repeatable elements
				generateMapForRepeatableIntermediateNodes(contextMap, root, sqlTable, resContainer, intermediateLeafObject, intermediateInputVar, intermediateOutputVar, dbInsertVar, intermediateEnvContextVar, localEnvPath);
			}
		}		
	}
	
	
	/**
	 * Consumes one pending repeatable node per call and nests a forEach for it inside
	 * containerMap. While pending nodes remain, it recurses with the new forEach as container;
	 * otherwise it emits the insert. Path variables stored on the node and column containers are
	 * rebound at each level, so the innermost mapping can reach values from every outer level
	 * through supplemental inputs.
	 */
	private void generateMapForRepeatableIntermediateNodes(IGDMContainerMapping containerMap, TargetRoot root,
            SQLTable sqlTable, ResultContainer resContainer, EObject contextObject, String nodeInputVar, String nodeOutputVar, String parentDBInsertVar, String parentLocalEnvVar,
            String localEnvPath) throws DDLBuilderException
	{
		// Moves the next pending container into the processed list. This runs only while at least
		// one is pending, so it never returns null here.
		RepeatableNodeContainer nodeContainer = resContainer.getAndProcessNextIntermediateNode();
		// The same column collection is shared by every recursion level, and each level rewrites
		// its pathVar fields.
		Collection<ColumnContainer> childColumns = resContainer.getOtherMappedObjects();
 		Node repeatableNode = nodeContainer.getRepeatableIntermediateNode();

		String nodeFromPath = null;
		
		// A container that an outer level already passed down has a variable in scope, so the path
		// goes through that variable instead of being resolved again.
		if (nodeContainer.getIntermediateNodePathVar() != null)
		{
		    nodeFromPath = "$" + nodeContainer.getIntermediateNodePathVar() + "/" + "."; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		}
		else
		{
			nodeFromPath = resolvePath(contextObject, nodeInputVar, nodeOutputVar, repeatableNode);
		}

		// The new forEach variable is stored on the container right away, so later lookups of this
		// node use it.
		String forEachNodeVar = generateInputVar(repeatableNode);
        String forEachDBInsertVar = generateDBInsertVar();
		String toContext = "$" + parentDBInsertVar + "/" + "."; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        
        nodeContainer.setIntermediateNodePathVar(forEachNodeVar);

		ForEachMapping forEachMapping = GDMFactory.createForEachMapping(containerMap, nodeFromPath, toContext);
		forEachMapping.getFirstInput().setVariableName(forEachNodeVar);
		forEachMapping.getFirstOutput().setVariableName(forEachDBInsertVar);
		// The forEach is allowed to produce nothing when the repeating node is absent.
		forEachMapping.setAllowEmpty(true);
		
        String forEachEnvVar = null;

        // Every node still pending is handed into this forEach as a supplemental input, and its
        // container is rebound to the new variable so that deeper levels can reach it.
        for (RepeatableNodeContainer parentRepeatableNodeContainer : resContainer.peekAllToBeProcessedAncestorNode())
        {
        	Node parentRepeatableNode = parentRepeatableNodeContainer.getRepeatableIntermediateNode();
            String parentForEachNodeVar = generateInputVar(parentRepeatableNode);
            String parentFromDBInsertPath = null;
            
       		if (parentRepeatableNodeContainer.getIntermediateNodePathVar() != null)
    		{
    			parentFromDBInsertPath = "$" + parentRepeatableNodeContainer.getIntermediateNodePathVar() + "/" + "."; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
    		}
    		else
    		{
    			parentFromDBInsertPath = resolvePath(contextObject, nodeInputVar, nodeOutputVar, parentRepeatableNode);
    		}

      		forEachMapping.addSupplementalInput(parentFromDBInsertPath, parentForEachNodeVar);
      		parentRepeatableNodeContainer.setIntermediateNodePathVar(parentForEachNodeVar);
        }
		
		// Assumption here is, any repeating element processed before is not going to be repeating in this or recursive levels - hence no need to populate its mapping
        
		// Handle processed process repeating ancestral nodes that are not part of the repeatable nodes remaining to be processed
        for (RepeatableNodeContainer processedAncestorNodeContainer : resContainer.getProcessedAncestorNodes())
        {
        	// Already processed ancestors, other than the node just taken, are carried one level
        	// deeper under fresh variables.
        	if (!processedAncestorNodeContainer.equals(nodeContainer))
        	{
        		Node parentRepeatableNode = processedAncestorNodeContainer.getRepeatableIntermediateNode();
                String parentForEachNodeVar = generateInputVar(parentRepeatableNode);

            	String parentDBInsertPath = "$" + processedAncestorNodeContainer.getIntermediateNodePathVar() + "/" + "."; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        		forEachMapping.addSupplementalInput(parentDBInsertPath, parentForEachNodeVar);
        		processedAncestorNodeContainer.setIntermediateNodePathVar(parentForEachNodeVar);
        	}
        }

 		for (ColumnContainer childColumn : childColumns)
 		{
 			Column column = childColumn.getColumn();
 			// Each REGULAR column value is threaded into the forEach. The first time, its path is
 			// resolved from the context; after that it goes through the previously bound variable.
 			if (column.getColumnType().equals(ColumnType.REGULAR))
			{
 				EObject childObject = childColumn.getMappedColumnObject();
 				
 				String fromColumnVar = generateInputVar(childObject);
 		        String fromColumnPath = null;
 		        
 		        if (childColumn.getPathVar() != null)
 		        {
 		        	fromColumnPath = "$" + childColumn.getPathVar(); //$NON-NLS-1$
 		        }
 		        else {
 			        fromColumnPath = resolvePath(contextObject, nodeInputVar, nodeOutputVar, childObject);
 		        }
 		        
 		       forEachMapping.addSupplementalInput(fromColumnPath, fromColumnVar);
 		       childColumn.setPathVar(fromColumnVar);
 			}
 			else if (column.getColumnType().equals(ColumnType.DOCUMENT_NAME))
 			{
 				// Special document column
 		        String fromEnvPath = null;
 		        
 		        // The environment source is, in order of preference, the variable bound at an
 		        // earlier level, the parent's environment variable, or the LocalEnvironment path
 		        // itself.
 		        if (childColumn.getPathVar() != null)
 		        {
 		        	fromEnvPath = "$" + childColumn.getPathVar() + "/" + "."; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
 		        }
 		        else {
 		        	if (parentLocalEnvVar != null) {
 		        		fromEnvPath = "$" + parentLocalEnvVar  + "/" + "."; 
 		        	}
 		        	else {
 		        		fromEnvPath = LOCALENV_PATH;
 		        	}
 		        }

 	            // Holds the last DOCUMENT_NAME binding. If no such column exists it stays null and
 	            // is passed down unchanged.
 	            forEachEnvVar = generateInputVar(LOCALENV_PATH);
 				forEachMapping.addSupplementalInput(fromEnvPath, forEachEnvVar);
 		       childColumn.setPathVar(forEachEnvVar);
 			}
		}

		// Handle finally if this is the actual repeatable node for which the table insert is to be performed
		if (!resContainer.isMoreIntermediateNodesToBeProcessed())
		{
            // No node is left pending, so this forEach is the innermost one and the table insert
            // goes inside it.
            RDBTransactionGroup rdbMappingGroup = GDMFactory
					.createRDBTransactionGroup(forEachMapping);
            
 			// Each iteration of the innermost forEach feeds one row.
 			String fromDBInsertOutputPath = "$" + forEachNodeVar + "/" + "."; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			String fromDBInsertOutputVar = generateInputVar(repeatableNode);

	        // Mapping for the intermediate context group handled with forEach
	        RDBInsertMapping rdbMapping = GDMFactory.createRDBInsertMapping(rdbMappingGroup, fromDBInsertOutputPath, ".");
	        rdbMapping.getFirstInput().setVariableName(fromDBInsertOutputVar);
	        
	        // Handle parent and ancestor relationships that are processed and mapped to the columns through the repeatable nodes
	        // Folllowing assumption is made during this e.g. For Path: A..B...C(m)
	        // 1. Column1 => B
	        // 2. Column2 => B
	        // 3. Column3 => C
	        // Because process ensures that from a given repeatable node n, use the immediate repeatable nodes n-1, n-2, n-3... and so on
	        // If a child column is bound to an ancestor repeatable node, then in addition through the relationship the child column of the parent
	        // is also taken into consideration as though it is bound to the current repeatable node.
	        for (RepeatableNodeContainer processedAncestorNodeContainer : resContainer.getProcessedAncestorNodes())
	        {
	        	// The node of this level is bound straight to the insert's input variable; other
	        	// processed ancestors are passed as supplemental inputs under fresh names.
	        	if (repeatableNode == processedAncestorNodeContainer.getRepeatableIntermediateNode())
	        	{
	        		processedAncestorNodeContainer.setIntermediateNodePathVar(fromDBInsertOutputVar);
	        	}
	        	else {
		        	String parentDBInsertOutputPath = "$" + processedAncestorNodeContainer.getIntermediateNodePathVar() + "/" + "."; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		            String parentDBInsertOutputVar = generateInputVar(processedAncestorNodeContainer.getRepeatableIntermediateNode());
			        rdbMapping.addSupplementalInput(parentDBInsertOutputPath, parentDBInsertOutputVar);
			        processedAncestorNodeContainer.setIntermediateNodePathVar(parentDBInsertOutputVar);
	        	}
				
	        }
	        
	        // The environment is re-bound to a fresh variable on the insert, and that variable is
	        // then used for the DOCUMENT_NAME column.
	        if (localEnvPath != null) {
	        	String envPath = "$" + forEachEnvVar  + "/" + "."; 
	        	forEachEnvVar = generateInputVar(LOCALENV_PATH);
		        rdbMapping.addSupplementalInput(envPath, forEachEnvVar);
	        }
	        
	        // Re-binds every REGULAR column's carried value to a fresh variable of the insert
	        // mapping.
	        for (ColumnContainer childColumn : childColumns)
	 		{
	 			Column column = childColumn.getColumn();
	 			if (column.getColumnType().equals(ColumnType.REGULAR))
				{
	 				String fromColumnPath = "$" + childColumn.getPathVar()  + "/" + "."; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	 				String fromColumnVar = generateInputVar(childColumn.getMappedColumnObject());
	 				childColumn.setPathVar(fromColumnVar);

	 		        rdbMapping.addSupplementalInput(fromColumnPath, fromColumnVar);
	 			}
	 		}
	      		        
	        // Handle parent and ancestor relationships that are processed and mapped to the columns through the nodes
	        for (RepeatableNodeContainer processedAncestorNodeContainer : resContainer.getProcessedAncestorNodes())
	        {
		        // Columns bound to repeatable ancestors are mapped relative to that ancestor's
		        // current variable. For example, with the path A/B(unbounded)/c and a column on c,
		        // the move reads "$B_inN/c" in the row context.
		        for (ColumnContainer column : processedAncestorNodeContainer.getMappedColumnObjects())
		        {
					generateMoveMapToTargetRegularColumn(rdbMapping, processedAncestorNodeContainer.getIntermediateNodePathVar(), processedAncestorNodeContainer.getRepeatableIntermediateNode(), column.getColumn(), column.getMappedColumnObject());
		        }
	        }

	        // Deal with this set of child columns and add the children mapping to the insert map
	        for (ColumnContainer otherResultObjects : childColumns)
	        {
	 			// A REGULAR column uses its own node as context, so resolvePath returns just the
	 			// variable, for example "$x_in12/text()" for simple content.
	 			Column column = otherResultObjects.getColumn();

				if (column.getColumnType().equals(ColumnType.REGULAR))
				{
					generateMoveMapToTargetRegularColumn(rdbMapping, otherResultObjects.getPathVar(), otherResultObjects.getMappedColumnObject(), otherResultObjects.getColumn(), otherResultObjects.getMappedColumnObject());
				}
				else
				{
					// Special columns use the row's repeatable node as context, so IDs are
					// computed from that node.
					generateMoveMapToTargetSpecialColumn(rdbMapping, root, fromDBInsertOutputVar, repeatableNode, sqlTable, otherResultObjects.getColumn(), forEachEnvVar, localEnvPath);
				}
	        }
			
		}
		else 
		{
			// At least one node is still pending. The recursion uses the new forEach as container
			// and the current repeatable node as context, so later paths are relative to
			// forEachNodeVar.
			generateMapForRepeatableIntermediateNodes(forEachMapping, root, sqlTable, resContainer, repeatableNode, forEachNodeVar, nodeFromPath, forEachDBInsertVar, forEachEnvVar, localEnvPath);
		}
	}
	
	/**
	 * Fills the ID, PARENT_ID or DOCUMENT_NAME columns. Any other column type produces no mapping.
	 */
	private void generateMoveMapToTargetSpecialColumn(ContainerMapping parentMapping,
			TargetRoot root, String elementVariable,
			EObject contextParentElementNode,
			SQLTable sqlTable,
			Column column, String elementEnvVariable, String localEnvPath) throws DDLBuilderException
	{
		// Context and target node are the same object, so the source path is just
		// "$elementVariable", or an empty string when the variable is null.
		if (column.getColumnType().equals(ColumnType.ID))
		{
			// Resolve the source path
			String fromSDGMessagePath = resolvePath(contextParentElementNode, elementVariable, null, contextParentElementNode);
			String customFunctionVariable = generateInputVar(contextParentElementNode);

			// The ID expression is built from the context node's position under the root and
			// refers to the custom mapping's input variable.
			String idStatement = SQLBuilderUtil.calculateElementIdPath(contextParentElementNode, root, "$" + customFunctionVariable); //$NON-NLS-1$
			CustomXPathMapping customIdMapping = GDMFactory.createCustomXPathMapping(parentMapping, fromSDGMessagePath, getDBOutputColumnPath(column));
			customIdMapping.setCode(idStatement);
			customIdMapping.getFirstInput().setVariableName(customFunctionVariable); 
		}
		else if (column.getColumnType().equals(ColumnType.PARENT_ID))
		{
			// Resolve the source path
			String fromSDGMessagePath = resolvePath(contextParentElementNode, elementVariable, null, contextParentElementNode);
			String customFunctionVariable = generateInputVar(contextParentElementNode);
	
			String idStatement = SQLBuilderUtil.calculateElementParentIdPath(sqlTable, contextParentElementNode, root, "$" + customFunctionVariable); //$NON-NLS-1$
			CustomXPathMapping customIdMapping = GDMFactory.createCustomXPathMapping(parentMapping, fromSDGMessagePath, getDBOutputColumnPath(column));
			customIdMapping.setCode(idStatement);
			customIdMapping.getFirstInput().setVariableName(customFunctionVariable);
		}
		else if (column.getColumnType().equals(ColumnType.DOCUMENT_NAME))
		{		
			// Outside MB mode there is no environment, so the document name column is left
			// unmapped.
			if (localEnvPath == null) return;
            
			// Reads localEnvPath below the environment variable. The target here is the raw column
			// name, not the msl:db-name form, and no empty or missing source policies are
			// attached.
			String fromSDGMessagePath = "$" + elementEnvVariable + "/" + localEnvPath; //$NON-NLS-1$ //$NON-NLS-2$
			createRDBMoveMapping(parentMapping, fromSDGMessagePath, column.getName( ),column.getSQLDataType(), true);
		}
		
	}

	/**
	 * Maps one node or attribute to a REGULAR column. A custom XPath conversion is used when the
	 * XML-to-SQL type mapping has an entry and its SQL type matches the target's declared SQL
	 * type. Otherwise a string-join function is used for mixed content, or a plain move.
	 */
	@SuppressWarnings("deprecation")
	private void generateMoveMapToTargetRegularColumn(ContainerMapping parentMapping,
			String elementVariable,
			EObject contextParentElementNode,
			Column column, EObject mappedObject) throws DDLBuilderException {
		
		// Assumption here is that the column is not a special one - ID, PARENT_ID or DOCUMENT
		
		String dbColumnPath = getDBOutputColumnPath(column);
	
		// Check to see if there is a mapping e.g. for date that uses different data type
		String dbColumnTypeConversionCode = null;
		
		// Check the content types and adjust the source path accordingly
		CONTENT_TYPE contentType = null;
		
		// Mixed content takes precedence over simple content. When neither applies, contentType
		// stays null and the path names the element itself.
		if (mappedObject instanceof Node) {
                XSDTypeDefinition xsdTypeDefn = targetNode2TypeMap
                                .get(mappedObject);

                boolean isMixed = XSDUtils.hasMixedContent(xsdTypeDefn);
                if (isMixed) {
					contentType = CONTENT_TYPE.MIXED_CONTENT;
                } else {
                    if (XSDUtils.hasSimpleContent(xsdTypeDefn)) {
                            contentType = CONTENT_TYPE.SIMPLE_CONTENT;
                    }
                }
                // The source path goes from the context node down to the mapped node, ending in
                // "/mixed" or "/text()" when a content type applies.
                String fromSDGMessagePath = resolvePath(contextParentElementNode, elementVariable, null, mappedObject, contentType);
                String nodeVariable = generateInputVar(mappedObject);

                // The XSD type for the type lookup comes from the source schema through the path
                // tree, not from targetNode2TypeMap.
                PathNode pathNode = TargetModelUtil.getFirstPathNode((Node) mappedObject, globalSDGNode);
                XML2SQLTypeMapEntry sqlTypeMapEntry = findTypeMapEntry(sourceSchema,
                                xml2SQLTypeMapping, pathNode);

                // With no type map entry, no conversion code is produced and a plain move or
                // function mapping is used.
                if (sqlTypeMapEntry != null) {
                        String sqlType = sqlTypeMapEntry.getSQLTypeName();
                        String targetSqlDataTypeString = null;
                        String targetNodeName = null;
                        // Perform the compatibility check between the XS type of the source and target in either direction
                        SQLType possibleSQLTypeForSQL = SQLType
                                        .getPossibleSQLType(sqlType);

                        if (mappedObject instanceof SourceElement) {
                                targetSqlDataTypeString = ((SourceElement) mappedObject)
                                                .getDataType();
                                targetNodeName = ((SourceElement) mappedObject).getName();
                        } else if (mappedObject instanceof SourceDescendentElement) {
                                targetSqlDataTypeString = ((SourceDescendentElement) mappedObject)
                                                .getDataType();
                                targetNodeName = ((SourceDescendentElement) mappedObject)
                                                .getName();
                        }
                        
                        // If a type entry exists, a Node that is neither a SourceElement nor a
                        // SourceDescendentElement has no data type and fails here.
                        if ((targetSqlDataTypeString == null)
                                        || (targetSqlDataTypeString.length() == 0)) {
                                throw new DDLBuilderException(NLS.bind(Messages.SQLMapBuilder_MissingTargetSQLTypeStringForElementNode, 
                                                targetNodeName));
                              
                        }
                        
                        SQLType targetTypeForSQLType = SQLType.getPossibleSQLType(targetSqlDataTypeString);
                        // Both SQL type names must resolve, otherwise generation fails. An
                        // unresolvable target type is reported first.
                        if ((targetTypeForSQLType == null) || (possibleSQLTypeForSQL == null)) {
                        	
                        	if (targetTypeForSQLType == null ) {
                        		throw new DDLBuilderException(NLS.bind(Messages.SQLMapBuilder_InvalidTargetSQLTypeForNode, 
                        				targetSqlDataTypeString, ((Node) mappedObject).getName()));
                        		
                        	}
                        	else {
                        		throw new DDLBuilderException(NLS.bind(Messages.SQLMapBuilder_InvalidSQLMappedType, 
                        				sqlType));
                        		                      
                        	}
                        }

                        // A conversion is applied only when both sides resolve to the same
                        // SQLType; when they differ, the mapping falls back to move or function
                        // without conversion code.
                        if (targetTypeForSQLType.equals(possibleSQLTypeForSQL)) {

                                // If the content type is anything other than just
                                // ordinary simple content, set the source path
                                // accordingly before computing the type conversion
                                // code
                                String fromPathForStatement = null;
                                // Mixed content is joined into one string, for example
                                // "fn:string-join((\\$v), '')", before the conversion expression
                                // is applied.
                                if (isMixed) {
                                        fromPathForStatement = "fn:string-join((\\$"
                                                        + nodeVariable
                                                        + "), '')";//$NON-NLS-1$ //$NON-NLS-2$
                                } else {
                                        fromPathForStatement = "\\$" + nodeVariable; //$NON-NLS-1$
                                }
                                dbColumnTypeConversionCode = sqlTypeMapEntry.getConversionExpr(fromPathForStatement);
                        }
                }

                // The custom mapping's input variable must match the name used inside the
                // conversion code.
                if (dbColumnTypeConversionCode != null) {
                        CustomXPathMapping customIdMapping = GDMFactory
                                        .createCustomXPathMapping(parentMapping,
                                                        fromSDGMessagePath, dbColumnPath);
                        customIdMapping.setCode(dbColumnTypeConversionCode);
                        customIdMapping.getFirstInput().setVariableName(nodeVariable);
                } else {
                        // Without conversion code, mixed content is joined with a single space as
                        // separator.
                        if (isMixed) {
                                FunctionMapping fnMapping = createFunctionRDBMapping(
                                                parentMapping, "fn:string-join", //$NON-NLS-1$
                                                fromSDGMessagePath, dbColumnPath, column.getSQLDataType());
                                fnMapping.getFirstInput().setVariableName(nodeVariable);
                                fnMapping.addParameter("strings", "$" + nodeVariable); //$NON-NLS-1$ //$NON-NLS-2$
                                fnMapping.addParameter("separator", "' '");//$NON-NLS-1$ //$NON-NLS-2$                        
                        } else {
                                MoveMapping moveMapping = createRDBMoveMapping(
                                                parentMapping, fromSDGMessagePath,
                                                dbColumnPath, column.getSQLDataType(), false);
                                moveMapping.getFirstInput().setVariableName(nodeVariable);
                        }
                }

		} else if (mappedObject instanceof Attribute)
		{
			// Just simple content
			Attribute attribute = (Attribute)mappedObject;
            // Attributes are always treated as node content, so no suffix is added after the
            // "@name" step.
            contentType = CONTENT_TYPE.NODE_CONTENT;
            
            String fromSDGMessagePath = resolvePath(contextParentElementNode, elementVariable, null, attribute, contentType);
            String nodeVariable = generateInputVar(mappedObject);

            // The helper returns the path node at index 0 and the attribute item at index 1; both
            // are needed to find the attribute's XSD type.
            Object[] objs = TargetModelUtil.getPathNodeAttribute(attribute, globalSDGNode);
            PathNode pathNode = (PathNode)objs[0];
            Item item = (Item)objs[1];
			XML2SQLTypeMapEntry sqlTypeMapEntry = findTypeMapEntry(sourceSchema,
					xml2SQLTypeMapping, pathNode, item);
			
			
			if (sqlTypeMapEntry != null)
			{
				String sqlType = sqlTypeMapEntry.getSQLTypeName();
				String targetSqlDataTypeString = null;
				
				// Perform the compatibility check between the XS type of the source and target in either direction
				SQLType possibleSQLTypeForSQL = SQLType.getPossibleSQLType(sqlType);
								
				targetSqlDataTypeString = attribute.getDataType();
				if ((targetSqlDataTypeString == null)
						|| (targetSqlDataTypeString.length() == 0)) {
					throw new DDLBuilderException(NLS.bind(Messages.SQLMapBuilder_MissingTargetSQLTypeStringForAttributeNode, 
							attribute.getName()));
				}
				
				SQLType targetTypeForSQLType = SQLType.getPossibleSQLType(targetSqlDataTypeString);
                if ((targetTypeForSQLType == null) || (possibleSQLTypeForSQL == null)) {
                	
                	if (targetTypeForSQLType == null ) {
                		throw new DDLBuilderException(NLS.bind(Messages.SQLMapBuilder_InvalidTargetSQLTypeForAttributeNode, 
                				targetSqlDataTypeString, ((Attribute) mappedObject).getName()));
                		
                	}
                	else {
                		throw new DDLBuilderException(NLS.bind(Messages.SQLMapBuilder_InvalidSQLMappedType, 
                				sqlType));
                		                      
                	}
                }
				
				// Same rule as for elements: the conversion applies only when the two SQL types
				// are equal.
				if (targetTypeForSQLType.equals(possibleSQLTypeForSQL))
				{
					String fromPathForStatement = "\\$" + nodeVariable; //$NON-NLS-1$
					
					dbColumnTypeConversionCode = sqlTypeMapEntry.getConversionExpr(fromPathForStatement);
				}
	
			}	

			
			if (dbColumnTypeConversionCode != null)
			{
				CustomXPathMapping customIdMapping = GDMFactory.createCustomXPathMapping(parentMapping, fromSDGMessagePath, dbColumnPath);
				customIdMapping.setCode(dbColumnTypeConversionCode);
				customIdMapping.getFirstInput().setVariableName(nodeVariable); 
		    }
			else
			{
				 MoveMapping moveMapping = createRDBMoveMapping(parentMapping, fromSDGMessagePath, dbColumnPath, column.getSQLDataType(), false);
			     moveMapping.getFirstInput().setVariableName(nodeVariable);
			}
		}

	}
	
	/**
	 * Example: a column normalized as "NAME" gives "msl:db-name('NAME')".
	 */
	private String getDBOutputColumnPath(Column column)
	{
		String colName = column.getNormalizedName();
		String dbColumnPath = null;
		
		dbColumnPath = "msl:db-name('"+colName+"')";  //$NON-NLS-1$ //$NON-NLS-2$
		return dbColumnPath;
	}
	

	/**
	 * Walks from initialEObject up through its containers and returns the first Element or
	 * SourceDescendentElement whose maxOccur equals the unbounded literal. The walk stops before
	 * the context object, so the context itself is never returned; it returns null when nothing
	 * qualifies.
	 */
	private Node findAnyRepeatableIntermediateNode(EObject contextToBeContained,
			EObject initialEObject)
	{
		Node iterateNode = null;
		EObject parentObject = initialEObject;
		
		do
		{
			if (parentObject == null)
			{
				break;
			}
			
			if (parentObject.equals(contextToBeContained))
			{
				break;
			}
			
			if (parentObject instanceof Element)
			{
				// The start object itself is checked first, so a column mapped directly to an
				// unbounded element is grouped under that element.
				if (((Element)parentObject).getMaxOccur().equals(TargetModelOperationProcessor.UNBOUNDED_OCC_LITERAL))
				{
					return (Element)parentObject;
				}
			}
			else if (parentObject instanceof SourceDescendentElement)
			{
				if (((SourceDescendentElement)parentObject).getMaxOccur().equals(TargetModelOperationProcessor.UNBOUNDED_OCC_LITERAL))
				{
					return (SourceDescendentElement)parentObject;
				}
			}
			
			parentObject = parentObject.eContainer();
		}
		while (parentObject != null);
		
		return iterateNode;
	}
	
	/**
	 * Splits the table's columns into groups keyed by the nearest unbounded node below
	 * contextContainer, plus a flat list of columns that need no iteration. Special columns go
	 * into the flat list with a null mapped object.
	 */
	private ResultContainer identifyIntermediateRepeatableIntermediateNodes(EObject contextContainer, Collection<Column> sqlTableColumns)
	{
		Map<Node, RepeatableNodeContainer> nodeContainers = new HashMap<Node, RepeatableNodeContainer>();
		Collection<ColumnContainer> columnContainers = new LinkedHashSet<ColumnContainer>();
		
		// Find the repeatable elements that are contained (recursively) within the boundary eObject
		// Collect those repeating node elements and return an empty collection if no node elements are repeatable
		for (Column column : sqlTableColumns)
		{
			// Only REGULAR columns carry mapped nodes; a column with several mapped nodes yields
			// one entry per node inside the context.
			if (column.getColumnType().equals(ColumnType.REGULAR))
			{
				// Loop through each mapped nodes for the column
				for (EObject eObject : column.getMappedNodes()) 
				{				
					// Mapped nodes outside the context are skipped, so they add no entry for this
					// table's context.
					if (EMFUtil.isContained(contextContainer, eObject))
					{						
						// Find the closest repeatable node - if found, this needs to be processed with a forEach
		                Node closestRepeatableAncestorNodes = findAnyRepeatableIntermediateNode(contextContainer, eObject);
		                // The HashMap key is the repeatable node, so all columns under the same
		                // unbounded node share one container.
		                if (closestRepeatableAncestorNodes != null)
		                {
		                	RepeatableNodeContainer childRepeatableNodeContainer = nodeContainers.get(closestRepeatableAncestorNodes);
		                	
		                	if (childRepeatableNodeContainer == null)
		                	{
		                		childRepeatableNodeContainer = new RepeatableNodeContainer(closestRepeatableAncestorNodes);
		                		nodeContainers.put(closestRepeatableAncestorNodes, childRepeatableNodeContainer);
		                	}
		                	
		                	childRepeatableNodeContainer.addMappedColumnObject(column, eObject);
		                }
		                else
		                {
		                	// ColumnContainer does not override equals, so the set keeps every new
		                	// container, even for the same column.
		                	columnContainers.add(new ColumnContainer(column, eObject));
		                }
					}
				}
			}
			else {
				columnContainers.add(new ColumnContainer(column, null));
			}
		}
		
		// After restructuring, only containers that have no enclosing repeatable container remain
		// in the map, and those become the pending nodes.
		restructureNodeContainers(contextContainer, nodeContainers, null);
		return new ResultContainer(nodeContainers.values(), columnContainers);
	}


	// This will restructure the map of NodeContainers such that the will be a tree structure as follows:
	// Root nodecontainer with no mapped object or repetable node is defined - just a container; or the sql table itself
	// This root nodecontainer will have 0 ... n child nodecontainers, which will be repetable nodes/attribute and each of these child node containers will further have
	// n child nodecontainers. This is a recursive tree structure for as many repeatable child programs
	private void restructureNodeContainers(Object node, Map<Node, RepeatableNodeContainer> nodeContainers, RepeatableNodeContainer nodeContainer)
	{
		// Traverses the target tree depth-first from node. A container found under an enclosing
		// container is removed from the map and attached as that container's child. Example: for
		// R/A(unbounded)/B(unbounded), B's container moves under A's, leaving only A in the map.
		List<? extends Node> childs = null; 
		
		if (node instanceof TargetRoot)
		{
		 childs = ((TargetRoot)node).getNode();
		}
		else if (node instanceof Element)
		{
			childs = ((Element)node).getNode();
		}
		else if (node instanceof SourceDescendentElement)
		{
			childs = ((SourceDescendentElement)node).getNode();
		}
		
		// Get the corresponding NodeContainer for this child only if the current node points to a same valued  NodeContainer 
		RepeatableNodeContainer processedNodeContainer = nodeContainers.get(node);
		// The context node is never a key, because the search stops before it, so the first call
		// always takes the else branch with a null parent.
		if (processedNodeContainer != null)
		{
			if ( nodeContainer != null)
			{
				// Remove the NodeContainer containing the row columns containing nodes repeatable within the repeatable node
				// Move the NodeContainer inside as a child to the current parent Nodecontainer
				nodeContainers.remove(node);
				nodeContainer.addChildNodeContainer(processedNodeContainer);		
			}
		}
		else {
			// Nodes without their own container pass the enclosing container on, so deeper
			// containers attach to the nearest repeatable ancestor.
			processedNodeContainer = nodeContainer;
		}
		
		for (Object child : childs)
		{
			// Recursively process the child nodes
			restructureNodeContainers(child, nodeContainers, processedNodeContainer);
		}
	}
	
    /**
     * Same as the five-argument form with no content suffix.
     */
    private String resolvePath(EObject contexNode, String variable, String rootPath, EObject generatedNode)
    {
    	return resolvePath(contexNode, variable, rootPath, generatedNode, null);
    }
    
    /**
     * Builds an XPath from the context node (exclusive) down to generatedNode by walking
     * eContainer upward and prepending steps. Example: context root, variable "po_in1", node
     * order/item with SIMPLE_CONTENT gives "$po_in1/order/item/text()". If the context is never
     * reached, the bare relative path is returned without the variable or root prefix.
     */
    private String resolvePath(EObject contexNode, String variable, String rootPath, EObject generatedNode, CONTENT_TYPE contentType)
    {
    	StringBuffer pathBuffer = new StringBuffer();

        // Build the path from generatedNode to the context node(exclusive)
        EObject currNode = generatedNode;

        do
        {
        	// Identity comparison: the walk ends at the exact context instance.
        	if (currNode == contexNode)
        	{
        		break;
        	}

            // Attributes get an "@" step. Because steps are prepended, a parent step later turns
            // "@id" into "parent/@id".
            if (currNode instanceof Attribute)
            {
            	pathBuffer.insert(0, "@" + getXMLName(currNode)); //$NON-NLS-1$
            }
            else {
            	String nodeName = getXMLName(currNode);
            	
            	// Just add the 'mixed' or 'text()' if this is the intermediate node and also until there is
            	// another state node is encountered
            	if (pathBuffer.length() == 0)                
            	{
            		// The content suffix goes only on the first step written, which is the deepest
            		// element.
            		if (contentType != null)
            		{
            			if (contentType.equals(CONTENT_TYPE.MIXED_CONTENT))
            			{
			                pathBuffer.append(nodeName + "/mixed");  //$NON-NLS-1$
			            } else {
			                if (contentType.equals(CONTENT_TYPE.SIMPLE_CONTENT)) {
		                        pathBuffer.append(nodeName + "/text()"); //$NON-NLS-1$
		                    } else {
		                        if (contentType.equals(CONTENT_TYPE.NODE_CONTENT)) {
		                        	pathBuffer.append(nodeName);
                                }
		                    }
			            }
            		}
            		else { 
            			pathBuffer.append(nodeName);
            		}
            	}
            	else 
            	{
            		// Ancestors are inserted in front of the path built so far.
            		pathBuffer.insert(0, nodeName + "/"); //$NON-NLS-1$
            	}
            }

            currNode = currNode.eContainer();
            
        } while ( currNode != null);
        
        // currNode is non-null only when the loop stopped at the context.
        if (currNode != null)
        {
        	// Add any additional prefix to the first page, e.g. 'mixed'
    		if (pathBuffer.length() == 0)                
    		{
        		if ((contentType != null))
        		{
        			if (contentType.equals(CONTENT_TYPE.MIXED_CONTENT))
        			{
		                pathBuffer.append("mixed"); //$NON-NLS-1$ 
		            } else {
		                if (contentType.equals(CONTENT_TYPE.SIMPLE_CONTENT)) {
	                        pathBuffer.append("text()"); //$NON-NLS-1$ 
	                    }
		            }
        		}
    		}
    		
        	// The variable takes precedence over rootPath; with neither, the path stays relative
        	// to the context.
        	if (variable != null)
        	{
        		if (pathBuffer.length() > 0)
        		{
        			pathBuffer.insert(0, "/"); //$NON-NLS-1$
        		}
        		
        		pathBuffer.insert(0, "$" + variable); //$NON-NLS-1$
        	}
        	else if ((rootPath != null) && (rootPath.length() > 0))
        	{
        		if (pathBuffer.length() > 0)
        		{
        			pathBuffer.insert(0, "/"); //$NON-NLS-1$
        		}
        		
        		pathBuffer.insert(0, rootPath);
        	}
        }

    	return pathBuffer.toString();
    }

	/**
	 * Looks up the type map entry for an attribute through its XSD type definition.
	 */
	private XML2SQLTypeMapEntry findTypeMapEntry(XSDSchema sdgSchema, XML2SQLTypeMapping idx, PathNode pathNode, Item item ) 
	{
        XSDTypeDefinition typeDef;

        typeDef = XSDUtil.findXSDTypeDefinitionForAttribute(sdgSchema, pathNode, item);
        return findTypeMapEntry(idx, typeDef);
	}
    
    /**
     * Same lookup for an element.
     */
    private XML2SQLTypeMapEntry findTypeMapEntry( XSDSchema sdgSchema, XML2SQLTypeMapping idx, PathNode pathNode ) 
	{
    	XSDTypeDefinition typeDef;

        typeDef =  XSDUtil.findXSDTypeDefinition(sdgSchema, pathNode);
        return findTypeMapEntry(idx, typeDef);
    }
    
    /**
     * Tries the type by name and namespace, then each base type in turn. For example, a type
     * restricted from xs:date has no entry itself, so the lookup finds xs:date's entry on the
     * second pass. The loop ends when getBaseType returns the same definition, and it returns null
     * if no step matches or either argument is null.
     */
    private XML2SQLTypeMapEntry findTypeMapEntry( XML2SQLTypeMapping idx, XSDTypeDefinition typeDef ) 
	{

        XSDTypeDefinition typeDefinition = typeDef;
        XML2SQLTypeMapEntry typeMapEntry = null;

        if (typeDefinition != null && idx != null) {
                XSDTypeDefinition oldTypeDefinition;
                do {
                        oldTypeDefinition = typeDefinition;
                        typeMapEntry = idx.getEntry(typeDefinition.getName(),
                                        typeDefinition.getTargetNamespace());
                        typeDefinition = typeDefinition.getBaseType();
                } while (typeMapEntry == null && oldTypeDefinition != typeDefinition);
        }

        return typeMapEntry;
	}		
    
    /**
     * Creates a function mapping with the same source policies that createRDBMoveMapping attaches
     * when mappingOnly is false.
     */
    private FunctionMapping createFunctionRDBMapping(IGDMContainerMapping parentMapping,
			String functionName,
			String fromSDGMessagePath, 
            String dbColumnPath,
            SQLType sqlType
            ) {
    	
    	FunctionMapping fnMapping = GDMFactory.createFunctionMapping(parentMapping, fromSDGMessagePath, dbColumnPath);
    	fnMapping.setFunctionName(functionName);
    	Policy policy = GDMFactory.createPolicy(fnMapping);
		// Missing source: the column is left out of the insert.
		GDMFactory.createMissingSourcePolicyScenario(policy)
				.setDBColumnExcluded(true);

 		EmptySourcePolicyScenario epcenario = GDMFactory
		.createEmptySourcePolicyScenario(policy);
		// Empty source: string columns receive an empty string, and all other types leave the
		// column out.
		if (sqlType.equals(SQLType.FIXED_STRING) || sqlType.equals(SQLType.VARYING_STRING) || sqlType.equals(SQLType.LONG_STRING)) {
			epcenario.setDBColumnToEmptyString(true);
		}
		else {
			epcenario.setDBColumnExcluded(true);
		}

		// Nil source: the column is set to SQL NULL.
		GDMFactory.createNilSourcePolicyScenario(policy)
				.setDBColumnToNull(true);
    	return fnMapping;
    }
	
	/**
	 * Creates a move into a column. When mappingOnly is true no policy is attached, so the
	 * engine's default missing, empty and nil handling applies.
	 */
	private MoveMapping createRDBMoveMapping(IGDMContainerMapping parentMapping,
			String fromSDGMessagePath, 
            String dbColumnPath,
            SQLType sqlType,
            boolean mappingOnly) {

        MoveMapping mapping = GDMFactory.createMoveMapping(parentMapping, fromSDGMessagePath,
				dbColumnPath);

        if (!mappingOnly) {
        Policy policy = GDMFactory.createPolicy(mapping);

		GDMFactory.createMissingSourcePolicyScenario(policy)
				.setDBColumnExcluded(true);

 		EmptySourcePolicyScenario epcenario = GDMFactory
		.createEmptySourcePolicyScenario(policy);
		if (sqlType.equals(SQLType.FIXED_STRING) || sqlType.equals(SQLType.VARYING_STRING) || sqlType.equals(SQLType.LONG_STRING)) {
			epcenario.setDBColumnToEmptyString(true);
		}
		else {
			epcenario.setDBColumnExcluded(true);
		}

		GDMFactory.createNilSourcePolicyScenario(policy)
				.setDBColumnToNull(true);
        } 

        return mapping;

	}

	
	private void createRecursiveMoveMappingExcludeSpecialAttribute(EObject contextObject, EObject object, IGDMContainerMapping mappingMap, 
			String fromContext, String fromRootPath, String toContext, String toRootPath) {
		
		if (object instanceof Attribute) 
		{
			// Attributes are leaves and are copied with a direct move.
			String fromPath = resolvePath(contextObject, fromContext, fromRootPath, object);
			String toPath = resolvePath(contextObject, toContext, toRootPath, object);

			GDMFactory.createMoveMapping(mappingMap, fromPath, toPath);
		}
		else {

			// The type decides whether the element's own text is copied as "text()" or "mixed".
			XSDTypeDefinition xsdTypeDefn = this.targetNode2TypeMap
			.get(object);
			
			CONTENT_TYPE contentType = null;
			boolean isMixed = XSDUtils.hasMixedContent(xsdTypeDefn);
			if (isMixed)
			{
				contentType = CONTENT_TYPE.MIXED_CONTENT;
			} else {

				if (XSDUtils.hasSimpleContent(xsdTypeDefn)) {
					contentType = CONTENT_TYPE.SIMPLE_CONTENT;
				}
			}
				
			XSDWildcard any = null;
				
			// Only complex types can carry an attribute wildcard.
			if (xsdTypeDefn instanceof XSDComplexTypeDefinition) {
				any = XSDUtils.getAttributeWildCard((XSDComplexTypeDefinition) xsdTypeDefn);
			}

			boolean maxOccursUnbounded = false;
			String maxOccurs = null;
			
			if (object instanceof SourceElement) {
				maxOccurs = ((SourceElement)object).getMaxOccur();
			}
			else if (object instanceof SourceDescendentElement) {
				
				maxOccurs = ((SourceDescendentElement)object).getMaxOccur();
			}
			
			// Only SourceElement and SourceDescendentElement report maxOccurs; for any other
			// object it stays null and the object is treated as non-repeating.
			if (ObjectUtil.stringEquals(maxOccurs, TargetModelOperationProcessor.UNBOUNDED_OCC_LITERAL))
			{
				maxOccursUnbounded = true;
			}
			
			EList<EObject> children = object.eContents();
			// A childless, non-repeating element is copied with a single move. A childless but
			// unbounded element still gets a forEach below so that each occurrence is copied.
			if (children.isEmpty() && maxOccursUnbounded == false) {
				String fromPath = resolvePath(contextObject, fromContext, fromRootPath, object, contentType);
				String toPath = resolvePath(contextObject, toContext, toRootPath, object, contentType);

				GDMFactory.createMoveMapping(mappingMap, fromPath, toPath);

				if (any != null) {
					// The wildcard move uses the element path without any content suffix, for
					// example "$in0/a/@anyAttribute".
					fromPath = resolvePath(contextObject, fromContext, fromRootPath, object, null);
					toPath = resolvePath(contextObject, toContext, toRootPath, object,null);
					fromPath += "/" + ANY_ATTRIBUTE_NAME; //$NON-NLS-1$
					toPath += "/" + ANY_ATTRIBUTE_NAME; //$NON-NLS-1$
					
					GDMFactory.createMoveMapping(mappingMap, fromPath, toPath);
				}
			} else {
				IGDMContainerMapping subMapping = null;
				
				// The root and non-repeating elements open a local mapping; unbounded elements
				// open a forEach, so every occurrence is copied.
				if (object instanceof TargetRoot)
				{
				   subMapping = GDMFactory.createLocalMapping(mappingMap, resolvePath(contextObject, fromContext, fromRootPath, object), resolvePath(
						contextObject, toContext, toRootPath, object));
				}
				else if (maxOccursUnbounded) 
				{
					subMapping = GDMFactory.createForEachMapping(mappingMap, resolvePath(contextObject, fromContext, fromRootPath, object), resolvePath(
							contextObject, toContext, toRootPath, object));
				}
				else {
					 subMapping = GDMFactory.createLocalMapping(mappingMap, resolvePath(contextObject, fromContext, fromRootPath, object), resolvePath(
							contextObject, toContext, toRootPath, object));
				}

				for (Iterator iter = children.iterator(); iter.hasNext();) {
					EObject child = (EObject) iter.next();

					// The children use this object as context with no variable or root path, so
					// their paths are relative to the sub-mapping.
					createRecursiveMoveMappingExcludeSpecialAttribute(object, child, subMapping, null, null, null, null);
				}

				// With context equal to the object and no variable, resolvePath returns just
				// "text()" or "mixed" here, so the element's own content is copied inside the
				// sub-mapping after its children.
				if (contentType != null) {
					
					GDMFactory.createMoveMapping(subMapping, resolvePath(object, null, null, object,
							contentType), resolvePath(object, null, null, object, contentType));

					if (any != null) {
						
						// Inside a sub-mapping the wildcard is copied only when the element also
						// has content, as this sits inside the contentType check.
						GDMFactory.createMoveMapping(subMapping, ANY_ATTRIBUTE_NAME, ANY_ATTRIBUTE_NAME);
					}
				}
			}
	    }
	}
	
	
	/**
	 * Groups the columns whose mapped nodes sit under one repeatable node, and records which
	 * variable currently refers to that node at the level being generated.
	 */
	private class RepeatableNodeContainer
	{
		private Node repeatableIntermediateNode = null;
		/**
		 * Null until a forEach or insert binds the node; afterwards it is overwritten at each
		 * nesting level with the newest variable.
		 */
		private String intermediateNodePathVar = null; 
		/**
		 * Insertion-ordered, so the move mappings for this node follow column order.
		 */
		private Collection<ColumnContainer> mappedColumnObjects = new LinkedHashSet<ColumnContainer>();
		/**
		 * Filled by restructureNodeContainers with nested repeatable containers, keyed by their
		 * node.
		 */
		private Map<Node, RepeatableNodeContainer> childNodeContainers = new LinkedHashMap<Node, RepeatableNodeContainer>();
		
		private RepeatableNodeContainer(Node repeatableIntermediateNode)
		{
			this.repeatableIntermediateNode = repeatableIntermediateNode;
		}

		private Collection<ColumnContainer> getMappedColumnObjects() {
			return mappedColumnObjects;
		}
		
		private void addMappedColumnObject(Column column, EObject mappedObject) {
			mappedColumnObjects.add(new ColumnContainer(column, mappedObject));
		}
		
		private Node getRepeatableIntermediateNode() {
			return repeatableIntermediateNode;
		}
		
		private String getIntermediateNodePathVar() {
			return intermediateNodePathVar;
		}
		
		private void setIntermediateNodePathVar(String ancestorNodePathVar) {
			this.intermediateNodePathVar = ancestorNodePathVar;
		}

		private void addChildNodeContainer(RepeatableNodeContainer childNodeContainer)
		{
			childNodeContainers.put(childNodeContainer.getRepeatableIntermediateNode(), childNodeContainer);
		}

		private Collection<RepeatableNodeContainer> getChildNodeContainers()
		{
			return childNodeContainers.values();
		}
	}
	
	/**
	 * Pairs a column with its mapped node, or with null for special columns, and tracks the
	 * variable that carries its value at the current level.
	 */
	private class ColumnContainer
	{
		private Column column;
		private EObject mappedColumnObject;
		/**
		 * Null until first threaded into a forEach; then rewritten at each level, and finally read
		 * by the insert's column mappings.
		 */
		private String pathVar = null;
		
		private ColumnContainer(Column column, EObject mappedColumnObject)
		{
			this.column = column;
			this.mappedColumnObject = mappedColumnObject;
		}

		private Column getColumn() {
			return column;
		}

		private EObject getMappedColumnObject() {
			return mappedColumnObject;
		}

		private String getPathVar() {
			return pathVar;
		}

		private void setPathVar(String pathVar) {
			this.pathVar = pathVar;
		}
	}
	
	/**
	 * Generation state for one table and mapped object: pending repeatable containers, flat
	 * columns, and the containers already turned into forEach mappings.
	 */
	private class ResultContainer
	{
		/**
		 * A view of the HashMap values, so removing through its iterator also removes the entry
		 * from that map.
		 */
		private Collection<RepeatableNodeContainer> repeatableAncestorNodes = null;
		private Collection<ColumnContainer> otherMappedObjects = null;
		/**
		 * Keeps processing order, so mappings for outer repeatable nodes are generated before
		 * those for inner ones.
		 */
		private Collection<RepeatableNodeContainer> processedAncestorNodes = new ArrayList<RepeatableNodeContainer>();
		
		private ResultContainer(Collection<RepeatableNodeContainer> repeatableAncestorNodes, Collection<ColumnContainer> otherMappedObjects){
			this.repeatableAncestorNodes = repeatableAncestorNodes;
			this.otherMappedObjects = otherMappedObjects;
		}

		private Collection<ColumnContainer> getOtherMappedObjects() {
			return otherMappedObjects;
		}

		/**
		 * Returns the next pending container in the collection's iteration order and moves it to
		 * the processed list; returns null when none remain.
		 */
		private RepeatableNodeContainer getAndProcessNextIntermediateNode()
		{
			RepeatableNodeContainer nodeContainer = null;
			
			Iterator<RepeatableNodeContainer> itr = repeatableAncestorNodes.iterator();
			if (itr.hasNext())
			{
				nodeContainer = itr.next();
				itr.remove();
				processedAncestorNodes.add(nodeContainer);
			}
			
			return nodeContainer;
		}
		
		private Collection<RepeatableNodeContainer> getProcessedAncestorNodes()
		{
			return processedAncestorNodes;
		}

		/**
		 * True while at least one repeatable node still needs a forEach; this decides between
		 * recursing and emitting the insert.
		 */
		private boolean isMoreIntermediateNodesToBeProcessed()
		{
			return !repeatableAncestorNodes.isEmpty();
		}

		/**
		 * Returns the live pending collection, not a copy, so callers see later removals.
		 */
		private Collection<RepeatableNodeContainer> peekAllToBeProcessedAncestorNode()
		{
			return repeatableAncestorNodes;
		}

	}

}
