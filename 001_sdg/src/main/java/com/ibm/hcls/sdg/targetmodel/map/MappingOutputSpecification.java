package com.ibm.hcls.sdg.targetmodel.map;

import com.ibm.hcls.sdg.targetmodel.Node;
import com.ibm.hcls.sdg.targetmodel.TargetRoot;
import com.ibm.hcls.sdg.util.XSDUtil;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.xsd.XSDComplexTypeDefinition;
import org.eclipse.xsd.XSDSchema;
import org.eclipse.xsd.XSDTypeDefinition;

/**
 * Represents a fully populated output for mapping. An output can be a target
 * model node or a complex value construct in the GDM map file.
 * 
 *
 */
public class MappingOutputSpecification
{
    // Path root variable used to generate the
    // target path.
    private final String                  pathRootVariable;

    /**
     * The XML name of the target node. It is used both for the output variable and for the last
     * step of getPath.
     */
    private final String                  targetNodeElementName;

    // The target model node in this MappingOutputSpecification.
    private final EObject                 targetModelNode;

    // GDM Variable used as the target root to resolve and
    // build the value expression.
    private final String                  pathTargetVariable;

    /**
     * The type of the target element. In the Node constructor it may be null when the parent type
     * does not declare the element.
     */
    private final XSDTypeDefinition       targetTypeDef;

    /**
     * Constructor.
     * 
     * @param targetModelNode
     *            The target model node.
     * @param pathRootVariable
     *            Path root variable used to generate the target path.
     * @param mg
     *            MappingGlobals instance.
     */
    public MappingOutputSpecification(
            Node targetModelNode,
            String pathRootVariable,
            XSDComplexTypeDefinition targetTypeDef,
            String targetNS,
            MappingGlobals mg)
    {
        this.pathRootVariable = pathRootVariable;
        this.targetModelNode = targetModelNode;
        this.targetNodeElementName = XSDUtil.genXMLName(targetModelNode);
        // For example, "Patient" with variable id 4 gives "Patient4_out".
        this.pathTargetVariable = targetNodeElementName + mg.getUniqueVariableId() +
            MappingUtil.OUTPUT_VARIABLE_SUFFIX;
        // Looked up among the local element declarations of the enclosing complex type.
        this.targetTypeDef = MappingUtil.findTypeDefForElement(targetTypeDef, targetNS, this.targetNodeElementName);
    }

    /**
     * Constructor.
     * 
     * @param targetModelNode
     *            The target model node.
     * @param pathRootVariable
     *            Path root variable used to generate the target path.
     * @param mg
     *            MappingGlobals instance.
     */
    public MappingOutputSpecification(
            TargetRoot targetModelNode,
            String pathRootVariable,
            XSDSchema targetSchema,
            String targetNS,
            MappingGlobals mg) {
        this.pathRootVariable = pathRootVariable;
        this.targetModelNode = targetModelNode;
        this.targetNodeElementName = XSDUtil.genXMLName(targetModelNode);
        this.pathTargetVariable = targetNodeElementName + mg.getUniqueVariableId() +
            MappingUtil.OUTPUT_VARIABLE_SUFFIX;
        // The root element must be declared globally in targetSchema under targetNS.
        // findGlobalElementDecl returns null when no declaration matches.
        this.targetTypeDef = MappingUtil.findGlobalElementDecl(targetSchema, targetNS, this.targetNodeElementName).getTypeDefinition();
    }

    /**
     * Get the target model node in this MappingOutputSpecification.
     * 
     * @return The target model node.
     */
    public EObject getTargetModelNode()
    {
        return targetModelNode;
    }

    /**
     * Get the GDM variable that represents this mapping specification used to
     * resolve and build the value expression.
     * 
     * @return The variable name.
     */
    public String getTargetVariable()
    {
        return pathTargetVariable;
    }

    /**
     * Get the target path for the value expression construct that's going to be
     * built.
     * 
     * @return Target path.
     */
    public String getPath()
    {
        // For example, root variable "doc1_out" and element "Patient" give "$doc1_out/Patient".
        return new StringBuilder("$").append(pathRootVariable).append("/").append(targetNodeElementName).toString();
    }

    public XSDTypeDefinition getTargetXSDType()
    {
        return targetTypeDef;
    }
}
