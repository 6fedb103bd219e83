/*
 * Sorts sibling path nodes into groups and writes those groups to and from a compact string.
 * Within a group, path nodes are the same member when their sibling-level keys are equal.
 * addNewNode fills a single group, and mergeInto folds another map's groups in by joining every
 * existing group that shares a member with an incoming one. A group read back from a string holds
 * only numeric path ids until it is first used. At that point materialize resolves the ids through
 * the parent node's root, so that parent must be set and must know every id.
 */
package com.ibm.hcls.sdg.metadata.entity;

import com.ibm.hcls.sdg.Messages;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SiblingGroupMap {
	/**
	 * String.split takes a regex, so each bar is escaped; an unescaped "||" would match the empty
	 * string and split between every character.
	 */
	private static final String DESERIALIZE_FIELD_SEPARATOR = "\\|\\|";
	private static final String SERIALIZE_FIELD_SEPARATOR = "||";
	private List<Group> groups = new ArrayList<Group>();
	private PathNode parentNode = null;
	public SiblingGroupMap() {};

	public SiblingGroupMap(String str, PathNode nd) {
		parentNode = nd;
		if (str != null && str.length() > 0) {
			// For example, "3,7||9" yields two lazy groups, one holding ids 3 and 7 and one
			// holding id 9.
			String [] groupStrings = str.split(SiblingGroupMap.DESERIALIZE_FIELD_SEPARATOR);
			for (String groupString:groupStrings) {
				groups.add(new Group(groupString));
			}
		}
	}
	/**
	 * Works only while the map has at most one group: an empty map gets a fresh group, and more
	 * than one group throws. Adding a node whose sibling-level key is already present leaves the
	 * set unchanged.
	 */
	public void addNewNode(PathNode newNode) {
		ComparablePathNode node = new ComparablePathNode(newNode);
		Group group = null;
		if (groups.isEmpty()) {
			group = new Group();
			groups.add(group);
		} else if (groups.size()>1) {
			throw new RuntimeException(Messages.SDG_Build_Sibling_Group_Internal_Assertion);
		} 
		group = groups.get(0);	
		// add node to group
		group.addMember(node);
	}	
	/**
	 * For each incoming group, every existing group that intersects it is folded into the first
	 * such group, and the others are removed. Example: this map holds {A,B} and {C}, and the
	 * incoming group is {B,C}; the result is one group {A,B,C}, and the method returns true.
	 * Returns true whenever a member or a group was added.
	 */
	public boolean mergeInto(SiblingGroupMap toBeMerged) {
		boolean rval = false;
		List<Group> newGroups = new ArrayList<Group>();
		for (Group g:toBeMerged.groups) {
			List<Group> toBeMergedGroups = new ArrayList<Group>();
			for (Group g1:groups) {
				if (g1.isIntersect(g)) {
					toBeMergedGroups.add(g1);
				}
			}
			// no intersecting group
			if ( toBeMergedGroups.isEmpty()) {
				newGroups.add(g);
				rval = true;
			} else {
				Group firstGroup = toBeMergedGroups.get(0);	
				for (int i=1; i < toBeMergedGroups.size(); i++) {
					Group merged = toBeMergedGroups.get(i);
					boolean _rc = firstGroup.mergeInto(merged);
					if ( _rc) {
						rval = true;
					}
					// Group does not override equals, so this removes that exact group object.
					groups.remove(merged);
				}
				if (firstGroup.mergeInto(g)) {
					rval = true;
				}
			}
		}
		// Non-intersecting incoming groups are appended only after the loop. They are never
		// matched against later incoming groups in the same call.
		groups.addAll(newGroups);
		return rval;
	}
	public List<Group> getGroups() {
		return groups;
	}
	/**
	 * Returns the index of the first group holding a member with the node's sibling-level key, or
	 * -1 if no group has one.
	 */
	public int belongToWhichGroup(PathNode node) {
		int rval = -1;
		for (int i=0; i < groups.size(); i++) {
			if ( groups.get(i).contains(node)) {
				rval = i;
				break;
			}
		}
		return rval;		
	}
	public class Group {
		private static final String SERIALIZE_FIELD_SEPARATOR = ",";
		private static final String BEGIN_FIELD = "[";
		private static final String END_FIELD = "]";
		private Set<ComparablePathNode> members = new HashSet<ComparablePathNode>();
		/**
		 * A non-null value means the group was deserialized and has not been resolved yet;
		 * materialize clears it to null.
		 */
		private Set<Integer> memberIDs = null;
		private Group() {
		}		

		private Group(String str) {
			memberIDs = new HashSet<Integer>();
			if (str != null && str.length() > 0) {
				String [] values = str.split(SERIALIZE_FIELD_SEPARATOR);
				for (String val:values) {
					// A non-numeric token makes Integer.parseInt throw NumberFormatException.
					int id = Integer.parseInt(val);
					memberIDs.add(id);
				}
			}			
		}		
		
		private void addMember(ComparablePathNode node) {
			materialize();
			members.add(node);	
		}
		private boolean mergeInto(Group group) {
			materialize();
			// Returns true only if at least one new sibling-level key was added.
			return members.addAll(group.members);	
		}
		public boolean contains( PathNode nd) {
			materialize();
			return members.contains(new ComparablePathNode(nd));
		}
		public boolean isIntersect(Group group) {
			materialize();
			group.materialize();
			boolean found = false;
			for ( ComparablePathNode comparableNode:group.members) {
				if ( members.contains(comparableNode)) {
					found=true;
					break;
				}
			}
			return found;
		}
		public String toString() {
			materialize();
			StringBuffer sb = new StringBuffer();
			sb.append(BEGIN_FIELD);
			for (ComparablePathNode comparableNode:members) {
				// The length is already 1 after "[", so a comma is written only before the second
				// and later names.
				if ( sb.length()>1) sb.append(",");
				sb.append(comparableNode.originalNode.getDiscriminatedName());
			}
			sb.append(END_FIELD);
			return sb.toString();
		}
		public Set<PathNode> getMembers() {
			materialize();
			Set<PathNode> copy = new HashSet<PathNode>();
			for (ComparablePathNode comparableNode:members) {
				copy.add(comparableNode.originalNode);
			}
			return copy;
			
		}
		private String serialize() {
			StringBuffer sb = new StringBuffer();
			// An unresolved group writes its ids back unchanged, without needing parentNode.
			if (memberIDs!=null) {
				for (Integer i:memberIDs) {
					if ( sb.length()>0) 
						sb.append(SERIALIZE_FIELD_SEPARATOR);
					sb.append(i);
				}
			} else {
				for (ComparablePathNode comparableNode:members) {
					if ( sb.length()>0) 
						sb.append(SERIALIZE_FIELD_SEPARATOR);
					sb.append(comparableNode.originalNode.getPathId());
				}			
			}
			return sb.toString();
		}
		// resolves deserialized member ids into path nodes
		private void materialize() {
			if (memberIDs!=null) {
				for (Integer i:memberIDs) {
					// Each id is resolved through the parent node's root, and an id with no path
					// node throws with that id appended. memberIDs is then nulled so this work
					// runs once.
					PathNode nd = parentNode.getRootNode().getPathNode(i);
					if (nd==null) {
						throw new RuntimeException(Messages.SiblingGroupMap_InternalError_Cannot_Find_Path+i);
					}
					members.add(new ComparablePathNode(nd));
				}
				memberIDs = null;
			}
		}
	}
	/**
	 * Hashing and equality go by sibling-level key, so two distinct PathNode objects with equal
	 * keys count as one member. Compared with any other type, equals falls back to identity and
	 * returns false.
	 */
	private class ComparablePathNode {
		private PathNode originalNode = null;
		private ComparablePathNode(PathNode node) {
			originalNode = node;
		}
		public int hashCode() {
			return originalNode.getSiblingLevelKey().hashCode();
		}
		public boolean equals(Object obj) {
			if ( obj instanceof ComparablePathNode) {
				return originalNode.getSiblingLevelKey().equals(((ComparablePathNode) obj).originalNode.getSiblingLevelKey());
			} else {
				return super.equals(obj);
			}
		}
	}	
	public String toString() {
		StringBuffer sb = new StringBuffer();
		for (Group group:groups) {
			if ( sb.length()>0) sb.append(",");
			sb.append(group.toString());
		}
		return sb.toString();
	}
   /**
    * Groups are joined with "||" and each group's ids with ",", which is the format the string
    * constructor reads.
    */
   public String serialize() {
	   StringBuffer sb = new StringBuffer();
	   for (Group group:groups) {
		   if ( sb.length()>0) sb.append(SiblingGroupMap.SERIALIZE_FIELD_SEPARATOR);
		   sb.append(group.serialize());
	   }
	   return sb.toString();
   }

	
   public void clear() {
	   groups.clear();
   }
}
