package com.ibm.hcls.sdg.targetmodel.map;

import com.ibm.hcls.sdg.metadata.entity.PathNode;

/**
 * An instance of this class represents one join condition
 *
 */
public class JoinMappingCondition {

	private final MappingInputSpecification input1spec;
	private final MappingInputSpecification input2spec;
	private final PathNode probableCommonAncestor; // Path prefix common to both
	private MappingUtil.XLanguage xformLanguage;
	
	/**
	 * Constructor of a new JoinMappingCondition object.
	 * 
	 * @param input1spec one of two inputs between which the join should be created
	 * @param input2spec one of two inputs between which the join should be created
	 * @param probableCommonAncestor a likely common ancestor of both inputs
	 * @param xformLanguage the transformation language i.e. XSLT or XQuery
	 */
	public JoinMappingCondition (
			MappingInputSpecification input1spec, 
			MappingInputSpecification input2spec,
			PathNode probableCommonAncestor,
			MappingUtil.XLanguage xformLanguage) {
		
		this.input1spec = input1spec;
		this.input2spec = input2spec;
		this.probableCommonAncestor = probableCommonAncestor;
		this.xformLanguage = xformLanguage;
	}

	/**
	 * Returns the join condition: "generate-id() = generate-id()" for XSLT,
	 * "() is ()" for XQuery.
	 * 
	 * @return conjuncts String containing the join condition
	 */
	public String getConjunct() {
		StringBuffer buf = new StringBuffer ();
		String funcString = "";
		String cmpString = null;


		if (xformLanguage == MappingUtil.XLanguage.XSLT) {
			funcString = "generate-id";
			cmpString = " = ";
		}
		else if (xformLanguage == MappingUtil.XLanguage.XQuery) {
			funcString = "";
			cmpString = " is ";
		}
		// The "-item" suffix is added only for iterable inputs when the language is not XQuery.
		buf.append (funcString + "($" + input1spec.getTargetVariable() +
				(input1spec.isIterable() && !xformLanguage.equals(MappingUtil.XLanguage.XQuery) ? CompoundMappingCondition.ITERATOR_ITEM_VARIABLE_SUFFIX : ""));

		// One "/.." is added per parent step. The loop ends only on reaching that exact node, so
		// the ancestor must be on the gateway node's parent chain.
		for (PathNode pn = input1spec.getGatewayNode(); pn != probableCommonAncestor; pn = pn.getParentNode()) {
			buf.append ("/..");
		}
		buf.append (")" + cmpString);
		buf.append (funcString + "($" + input2spec.getTargetVariable() + 
				(input2spec.isIterable() && !xformLanguage.equals(MappingUtil.XLanguage.XQuery) ? CompoundMappingCondition.ITERATOR_ITEM_VARIABLE_SUFFIX : ""));
		for (PathNode pn = input2spec.getGatewayNode(); pn != probableCommonAncestor; pn = pn.getParentNode()) {
			buf.append ("/..");
		}
		buf.append (")");
		
		return buf.toString();
	}
}
