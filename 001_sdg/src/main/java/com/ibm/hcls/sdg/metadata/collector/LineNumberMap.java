/*
 * Records up to ten source positions per path node, dropping later ones, and can fold one node's
 * positions into another's when path nodes are merged.
 */
package com.ibm.hcls.sdg.metadata.collector;

import com.ibm.hcls.sdg.metadata.entity.PathNode;
import com.ibm.hcls.sdg.metadata.entity.Position;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class LineNumberMap {
	private static final int NUM_OF_POSITION_LIMIT = 10;
	private HashMap<PathNode, Set<Position>> map = null;
	
	public LineNumberMap() {
		map = new HashMap<PathNode, Set<Position>>(); 
	}

	public void addNewEntry(PathNode pathNode, Position newPosition){
		Set<Position> ps = map.get(pathNode);
		if(ps==null){
			ps = new HashSet<Position>();
			map.put(pathNode, ps);
		} 
		if(ps.size() < NUM_OF_POSITION_LIMIT)
			ps.add(newPosition);
	}
	
	
	public void clear(){
		map.clear();
	}
	
	/**
	 * Moves opnNode's positions into mpnNode's set up to the limit: with 8 stored and 5 offered,
	 * at most two are added. If mpnNode has no set, it takes opnNode's whole; opnNode is removed
	 * either way.
	 */
	public void mergeEntries(PathNode mpnNode, PathNode opnNode){
		Set<Position> ps = map.get(mpnNode);
		Set<Position> op = map.get(opnNode);
		if(ps!=null){
			if(op!=null){
				int numToAdd = NUM_OF_POSITION_LIMIT - ps.size();
				if(numToAdd > 0){
					Iterator<Position> iter = op.iterator();
					while(iter.hasNext()){
						ps.add(iter.next());
						numToAdd--;
						if(numToAdd<=0)
							break;
					}				
				}
			}
		} else {
			map.put(mpnNode, op);
		}
		map.remove(opnNode);
	}
	
	public Set<Position> getPositions(PathNode pathNode){
		return this.map.get(pathNode);
	}
}
