/* Stand-in for EMF Validation (org.eclipse.emf.validation), written from this project's callers. */
package org.eclipse.emf.validation.service;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.validation.AbstractModelConstraint;
import org.eclipse.emf.validation.EMFEventType;
import org.eclipse.emf.validation.model.EvaluationMode;

/** A constraint element of org.eclipse.emf.validation.constraintProviders and its Java implementation. */
class Constraint {

	static final String EXTENSION_POINT = "org.eclipse.emf.validation.constraintProviders"; //$NON-NLS-1$

	private final IConfigurationElement element;
	private final Set<String> namespaceUris;
	private final EvaluationMode mode;
	private final int severity;
	private final int code;
	private final String message;
	private AbstractModelConstraint implementation;
	private boolean broken = false;

	/** Reads every constraint of every constraint provider. */
	static List<Constraint> loadAll() {
		List<Constraint> all = new ArrayList<Constraint>();
		for (IConfigurationElement provider : Platform.getExtensionRegistry().getConfigurationElementsFor(EXTENSION_POINT)) {
			if (!"constraintProvider".equals(provider.getName())) { //$NON-NLS-1$
				continue;
			}
			Set<String> uris = new HashSet<String>();
			for (IConfigurationElement pkg : provider.getChildren("package")) { //$NON-NLS-1$
				uris.add(pkg.getAttribute("namespaceUri")); //$NON-NLS-1$
			}
			for (IConfigurationElement constraints : provider.getChildren("constraints")) { //$NON-NLS-1$
				for (IConfigurationElement constraint : constraints.getChildren("constraint")) { //$NON-NLS-1$
					all.add(new Constraint(constraint, uris));
				}
			}
		}
		return all;
	}

	private Constraint(IConfigurationElement element, Set<String> namespaceUris) {
		this.element = element;
		this.namespaceUris = namespaceUris;
		this.mode = EvaluationMode.getInstance(element.getAttribute("mode")); //$NON-NLS-1$
		String s = element.getAttribute("severity"); //$NON-NLS-1$
		this.severity = "INFO".equalsIgnoreCase(s) ? IStatus.INFO //$NON-NLS-1$
				: "WARNING".equalsIgnoreCase(s) ? IStatus.WARNING //$NON-NLS-1$
				: "CANCEL".equalsIgnoreCase(s) ? IStatus.CANCEL : IStatus.ERROR; //$NON-NLS-1$
		String c = element.getAttribute("statusCode"); //$NON-NLS-1$
		this.code = c == null ? 0 : Integer.parseInt(c.trim());
		IConfigurationElement[] messages = element.getChildren("message"); //$NON-NLS-1$
		this.message = messages.length > 0 ? messages[0].getValue().trim() : element.getAttribute("name"); //$NON-NLS-1$
	}

	EvaluationMode getMode() {
		return mode;
	}

	int getSeverity() {
		return severity;
	}

	int getCode() {
		return code;
	}

	String getPluginId() {
		return element.getContributor().getName();
	}

	/**
	 * Whether the object's class (or a supertype) is a target of this constraint and,
	 * for a change, whether the event and feature are among the target's events.
	 * A constraint without targets applies to every object of its packages.
	 */
	boolean appliesTo(EObject eObject, EMFEventType event, EStructuralFeature feature) {
		IConfigurationElement[] targets = element.getChildren("target"); //$NON-NLS-1$
		if (targets.length == 0) {
			return namespaceUris.contains(eObject.eClass().getEPackage().getNsURI());
		}
		for (IConfigurationElement target : targets) {
			if (!isKindOf(eObject.eClass(), target.getAttribute("class"))) { //$NON-NLS-1$
				continue;
			}
			IConfigurationElement[] events = target.getChildren("event"); //$NON-NLS-1$
			if (event == EMFEventType.NULL || events.length == 0) {
				return true;
			}
			for (IConfigurationElement e : events) {
				if (EMFEventType.getInstance(e.getAttribute("name")) != event) { //$NON-NLS-1$
					continue;
				}
				IConfigurationElement[] features = e.getChildren("feature"); //$NON-NLS-1$
				if (features.length == 0) {
					return true;
				}
				for (IConfigurationElement f : features) {
					if (feature != null && feature.getName().equals(f.getAttribute("name"))) { //$NON-NLS-1$
						return true;
					}
				}
			}
		}
		return false;
	}

	private boolean isKindOf(EClass eClass, String className) {
		List<EClass> types = new ArrayList<EClass>(eClass.getEAllSuperTypes());
		types.add(eClass);
		for (EClass type : types) {
			if (type.getName().equals(className) && namespaceUris.contains(type.getEPackage().getNsURI())) {
				return true;
			}
		}
		return false;
	}

	/** Runs the Java implementation, created on first use; null if it cannot be created. */
	IStatus validate(ValidationContext ctx) {
		if (implementation == null && !broken) {
			try {
				implementation = (AbstractModelConstraint) element.createExecutableExtension("class"); //$NON-NLS-1$
			} catch (CoreException e) {
				broken = true;
				Platform.getLog(Constraint.class).log(e.getStatus());
			}
		}
		return implementation == null ? null : implementation.validate(ctx);
	}

	/** The message template filled with the arguments; model objects are shown by name. */
	String formatMessage(Object[] arguments) {
		Object[] shown = new Object[arguments.length];
		for (int i = 0; i < arguments.length; i++) {
			shown[i] = arguments[i] instanceof EObject ? label((EObject) arguments[i]) : arguments[i];
		}
		return MessageFormat.format(message, shown);
	}

	private static String label(EObject eObject) {
		EStructuralFeature name = eObject.eClass().getEStructuralFeature("name"); //$NON-NLS-1$
		Object value = name == null ? null : eObject.eGet(name);
		return value != null ? value.toString() : eObject.eClass().getName();
	}
}
