package com.ibm.hcls.sdg.ui.commands.tree;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.commands.IParameterValues;

/**
 * Define the type of operations that can be applied to tree
 * 
 */
public class TreeOperationType implements IParameterValues
{
  /**
   * Enum for operation type.
   *
   */
  public enum Option
  {
    EXPAND_ALL, 
    COLLAPSE_ALL
  }
  
  /**
   * Each option's name is both key and value, so a parameter value converts back to an Option with
   * Option.valueOf.
   */
  public Map getParameterValues()
  {
    HashMap<String, String> map = new HashMap<String, String>();
    map.put(Option.EXPAND_ALL.toString(), Option.EXPAND_ALL.toString());
    map.put(Option.COLLAPSE_ALL.toString(), Option.COLLAPSE_ALL.toString());
    return map;
  }
}
