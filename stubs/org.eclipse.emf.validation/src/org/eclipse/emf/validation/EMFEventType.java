/* Stand-in for EMF Validation (org.eclipse.emf.validation), written from this project's callers. */
package org.eclipse.emf.validation;

import org.eclipse.emf.common.notify.Notification;

/** The kinds of EMF change a live constraint can react to; NULL stands for batch validation. */
public enum EMFEventType {
	NULL("Null", -1), //$NON-NLS-1$
	SET("Set", Notification.SET), //$NON-NLS-1$
	UNSET("Unset", Notification.UNSET), //$NON-NLS-1$
	ADD("Add", Notification.ADD), //$NON-NLS-1$
	ADD_MANY("Add Many", Notification.ADD_MANY), //$NON-NLS-1$
	REMOVE("Remove", Notification.REMOVE), //$NON-NLS-1$
	REMOVE_MANY("Remove Many", Notification.REMOVE_MANY), //$NON-NLS-1$
	MOVE("Move", Notification.MOVE), //$NON-NLS-1$
	REMOVING_ADAPTER("Removing Adapter", Notification.REMOVING_ADAPTER), //$NON-NLS-1$
	RESOLVE("Resolve", Notification.RESOLVE); //$NON-NLS-1$

	private final String name;
	private final int notificationType;

	EMFEventType(String name, int notificationType) {
		this.name = name;
		this.notificationType = notificationType;
	}

	/** The name used in the event elements of plugin.xml. */
	public String getName() {
		return name;
	}

	/** The event of a notification type, NULL for an unknown one. */
	public static EMFEventType getInstance(int notificationType) {
		for (EMFEventType t : values()) {
			if (t.notificationType == notificationType) {
				return t;
			}
		}
		return NULL;
	}

	/** The event of a plugin.xml event name, or null. */
	public static EMFEventType getInstance(String name) {
		for (EMFEventType t : values()) {
			if (t.name.equalsIgnoreCase(name)) {
				return t;
			}
		}
		return null;
	}
}
