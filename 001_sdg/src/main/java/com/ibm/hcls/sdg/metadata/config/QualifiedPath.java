/*
 * Holds an ordered list of QualifiedName steps, grown at either end, and renders it as strings
 * joined by "/". Equality and hashing both go through getHashKey, so two paths are equal exactly
 * when their full-key strings match. Serialization writes the step count and then each step, and
 * reading appends them back in that order.
 */
package com.ibm.hcls.sdg.metadata.config;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class QualifiedPath implements Externalizable, Cloneable {

   private static final long serialVersionUID = -6060626964617363099L;

   public static final String PATH_SEPARATOR = "/";
   public static final String PREFIX_SEPARATOR = ":";
      
   private List<QualifiedName> steps = new ArrayList<QualifiedName>();

   public QualifiedPath() {
   }
   
   public QualifiedPath(QualifiedName qname) {
      steps.add(qname);
   }
   
   public void appendStep(QualifiedName qname) {
      steps.add(qname);
   }

   public void prependStep(QualifiedName qname) {
      steps.add(0, qname);
   }

   public QualifiedName getLastStep() {
      QualifiedName lastQName = null;
      int size = 0;
      // An empty path yields null rather than an exception.
      if ((size = steps.size()) > 0) lastQName = steps.get(size - 1);
      return lastQName;
   }
   
   public List<QualifiedName> getSteps() {
      // This is the live list, so changes made through it alter this path and its hash key.
      return steps;
   }

   public void writeExternal(ObjectOutput out) throws IOException {
      out.writeInt(steps.size());
      Iterator<QualifiedName> iter = steps.iterator();
      QualifiedName qname;
      while (iter.hasNext()) {
         qname = iter.next();
         out.writeObject(qname);
      }
   }
   
   public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
      int size = in.readInt();
      QualifiedName qname = null;
      for (int i = 0; i < size; i++) {
         qname = (QualifiedName)in.readObject();
         // Steps are appended to the current list, so the written order is restored only on a
         // freshly constructed, empty instance.
         steps.add(qname);
      }
   }

   protected QualifiedPath clone() {
      QualifiedPath copy = new QualifiedPath();
      // The copy gets its own list but shares the same QualifiedName objects.
      copy.steps.addAll(this.steps);
      return copy;
   }
   
   public boolean equals(Object qpath) {
      if (qpath instanceof QualifiedPath) {
         return getHashKey().equals(((QualifiedPath)qpath).getHashKey());
      } else {
         return false;
      }
   }

   public int hashCode() {
      return getHashKey().hashCode();
   }
   
   public String getHashKey() {
      StringBuffer buf = new StringBuffer();
      Iterator<QualifiedName> iter = steps.iterator();
      while (iter.hasNext()) {
         // The separator goes only between steps: steps (ns1,a) and (ns2,b) give "ns1:a/ns2:b",
         // and an empty path gives "".
         if (buf.length() > 0) buf.append(PATH_SEPARATOR);
         buf.append(iter.next().getHashKey());
      }
      return buf.toString();
   }

   public String getShortHashKey(String defaultNamespaceURI) {
      StringBuffer buf = new StringBuffer();
      Iterator<QualifiedName> iter = steps.iterator();
      while (iter.hasNext()) {
         if (buf.length() > 0) buf.append(PATH_SEPARATOR);
         // Each step drops its namespace when it equals the default or is empty.
         buf.append(iter.next().getShortHashKey(defaultNamespaceURI));
      }
      return buf.toString();
   }
   
   public String getPathExpr(Map<String, String> namespacePrefixes) {
      StringBuffer buf = new StringBuffer();
      Iterator<QualifiedName> iter = steps.iterator();
      QualifiedName qname = null;
      while (iter.hasNext()) {
         if (buf.length() > 0) buf.append(PATH_SEPARATOR);
         qname = iter.next();
         // Prefixes are looked up by namespace URI; with {ns1 to p}, steps (ns1,a) and (ns2,b)
         // give "p:a/b".
         String prefix = namespacePrefixes.get(qname.getNamespaceURI());
         if (prefix != null && prefix.length() > 0) {
            buf.append(prefix + PREFIX_SEPARATOR + qname.getLocalName());
         } else {
            buf.append(qname.getLocalName());
         }
      }
      return buf.toString();
   }
   
   public String toString() {
      return getHashKey();
   }
}
