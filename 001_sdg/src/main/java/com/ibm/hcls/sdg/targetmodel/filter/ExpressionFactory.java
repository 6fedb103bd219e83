/*
 * Declares a static deserialize entry point that takes serialized XML text and returns an
 * OperatorNode.
 */
package com.ibm.hcls.sdg.targetmodel.filter;

public class ExpressionFactory
{
    public static OperatorNode deserialize(String serializedXML)
    {
        return(null);
    }
}
