/*
 * Reads documents from a database over an Eclipse Data Tools connection profile. open obtains the
 * named profile, connects it if needed and gets a JDBC Connection; fetchDocs runs the configured
 * query, checks the types of its first two columns and hands the statement and result set to
 * DB2SourceIterator; getDocCounts wraps the same query in a count. close disconnects only a
 * profile that open itself connected. setSqlQuery must be called before fetchDocs or getDocCounts.
 */
package com.ibm.hcls.sdg.source.impl;

import com.ibm.hcls.sdg.Messages;
import com.ibm.hcls.sdg.TemplateRepoException;
import com.ibm.hcls.sdg.source.SQLSource;
import com.ibm.hcls.sdg.source.SourceDataException;
import com.ibm.hcls.sdg.source.SourceDocument;
import com.ibm.hcls.sdg.util.DTPUtil;
import com.ibm.hcls.sdg.util.UtilException;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.Iterator;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.datatools.connectivity.IConnectionProfile;

public class DB2SourceImpl implements SQLSource {
	private String sqlQuery = null;
	private Connection dbConn = null;
	private String connectionName = null;
	private IConnectionProfile profile = null;
	/**
	 * True when the profile was already connected before open, so close leaves it connected.
	 */
	private boolean connectExisted = false;

	public DB2SourceImpl(String connectionName) throws SourceDataException{
		this.connectionName = connectionName;
	}


	@Override
	public void open() throws TemplateRepoException {
		try {
			profile = DTPUtil.retrieveProfile(connectionName);
            if ( profile.getConnectionState() != IConnectionProfile.CONNECTED_STATE ) {

                IStatus status = profile.connect();

                // A non-OK status becomes a TemplateRepoException carrying the status exception if
                // there is one, else the status message.
                if ((status.getCode() != IStatus.OK) ) {

                	if(status.getException() != null)
                		throw new TemplateRepoException(status.getException());
                	else
                		throw new TemplateRepoException(status.getMessage());
                }

                connectExisted = false;
            } else {
            	connectExisted = true;
            }
            dbConn =  DTPUtil.getJavaConnectionForProfile(profile);
		} catch (UtilException e) {
			throw new TemplateRepoException(e);
		}
	}



	@Override
	public void close() throws TemplateRepoException {
		try {
			if(dbConn != null){
				// A profile connected by open is ended by disconnecting the profile, a connection
				// with no profile is closed directly, and a profile already connected before open
				// stays connected.
				if(profile != null && connectExisted == false) {
					profile.disconnect();
				} else if(profile == null) {
					dbConn.close();
				}
				dbConn = null;
			}
		} catch (SQLException e) {
			throw new TemplateRepoException(e);
		}
	}

	@Override
	public String getSqlQuery() {
		return this.sqlQuery;
	}

	@Override
	public void setSqlQuery(String sqlString) {
		this.sqlQuery = sqlString;

	}

	@Override
	public Iterator<SourceDocument> fetchDocs() throws TemplateRepoException {
		try{
			if(this.dbConn == null){
				throw new TemplateRepoException(Messages.No_DB_connection);
			}
			// The statement and result set are not closed here; DB2SourceIterator takes them and
			// closes both in its finalize.
			Statement stmt = this.dbConn.createStatement();
			ResultSet rs = stmt.executeQuery(this.sqlQuery);
			validateStatement(rs);
			return new DB2SourceIterator(stmt,rs);
		}catch(SQLException e){
			throw new TemplateRepoException(e);
		}
	}

	@Override
	public long getDocCounts() throws  TemplateRepoException{
		try{
			if(this.dbConn == null){
				throw new TemplateRepoException(Messages.No_DB_connection);
			}
			String countSQL = this.sqlQuery;
			// Example: "select id, doc from t" becomes "select count(*) from (select id, doc from
			// t) T", so the count matches the rows fetchDocs returns.
			countSQL = "select count(*) from (" + countSQL + ") T";
			Statement stmt = this.dbConn.createStatement();
			ResultSet countRs = stmt.executeQuery(countSQL);
			long count = 0;
			if (countRs.next()) {
				count = countRs.getLong(1);
			}
			countRs.close();
			stmt.close();
			return count;
		}catch(SQLException e){
			throw new TemplateRepoException(e);
		}
	}

	/**
	 * Requires at least two columns: column 1, read as the id, must be a character or numeric
	 * type, and column 2, read as the content bytes, a character or CLOB type; extra columns are
	 * ignored. Any other layout throws the incompatible-query exception.
	 */
	@SuppressWarnings("incomplete-switch")
	private void validateStatement(ResultSet rs) throws TemplateRepoException{
		try {
			boolean compatible = true;
			ResultSetMetaData metaData = rs.getMetaData();
			compatible = metaData.getColumnCount()>=2;
			if(compatible){
				switch (metaData.getColumnType(1)) {
					case Types.VARCHAR:
						break;
					case Types.BIGINT:
						break;
					case Types.CHAR:
						break;
					case Types.DOUBLE:
						break;
					case Types.FLOAT:
						break;
					case Types.INTEGER:
						break;
					case Types.DECIMAL:
						break;
					case Types.LONGVARCHAR:
						break;
					default:
						compatible=false;
				};
			}
			if(compatible){
				switch (metaData.getColumnType(2)) {
					case Types.VARCHAR:
						break;
					case Types.CHAR:
						break;
					case Types.CLOB:
						break;
					case Types.LONGVARCHAR:
						break;
					default:
						compatible=false;
				};
			}
			if(!compatible){
				throw new TemplateRepoException(Messages.Incompatible_SQLString_for_loaddocuments);
			}
		} catch (SQLException e) {
			throw new TemplateRepoException(e);
		}

	}

}
