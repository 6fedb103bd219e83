package com.ibm.hcls.sdg.ui.util;

import org.eclipse.emf.common.command.Command;
import org.eclipse.emf.common.notify.AdapterFactory;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.edit.command.CommandParameter;
import org.eclipse.emf.edit.command.SetCommand;
import org.eclipse.emf.edit.domain.AdapterFactoryEditingDomain;
import org.eclipse.emf.edit.domain.EditingDomain;
import org.eclipse.emf.edit.provider.IEditingDomainItemProvider;

/**
 * Changes model objects through commands of their editing domain, so that the changes can be undone.
 */
public class EditingDomainCommandUtil {

	/**
	 * Sets the value of a feature of an object by executing a set command on the command stack of
	 * the object's editing domain.
	 */
	public static void setPropertyValue(AdapterFactory adapterFactory, EObject object,
			EStructuralFeature feature, Object value) {
		EditingDomain domain = AdapterFactoryEditingDomain.getEditingDomainFor(object);
		domain.getCommandStack().execute(createSetCommand(adapterFactory, domain, object, feature, value));
	}

	/**
	 * Creates a set command through the item provider that the adapter factory gives for the owner.
	 */
	public static Command createSetCommand(AdapterFactory adapterFactory, EditingDomain domain, EObject owner,
			EStructuralFeature feature, Object value) {
		IEditingDomainItemProvider provider = (IEditingDomainItemProvider) adapterFactory.adapt(owner,
				IEditingDomainItemProvider.class);
		return provider.createCommand(owner, domain, SetCommand.class, new CommandParameter(owner, feature, value));
	}

	/**
	 * Creates a set command through the editing domain.
	 */
	public static Command createSetCommand(EditingDomain domain, EObject owner, EStructuralFeature feature,
			Object value) {
		return SetCommand.create(domain, owner, feature, value);
	}
}
