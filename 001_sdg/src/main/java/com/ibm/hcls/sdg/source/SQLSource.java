/*
 * A Source that also carries a settable SQL query string.
 */
package com.ibm.hcls.sdg.source;

public  interface SQLSource extends Source{

	public void setSqlQuery(String sqlString);
	public String getSqlQuery();
}
