package com.ibm.hcls.sdg.util;

import com.ibm.hcls.sdg.targetmodel.Attribute;
import com.ibm.hcls.sdg.targetmodel.Node;
import com.ibm.hcls.sdg.targetmodel.TargetRoot;

import java.io.IOException;
import java.util.Collections;
import java.util.Iterator;

import org.eclipse.core.resources.IFile;
import org.eclipse.emf.common.util.AbstractTreeIterator;
import org.eclipse.emf.common.util.TreeIterator;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;

/**
 * EMF model utility class
 * 
 */
public class EMFUtil {

	/**
	 * 
	 * Check if one object is contained in another object
	 * 
	 * @param container Container object
	 * @param expetedContained Possible contained object
	 * @return true --Yes
	 */
	public static boolean isContained(EObject container, EObject expetedContained) {
		boolean isContainer = false;
		EObject parent = expetedContained;

		// Starts at the object itself, so an object counts as contained in itself; a null
		// expetedContained gives false.
		while (parent != null) {
			if (parent == container) {
				isContainer = true;
				break;
			}
			parent = parent.eContainer();
		}
		return isContainer;
	}
	
	/**
	 * Get the path for target entity
	 * 
	 * @param eobject target model object
	 * 
	 * @return path
	 */
	public static String getPathForTargetModelNode(EObject eobject) {

		// Built leaf to root by prepending, one "/" per level. Attribute "id" in Node "p" in
		// TargetRoot "r" gives "/r/p/@id". Objects of other types add only "/", and null input
		// gives "".
		StringBuffer path = new StringBuffer();
		EObject obj = eobject;
		while (obj != null) {
			if (obj instanceof Attribute) {
				path.insert(0, "@" + ((Attribute) obj).getName());
			} else if (obj instanceof Node) {
				path.insert(0, ((Node) obj).getName());
			} else if (obj instanceof TargetRoot) {
				path.insert(0, ((TargetRoot) obj).getName());
			}
			obj = obj.eContainer();
			path.insert(0, "/");
		}
		return path.toString();
	}


	/**
	 * 
	 * Load EMF Resource and return first instance if target object type
	 * 
	 * @param modelFile EMF model file
	 * @param targetClass Target EMF model type
	 * @param factory EMF model package
	 * 
	 * @return EMF model
	 * @throws UtilException
	 */
	public static EObject loadEMFResource(IFile modelFile, Class<?> targetClass, EPackage factory)
			throws UtilException {

		try {
			// The workspace path, encoded, as a platform resource URI.
			URI uri = URI.createPlatformResourceURI(modelFile.getFullPath().toString(), true);
			ResourceSet resourceSet = new ResourceSetImpl();
			Resource resource = resourceSet.getResource(uri, true);
			resource.load(Collections.EMPTY_MAP);
			// Only top-level contents are checked; returns null when none is an instance of
			// targetClass.
			for (Iterator iterator = resource.getContents().iterator(); iterator.hasNext();) {
				EObject eo = (EObject) iterator.next();
				// Get the first instance target object type
				if (targetClass.isInstance(eo)) {
					return eo;
				}
			}
		} catch (IOException e) {
			throw new UtilException(e);
		}

		return null;
	}

	/**
	 * Get EObject iterator
	 * 
	 * @param root EObject
	 * @param isIncludeRoot whether the root itself is returned by the iterator
	 * @return EObject iterator
	 */
	public static TreeIterator<EObject> getEObjectIterator(EObject root, boolean isIncludeRoot) {
		// Children are eContents, so only containment is walked and references are not followed.
		// With isIncludeRoot false, iteration starts at the root's children.
		return new AbstractTreeIterator<EObject>(root, isIncludeRoot) {
			public static final long serialVersionUID = 1L;

			@SuppressWarnings("unchecked")
			protected Iterator<EObject> getChildren(Object object) {
				return ((EObject) object).eContents().iterator();
			}
		};
	}
}
