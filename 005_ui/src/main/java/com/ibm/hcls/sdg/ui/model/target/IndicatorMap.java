/*
 * Keeps a set of indicator markers for each target-model node; addNodeIndicator creates a node's
 * set on first use, and removeNodeIndicator drops one marker.
 */
package com.ibm.hcls.sdg.ui.model.target;

import com.ibm.hcls.sdg.targetmodel.Node;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class IndicatorMap {
	public enum IndicatorType {NEED_TO_MIGRATE};
	private Map<Node, Set<Indicator>> map = new HashMap<Node, Set<Indicator>>();
	
	public void clear() {
		map.clear();
	}
	
	/**
	 * Returns null both for a node never marked and for one whose last indicator was removed.
	 */
	public Set<Indicator> getIndicators(Node n) {
		return map.get(n);
	}
	
	public void addNodeIndicator( Node node, IndicatorType type) {
		Set<Indicator> ls = map.get(node);
		if(ls==null) {
			ls = new HashSet<Indicator>();
			map.put(node, ls);
		}
		// Indicator shows no equals override, so adding the same type twice stores two entries.
		ls.add(new Indicator(type));		
	}
	
	public void removeNodeIndicator(Node node, IndicatorType type) {
		Set<Indicator> ls = map.get(node);
		if(ls!=null) {
			Iterator<Indicator> it = ls.iterator();
			Indicator i = null;
			while(it.hasNext()) {
				i = it.next();
				if(i.getType().equals(type)) {
					it.remove();
					// Each call removes only the first indicator of the given type.
					break;
				}
			}
			if(ls.isEmpty()) {
				// The key stays mapped to null, and a later add finds null and builds a fresh set.
				map.put(node, null);
			}
		}		
	}
	
	public class Indicator {
		private IndicatorType type;
		
		public Indicator(IndicatorType type) {
			this.type = type;
		}

		public IndicatorType getType() {
			return type;
		}

		public void setType(IndicatorType type) {
			this.type = type;
		}
		
	}
}
