/* Stand-in for the Message Broker Toolkit UI (com.ibm.etools.mft), written from this project's callers. */
package com.ibm.etools.mft.flow.pdhelp;

import org.eclipse.swt.widgets.Composite;

/** The flow editor's progressive disclosure help: the same as the utility one. */
public class PDHelpManager extends com.ibm.etools.mft.util.ui.pdhelp.PDHelpManager {

	public PDHelpManager(Composite parent) {
		super(parent);
	}
}
