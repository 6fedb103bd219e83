package com.ibm.hcls.sdg.targetmodel.map;

import com.ibm.hcls.sdg.metadata.entity.PathNode;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * 
 * This class controls the generation of condition code (XPath) for complex conditions.
 * Single input conditions (attribute and element value conditions, existence and filter
 * conditions) and join conditions between inputs are collected, and then ANDed
 * together into one condition string by generateConditionCode.
 *
 */

public class CompoundMappingCondition {
	
	private final Logger myLog = Logger.getLogger(CompoundMappingCondition.class);
	private static final String CONDITION_CODE_LANGUAGE = "XPath";
	public static final String ITERATOR_ITEM_VARIABLE_SUFFIX = "-item";
	
	// List of "single input conditions": value, existence, and filter conditions that involve single variables.
	private final List<MappingCondition> singleInputConditions = new ArrayList<MappingCondition>();
	// List of join conditions between inputs.
	private List<JoinMappingCondition> joinConditions  = null;
	private final MappingGlobals mg;
	private MappingUtil.XLanguage xformLanguage = null;
	
	public CompoundMappingCondition (MappingUtil.XLanguage xLanguage, MappingGlobals mg) {
		
		xformLanguage = xLanguage;
		this.mg = mg;
	}

	public void addSingleInputCondition (MappingCondition condition) {
		singleInputConditions.add (condition);
	}
	
	public void addJoinCondition (
			MappingInputSpecification input1spec, 
			MappingInputSpecification input2spec,
			PathNode commonAncestor) {
		// The list is created on the first join, so null means no joins were added;
		// generateJoinConditions relies on that to return null.
		if (joinConditions == null) {
			joinConditions = new ArrayList<JoinMappingCondition>();
		}
		joinConditions.add (new JoinMappingCondition (
				input1spec, 
				input2spec, 
				commonAncestor, 
				xformLanguage));
	}
	
	// Turn the join conditions into a single string of conjuncts, so they 
	// can be added to the rest of the single variable conditions.
	private String generateJoinConditions () {
		if (joinConditions == null) {
			return null;
		}
		// This MappingCondition serves only as a conjunct buffer. Its variable is never set, so
		// only getConjuncts is read. Each join is parenthesized and joined with " and ".
		MappingCondition condition = new MappingCondition(mg);
		for (JoinMappingCondition joinCondition : joinConditions) {
			condition.addConjunct(joinCondition.getConjunct());
		}
		myLog.debug ("Join cond: " + condition.getConjuncts());
		return condition.getConjuncts();
	}
	
	/**
	 * Each single-input condition contributes its full "$var[...]" string, and those strings are
	 * joined with " and " without extra parentheses. Conditions with no conjuncts return null and
	 * are skipped. Join conjuncts come last. The result is null when nothing at all was collected.
	 */
	public String generateConditionCode () throws MapBuilderException {
		StringBuffer buf = new StringBuffer();
		boolean firstCondition = true;
		for (MappingCondition condition : singleInputConditions) {
			String condition_code = condition.getCondition(); 
			if (condition_code != null) {
				if (firstCondition) {
					firstCondition = false;
				} else {
					buf.append (" and ");
				}
				buf.append(condition_code);
			}
		}
		if (joinConditions != null) {
			String join_code = generateJoinConditions ();
			// join_code is non-null here because joinConditions is non-null. The length check
			// keeps a leading " and " from being written when there are no conjuncts.
			if (join_code.length() > 0) {
				if (!firstCondition) {
					buf.append (" and ");
				}
				buf.append (join_code);
			}
		}
		
		if (buf.length() == 0) {
			return null;
		}
		myLog.debug ("Condition: " + buf);
		return buf.toString();
	}


}
