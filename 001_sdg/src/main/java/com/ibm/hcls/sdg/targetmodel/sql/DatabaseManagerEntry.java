/*
 * Describes one database product by its id and display string, together with the versions
 * registered for it. Each ProductVersion adds itself to the owning entry's list in its
 * constructor, so addVersion only has to construct one. getVersion searches that list in order and
 * returns the first version whose id matches. It returns null when nothing matches or when the id
 * fails StringUtil.isNotEmpty.
 */
package com.ibm.hcls.sdg.targetmodel.sql;

import com.ibm.hcls.sdg.util.StringUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * List of Database product and versions supported.  Each Database product can hold multiple
 * versions.
 */
public class DatabaseManagerEntry {
	public class ProductVersion {
		/**
		 * Self-registration keeps duplicate ids, and getVersion then returns the earliest one
		 * added.
		 */
		private ProductVersion(String versionId, String versionDisplayName) {
			this.versionId = versionId;
			this.versionDisplayName = versionDisplayName;
			versions.add(this);
		}

		private String versionId = null;
		private String versionDisplayName = null;

		public String getVersionId() {
			return versionId;
		}

		public String getVersionDisplayName() {
			return versionDisplayName;
		}
	}

	private String product;
	private List<ProductVersion> versions;
	private String displayString;

	public DatabaseManagerEntry(String product, String displayString) {
		this.product = product;
		versions = new ArrayList<ProductVersion>();
		this.displayString = displayString;
	}
	
	public String getProduct() {
		return product;
	}
	
	public void addVersion(String id, String displayName) {
		//The new version registers itself in the versions list
		new ProductVersion(id, displayName);
	}
	
	/**
	 * The live list is returned, so changes made by callers affect later lookups.
	 */
	public List<ProductVersion> getVersions() {
		return versions;
	}
	
	public ProductVersion getVersion(String id) {
		ProductVersion theVersion = null;
		if (StringUtil.isNotEmpty(id)) {
			for (Iterator<ProductVersion> i = versions.iterator(); i.hasNext();) {
				ProductVersion version = i.next();
				if (version.getVersionId().equals(id)) {
					theVersion = version;
					break;
				}
			}
		}
		return theVersion;
	}
	
	public String getDisplayString() {
		return displayString;
	}
}
