package com.ibm.hcls.sdg.metadata.config;

import com.ibm.hcls.sdg.util.ObjectUtil;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/**
 * Represents an XML construct (element, type, attribute) identifier
 * <p>
 * A QualifiedName is composed of a Namespace URI and a Local name.
 */
public class QualifiedName implements Externalizable, Cloneable {

   private static final long serialVersionUID = -6060626964617363100L;

   private String namespaceURI = null;
   private String localName = null;

   /**
    * Default QualifiedName constructor
    */
   public QualifiedName() {
   }

   /**
    * Returns a QualifiedName constructed from a namespace URI and local name values
    * 
    * @param namespaceURI Namespace URI
    * @param localName Local name
    */
   public QualifiedName(String namespaceURI, String localName) {
      this.namespaceURI = namespaceURI;
      this.localName = localName;
   }
   
   /**
    * Returns this QualifiedName's namespace URI
    * 
    * @return Namespace URI
    */
   public String getNamespaceURI() {
      return namespaceURI;
   }

   /**
    * Returns this QualifiedName's localName
    * 
    * @return Local name
    */
   public String getLocalName() {
      return localName;
   }

   /**
    * Two names are equal only when both the namespace URI and the local name match, each compared
    * with ObjectUtil.equals.
    */
   public boolean equals(Object qname) {
      if (qname instanceof QualifiedName) {
         if (ObjectUtil.equals(namespaceURI,((QualifiedName)qname).getNamespaceURI()) &&
             ObjectUtil.equals(localName, ((QualifiedName)qname).getLocalName())) {
            return true;
         } else {
            return false;
         }
      } else {
         return false;
      }
   }
   
   /**
    * Hashes the same string getHashKey builds, so names that are equal also hash alike.
    */
   public int hashCode() {
      return getHashKey().hashCode();
   }
   
   /**
    * Returns a full hash key for this QualifiedName
    * 
    * @return Hash key
    */
   public String getHashKey() {
      // A null part is concatenated as the text "null". For example, namespace "urn:a" and local
      // name "b" give "urn:a:b".
      return namespaceURI + ":" + localName;
   }
   
   /**
    * Returns a shortened hash key for this QualifiedName
    * <p>
    * If the namespace URI for this QualifiedName matches the namespace URI
    * of the parameter, then only the local name value is returned.  Otherwise,
    * a full hash key value is returned
    * 
    * @param defaultNamespaceURI The namespace URI to use to shorten hash key values
    * 
    * @return Shortened hash key
    */
   public String getShortHashKey(String defaultNamespaceURI) {
      // defaultNamespaceURI must not be null. namespaceURI must not be null unless it equals the
      // default. With default "urn:a": ("urn:a","b") gives "b", ("","b") gives "b" and
      // ("urn:c","b") gives "urn:c:b".
      return (defaultNamespaceURI.equals(namespaceURI) ? "" :
              namespaceURI.length() == 0 ? "" : namespaceURI + ":") + localName;
   }
   
   /**
    * Writes the URI and then the local name; readExternal must read them back in the same order.
    */
   public void writeExternal(ObjectOutput out) throws IOException {
      out.writeObject(namespaceURI);
      out.writeObject(localName);
   }
   
   public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
      namespaceURI = (String)in.readObject();
      localName = (String)in.readObject();
   }
   
   /**
    * Copies the field references; String is immutable, so the copy is independent of this name.
    */
   public QualifiedName clone() {
      return new QualifiedName(namespaceURI, localName);
   }
   
   public String toString() {
      return getHashKey();
   }
}
