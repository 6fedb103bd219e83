package com.ibm.hcls.sdg.targetmodel.map;

import com.ibm.hcls.sdg.Messages;
import com.ibm.hcls.sdg.metadata.entity.PathNode;
import com.ibm.hcls.sdg.metadata.entity.RootNode;
import com.ibm.hcls.sdg.targetmodel.Attribute;
import com.ibm.hcls.sdg.targetmodel.LocalElement;
import com.ibm.hcls.sdg.targetmodel.Node;
import com.ibm.hcls.sdg.targetmodel.SourceDescendentElement;
import com.ibm.hcls.sdg.targetmodel.SourceElement;
import com.ibm.hcls.sdg.targetmodel.TargetRoot;
import com.ibm.hcls.sdg.util.XSDUtil;
import com.ibm.msl.mapping.api.gdm.CustomXPathMapping;
import com.ibm.msl.mapping.api.gdm.ForEachMapping;
import com.ibm.msl.mapping.api.gdm.GDMFactory;
import com.ibm.msl.mapping.api.gdm.IGDMContainerMapping;
import com.ibm.msl.mapping.api.gdm.IGDMMapping;
import com.ibm.msl.mapping.api.gdm.JoinMapping;
import com.ibm.msl.mapping.api.gdm.Mapping;
import com.ibm.msl.mapping.api.gdm.MappingDeclaration;
import com.ibm.msl.mapping.api.gdm.MappingRoot;
import com.ibm.msl.mapping.api.gdm.MoveMapping;
import com.ibm.msl.mapping.xml.util.XSDUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.osgi.util.NLS;
import org.eclipse.xsd.XSDComplexTypeDefinition;
import org.eclipse.xsd.XSDSchema;
import org.eclipse.xsd.XSDSimpleTypeDefinition;
import org.eclipse.xsd.XSDTypeDefinition;

/**
 * Turns a data guide and a target model into a generated map, one mapping per target node, with
 * recursion following the target tree.
 */
public class SDG2TargetMapBuilder {

	public enum MapType {
		REGULAR, MB_MAP
	};

	private final Logger myLog = Logger.getLogger(SDG2TargetMapBuilder.class);
		
	/* Data Guide for all source schemas */
	private RootNode globalDataGuide = null;

	/* Mapping information */
	private MappingGlobals mg = null;

	/* Schemas for source and target models */
	private XSDSchema srcSchema = null;
	private XSDSchema tgtSchema = null;

	
	/* Option controlling whether to generate Element-IDs and EL-Set mappings */
	private boolean generateElementIdMap = false;


	/* Language for generated transformation logic */
	private MappingUtil.XLanguage xformLanguage = MappingUtil.XLanguage.XSLT;

	/* Map type */
	private MapType mapType = null;

	/* Mapping declaration and root */
	private MappingDeclaration mapDecl;	
	private MappingRoot mapRoot;

	/* Source to target path lookup map */
	private SPathMap sPathMap = null;
	
	/* Filter to represent constraint */
	private TargetModelNodeFilter nodeFilter = null;

	/* Constants */
	private static final String SRC_SCHEMA_PREFIX = "srcSchema";
	private static final String TGT_SCHEMA_PREFIX = "tgtSchema";
	private static final String INDEX_VARIABLE_SUFFIX = "-index";

	/**
	 * getInstance returns a new builder on each call. generateMapping overwrites the schema, data
	 * guide and mapping fields, so one builder should run one generation at a time.
	 */
	private SDG2TargetMapBuilder() {
	}

	public static SDG2TargetMapBuilder getInstance() {
		return new SDG2TargetMapBuilder();
	}

	public void setDataGuide(RootNode datagGuide) {
		this.globalDataGuide = datagGuide;

	}
	
	public void setNodeFilter(TargetModelNodeFilter nodeFilter) {
		this.nodeFilter = nodeFilter;
	}

	public void setGenerateElementIdMap(boolean idatOption) {
		generateElementIdMap = idatOption;
	}

	public void setXFormLanguage(MappingUtil.XLanguage transformLanguage) {
		xformLanguage = transformLanguage;
	}
	
	public MapType getMapType() {
		return mapType;
	}
	
	public void setMapType(MapType mapType) {	
	    this.mapType = mapType;
	}
	
	
	/**
	 * Example: "Order" becomes "mb:msg(Order,assembly,XMLNSC)".
	 */
	private String getMBRootPath(String rootName) //TODO: get into MB specific class
	{
		StringBuilder sb = new StringBuilder();
		sb.append("mb:msg(");
		sb.append(rootName);
		sb.append(",assembly,XMLNSC)");
		return sb.toString();
	}
	
	/**
	 * setMapType must be called first, because mapType starts as null and is dereferenced below.
	 * The schema and data guide arguments replace any values set earlier on this builder.
	 */
	public MappingRoot generateMapping(String fqn, String md_id,
			XSDSchema srcSchema, String srcReference, XSDSchema tgtSchema,
			RootNode globalDataGuide, TargetRoot tgtRoot)
			throws MapBuilderException {

		this.srcSchema = srcSchema;
		this.tgtSchema = tgtSchema;
		this.globalDataGuide = globalDataGuide;
		mapRoot = GDMFactory.createMappingRoot(md_id, srcReference);
		mg = new MappingGlobals(this.srcSchema, this.tgtSchema,	this.globalDataGuide, mapRoot);
		
		mapRoot.setIsMarkGeneratedDerived(true);
		mapRoot.setIsMainMap(true);
		if (mapType.equals(MapType.MB_MAP))
		{
			mapRoot.setDomainExtensionID("mb");
			mapRoot.setTargetNamespace("default");
		}
		if (xformLanguage.equals(MappingUtil.XLanguage.XQuery))
		{
			mapRoot.setGenerationEngineID("xquery");
		}
		
		//prepare root names and namespaces
		//source
		String srcRootPath = MappingUtil.getSourceRootElementQName(globalDataGuide);	
		int i=srcRootPath.lastIndexOf(':');
		String srcNamespace=srcRootPath.substring(0, i);
		srcRootPath=srcRootPath.substring(i+1);
		// Keep the unquoted name, because the MB local mapping below needs it after srcRootPath
		// has been wrapped.
		String srcRootName = srcRootPath;
		
	    //target namespace: the target root's namespace, falling back to the source namespace
		String tgtNamespace = "";		
		// A null or empty target namespace falls back to the source namespace.
		if (tgtRoot.getNamespaceURI()!=null && tgtRoot.getNamespaceURI().length()>0)
		    tgtNamespace = tgtRoot.getNamespaceURI();
		else
			tgtNamespace = srcNamespace;
		
		String tgtRootPath = tgtRoot.getName();
		
		
		//quote the root elements for MB-maps
		if (mapType.equals(MapType.MB_MAP))
		{
			srcRootPath = getMBRootPath(srcRootPath);
			tgtRootPath = getMBRootPath(tgtRootPath);
		}
		
		mapDecl = GDMFactory.createMappingDeclaration(mapRoot, fqn, srcNamespace, srcRootPath, tgtNamespace, tgtRootPath);	
		
		
		// for the MB transform, we create a local mapping on the roots of the target and source
		IGDMMapping rootMapping = mapDecl;
		// MB maps nest everything under a local mapping between the unquoted root names.
		if (mapType.equals(MapType.MB_MAP))
		{
			rootMapping = GDMFactory.createLocalMapping(mapDecl, srcRootName, tgtRoot.getName());
		}
		// end of MB transform
		
		
		// Initialize the source-to-target path map
		sPathMap = new SPathMap(mg, mapDecl);
		// Paths must be analysed before any mapping is built, because buildRelativePathWithCasts
		// reads sPathMap.
		sPathMap.analyzeSPaths(tgtRoot, mapType);
		
		// Build input and output tree specifications
		MappingInputSpecification inputSpec = new MappingInputSpecification(
				null, globalDataGuide, globalDataGuide, null, SRC_SCHEMA_PREFIX, mg);
		
		MappingOutputSpecification outputSpec = new MappingOutputSpecification(
				tgtRoot, TGT_SCHEMA_PREFIX, tgtSchema, tgtNamespace, mg);
		
		List<MappingInputSpecification> inputSpecList = new ArrayList<MappingInputSpecification>(
				1);
		
		inputSpecList.add(inputSpec);
		
		// For REGULAR maps rootMapping is the declaration itself; for MB maps it is the local
		// mapping created above.
		if (rootMapping instanceof MappingDeclaration) {
			((MappingDeclaration)rootMapping).getFirstInput().setVariableName(inputSpec.getTargetVariable());
			((MappingDeclaration)rootMapping).getFirstOutput().setVariableName(outputSpec.getTargetVariable());
		} else {
			((Mapping)rootMapping).getFirstInput().setVariableName(inputSpec.getTargetVariable());
			((Mapping)rootMapping).getFirstOutput().setVariableName(outputSpec.getTargetVariable());
		}
		
		// gatewayNode starts as null; it becomes the PCN of each path-based mapping as the
		// recursion descends.
		implementMapping(rootMapping, null, inputSpecList, outputSpec);

		return mapRoot;
	}

	
	/*
	 * This routine implements mapping constructs for each of the
	 * children of the current output node.
	 */
	private void implementMapping(IGDMMapping currMapping,
			PathNode gatewayNode, List<MappingInputSpecification> parentInputs,
			MappingOutputSpecification outputSpec)
			throws MapBuilderException {

		// Attributes and content are mapped after the children, always against
		// parentInputs.get(0), so the list must be non-empty and hold the primary input first.
		List<? extends Node> targetModelNodes = null;
		String targetNodeName = null;
		EObject targetObject = outputSpec.getTargetModelNode();

		if (targetObject instanceof TargetRoot) {
			targetModelNodes = ((TargetRoot) targetObject).getNode();
			targetNodeName = ((TargetRoot) targetObject).getName();
		} else {
			targetModelNodes = ((Node) targetObject).getNode();
			targetNodeName = ((Node) targetObject).getName();
		}

		myLog.debug("\n\nStarting map implementation.  Mapping to descendants of "
				+ targetNodeName);

		for (MappingInputSpecification mis : parentInputs) {
			myLog.debug(mis.toString());
		}

		// A node rejected by the filter is skipped together with its whole subtree.
		for (Node node : targetModelNodes) {
			myLog.debug("\n");

			//skip rejected element
			if (nodeFilter!=null && !nodeFilter.accept(node))
				continue;
			
			// Build Output Specification
			MappingOutputSpecification newOutputSpec = new MappingOutputSpecification(
					node, outputSpec.getTargetVariable(),
					(XSDComplexTypeDefinition) outputSpec.getTargetXSDType(),
					tgtSchema.getTargetNamespace(), mg);

			myLog.debug("Output path is: " + newOutputSpec.getPath());

			// A local element has no source path of its own; it nests its children under a new
			// container mapping that reads the parent inputs.
			if (node instanceof LocalElement) {
				// Create a condition object
				CompoundMappingCondition condition = new CompoundMappingCondition(
						xformLanguage, mg);

				// copy all parent specifications
				List<MappingInputSpecification> inputSpecs = new ArrayList<MappingInputSpecification>();
				// The copies are needed because prepareMapping rewrites the auxiliary and filtered
				// flags of the specs it receives. Without them those changes would leak into
				// parentInputs, which sibling nodes reuse.
				for (MappingInputSpecification parentMis : parentInputs) {
					MappingInputSpecification inputSpec = copyInputSpec(
							parentMis, parentMis.getPrimaryContentNode());
					inputSpecs.add(inputSpec);
				}

				// We encountered a local element - Generate the mapping rule for it
				IGDMContainerMapping nextContainerMapping = (IGDMContainerMapping) prepareMapping(
						(IGDMContainerMapping) currMapping, inputSpecs,
						newOutputSpec, condition);

				// Recursive call
				implementMapping(nextContainerMapping, gatewayNode, inputSpecs,
						newOutputSpec);

			} else if (node instanceof SourceDescendentElement) { // source
																  // descendant
				// Find a suitable path
				List<Integer> matchInfo = MappingUtil.findMatchingPaths(
						node, gatewayNode, mg);

				// A source-descendant element must resolve to a path, and only the first match is
				// mapped.
				if (matchInfo.isEmpty()) {
					throw new MapBuilderException(NLS.bind(
							Messages.SDG2TargetMapBuilder_NoTargetNodePathException, node
									.getName()));
				}

				implementMappingForPath(node, matchInfo.get(0), parentInputs,
						newOutputSpec, (IGDMContainerMapping) currMapping);
			} else {

				// find a suitable path
				List<Integer> matchInfo = MappingUtil.findMatchingPaths(
						node, gatewayNode, mg);

				// Other nodes without a match are skipped silently. Each match gets its own
				// mapping, so one target node can receive several.
				if (!matchInfo.isEmpty()) {
					for (Integer i : matchInfo) {
						implementMappingForPath(node, i, parentInputs,
								newOutputSpec, (IGDMContainerMapping) currMapping);
					}
				}
			}
		}

		/*
		 * Process Attributes and Content Nodes
		 */
		processAttributeAndContentMappings(currMapping, parentInputs.get(0),
				outputSpec, targetObject);

		return;
	}

	/*
	 * This routine prepares input and output specifications for mapping
	 * operations and generates transition code.
	 */
	private void implementMappingForPath(Node node, int idx,
			List<MappingInputSpecification> parentInputs,
			MappingOutputSpecification outputSpec, IGDMContainerMapping containerMapping)
			throws MapBuilderException {

		// Create a condition object
		CompoundMappingCondition condition = new CompoundMappingCondition(
				xformLanguage, mg);

		List<MappingInputSpecification> inputSpecs = new ArrayList<MappingInputSpecification>();

		PathNode pcnPathNode = MappingUtil.findPrimaryContentNode(
				node, idx, globalDataGuide);

		// Find parent input containing the parent IPCN
		MappingInputSpecification parentSpec = MappingUtil.findMatchingInput(
				parentInputs, pcnPathNode);

		// For source-descendant node ensure that the corresponding PCN is a
		// descendant of the parent input specification's PCN
		if (node instanceof SourceDescendentElement
				&& !pcnPathNode
						.isDescendantOf(parentSpec.getPrimaryContentNode())) {
			throw new MapBuilderException(NLS.bind("PCN for source descendant element {0} is not a descendant of its parent's PCN", node.getName()));
		}

		/*Create an Input specification for the element's primary content node*/
		MappingInputSpecification primaryChildSpec = createPrimaryInputSpec(node, pcnPathNode, parentSpec, condition, outputSpec);
		inputSpecs.add(primaryChildSpec);
		
		/* If the parent specification is auxiliary (for example in the case of a 
		 * join condition) then this should be propagated to child specifications.
		 * In addition the new specification should be added as a join condition 
		 * for the first non-auxiliary parent input.
		 */
		if (parentSpec.isAuxiliary()) { 
			// At least one parent input must be non-auxiliary; otherwise mis stays null and the
			// ancestor lookup below throws.
			MappingInputSpecification mis = null;
			for (MappingInputSpecification auxInput : parentInputs) {
				if (!auxInput.isAuxiliary()) {
					mis = auxInput;
					break;
				}
			}

			PathNode commonAncestorForJoin = MappingUtil.findCommonAncestor(parentSpec.getPrimaryContentNode(),
					mis.getPrimaryContentNode(), mg);
			PathNode commonAncestorForGateway = MappingUtil.findCommonAncestor(parentSpec
					.getGatewayNode(), mis.getGatewayNode(), mg);
			
			/* Note - In many cases the gateway nodes are not as low in the hierarchy as 
			 * the PCNs.  As a result we might potentially end up with a CA for the Join which
			 * is very high in the hierarchy resulting increasing the scope of the join 
			 * sub-query.  As a safety precaution we make sure that we do not
			 * use a CA for the join condition which is above the CA for the gateway node.
			 */
			if (commonAncestorForGateway.isAncestorOf(commonAncestorForJoin))
				commonAncestorForJoin = commonAncestorForGateway;
			
			myLog.debug("Adding join condition.");
			myLog.debug("CA for Join is " + commonAncestorForJoin.getName());
			MappingInputSpecification joinSpec = copyInputSpec(mis, mis
					.getPrimaryContentNode());
			// Marked auxiliary so that prepareMapping adds it as a supplemental input rather than
			// rejecting it as a second primary.
			joinSpec.setAuxiliary(true); 
			inputSpecs.add(joinSpec);
			
			primaryChildSpec.getMappingCondition().addJoinCondition(joinSpec, primaryChildSpec, commonAncestorForJoin, xformLanguage);
		}

		processSecondaryContentNodes(node, pcnPathNode, parentInputs, parentSpec, inputSpecs, primaryChildSpec, condition, outputSpec);
		
		// Secondary content nodes must be processed first, because the auxiliary inputs they
		// append to inputSpecs become inputs of this mapping.
		IGDMMapping newCurrentMapping = prepareMapping(containerMapping, inputSpecs, outputSpec, condition);

		if (newCurrentMapping instanceof MoveMapping) // unlike the concrete MoveMapping, ForEachMapping
													  // and LocalMapping can have recursive mappings.
		{
			return;
		} else {
			// Recursive call
			implementMapping(newCurrentMapping, pcnPathNode, inputSpecs,
					outputSpec);
		}
	}

	private IGDMMapping prepareMapping(IGDMContainerMapping currMapping,
			List<MappingInputSpecification> newInputSpecs,
			MappingOutputSpecification outputSpec,
			CompoundMappingCondition condition) throws MapBuilderException {
		IGDMMapping newCurrMapping = null;
		/*
		 * A rule on deciding which MappingFactory pattern(local map or for-each loop) to use:
		 * 1. Using local map for complex source and target elements.
		 * 2. Using move map for simple source and target elements.
		 * 3. Using for-each loop for first collection in repeating elements.
		 * 4. Using local map for repeating elements after the first collection in repeating elements. 
		 */
		 
		myLog.debug("Number of new inputs: " + newInputSpecs.size());
		MappingInputSpecification mappingInput=null;
		int nCollections = 0;
		// Exactly one input may be non-auxiliary; a second raises MultiplePrimaryInputsException.
		// The branches below that read mappingInput also need at least one.
		for (MappingInputSpecification mis : newInputSpecs) {
			if (!mis.isAuxiliary()){
				if (mappingInput!= null)
					throw new MapBuilderException(NLS.bind(Messages.SDG2TargetMapBuilder_MultiplePrimaryInputsException,outputSpec.getPath()));
				mappingInput = mis;
			}

			if (mis.isIterable() && !mis.isAuxiliary()) {
				nCollections++;
			}
		}

		myLog.debug("Number of iterable inputs=" + nCollections);

		if (newInputSpecs.size() > 1) {

			if (nCollections <= 0) {
				// this apply to either join condition on some simple elements
				// or join condition on repeating elements without list updating at the same time
				// check from the source schema
				XSDTypeDefinition xsdType = XSDUtil.findXSDTypeDefinition(srcSchema, mappingInput.getGatewayNode());
				if ( xsdType instanceof XSDSimpleTypeDefinition && outputSpec.getTargetXSDType() instanceof XSDSimpleTypeDefinition)
				{
				   myLog.debug("Creating a MOVE refiment");
				   newCurrMapping = GDMFactory.createMoveMapping(currMapping, mappingInput.getPath(), outputSpec.getPath());
				}
				else				
				{
				   myLog.debug("Creating a Local Map refinement");
				   newCurrMapping = GDMFactory.createLocalMapping(currMapping, mappingInput.getPath(), outputSpec.getPath());
				}

				// Index 0 becomes primary whatever its earlier flag. This relies on callers
				// placing the primary spec first, as implementMappingForPath does with
				// primaryChildSpec.
				for (int i = 0; i < newInputSpecs.size(); i++) {
					MappingInputSpecification mis = newInputSpecs.get(i);
					if (i==0)
					{
						mis.setAuxiliary(false);
						((Mapping) newCurrMapping).getFirstInput().setVariableName(mis.getTargetVariable());
 		                myLog.debug("Marked input $" + mis.getTargetVariable()	+ " as primary");
					}
					else
					{
						mis.setAuxiliary(true);
						myLog.debug("Marked input $" + mis.getTargetVariable() + " as auxiliary");
						((Mapping) newCurrMapping).addSupplementalInput(mis.getPath(), mis.getTargetVariable());
					}
				}
				
			} else { // Found at least one iterable input that is not a filter being repeated at the output. 

				XSDTypeDefinition xsdType = XSDUtil.findXSDTypeDefinition(srcSchema, mappingInput.getGatewayNode());
				// A simple-to-simple move is only allowed when the primary input needs no further
				// iteration; an unfiltered iterable input takes the ForEach branch instead.
				if ( xsdType instanceof XSDSimpleTypeDefinition && outputSpec.getTargetXSDType() instanceof XSDSimpleTypeDefinition &&
					 (!mappingInput.isIterable() || mappingInput.isFiltered())) 
				{
				   myLog.debug("Creating a MOVE refiment");
				   newCurrMapping = GDMFactory.createMoveMapping(currMapping,
							mappingInput.getPath(), outputSpec.getPath());
				}								
				else if (mappingInput.isFiltered()) {
					myLog.debug("Creating a Local Map refinement");
					newCurrMapping = GDMFactory.createLocalMapping(currMapping, mappingInput.getPath(), outputSpec.getPath());
				} 			
				else {
					myLog.debug("Creating a ForEach refinement");
					newCurrMapping = GDMFactory.createForEachMapping(currMapping, mappingInput.getPath(), outputSpec.getPath());
					// Marks the collection as consumed. Copies of this spec carry the flag, so
					// nested mappings do not open another ForEach over the same items.
					mappingInput.setFiltered(true);
				}

				for (MappingInputSpecification mis : newInputSpecs) {
					if (mis == mappingInput)
						((Mapping) newCurrMapping).getFirstInput().setVariableName(mis.getTargetVariable());
					else if (mis.isAuxiliary())
						((Mapping) newCurrMapping).addSupplementalInput(mis.getPath(),mis.getTargetVariable());
					else
						((Mapping) newCurrMapping).addPrimaryInput(mis.getPath(), mis.getTargetVariable());
				}
			}

		} else  { // Single input mapping
			MappingInputSpecification mis = newInputSpecs.get(0);

			XSDTypeDefinition xsdType = XSDUtil.findXSDTypeDefinition(srcSchema, mis.getGatewayNode());
			// An unfiltered iterable input always gets a ForEach, even when both sides are simple
			// types.
			if (mis.isIterable() & !mis.isFiltered()) {
				myLog.debug("Creating a ForEach refinement");
				// Iterable node - Create a forEachMapping
				newCurrMapping = GDMFactory.createForEachMapping(currMapping,
						mis.getPath(), outputSpec.getPath());
				mis.setFiltered(true);
			} else if (xsdType instanceof XSDSimpleTypeDefinition && outputSpec.getTargetXSDType() instanceof XSDSimpleTypeDefinition) {
				myLog.debug("Creating a MOVE refiment");
				newCurrMapping = GDMFactory.createMoveMapping(currMapping, mis.getPath(), 	outputSpec.getPath());
			} else {
				myLog.debug("Creating a Local Map refinement");
				newCurrMapping = GDMFactory.createLocalMapping(currMapping,	mis.getPath(), outputSpec.getPath());
			}

			((Mapping) newCurrMapping).getFirstInput().setVariableName(
					mis.getTargetVariable());
		}

		((Mapping) newCurrMapping).getFirstOutput().setVariableName(
				outputSpec.getTargetVariable());

		// A null condition code leaves the mapping without a condition.
		String xformCode = condition.generateConditionCode();

		if (xformCode != null) {
			((Mapping) newCurrMapping).setCondition(xformCode);
		}

		return newCurrMapping;
	}


	/*
	 * Creates a copy of the specified input specification using the specified
	 * PathNode as PCN.
	 */
	private MappingInputSpecification copyInputSpec(
			MappingInputSpecification copyInputSpec, PathNode newPcn)
			throws MapBuilderException {
		myLog.debug("Copying input $" + copyInputSpec.getTargetVariable());

		// The copy reads through the original's variable: variable "src1" gives "$src1/.".
		String inputPath = "$" + copyInputSpec.getTargetVariable() + "/.";

		MappingInputSpecification newMis = new MappingInputSpecification(
				copyInputSpec, copyInputSpec.getGatewayNode(), newPcn,
				new MappingCondition(mg), inputPath, mg);

		// Copy flags
		newMis.setAuxiliary(copyInputSpec.isAuxiliary());
		// The flags are carried over so that the copy is classified in prepareMapping exactly as
		// the original would be.
		newMis.setIterable(copyInputSpec.isIterable());
		newMis.setFiltered(copyInputSpec.isFiltered());

		return newMis;
	}

	/**
	 * This routine implements mapping constructs for each of the attribute
	 * and content of the current output node.
	 */
	private void processAttributeAndContentMappings(IGDMMapping currMapping,
			MappingInputSpecification rootInputSpec,
			MappingOutputSpecification outputSpec, EObject targetObject)
			throws MapBuilderException {
		PathNode gatewayNode = rootInputSpec.getGatewayNode();
		PathNode pcnPathNode = rootInputSpec.getPrimaryContentNode();


		List<Attribute> attributes = null;

		// The target root has no attributes or content of its own to map.
		if (targetObject instanceof TargetRoot)
			return;
		
		// Local elements get no attribute or content mappings, only the element-ID mapping, and
		// only when that option is on.
		if (targetObject instanceof LocalElement) {
			// check ElementID
			if (!generateElementIdMap)return;
			// create FEID for local elements
			attributes = Collections.emptyList();
		} else if (targetObject instanceof SourceElement) {
			attributes = ((SourceElement) targetObject).getAttribute();
		} else if (targetObject instanceof SourceDescendentElement) {
			attributes = ((SourceDescendentElement) targetObject).getAttribute();
		}

		// iterate through the output attributes
		for (Attribute attribute : attributes) {

			//skip rejected element
			if (nodeFilter!=null && !nodeFilter.accept(attribute))
				continue;
			
			// Find and process matching content node
			generateAttributeMapping(attribute, gatewayNode, pcnPathNode,
					(IGDMContainerMapping) currMapping, rootInputSpec, outputSpec);

		}

		// using moveMapping for content
		if (!(targetObject instanceof LocalElement)) {
			// Local elements were excluded above, so content is mapped only for source-backed
			// elements.
			generateContentMapping(gatewayNode, pcnPathNode, currMapping,
					rootInputSpec, outputSpec);
		}

		// Element IDs are only written on non-simple output types, since a simple-typed element
		// cannot carry the attribute.
		if (generateElementIdMap && !(outputSpec.getTargetXSDType() instanceof XSDSimpleTypeDefinition)) {

			String code = null;

			// For XSLT the element ID is generate-id over the PCN path. For XQuery it is the loop
			// index variable, e.g. "src1-index" read as "$src1-index", which exists only inside a
			// ForEach or Join. Non-iterable inputs get the constant "1".
			if (rootInputSpec.isIterable()) {

				String path = null;

				if (xformLanguage.equals(MappingUtil.XLanguage.XSLT)) {

					path = MappingUtil.buildRelativePath(rootInputSpec.getPrimaryContentNode(), rootInputSpec.getGatewayNode(),true,mg);			
					code = "generate-id(" + path + ")";

				} else if (xformLanguage.equals(MappingUtil.XLanguage.XQuery)) {
				
					String indexVariable = rootInputSpec.getTargetVariable() + INDEX_VARIABLE_SUFFIX;
					
					if (currMapping instanceof ForEachMapping || currMapping instanceof JoinMapping)
						code = "$" + indexVariable;
					else
						code = "1"; 
				}
			} else {
				code = "1";
			}

			generateElementIdAttributeMapping((IGDMContainerMapping) currMapping, outputSpec, code);
		}
	}

	/**
	 * This routine generates a move mapping construct for each output
	 * attribute.
	 */
	private IGDMMapping generateAttributeMapping(Attribute attribute,
			PathNode gatewayNode, PathNode pcnPathNode,
			IGDMContainerMapping currMapping,
			MappingInputSpecification rootInputSpec,
			MappingOutputSpecification outputSpec) throws MapBuilderException {

		// Attribute nodes would not have local nodes of their own.
		// We find the match for the attribute node using its original name and
		// create a mapping construct between them..

		myLog.debug("\n"); myLog.debug("Starting mapping for attribute "
				+ attribute.getName());
		
		// An attribute with an empty name is skipped, and callers ignore the null result.
		if("".equals(attribute.getName()))  {
			myLog.debug("Warning!! Ignoring attribute with no name!");
			return null;
		}
			
		
		// find path to PCN
		String stPath = buildRelativePathWithCasts(pcnPathNode, gatewayNode, rootInputSpec, null);
		// The source uses the attribute's original name and the target its generated XML name.
		// stPath is "$" + variable + "/" + relative path, so an empty relative path gives
		// "$src1/@code".
		String sourcePath = stPath + "@" + attribute.getOrigName();
		myLog.debug("Source path is " + sourcePath);

		String targetPath = "$" + outputSpec.getTargetVariable() + "/@"+ XSDUtil.genXMLAttrName(attribute);	
		myLog.debug("Output path is " + targetPath);

		// Generate the mapping construct
		IGDMMapping mapping = GDMFactory.createMoveMapping( currMapping, sourcePath, targetPath);

		return mapping;
	}

	/**
	 * This routine generates a move mapping constructs for the content of the
	 * local element in consideration.
	 */
	private IGDMMapping generateContentMapping(PathNode gatewayNode,
			PathNode pcnPathNode, IGDMMapping currMapping,
			MappingInputSpecification rootInputSpec,
			MappingOutputSpecification outputSpec)
			throws MapBuilderException {

		// find the content path
		String sourcePath = null;
		String targetPath = null;

		try {
 
	    	// Types are taken from the PCN on the source side and from the output spec on the
	    	// target side.
	    	XSDTypeDefinition sourceXSDType = XSDUtil.findXSDTypeDefinition(
					srcSchema, rootInputSpec.getPrimaryContentNode());		
			XSDTypeDefinition targetXSDType = outputSpec.getTargetXSDType();			 
					
			String stPath = buildRelativePathWithCasts(pcnPathNode,	gatewayNode, rootInputSpec, null);			
			String varTgtPath = "$" + outputSpec.getTargetVariable();

			// Order matters: mixed content is tested before simple content, and combinations not
			// listed, such as element-only content, produce no content mapping. A
			// MapBuilderException raised while resolving types or paths is also treated as no
			// match.
			if (XSDUtils.hasMixedContent(sourceXSDType) && XSDUtils.hasMixedContent(targetXSDType))
			{
				sourcePath = stPath + "mixed";
				targetPath = varTgtPath + "/mixed";
			}		
			else if (XSDUtils.hasSimpleContent(sourceXSDType) && XSDUtils.hasSimpleContent(targetXSDType))
			{	
				sourcePath = stPath + "text()";
				targetPath = varTgtPath + "/text()";
			}
			else if (XSDUtils.hasMixedContent(sourceXSDType) && XSDUtils.hasSimpleContent(targetXSDType))
			{	
				sourcePath = stPath + "mixed";
				targetPath = varTgtPath+"/text()";
			}
			else if( XSDUtils.hasSimpleContent(sourceXSDType) && XSDUtils.hasMixedContent(targetXSDType))
			{
				sourcePath = stPath + "text()";
				targetPath = varTgtPath + "/mixed";
			}
			else if(sourceXSDType instanceof XSDSimpleTypeDefinition && XSDUtils.hasSimpleContent(targetXSDType))
			{
				sourcePath = stPath;
				targetPath = varTgtPath + "/text()";
			}
			else if(sourceXSDType instanceof XSDSimpleTypeDefinition && XSDUtils.hasMixedContent(targetXSDType))
			{
				sourcePath = stPath;
				targetPath = varTgtPath + "/mixed";
			}
			else if(sourceXSDType instanceof XSDSimpleTypeDefinition && targetXSDType instanceof XSDSimpleTypeDefinition)
			{
				sourcePath = stPath;
				// Both sides are simple-typed elements, so the output variable itself receives the
				// value.
				targetPath = ".";
			}
			else
			{// skip as no match found
				return null;				
			}
		
		} catch (MapBuilderException mbe) {
			// skip as no match found
			return null;
		}
			
		// Create the mapping construct
		IGDMMapping mapping = GDMFactory.createMoveMapping(
				(IGDMContainerMapping) currMapping, sourcePath, targetPath);

		return mapping;
	}

	/*
	 * Creates a Custom Map that will generate updates to the mqsi_internal_ attribute
     * of the specified node.	
	 */
	private IGDMMapping generateElementIdAttributeMapping( IGDMContainerMapping currMapping,
			MappingOutputSpecification outputSpec, String code) throws MapBuilderException {
		// Element IDs always go to the fixed attribute "mqsi_internal_" on the output node.
		String outputPath = "$" + outputSpec.getTargetVariable() + "/@" + "mqsi_internal_";

		myLog.debug("Output path is " + outputPath);
		
		// There is no source path; the value comes entirely from the code set below.
		CustomXPathMapping mapping = GDMFactory.createCustomXPathMapping(currMapping, null, outputPath);
		mapping.setCode(code);
		
		return mapping;
	}
	
	/**
	 * This routine compiles a list of secondary content nodes with respect to
	 * the given primary content node and generates auxiliary inputs for them.
	 * 
	 */
	private void processSecondaryContentNodes(
			Node targetModelNode, PathNode pcnPathNode,
			List<MappingInputSpecification> inputSpecs,
			MappingInputSpecification parentSpec,
			List<MappingInputSpecification> newInputSpecs,
			MappingInputSpecification primaryChildSpec,
			CompoundMappingCondition condition,
			MappingOutputSpecification outputSpec) throws MapBuilderException {
		
		// Get a list of Secondary Content Nodes for target model node
		List<PathNode> scns = MappingUtil.findSecondaryContentNodes(
				targetModelNode, pcnPathNode, mg);

		MappingInputSpecification mis = null;
		
		if (scns != null) {
			
			StringBuffer buf = new StringBuffer();
			buf.append("SCNs are: ");
			for (PathNode node : scns) 
				buf.append(node.getName() + " ");
			buf.append("\n");
			myLog.debug(buf);
			
			for (PathNode scn : scns) {

				myLog.debug("Procssing SCN " + scn.getName());
						
				// Find the mapping input for the current secondary content
				// node.
				MappingInputSpecification mapInput = MappingUtil.findMatchingInput(inputSpecs, scn);						
				
				myLog.debug("Input for this SCN is " + mapInput.getGatewayNode().getName()
						+ "[$" + mapInput.getTargetVariable()+ "]");
	
								
				PathNode commonAncestor = MappingUtil.findCommonAncestor(scn, primaryChildSpec
						.getPrimaryContentNode(), mg);
				
				// Only SCNs whose common ancestor with the PCN lies outside the primary gateway
				// need an extra input; the rest are reachable from the primary input.
				myLog.debug("Probable common ancestor is " +commonAncestor.getName());
								
				// If the common ancestor lies below the primary gateway, no new input spec is needed
				if (!commonAncestor.isDescendantOf(primaryChildSpec.getGatewayNode())) {

					// the current SCN is different source for the same child node	
					if(mapInput != parentSpec )
					{
						mis = copyInputSpec(mapInput, scn);
						// Non-iterable and auxiliary, so it becomes a supplemental input and is
						// never counted as a collection in prepareMapping.
						mis.setIterable(false);
						mis.setAuxiliary(true);
						newInputSpecs.add(mis);	
					}
					else
					{
						// The SCN belongs to the parent input: create a new input specification
						// with its own gateway and the SCN as PCN
						MappingCondition condition2 = new MappingCondition(mg);					
						myLog.debug("Creating an input for " + scn.getName());
						
						// The SCN gets its own gateway relative to the parent's; the last argument
						// is true only while the parent input has not yet been iterated.
						PathNode gatewayNode1 = MappingUtil.findGatewayNode(
								scn, mapInput.getGatewayNode(), mg.getSrcSchema(), !mapInput.isFiltered());
						
						myLog.debug("SCN gateway node is "+ gatewayNode1.getName());
						
						// find the content path
						String stPath = buildRelativePathWithCasts(gatewayNode1, mapInput.getGatewayNode(), mapInput, condition2);
						myLog.debug("Source path is " + stPath);
						
						//create new Mapping Input Specification for the current SCN and add to list of new		
						mis = new MappingInputSpecification(mapInput, gatewayNode1, scn,
								condition2,	stPath, mg);													
						mis.setAuxiliary(true);
						newInputSpecs.add(mis);
					}	
				}
			} 
		}
	}

	/**
	 * When the gateway is the data guide root object itself (an identity check), the path starts
	 * from the PCN's discriminated root node instead. The result is "$" + variable + "/" +
	 * relative path: variable "src1" and relative path R give "$src1/R".
	 */
	private String buildRelativePathWithCasts(PathNode pcn,
			PathNode gatewayNode, 
			MappingInputSpecification rootInputSpec, 
			MappingCondition condition)
			throws MapBuilderException {

		//special handling when Source Gateway didnt reach the 'discriminated pathNode'
		if (gatewayNode == globalDataGuide)
			gatewayNode = MappingUtil.getDiscriminatedRootPathNode(pcn);
		
		String relPath = MappingUtil.buildRelativePathWithCasts(pcn, gatewayNode, sPathMap, xformLanguage, condition, srcSchema);
				

		return "$" + rootInputSpec.getTargetVariable() + "/" + relPath;
	}
	
	/*
	 * Create an Input specification for the primary content node of the
	 * element.
	 */
	private MappingInputSpecification createPrimaryInputSpec(
			Node targetNode, PathNode pcnPathNode,
			MappingInputSpecification parentSpec,
			CompoundMappingCondition condition,
			MappingOutputSpecification outputSpec) throws MapBuilderException {

		// The gateway is found below the parent's gateway, and the source path runs from the
		// parent's gateway to it.
		myLog.debug("PCN is " + pcnPathNode.getName());

		// Locate the source gateway of the source node being mapped.
		PathNode pcnGatewayNode = MappingUtil.findGatewayNode(pcnPathNode,
				parentSpec.getGatewayNode(), srcSchema, !parentSpec.isFiltered());

		myLog.debug("PCN Gateway is " + pcnGatewayNode.getName());

		MappingCondition childCondition = new MappingCondition(mg);

		// find the content path
		String stPath = buildRelativePathWithCasts(pcnGatewayNode,
				parentSpec.getGatewayNode(), parentSpec, childCondition);

		myLog.debug("Source path is " + stPath);

		// Discriminator and user conditions must be added to childCondition here; the compound
		// condition produces the mapping's condition code in prepareMapping.
		childCondition.addDiscriminatorConditions(
				parentSpec.getFilteredAncestor(), pcnPathNode, pcnGatewayNode);
		childCondition.addUserCondition(pcnPathNode, pcnGatewayNode,
				targetNode);		
		condition.addSingleInputCondition(childCondition);
		MappingInputSpecification primaryChildSpec = new MappingInputSpecification(
				parentSpec, pcnGatewayNode, pcnPathNode, childCondition, stPath, mg);

		// The variable name can only be read once the spec exists.
		childCondition.setVariable(primaryChildSpec.getTargetVariable());
		
		// Iterable inputs also get an existence condition on the PCN.
		if (primaryChildSpec.isIterable()) {
			childCondition.addExistenceCondition(pcnPathNode, pcnGatewayNode);
		}

		return primaryChildSpec;
	}
}
