/*
 * Builds an in-memory mapping model that maps one element declaration of an XSD schema onto
 * another declaration of the same schema, both chosen from a PathNode. generateMapping creates two
 * node trees from the schema and finds the source and target declarations in them. It then asks
 * createMappingRoot for a root holding one declaration with an in and an out designator.
 * generateMappingForChildren then adds one nested mapping that links same-named attributes and
 * same-typed child elements. getInstance hands out a single shared instance.
 */
package com.ibm.hcls.sdg.metadata.map;

import com.ibm.hcls.sdg.metadata.entity.PathNode;
import com.ibm.hcls.sdg.metadata.entity.RootNode;
import com.ibm.msl.mapping.Mapping;
import com.ibm.msl.mapping.MappingDeclaration;
import com.ibm.msl.mapping.MappingDesignator;
import com.ibm.msl.mapping.MappingFactory;
import com.ibm.msl.mapping.MappingRoot;
import com.ibm.msl.mapping.node.ContentNode;
import com.ibm.msl.mapping.node.DataContentNode;
import com.ibm.msl.mapping.xml.node.XMLNodeFactory;

import java.util.List;

import org.eclipse.xsd.XSDSchema;

public class SDG2MapBuilder {

	private static final String domainID = "com.ibm.ccl.mapping.codegen.xslt.domain";
	private static final String MAP_TARGETNAMESPACE = "http://www.sdg.example/SDG";
	private static final String MAP_NAME = "SDG_MAP";
	private static final String SRC_SCHEMA_PREFIX = "srcSchema";
	private static final String TGT_SCHEMA_PREFIX = "tgtSchema";
	private static final String SRC_ROOT_MAPDECL_VAR = "in";
	private static final String TGT_ROOT_MAPDECL_VAR = "out";
	/**
	 * Created lazily by the synchronized getInstance, so concurrent first callers still get one
	 * instance.
	 */
	private static SDG2MapBuilder builder = null;
	
	private MappingFactory factory = null;
	private SDG2MapBuilder(){
		factory = MappingFactory.eINSTANCE;
	}
	
	public synchronized static SDG2MapBuilder getInstance(){
		if(builder == null){
			builder = new SDG2MapBuilder();
		}
		
		return builder;
	}
	
	public MappingRoot generateMapping(RootNode root, XSDSchema xsdSchema, PathNode pathNode)  throws MapModelException{
		MappingRoot mapRoot = null;
		String srcElementName = pathNode.getName();
		// The target is the path node's discriminator element, looked up under the same namespace
		// as the source element.
		String tgtElementName = pathNode.getDiscriminatorElement().getDisplayName(true);
		String tns = pathNode.getNamespaceURI();		
		XMLNodeFactory nodeFactory = new XMLNodeFactory();

		//Source
		com.ibm.msl.mapping.node.RootNode srcRootNode = nodeFactory.createRootNode(xsdSchema);
		// The declaration must exist at the top level of the schema with this name and namespace;
		// a null result fails later when generateMappingForChildren reads its display name.
		ContentNode srcElementDeclNode = MapUtil.findElementDeclaration(srcRootNode, srcElementName, tns);

		//Target
		com.ibm.msl.mapping.node.RootNode tgtRootNode = nodeFactory.createRootNode(xsdSchema);
		ContentNode tgtElementDeclNode = MapUtil.findElementDeclaration(tgtRootNode, tgtElementName, tns);
	
		
		mapRoot = createMappingRoot(MAP_TARGETNAMESPACE, MAP_NAME, srcRootNode, tgtRootNode, srcElementDeclNode, tgtElementDeclNode);
		// createMappingRoot adds exactly one nested declaration, so index 0 is it, and its first
		// input and output are the in and out designators.
		MappingDeclaration mapDecl = (MappingDeclaration)mapRoot.getNested().get(0);
 
		Mapping srcMapping = generateMappingForChildren(pathNode, srcElementDeclNode, tgtElementDeclNode, mapDecl.getInputs().get(0), mapDecl.getOutputs().get(0));
		mapDecl.getNested().add(srcMapping);
		
		return mapRoot;
	}

	
	/**
	 * Maps only the direct attributes and elements of the two declarations, without descending
	 * further; parent1 is the source side and parent2 the target side. Each nested mapping's
	 * designators hang off the top mapping's "." designators, which in turn hang off the
	 * declaration's in and out designators.
	 */
	private Mapping generateMappingForChildren(PathNode node, ContentNode parent1, ContentNode parent2, MappingDesignator desigParent1, MappingDesignator desigParent2){
		Mapping top = factory.createMapping();
		//Adding input
		MappingDesignator md = factory.createMappingDesignator();
		md.setRefName(".");
		md.setParent(desigParent1);
		// Variables are the declaration display names followed by _in or _out, e.g. a source named
		// Patient gives Patient_in.
		md.setVariable(parent1.getDisplayName() + "_in");
		top.getInputs().add(md);
		
		//Adding output
		MappingDesignator md2 = factory.createMappingDesignator();
		md2.setRefName(".");
		md2.setParent(desigParent2);
		md2.setVariable(parent2.getDisplayName() + "_out");
		top.getOutputs().add(md2);
		
		//Handling the attributes (content kind 3)
		List<DataContentNode> nodes2 = MapUtil.getAllNodesOfSpecificKind(parent2, 3);
		// Iteration runs over the target attributes, so a source attribute with no target
		// counterpart is never mapped.
		for (DataContentNode child2 : nodes2){
			Mapping currentAttMapping = factory.createMapping();
			String name = child2.getDisplayName();
			// Matches by name and by the target attribute's namespace; if that namespace is null,
			// any source namespace matches.
			DataContentNode child1 = MapUtil.findSpecificNode(parent1, 3, name, child2.getNamespace());
			if (child1 == null) {
				continue;
			}
			
			MappingDesignator newDesignator = factory.createMappingDesignator();
			newDesignator.setObject(child1);
			newDesignator.setParent(md);
			newDesignator.setVariable(name + "_in");
			currentAttMapping.getInputs().add(newDesignator);

			newDesignator = factory.createMappingDesignator();
			newDesignator.setObject(child2);
			newDesignator.setParent(md2);
			newDesignator.setVariable(name + "_out");
			currentAttMapping.getOutputs().add(newDesignator);
			top.getNested().add(currentAttMapping);

		}

		//Handling the elements (content kind 5), mapped only when the source has one of the same type
		List<DataContentNode> nodes3 = MapUtil.getAllNodesOfSpecificKind(parent2, 5);
		for (DataContentNode child2 : nodes3){
			String name = child2.getDisplayName();
			DataContentNode child1 = MapUtil.findSpecificNode(parent1, 5, name, child2.getNamespace());
			// Besides name and namespace, the source and target elements must have types with
			// equal display name and namespace; these element mappings get no variable names,
			// unlike the attribute mappings.
			if (child1 != null && child2.getType().getDisplayName().equals(child1.getType().getDisplayName())
					&& child2.getType().getNamespace().equals(child1.getType().getNamespace())) {
				Mapping currentEleMapping = factory.createMapping();

				MappingDesignator newDesignator = factory.createMappingDesignator();
				newDesignator.setObject(child1);
				newDesignator.setParent(md);
				currentEleMapping.getInputs().add(newDesignator);

				newDesignator = factory.createMappingDesignator();
				newDesignator.setObject(child2);
				newDesignator.setParent(md2);
				currentEleMapping.getOutputs().add(newDesignator);			
				top.getNested().add(currentEleMapping);
			}
		}

		return top;
	}
	
	/**
	 * Lays out the mapping root: the srcSchema0 and tgtSchema0 designators point at the whole
	 * schema trees. The declaration named mapDecl gets in and out designators, parented to them,
	 * that point at the chosen element declarations.
	 */
	private MappingRoot createMappingRoot(String targetNS, String mapDecl, com.ibm.msl.mapping.node.RootNode srcRoot, 
													com.ibm.msl.mapping.node.RootNode tgtRoot, ContentNode srcElementDecl, ContentNode tgtElementDecl){
		MappingRoot newGDMMapping = null;
		MappingFactory factir = MappingFactory.eINSTANCE;
		

		//Set global information for a mapping
		MappingRoot root = factir.createMappingRoot();
		root.setTargetNamespace(targetNS);
		root.setDomainID(domainID);		

		MappingDeclaration decl = factir.createMappingDeclaration();
		decl.setName(mapDecl);

		//Process the source
		MappingDesignator srcDesignator = factir.createMappingDesignator();
		srcDesignator.setVariable(SRC_SCHEMA_PREFIX + "0");
		srcDesignator.setObject(srcRoot);
		root.getInputs().add(srcDesignator);
		
		MappingDesignator srcMappingDeclDesignator = factir.createMappingDesignator();
		srcMappingDeclDesignator.setVariable(SRC_ROOT_MAPDECL_VAR);
		srcMappingDeclDesignator.setObject(srcElementDecl);
		srcMappingDeclDesignator.setParent(srcDesignator);
		decl.getInputs().add(srcMappingDeclDesignator);

		//Process the target
		MappingDesignator tgtDesignator = factir.createMappingDesignator();
		tgtDesignator.setVariable(TGT_SCHEMA_PREFIX + "0");
		tgtDesignator.setObject(tgtRoot);
		root.getOutputs().add(tgtDesignator);
		
		MappingDesignator tgtMappingDeclDesignator = factir.createMappingDesignator();
		tgtMappingDeclDesignator.setVariable(TGT_ROOT_MAPDECL_VAR);
		tgtMappingDeclDesignator.setObject(tgtElementDecl);
		tgtMappingDeclDesignator.setParent(tgtDesignator);
		decl.getOutputs().add(tgtMappingDeclDesignator);

		// This is the root's only nested item, which generateMapping relies on when it reads index
		// 0.
		root.getNested().add(decl);
		newGDMMapping = root;
		
		return newGDMMapping;
		
	}
	
	
}
