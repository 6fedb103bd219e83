package com.ibm.hcls.sdg.targetmodel.map;

import com.ibm.hcls.sdg.metadata.entity.PathNode;
import com.ibm.hcls.sdg.metadata.entity.RootNode;

/**
 * Represents a fully populated input for mapping. An input has 2 purposes:
 * 
 * <ol>
 * <li>An input is the basis for the "for-each" statement for some target value
 * node in the GDM map.
 * <li>An input is used to group source value nodes into sets for generating
 * separate maps for each set. Value nodes go to the same set if they basically
 * have the same target value node ancestor and the same conditional ancestor.
 * </ol>
 * 
 *
 */
class MappingInputSpecification
{
    // Path node that is resolved to a non array PathNode, which is as
    // close to the root node of global data guide as possible.
    private final PathNode                  gatewayNode;

    /**
     * Starts false. findMatchingInput uses only non-auxiliary inputs as its fallback match.
     */
    private boolean                         auxiliary;

    // Primary content node specified for the for-each statement for
    // this mapping specification. Can be null if not applicable.
    private final PathNode                  primaryContentNode;

    /**
     * Set at construction from the parent chain and read by getFilteredAncestor. Changing it later
     * does not update child inputs that already exist.
     */
    private boolean                         filtered;

    private final MappingInputSpecification parentInSpec;

    // Condition specified for the for-each statement for
    // this mapping specification. Can be null if not applicable.
    private final MappingCondition          mappingCondition;

    // XPath/XQuery path for this for-each statement.
    private String                          targetPath;

    // GDM Variable used as the target root to resolve and
    // build the value expression.
    private final String                    pathTargetVariable;

    private final MappingGlobals            mg;
    private boolean                         iterable;

    /**
     * Constructor.
     * 
     * @param parentInSpec
     *            Enclosing input specification. Can be null.
     * @param gatewayNode
     *            Array PathNode specified for the for-each statement for this
     *            mapping specification.
     * @param primaryContentNode
     *            Primary content node specified for the for-each statement for
     *            this mapping specification. Can be null if not applicable.
     * @param mappingCondition
     *            MappingCondition instance specified for the for-each statement
     *            for this mapping specification. Can be null if not applicable.
     * @param targetPath
     *            XPath/XQuery path for this for-each statement.
     * @param mg
     *            MappingGlobals instance.
     */
    public MappingInputSpecification(
            MappingInputSpecification parentInSpec,
            PathNode gatewayNode,
            PathNode primaryContentNode,
            MappingCondition mappingCondition,
            String targetPath,
            MappingGlobals mg)
    {
        this.mg = mg;
        this.parentInSpec = parentInSpec;
        this.gatewayNode = gatewayNode;
        // This must be computed before filtered, because filter inheritance depends on it.
        this.iterable = MappingUtil.isIterable(mg.getSrcSchema(), gatewayNode);
        // Inherit the filter from the parent unless this input iterates over a different node.
        this.filtered = this.parentInSpec != null && this.parentInSpec.isFiltered() && (!iterable || gatewayNode == this.parentInSpec.getGatewayNode());
        this.auxiliary = false;
        this.primaryContentNode = primaryContentNode;
        this.mappingCondition = mappingCondition;
        this.targetPath = targetPath;

        // A RootNode takes the QName shared by the root's children. Any other node uses its own
        // QName.
        String name = this.gatewayNode instanceof RootNode ? MappingUtil.getSourceRootElementQName((RootNode) this.gatewayNode)
                : this.gatewayNode.getQName();
        // Returns -1 when there is no prefix, so the substring below keeps the whole name.
        int index = name.lastIndexOf(':');

        // For example, "hl7:Patient" with variable id 3 gives "Patient3_in". The id keeps names
        // distinct when the same local name occurs more than once.
        pathTargetVariable = name.substring(index + 1) + mg.getUniqueVariableId() +
            MappingUtil.INPUT_VARIABLE_SUFFIX;
    }

    /**
     * Returns the gateway of the nearest filtered input, checking this one first and then its
     * parents. If none is filtered, it returns the global data guide root.
     */
    public PathNode getFilteredAncestor() {
        for (MappingInputSpecification inSpec = this; inSpec != null; inSpec = inSpec.parentInSpec) {
            if (inSpec.isFiltered())
                return inSpec.getGatewayNode();
        }
        return mg.getGlobalDataGuide();
    }

    /**
     * Get the primary content node specified for the for-each statement for
     * this mapping specification.
     * 
     * @return The primary content node if specified. Can be null if not
     *             applicable.
     */
    public PathNode getPrimaryContentNode()
    {
        return primaryContentNode;
    }

    /**
     * Get the MappingCondition instance specified for the for-each statement for
     * this mapping specification.
     * 
     * @return The MappingCondition instance if specified. Can be null if not
     *             applicable.
     */
    public MappingCondition getMappingCondition()
    {
        return mappingCondition;
    }

    /**
     * Get the array PathNode specified for the for-each statement for this
     * mapping specification.
     * 
     * @return The array PathNode.
     */
    public PathNode getGatewayNode()
    {
        return gatewayNode;
    }

    /**
     * Overrides the value derived from the schema. The filtered flag computed from the old value
     * is not recomputed.
     */
    public void setIterable(boolean iterable)
    {
        this.iterable = iterable;
    }

    public boolean isIterable()
    {
        return iterable;
    }

    public void setFiltered(boolean filtered) {
        this.filtered = filtered;
    }

    public boolean isFiltered() {
        return filtered;
    }

    public boolean isAuxiliary()
    {
        return auxiliary;
    }

    public void setAuxiliary(boolean auxiliary)
    {
        this.auxiliary = auxiliary;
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
     * Get XPath/XQuery path for this for-each statement.
     * 
     * @return XPath/XQuery path for this for-each statement.
     */
    public String getPath()
    {
        return targetPath;
    }

    public String toString()
    {
        StringBuffer sb = new StringBuffer();
        sb.append("Input: (" + (auxiliary ? "auxiliary" : "primary") + ")");
        sb.append("\n\tGateway=" +gatewayNode.getName());
        sb.append("\n\tPath=" + targetPath);
        sb.append("\n\tIterable: " + iterable);
        sb.append("\n\tFiltered: " + filtered);
        sb.append("\n\tPCN=" + (primaryContentNode == null ? "(default)" : primaryContentNode.getName()));
        sb.append("\n\tCond=" + (mappingCondition == null ? "(none)" : mappingCondition.toString()));
        return sb.toString();
    }
}
