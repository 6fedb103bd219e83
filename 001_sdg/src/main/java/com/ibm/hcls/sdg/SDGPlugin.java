package com.ibm.hcls.sdg;

import org.eclipse.core.runtime.Plugin;
import org.osgi.framework.BundleContext;

/**
 * The activator of the Semantic Data Guide core plug-in.
 */
public class SDGPlugin extends Plugin {

	public static final String PLUGIN_ID = "com.ibm.hcls.sdg"; //$NON-NLS-1$

	private static SDGPlugin plugin = null;

	@Override
	public void start(BundleContext context) throws Exception {
		super.start(context);
		plugin = this;
	}

	@Override
	public void stop(BundleContext context) throws Exception {
		plugin = null;
		super.stop(context);
	}

	/**
	 * @return the shared instance
	 */
	public static SDGPlugin getDefault() {
		return plugin;
	}
}
