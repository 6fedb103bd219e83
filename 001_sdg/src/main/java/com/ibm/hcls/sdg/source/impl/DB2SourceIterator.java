/*
 * Iterates a JDBC result set one row ahead: the first hasNext or next call moves to the first row,
 * and next reads that row's id and content bytes, then advances again so hasNext tells whether
 * another row exists. The statement and result set are closed only in finalize.
 */
package com.ibm.hcls.sdg.source.impl;

import com.ibm.hcls.sdg.Messages;
import com.ibm.hcls.sdg.source.SourceDocument;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Iterator;

public class DB2SourceIterator implements Iterator<SourceDocument> {
	private ResultSet rs=null;
	private Statement stmt = null;
	/**
	 * Null until the first advance; afterwards whether the cursor sits on an unread row.
	 */
	private Boolean hasNext = null;

	public DB2SourceIterator(Statement stmt,ResultSet rs){
		this.rs = rs;
		this.stmt = stmt;
	}
	protected void finalize() throws Throwable{
		super.finalize();
		rs.close();
		stmt.close();
	}
	@Override
	public boolean hasNext()throws RuntimeException {
		try{
			init();
			return hasNext;
		} catch(SQLException e){
			throw new RuntimeException(e);
		}
	}

	@Override
	public SourceDocument next() throws RuntimeException {
		try{
			init();
			if(!hasNext){
				// Past the last row next returns null instead of throwing.
				return null;
			}else{
				String id = rs.getString(1);
				byte[] content = rs.getBytes(2);
				// A SQL NULL content column gives a document with a null stream.
				InputStream inputStream = content == null ? null : new ByteArrayInputStream(content);
				hasNext = rs.next();
				return new SourceDocument(id,inputStream);
			}
		}catch(Exception e){
			throw new RuntimeException(e);
		}
	}

	@Override
	public void remove() {
		throw new RuntimeException(Messages.Unsupported_Remove);
	}

	private void init() throws SQLException{
		if(hasNext==null){
				hasNext = rs.next();
		}
	}

}
