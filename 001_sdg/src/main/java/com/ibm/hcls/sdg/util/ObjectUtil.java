/*
 * Equality checks that accept nulls; stringEquals also treats null and "" as equal, so ("", null)
 * is true while (null, "x") is false.
 */
package com.ibm.hcls.sdg.util;

public class ObjectUtil {

  public static boolean equals(Object o1, Object o2) {
    if ((o1 == null) && (o2 == null)) { return true; }
    if ((o1 == null) || (o2 == null)) { return false; }
    return o1.equals(o2);
  }

  public static boolean stringEquals(String o1, String o2) {
    if ((o1 == null || o1.length() == 0) && (o2 == null || o2.length() == 0)) { return true; }
    if ((o1 == null) || (o2 == null)) { return false; }
    return o1.equals(o2);
  }

}
