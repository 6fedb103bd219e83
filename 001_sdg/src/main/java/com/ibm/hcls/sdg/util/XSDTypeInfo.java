package com.ibm.hcls.sdg.util;

import com.ibm.hcls.sdg.metadata.entity.Range;
import com.ibm.hcls.sdg.metadata.entity.XMLPrimitiveType;
import com.ibm.hcls.sdg.targetmodel.Attribute;
import com.ibm.hcls.sdg.targetmodel.xsd.TargetModelXSDBuilder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.xsd.XSDAttributeGroupContent;
import org.eclipse.xsd.XSDAttributeUse;
import org.eclipse.xsd.XSDComplexTypeDefinition;
import org.eclipse.xsd.XSDCompositor;
import org.eclipse.xsd.XSDElementDeclaration;
import org.eclipse.xsd.XSDFactory;
import org.eclipse.xsd.XSDModelGroup;
import org.eclipse.xsd.XSDParticle;
import org.eclipse.xsd.XSDSimpleTypeDefinition;
import org.eclipse.xsd.XSDTypeDefinition;

/**
 * <p>
 * This class is a simple wrapper of an XSD type definition and list of element declarations.
 *
 * An important function in this class used to support the main modeling tasks is actually a set
 * containment test. In the algorithm, result type includes:
 * <li> Containment: indicate that for a given element declaration set,
 *    current XSD type can contain all of them. Note that when we test
 *       such containment, we cannot consider
 *       mixed type containment together with simple-only / complex-only
 *        element-only type containment. We solve this difference in the modeler.
 *        For a given set for a given column name, we will make decide:
 *         a. if we need to create a new type;
 *         b. reuse current one, expending it;
 *         c. we need to rename
 *      Also, note that we don't make decisions about different tuple types
 *      at this stage, but leave it to the caller.
 *  <li> Not contains but overlaps: if a given element declaration has same name and type
 *      (currently we focus on interface-less complex type now.), but
 *      1. cannot tell if the minOccur is same as old one, maxOccurs <= or >
 *       2. cannot tell if the element is optional or not
 *  <li> Not containment at all. Current type does not create the same
 *      element declaration as is in given set (either half match or no match)
 *  <li> Currently different type == no overlap == no containment.
 *   </p>
 *
 *
 */
public class XSDTypeInfo {
    /**
     * an enumeration type of all possible compatibility results
     */
    public enum CompatibiltyType {
        /**
         * Set by calculateSetContainment. SAME is for a simple type or equal sets, and OVERLAP for
         * anything new. SAME_EXCEPT_OCCUR means only occurrence bounds differ. CONTAIN means the
         * existing type has extra elements or attributes. NOT_COMPATIBLE comes from a same-named
         * element of another type.
         */
        CONTAIN, OVERLAP, SAME, SAME_EXCEPT_OCCUR, NOT_COMPATIBLE
    };

    protected class SetContainmentTestResult {
        private ArrayList<ElementDeclInfo> netDeclSet = null;
        private ArrayList<ElemDeclUpdate> updateSet = null;
        /**
         * Stays NOT_COMPATIBLE unless the final classification is reached, so an early return
         * reports this value.
         */
        private CompatibiltyType result = CompatibiltyType.NOT_COMPATIBLE;
        private ArrayList<XSDAttributeGroupContent> netAttrSet = null;

        protected class ElemDeclUpdate {
            private XSDParticle originalElemDeclParticle = null;
            private ElementDeclInfo newElemDecl = null;

            protected ElemDeclUpdate ( XSDParticle originalElemDecl, ElementDeclInfo newElemDecl ) {
                this.originalElemDeclParticle = originalElemDecl;
                this.newElemDecl = newElemDecl;
                // Constructing an update registers it in the enclosing updateSet, so callers need
                // not keep the reference.
                updateSet.add( this );
            }

            protected XSDParticle getOriginalElemDecl() {
                return this.originalElemDeclParticle;
            }

            protected void setOriginalElemDecl(
                    XSDParticle originalElemDecl) {
                this.originalElemDeclParticle = originalElemDecl;
            }

            protected ElementDeclInfo getNewElemDecl() {
                return newElemDecl;
            }

            protected void setNewElemDecl(ElementDeclInfo newElemDecl) {
                this.newElemDecl = newElemDecl;
            }
        };

        protected SetContainmentTestResult(){
            netDeclSet = new ArrayList<ElementDeclInfo> ();
            updateSet = new ArrayList<ElemDeclUpdate> ();
            netAttrSet = new ArrayList<XSDAttributeGroupContent> ();
        }
    }

    /**
     * a constant used to represent the IBM internal attribute name used as "mqsi_internal_elementid"
     * attributes
     */
    public static final String ELEMENT_ID_ATTR_NAME = "mqsi_internal_";

    /**
     * A constant representing the type used by the new necessary internal attribute elementid
     */
    public static final XMLPrimitiveType ELEMENT_ID_ATTR_XSD_TYPE = XMLPrimitiveType.String;

    /**
     * XSDTypeDefinition (e.g., <xsd:complexType name="inlined_...."> part of a XSDElementDeclaration, or
     * a <xsd:simpleType name="String"> for column data of the this type definition
     */
    private XSDTypeDefinition typeDefinition = null;


    /**
     * List of child element declarations. This field will be filled only if the complex type
     * here is used in an XML SQL column definition. Note that in the modeler, the implementation
     * assume that we process every XML SQL column at one time. So we can keep a list of all child
     * element declaration of various types reuse them to put to current child element declaration
     * as necessary
     */
    private ArrayList<ElementDeclInfo> elemDecls = null;

    /**
     * A list of XSDAttributeUses (no matter from global or from inlined declaration) of the
     * current XSD type definition
     */
    private List<Attribute> attributeDecls = null;

    /**
     * Constructor of the class.
     * @param typeDef The XSD type definition from samped data converted XSD schema
     * @param elemDeclList The list of element declarations that are used in this type definition
     * and will be filled in current one.
     */
    public XSDTypeInfo( XSDTypeDefinition typeDef, ArrayList<ElementDeclInfo> elemDeclList ) {
        // The list is kept by reference, and amendTypeDefinition appends newly added declarations
        // to it.
        this.typeDefinition = typeDef;
        this.elemDecls = elemDeclList;
    }

    public XSDTypeInfo(XSDTypeDefinition typeDef, ArrayList<ElementDeclInfo> elemDeclList, List<Attribute> attrList) {
        this.typeDefinition = typeDef;
        this.elemDecls = elemDeclList;
        this.attributeDecls = attrList;
    }

    /**
     * Constructor used to create a XSDTypeInfo wrapper for a simple element type
     * @param simpleType The XSD simple type definition from samped data converted
     * XSD schema
     */
    public XSDTypeInfo( XSDTypeDefinition simpleType ) {
        this.typeDefinition = simpleType;
        this.elemDecls = new ArrayList<ElementDeclInfo> ();
    }

    public XSDTypeDefinition getTypeDefinition() {
        return typeDefinition;
    }

    public ArrayList<ElementDeclInfo> getElemDecls() {
        return elemDecls;
    }

    public CompatibiltyType isCompatible( XSDTypeDefinition typeToAmend,
            ArrayList<ElementDeclInfo> nestElemDeclList, List<Attribute> attrList ) {
        // Only the classification is kept. The computed sets are discarded.
        return calculateSetContainment( typeToAmend, nestElemDeclList, attrList ).result;
    }

    /**
     * recheck the containment of a list of element declarations and XSDTypeDefinition.
     * If Containment or Not Containment But Overlap occur, amend those totally new columns into the
     * type definition use.
     */
    public XSDComplexTypeDefinition amendTypeDefinition ( XSDTypeDefinition typeToAmend,
            ArrayList<ElementDeclInfo> nestElemDeclList, List<Attribute> attributeList ) {
        XSDComplexTypeDefinition inlineTypeDefinition = null;
        final SetContainmentTestResult result = calculateSetContainment ( typeToAmend, nestElemDeclList,
                                                                            attributeList );
        // All sets from one test are applied together: new elements first, then widened bounds,
        // then new attributes.
        if ( result.result != CompatibiltyType.NOT_COMPATIBLE ) {
            if ( result.netDeclSet.size() > 0 ) {
                inlineTypeDefinition = (XSDComplexTypeDefinition) this.typeDefinition;

                XSDParticle particle = (XSDParticle)inlineTypeDefinition.getContent();
                // When getContent gives nothing, getComplexType is tried. If both are empty, a
                // fresh sequence particle becomes the content.
                if ( particle == null ) {
                    particle = inlineTypeDefinition.getComplexType();
                }
                if ( particle == null ) {
                    particle = XSDFactory.eINSTANCE.createXSDParticle();
                    XSDModelGroup newGroup = XSDFactory.eINSTANCE.createXSDModelGroup();
                    newGroup.setCompositor(XSDCompositor.SEQUENCE_LITERAL);
                    particle.setContent(newGroup);
                    inlineTypeDefinition.setContent(particle);
                }
                // Assumes the particle's term is a model group. New children are appended at its
                // end.
                XSDModelGroup group = (XSDModelGroup)particle.getTerm();
                //all children must be sequential by definition
                XSDFactory factory = XSDFactory.eINSTANCE;
                for ( ElementDeclInfo info : result.netDeclSet){
                    XSDParticle childParticle = factory.createXSDParticle();
                    childParticle.setContent(info.getXSDElementDeclaration());
                    group.getContents().add(childParticle);
                    // Also recorded in elemDecls so that later tests against this type see them.
                    elemDecls.add(info);
                }
            } else {
                inlineTypeDefinition = (XSDComplexTypeDefinition) this.typeDefinition;
            }

            if ( result.updateSet.size() > 0 ) {
                for ( SetContainmentTestResult.ElemDeclUpdate eldu : result.updateSet ) {
                    XSDParticle originalParticle = eldu.getOriginalElemDecl();
                    ElementDeclInfo newDecl = eldu.getNewElemDecl();

                    // widen the occurrence bounds of the existing particle to cover the new ones
                    Range newMaxOcc = newDecl.getOccurrences();
                    // Bounds only widen, and min only ever becomes 0 or 1. An existing min of 2
                    // with a new min of 1 becomes 1, and with a new min of 0 it becomes 0.
                    if ( newMaxOcc.getMin() < originalParticle.getMinOccurs() ) {
                        originalParticle.setMinOccurs(newMaxOcc.getMin() >= 1 ? 1 : 0);
                    }
                    // -1 means unbounded and is left alone. Otherwise a larger new max sets -1 if
                    // it is above 1, else 1; an existing max of 1 with a new max of 3 gives -1.
                    if ( originalParticle.getMaxOccurs() != -1 ) {
                        if ( originalParticle.getMaxOccurs() < newMaxOcc.getMax() ) {
                            originalParticle.setMaxOccurs(newMaxOcc.getMax() > 1 ? -1 : 1 );
                        }
                    }
                }
            }

            if(result.netAttrSet.size() > 0 ){
                for(XSDAttributeGroupContent attrUse : result.netAttrSet){
                    // A deep copy is added so that a declaration found in typeToAmend is not moved
                    // out of it.
                    XSDAttributeGroupContent attrUse2Add = (XSDAttributeGroupContent) attrUse.cloneConcreteComponent(true, false);
                    inlineTypeDefinition.getAttributeContents().add(attrUse2Add);
                }
            }
        }
        else { //Not compatible: nothing to amend
            inlineTypeDefinition = null;
        }

        return inlineTypeDefinition;
    }

    /**
     * Perform actual containment test and store intermediate information into cache objects
     */
    private SetContainmentTestResult calculateSetContainment(
            XSDTypeDefinition typeToAmend,
            ArrayList<ElementDeclInfo> nestElemDeclList, List<Attribute> attributeList){
        SetContainmentTestResult result = new SetContainmentTestResult();

        XSDComplexTypeDefinition compTypeDef = null;

        //first we test if we are comparing a simple type for null model xsd table
        if ( this.typeDefinition instanceof XSDSimpleTypeDefinition ) {
            // A simple type counts as SAME without comparing anything.
            result.result = CompatibiltyType.SAME;
            return result;
        } else {
            compTypeDef = (XSDComplexTypeDefinition) this.typeDefinition;
        }

        // Particles that fully cover a new declaration are removed from this list. Whatever
        // remains marks elements the existing type has beyond the new set.
        List<XSDParticle> nestedCompTypeElemDecls = XSDUtil.getAllElementDeclarationParticles(this.typeDefinition);

        //for all top level elemDecl in nestElemDeclList
        for ( ElementDeclInfo eli : nestElemDeclList ) {
            //note that compPrtlcl is the one have the minOccurs and maxOccurs
            //we use them to determine if the current type overlap or contains the expected
            //nested structure
            XSDParticle compPrtlcl = null;

            //search the remaining particles by name
            Iterator<XSDParticle> iter = nestedCompTypeElemDecls.iterator();
            while ( iter.hasNext() ) {
                XSDParticle p = iter.next();
                XSDElementDeclaration tmpElemDecl = (XSDElementDeclaration)p.getTerm();
                XSDElementDeclaration nest = eli.getXSDElementDeclaration();

                // Matches by name first, then compares the type definitions by name only.
                if ( !tmpElemDecl.getName().equals(nest.getName()) ) {
                    continue;
                }
                //same name but different type: not compatible
                if ( !tmpElemDecl.getTypeDefinition().getName().equals(nest.getTypeDefinition().getName()) ) {
                    return result;
                }
                int compMinOccurs = p.getMinOccurs();
                int compMaxOccurs = p.getMaxOccurs();
                Range range = eli.getOccurrences();

                // A particle covers the declaration when its min <= the new min and its max is -1
                // or >= the new max. So 0..1 covers 1..1, but 1..1 does not cover 0..3.
                if ( compMinOccurs <= range.getMin() && ( compMaxOccurs == -1 ||
                         compMaxOccurs >= range.getMax() ) ) {
                    compPrtlcl = p;
                    //fully covered, so it no longer counts as a remaining declaration
                    iter.remove();
                } else {
                    // Partly covered: the particle stays in the remaining list and an occurrence
                    // update is registered.
                    result.new ElemDeclUpdate( p, eli);
                    compPrtlcl = p;
                }
                // Only the first remaining particle of that name is examined. A covered particle
                // has been removed, so a second declaration with the same name is then treated as
                // new.
                break;
             }

             //no element declaration of that name yet, so it is a new one
            if(compPrtlcl == null) {
               result.netDeclSet.add(eli);
            }
         }

        // With a null attributeList, attributes are not compared at all and count as no remainder.
        Collection<XSDAttributeUse> attributeRemainder = null;
        if(attributeList != null){
            final Map<String,XSDAttributeUse> attrDecls = XSDUtil.getAllAttributes(compTypeDef);
            // The internal element-id attribute is taken out so that it never counts as an extra
            // attribute.
            attrDecls.remove(ELEMENT_ID_ATTR_NAME);

            for ( Attribute attr : attributeList ) {
                XSDAttributeUse xsdTypeDefAttrUse = attrDecls.remove(XSDUtil.genXMLAttrName(attr));
                if ( xsdTypeDefAttrUse == null ) {
                    if(typeToAmend instanceof XSDComplexTypeDefinition && TargetModelXSDBuilder.REUSE_TYPE_FROM_ORIGINAL_SCHEMA) {
                        // Looked up by attr.getName(), not genXMLAttrName. If typeToAmend has no
                        // such declaration, nothing is added for it.
                        final XSDAttributeGroupContent attrUse = XSDUtil.findAttributeDeclaration ( (XSDComplexTypeDefinition)typeToAmend, attr.getName() );
                        if ( attrUse != null ) {
                            result.netAttrSet.add(attrUse);
                        }
                    } else {
                        // Created against this type's schema and added to the net attributes.
                        final XSDAttributeUse  newAttrUse = XSDUtil.createNewAttributeDeclaration( this.typeDefinition.getSchema(), attr );
                        result.netAttrSet.add( newAttrUse );
                    }
                }
            }

            attributeRemainder = attrDecls.values();
        } else {
            attributeRemainder = new ArrayList<XSDAttributeUse> ();
        }

        // The order sets precedence: anything new gives OVERLAP even when bounds also differ or
        // extra elements remain.
        if ( result.netDeclSet.size() > 0 || result.netAttrSet.size() > 0 ) {
                result.result = CompatibiltyType.OVERLAP;
        } else if ( result.updateSet.size() > 0 ) {
            result.result = CompatibiltyType.SAME_EXCEPT_OCCUR;
        }else if ( nestedCompTypeElemDecls.size() > 0 || attributeRemainder.size() > 0) {
            result.result = CompatibiltyType.CONTAIN;
        } else { //Equal set!
            result.result = CompatibiltyType.SAME;
        }

        return result;
    }
}
