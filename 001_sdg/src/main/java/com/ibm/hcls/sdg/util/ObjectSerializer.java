/*
 * Builds a compact text form of an object by appending markers to one buffer: an object is wrapped
 * in angle brackets, each field is written as name:value, and a complex field wraps its nested
 * fields in square brackets. A stack keeps one field counter per nesting level, so every
 * startComplexField needs a matching endComplexField to restore the outer counter.
 */
package com.ibm.hcls.sdg.util;

import java.util.ArrayList;
import java.util.List;

public class ObjectSerializer {

  private static final String FIELD_SEPARATOR = ",";
  private static final String FIELD_COLON = ":";
  private static final String GROUP_OPEN = "[";
  private static final String GROUP_END = "]";
  private static final String OBJECT_OPEN = "<";
  private static final String OBJECT_END = ">";

  /**
   * Holds the output so far; clear empties it and resets the stack to one level with count zero.
   */
  private StringBuffer buf;
  private List<Integer> positionStack;

  public ObjectSerializer() {
    this.buf = new StringBuffer();
    this.positionStack = new ArrayList<Integer>();
    this.positionStack.add(0);
  }

  public String getString() {
    return buf.toString();
  }

  public void clear() {
    buf.setLength(0);
    positionStack.clear();
    positionStack.add(0);
  }

  public void startObject() {
    buf.append(OBJECT_OPEN);
  }

  public void endObject() {
    buf.append(OBJECT_END);
  }

  public void startComplexField(String name) {
    addFieldSeparator();
    buf.append(name + FIELD_COLON + GROUP_OPEN);
    positionStack.add(0);
  }

  public void endComplexField() {
    buf.append(GROUP_END);
    positionStack.remove(positionStack.size() - 1);
  }

  public void addPrimitiveField(String name, String value) {
    addFieldSeparator();
    buf.append(name + FIELD_COLON + value);
  }

  /**
   * Adds a comma only before the second and later fields of the current level, then bumps that
   * level's count; e.g. fields a=1 and b=2 give "a:1,b:2".
   */
  private void addFieldSeparator() {
    Integer integer = positionStack.get(positionStack.size() - 1);
    if (integer > 0) {
      buf.append(FIELD_SEPARATOR);
    }
    positionStack.set(positionStack.size() - 1, integer + 1);
  }

}
