/*
 * Persists the metadata repository in a DB2 schema and reads it back. The repository covers
 * discriminators, discriminated elements and their map, path nodes with member attributes,
 * structure maps, sample documents, load history, global version information and the configuration
 * file. The store must first be opened through open(), which reuses or starts a connection
 * profile's connection and turns off auto-commit; write and fetch methods then run until commit(),
 * abort() or close(). Each write method binds one upsert or insert statement and runs it
 * immediately. Each fetch method runs a SELECT and passes each decoded row to the
 * MetadataRepoConstructor set by setMetadataRepositoryConstructor. Prepared statements are cached
 * per open session in sqlStmts and released by close(), which also rolls back uncommitted work.
 */
package com.ibm.hcls.sdg.metadata.persistent.impl;

import com.ibm.hcls.sdg.Messages;
import com.ibm.hcls.sdg.metadata.entity.DiscriminatedElement;
import com.ibm.hcls.sdg.metadata.entity.DiscriminatorEntry;
import com.ibm.hcls.sdg.metadata.entity.DocumentStructure;
import com.ibm.hcls.sdg.metadata.entity.MemberAttributes;
import com.ibm.hcls.sdg.metadata.entity.PathNode;
import com.ibm.hcls.sdg.metadata.entity.Position;
import com.ibm.hcls.sdg.metadata.entity.RootNode;
import com.ibm.hcls.sdg.metadata.entity.SampleDocuments;
import com.ibm.hcls.sdg.metadata.entity.StatisticInfo;
import com.ibm.hcls.sdg.metadata.entity.StructureMap;
import com.ibm.hcls.sdg.metadata.entity.XMLPrimitiveType;
import com.ibm.hcls.sdg.metadata.history.LoadEntry;
import com.ibm.hcls.sdg.metadata.persistent.ConfigurationObject;
import com.ibm.hcls.sdg.metadata.persistent.GlobalInfoRecord;
import com.ibm.hcls.sdg.metadata.persistent.MetadataRepoConstructor;
import com.ibm.hcls.sdg.metadata.persistent.PersistentStoreException;
import com.ibm.hcls.sdg.metadata.persistent.PersistentStoreFactory;
import com.ibm.hcls.sdg.metadata.persistent.SQLPersistentStore;
import com.ibm.hcls.sdg.terminology.ObjectReader;
import com.ibm.hcls.sdg.util.ConfigurationUtil;
import com.ibm.hcls.sdg.util.DTPUtil;
import com.ibm.hcls.sdg.util.StringUtil;
import com.ibm.hcls.sdg.util.UtilException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectOutputStream;
import java.io.Reader;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.datatools.connectivity.IConnectionProfile;

/**
 * DB2 implementation of SQLPersistentStore
 */
public class DB2PersistentStore implements SQLPersistentStore {

    /**
     * Keys into prop: the schema value qualifies every table name in the generated SQL, and the
     * connection value names the connection profile that open() looks up.
     */
    private final static String SCHEMA_PROP = "schema";
    private final static String PROFILE_NAME_PROP = "connection";
    /**
     * Splits a stored type name into namespace and local name at the last occurrence. Writers join
     * the two with the same character only when the type namespace differs from the element
     * namespace.
     */
    private static final String TYPE_NAMESPACE_SEPARATOR = ":";

    /**
     * Slot numbers into sqlStmts, one per SQL text built by the get...Stmt helpers below. Each
     * slot is prepared at most once per open session. SQL_STMT_COUNT sizes the array, so it must
     * stay one greater than the highest slot.
     */
    private static final int UPSERTDISCRIMATEDELEMENTSTMT_IDX = 0;
    private static final int UPSERTMEMBERATTRIBUTESTMT_IDX = 1;
    private static final int UPSERTDISCRIMINATEDELEM_MAPSTMT_IDX = 2;
    private static final int UPSERTDISCRIMINATORIDSTMT_IDX = 3;
    private static final int UPSERTPATHSTMT_IDX = 4;
    private static final int UPSERTSTRUCTUREMAPSTMT_IDX = 5;
    private static final int UPSERTSAMPLEDOCUMENTSTMT_IDX = 6;
    private static final int UPSERTGLOBALINFOSTMT_IDX = 7;
    private static final int UPSERTLOADHISTORYSTMT_IDX = 8;
    private static final int UPSERTCONFIGOBJECTSTMT_IDX = 9;
    private static final int FETCHDISCRIMINATORIDSTMT_IDX = 10;
    private static final int FETCHDISCRIMINATEDELEMENTSTMT_IDX = 11;
    private static final int FETCHDISCRIMINATEDELEM_MAPSTMT_IDX = 12;
    private static final int FETCHPATHSTMT_IDX = 13;
    private static final int FETCHSTRUCTUREMAPSTMT_IDX = 14;
    private static final int FETCHSAMPLEDOCUMENTSSTMT_IDX = 15;
    private static final int FETCHSAMPLEDOCUMENTCONTENTSTMT_IDX = 16;
    private static final int FETCHGLOBALINFOSTMT_IDX = 17;
    private static final int FETCHLOADHISTORYSTMT_IDX = 18;
    private static final int FETCHCONFIGOBJECTSTMT_IDX = 19;
    private static final int SQL_STMT_COUNT = 20;

    /**
     * Table DDL fragments. Order matters: setupRepository creates and clear deletes in this order,
     * and isRepositorySetup probes only entry 0. Every table is placed in the SDGTBLSPACE and
     * SDGIDXSPACE tablespaces made by DB_SETUP_STMTS. GLOBAL_INFO has no key; the MERGE statements
     * that write it keep it to one row.
     */
    private static final DB2TableDefinition[] TABLE_LIST =
    {
        new DB2TableDefinition("DISCRIMINATOR_ID", "(ID VARCHAR (256) NOT NULL," +
            "DESC VARCHAR(1024)," +
            "ORDER INTEGER," +
            "VALUE VARCHAR(1024) FOR BIT DATA," +
            "PRIMARY KEY (ID)) IN SDGTBLSPACE INDEX IN SDGIDXSPACE"),
        new DB2TableDefinition("DISCRIMINATED_ELEMENT", "(COMP_ID VARCHAR(1024) NOT NULL, " +
            "ELEMENT_NAME VARCHAR(256) NOT NULL," +
            "NAMESPACE VARCHAR(256) NOT NULL," +
            "TYPENAME VARCHAR(256)," +
            "COUNT_IN_DOC BIGINT, " +
            "COUNT_TOTAL BIGINT, " +
            "PRIMARY KEY (COMP_ID)) IN SDGTBLSPACE INDEX IN SDGIDXSPACE"),
        new DB2TableDefinition("DISCRIMINATED_ELEMENT_MAP", "(COMP_ID VARCHAR(1024) NOT NULL, " +
            "ID VARCHAR(256) NOT NULL, " +
            "PRIMARY KEY ( COMP_ID, ID)) IN SDGTBLSPACE INDEX IN SDGIDXSPACE"),
        new DB2TableDefinition("MEMBER_ATTRIBUTES", "( CONTAINER_NODE_ID BIGINT NOT NULL, " +
            " NAMESPACE VARCHAR (256) NOT NULL, " +
            " LOCALNAME VARCHAR (256) NOT NULL, " +
            " QNAME VARCHAR(256) NOT NULL, " +
            "TYPE VARCHAR(256), OPTIONAL CHAR(1), " +
            "PRIMARY KEY (CONTAINER_NODE_ID, NAMESPACE, LOCALNAME, QNAME)) IN SDGTBLSPACE INDEX IN SDGIDXSPACE"),
            new DB2TableDefinition("PATH", "(PARENT BIGINT NOT NULL," +
            "NSURI VARCHAR(256) NOT NULL," +
            "NAME VARCHAR(256) NOT NULL, " +
            "ID BIGINT NOT NULL," +
            "COMP_DISC_ID VARCHAR(1024), " +
            "XSDTYPE VARCHAR(256), " +
            "TOTAL_COUNT BIGINT, " +
            "COUNT_DOCUMENT BIGINT," +
            "MIN_OCCURANCE INT, " +
            " MAX_OCCURANCE INT, " +
            "MIN_ARITY INT, " +
            " MAX_ARITY INT," +
            "CREATION_TIME TIMESTAMP," +
            "LAST_MOD_TIME TIMESTAMP, " +
            "CHILD_NODE_GROUP VARCHAR(256), " +
            "LAST_SINGLETON_ANCESTOR_ID BIGINT NOT NULL, " +
             "PRIMARY KEY (ID)) IN SDGTBLSPACE INDEX IN SDGIDXSPACE"),
        new DB2TableDefinition("STRUCTURE_MAP", "( NODEID BIGINT NOT NULL, " +
            "COEXIST_NODEIDS LONG VARCHAR, " +
            "TOTAL_COUNT BIGINT,  " +
            "PRIMARY KEY (NODEID) ) IN SDGTBLSPACE INDEX IN SDGIDXSPACE"),
        new DB2TableDefinition("SAMPLE_DOCUMENTS", "(ID INTEGER NOT NULL," +
            "NAME VARCHAR(256) NOT NULL," +
            "CONTENT CLOB," +
            "STRUCTURE CLOB," +
            "COUNT_SIMILAR_DOC BIGINT NOT NULL," +
            "PRIMARY KEY (ID)) IN SDGTBLSPACE INDEX IN SDGIDXSPACE"),
        new DB2TableDefinition("LOAD_HISTORY", "(START_TIME TIMESTAMP NOT NULL," +
            "COMPLETION_TIME TIMESTAMP NOT NULL," +
            "NUM_SUCCESS_DOCS INTEGER NOT NULL," +
            "NUM_WARNING_DOCS INTEGER NOT NULL," +
            "NUM_FAILURE_DOCS INTEGER NOT NULL," +
            "SUCCESS_DOC_LIST CLOB," +
            "NUM_ADDED_NODES INTEGER NOT NULL," +
            "SQLSTRING VARCHAR(512)," +
            "PRIMARY KEY (START_TIME, COMPLETION_TIME)) IN SDGTBLSPACE INDEX IN SDGIDXSPACE"),
        new DB2TableDefinition("GLOBAL_INFO", "(MAJOR_VERSION TIMESTAMP NOT NULL," +
            "MINOR_VERSION TIMESTAMP NOT NULL," +
            "METADATACONFIG CLOB" +
            ") IN SDGTBLSPACE INDEX IN SDGIDXSPACE")
    };

    /**
     * Creates the 32K buffer pool and the two tablespaces that TABLE_LIST names. setupRepository
     * ignores failures here so that a repeated setup does not stop at objects that already exist.
     */
    private static final String DB_SETUP_STMTS[] =
    {
        "CREATE BUFFERPOOL SDGBUFPOOL PAGESIZE 32K",
        "CREATE TABLESPACE SDGTBLSPACE PAGESIZE 32K BUFFERPOOL SDGBUFPOOL",
        "CREATE TABLESPACE SDGIDXSPACE PAGESIZE 32K BUFFERPOOL SDGBUFPOOL"
    };

    public static final String TERM_FILE_KEY = "TERMDEFN";

    /**
     * Builds an unqualified-row DELETE for one table. With dbSchema "SDG" and table "PATH" it
     * yields "DELETE FROM SDG.PATH". dbSchema is only set by open(), so call this after open.
     */
    private String getDeleteTableStmt ( String tblName )
    {
        StringBuilder stmt = new StringBuilder();
        stmt.append( "DELETE FROM " );
        stmt.append( dbSchema );
        stmt.append( "." );
        stmt.append( tblName );
        return stmt.toString();
    }

    /**
     * Builds a count query that only has to compile and run. isRepositorySetup treats an
     * SQLException from it as meaning the table does not exist.
     */
    private String getTestTableStmt ( String tblName )
    {
        StringBuilder stmt = new StringBuilder();
        stmt.append( "SELECT count(*) FROM " );
        stmt.append( dbSchema );
        stmt.append( "." );
        stmt.append( tblName );
        return stmt.toString();
    }

    /**
     * Prefixes the schema-qualified table name to the column and tablespace clause from the table
     * definition.
     */
    private String getCreateTableStmt ( DB2TableDefinition tbl )
    {
        StringBuilder stmt = new StringBuilder();
        stmt.append( "CREATE TABLE " );
        stmt.append( dbSchema );
        stmt.append( "." );
        stmt.append( tbl.getTableName() );
        stmt.append( " " );
        stmt.append( tbl.getCreateTableStmt() );
        return stmt.toString();
    }

    /**
     * Upsert keyed by COMP_ID. An existing row only gets its two counts refreshed, so element
     * name, namespace and type stay as first written.
     */
    private String getUpsertDiscriminatedElementStmt()
    {
        StringBuilder stmt = new StringBuilder();
        stmt.append( "MERGE INTO " );
        stmt.append( dbSchema );
        stmt.append( ".DISCRIMINATED_ELEMENT AS T " );
        // The casts give each parameter marker an explicit type. The marker order is the JDBC
        // parameter order that writeDiscriminatedElement binds.
        stmt.append( "USING TABLE(VALUES(CAST( ? AS VARCHAR (1024)), CAST( ? AS VARCHAR (256)), CAST( ? AS VARCHAR (256)), CAST( ? AS VARCHAR (256)), CAST( ? AS BIGINT), CAST( ? AS BIGINT) ))" );
        stmt.append( " s(COMP_ID, ELEMENT_NAME, NAMESPACE, TYPENAME, COUNT_IN_DOC, COUNT_TOTAL) " );
        stmt.append( "ON t.COMP_ID = s.COMP_ID " );
        stmt.append( "WHEN MATCHED THEN " );
        stmt.append( " UPDATE SET COUNT_IN_DOC = s.COUNT_IN_DOC, COUNT_TOTAL = s.COUNT_TOTAL " );
        stmt.append( "WHEN NOT MATCHED THEN " );
        stmt.append( " INSERT (COMP_ID, ELEMENT_NAME, NAMESPACE, TYPENAME, COUNT_IN_DOC, COUNT_TOTAL) VALUES (s.COMP_ID, s.ELEMENT_NAME, s.NAMESPACE, s.TYPENAME, s.COUNT_IN_DOC, s.COUNT_TOTAL)" );
        return stmt.toString();
    }

    /**
     * Insert-only MERGE on the (COMP_ID, ID) pair. Writing a pair that already exists changes
     * nothing, so the map can be rewritten repeatedly without duplicate-key errors.
     */
    private String getUpsertDiscriminatedElemMapStmt()
    {
        StringBuilder stmt = new StringBuilder();
        stmt.append( "MERGE INTO " );
        stmt.append( dbSchema );
        stmt.append( ".DISCRIMINATED_ELEMENT_MAP AS T " );
        stmt.append( "USING TABLE(VALUES(CAST( ? AS VARCHAR (1024)), CAST( ? AS VARCHAR (256)) ))" );
        stmt.append( " s(COMP_ID, ID) " );
        stmt.append( "ON t.COMP_ID = s.COMP_ID AND t.ID = s.ID " );
        stmt.append( "WHEN NOT MATCHED THEN " );
        stmt.append( " INSERT (COMP_ID, ID) VALUES (s.COMP_ID, s.ID)" );
        return stmt.toString();
    }

    /**
     * Insert-only MERGE keyed by ID. An existing discriminator keeps its stored description, order
     * and serialized value even if a later write differs.
     */
    private String getUpsertDiscriminatorIDStmt()
    {
        StringBuilder stmt = new StringBuilder();
        stmt.append( "MERGE INTO " );
        stmt.append( dbSchema );
        stmt.append( ".DISCRIMINATOR_ID AS T " );
        stmt.append( "USING TABLE(VALUES(CAST( ? AS VARCHAR (256)), CAST( ? AS VARCHAR (256)), CAST( ? AS INT), CAST(? AS VARCHAR(1024) FOR BIT DATA) )) " );
        stmt.append( "s(ID, DESC, ORDER, VALUE) " );
        stmt.append( "ON t.ID = s.ID " );
        stmt.append( "WHEN NOT MATCHED THEN " );
        stmt.append( " INSERT (ID, DESC, ORDER, VALUE) VALUES (s.ID, s.DESC, s.ORDER, s.VALUE)" );
        return stmt.toString();
    }

    /**
     * Keyed by all four name columns of an attribute within its container node. On a match only
     * TYPE and OPTIONAL change.
     */
    private String getUpsertMemberAttributeStmt()
    {
        StringBuilder stmt = new StringBuilder();
        stmt.append( "MERGE INTO " );
        stmt.append( dbSchema );
        stmt.append( ".MEMBER_ATTRIBUTES AS T " );
        stmt.append( "USING TABLE(VALUES(CAST( ? AS BIGINT), CAST( ? AS VARCHAR (256)), CAST( ? AS VARCHAR (256)), CAST( ? AS VARCHAR (256)), CAST( ? AS VARCHAR (256)), CAST( ? AS CHAR(1)) ))" );
        stmt.append( " s(CONTAINER_NODE_ID, NAMESPACE, LOCALNAME, QNAME, TYPE, OPTIONAL) " );
        stmt.append( "ON t.CONTAINER_NODE_ID = s.CONTAINER_NODE_ID AND t.NAMESPACE = s.NAMESPACE AND t.LOCALNAME = s.LOCALNAME AND t.QNAME = s.QNAME " );
        stmt.append( "WHEN MATCHED THEN " );
        stmt.append( " UPDATE SET TYPE = s.TYPE, OPTIONAL = s.OPTIONAL " );
        stmt.append( "WHEN NOT MATCHED THEN " );
        stmt.append( " INSERT (CONTAINER_NODE_ID, NAMESPACE, LOCALNAME, QNAME, TYPE, OPTIONAL) VALUES (s.CONTAINER_NODE_ID, s.NAMESPACE, s.LOCALNAME, s.QNAME, s.TYPE, s.OPTIONAL)" );
        return stmt.toString();
    }

    /**
     * Upsert for one path node keyed by ID, with sixteen parameters in the order
     * writeDataGuidePath binds them.
     */
    private String getUpsertPathStmt()
    {
        StringBuilder stmt = new StringBuilder();
        stmt.append( "MERGE INTO " );
        stmt.append( dbSchema );
        stmt.append( ".PATH AS T " );
        stmt.append( "USING TABLE(VALUES(CAST( ? AS BIGINT), CAST( ? AS VARCHAR (256)), CAST( ? AS VARCHAR (256)), CAST( ? AS BIGINT), CAST( ? AS VARCHAR (1024)), CAST( ? AS VARCHAR (256)), CAST(? AS BIGINT), CAST(? AS BIGINT), CAST(? AS INT), CAST(? AS INT), CAST(? AS INT), CAST(? AS INT), CAST(? AS TIMESTAMP), CAST(? AS TIMESTAMP), CAST(? AS VARCHAR(256)), CAST(? AS BIGINT) ))" );
        stmt.append( " s(PARENT, NSURI, NAME, ID, COMP_DISC_ID, XSDTYPE, TOTAL_COUNT, COUNT_DOCUMENT, MIN_OCCURANCE, MAX_OCCURANCE, MIN_ARITY, MAX_ARITY, CREATION_TIME, LAST_MOD_TIME, CHILD_NODE_GROUP, LAST_SINGLETON_ANCESTOR_ID) " );
        stmt.append( "ON t.ID = s.ID " );
        stmt.append( "WHEN MATCHED THEN " );
        // NSURI, NAME, COMP_DISC_ID and XSDTYPE are not in the update list, so a node's identity
        // and type stay as first inserted; only parent, statistics, times, child group map and
        // singleton ancestor change.
        stmt.append( " UPDATE SET t.PARENT = s.PARENT, t.TOTAL_COUNT = s.TOTAL_COUNT, t.COUNT_DOCUMENT = s.COUNT_DOCUMENT, t.MIN_OCCURANCE = s.MIN_OCCURANCE, t.MAX_OCCURANCE = s.MAX_OCCURANCE, t.MIN_ARITY = s.MIN_ARITY, t.MAX_ARITY = s.MAX_ARITY, t.CREATION_TIME = s.CREATION_TIME, t.LAST_MOD_TIME = s.LAST_MOD_TIME, t.CHILD_NODE_GROUP = s.CHILD_NODE_GROUP, t.LAST_SINGLETON_ANCESTOR_ID = s.LAST_SINGLETON_ANCESTOR_ID " );
        stmt.append( "WHEN NOT MATCHED THEN " );
        stmt.append( " INSERT (PARENT, NSURI, NAME, ID, COMP_DISC_ID, XSDTYPE, TOTAL_COUNT, COUNT_DOCUMENT, MIN_OCCURANCE, MAX_OCCURANCE, MIN_ARITY, MAX_ARITY, CREATION_TIME, LAST_MOD_TIME, CHILD_NODE_GROUP, LAST_SINGLETON_ANCESTOR_ID) " );
        stmt.append( " VALUES (s.PARENT, s.NSURI, s.NAME, s.ID, s.COMP_DISC_ID, s.XSDTYPE, s.TOTAL_COUNT, s.COUNT_DOCUMENT, s.MIN_OCCURANCE, s.MAX_OCCURANCE, s.MIN_ARITY, s.MAX_ARITY, s.CREATION_TIME, s.LAST_MOD_TIME, s.CHILD_NODE_GROUP, s.LAST_SINGLETON_ANCESTOR_ID)" );
        return stmt.toString();
    }

    /**
     * Upsert keyed by NODEID that replaces both the co-existence string and the total count on a
     * match.
     */
    private String getUpsertStructureMapStmt()
    {
        StringBuilder stmt = new StringBuilder();
        stmt.append( "MERGE INTO " );
        stmt.append( dbSchema );
        stmt.append( ".STRUCTURE_MAP AS T " );
        stmt.append( "USING TABLE(VALUES(CAST( ? AS BIGINT), CAST( ? AS LONG VARCHAR), CAST( ? AS BIGINT)) ) " );
        stmt.append( "s(NODEID, COEXIST_NODEIDS, TOTAL_COUNT) " );
        stmt.append( "ON t.NODEID = s.NODEID " );
        stmt.append( "WHEN MATCHED THEN " );
        stmt.append( " UPDATE SET TOTAL_COUNT = s.TOTAL_COUNT, COEXIST_NODEIDS = s.COEXIST_NODEIDS " );
        stmt.append( "WHEN NOT MATCHED THEN " );
        stmt.append( " INSERT (NODEID, COEXIST_NODEIDS, TOTAL_COUNT) VALUES (s.NODEID, s.COEXIST_NODEIDS, s.TOTAL_COUNT)" );
        return stmt.toString();
    }

    /**
     * On a match only COUNT_SIMILAR_DOC is refreshed, so CONTENT, NAME and STRUCTURE are written
     * once, when the ID is first inserted.
     */
    private String getUpsertSampleDocumentsStmt()
    {
        StringBuilder stmt = new StringBuilder();
        stmt.append( "MERGE INTO " );
        stmt.append( dbSchema );
        stmt.append( ".SAMPLE_DOCUMENTS AS T " );
        stmt.append( "USING TABLE(VALUES(CAST( ? AS INTEGER), CAST( ? AS VARCHAR(256)), CAST( ? AS CLOB), CAST( ? AS CLOB), CAST( ? AS BIGINT )) ) " );
        stmt.append( "s(ID, NAME, CONTENT, STRUCTURE, COUNT_SIMILAR_DOC) " );
        stmt.append( "ON t.ID = s.ID " );
        stmt.append( "WHEN MATCHED THEN " );
        stmt.append( " UPDATE SET COUNT_SIMILAR_DOC = s.COUNT_SIMILAR_DOC " );
        stmt.append( "WHEN NOT MATCHED THEN " );
        stmt.append( " INSERT (ID, NAME, CONTENT, STRUCTURE, COUNT_SIMILAR_DOC) VALUES (s.ID, s.NAME, s.CONTENT, s.STRUCTURE, s.COUNT_SIMILAR_DOC)" );
        return stmt.toString();
    }

    /**
     * Writes the two version timestamps of the single GLOBAL_INFO row.
     */
    private String getUpsertGlobalInfoStmt()
    {
        StringBuilder stmt = new StringBuilder();
        stmt.append( "MERGE INTO " );
        stmt.append( dbSchema );
        stmt.append( ".GLOBAL_INFO AS T " );
        stmt.append( "USING TABLE(VALUES(CAST( ? AS TIMESTAMP), CAST( ? AS TIMESTAMP)) ) " );
        stmt.append( "s(MAJOR_VERSION, MINOR_VERSION) " );
        // Matches any existing row instead of a key. With an empty table the insert branch runs;
        // once a row exists every later write updates it, so the table holds at most one row
        // written by these statements.
        stmt.append( "ON t.MAJOR_VERSION IS NOT NULL " );
        stmt.append( "WHEN MATCHED THEN " );
        stmt.append( " UPDATE SET MAJOR_VERSION = s.MAJOR_VERSION, MINOR_VERSION = s.MINOR_VERSION " );
        stmt.append( "WHEN NOT MATCHED THEN " );
        stmt.append( " INSERT (MAJOR_VERSION, MINOR_VERSION) VALUES (s.MAJOR_VERSION, s.MINOR_VERSION)" );
        return stmt.toString();
    }

    /**
     * Plain INSERT, not a MERGE: a second record with the same start and completion times breaks
     * the table's primary key and fails.
     */
    private String getInsertLoadHistoryStmt()
    {
        StringBuilder stmt = new StringBuilder();
        stmt.append( "INSERT INTO " );
        stmt.append( dbSchema );
        stmt.append( ".LOAD_HISTORY" );
        // Failure count precedes warning count here. writeLoadHistoryRecord and
        // getFetchLoadHistoryStmt use this same column order.
        stmt.append( "(START_TIME, COMPLETION_TIME, NUM_SUCCESS_DOCS, NUM_FAILURE_DOCS, NUM_WARNING_DOCS, SUCCESS_DOC_LIST, NUM_ADDED_NODES, SQLSTRING) " );
        stmt.append( "VALUES(CAST( ? AS TIMESTAMP), CAST( ? AS TIMESTAMP), CAST( ? AS INTEGER), CAST( ? AS INTEGER), CAST( ? AS INTEGER), CAST( ? AS CLOB), CAST( ? AS INTEGER), CAST(? AS VARCHAR(512)) ) " );
        return stmt.toString();
    }

    /**
     * Stores the configuration CLOB in the same single GLOBAL_INFO row as the version timestamps,
     * using the same any-row match.
     */
    private String getUpsertConfigObjectStmt()
    {
        StringBuilder stmt = new StringBuilder();
        stmt.append( "MERGE INTO " );
        stmt.append( dbSchema );
        stmt.append( ".GLOBAL_INFO AS T " );
        stmt.append( "USING TABLE(VALUES(CAST( ? AS CLOB) )) " );
        stmt.append( "s(METADATACONFIG) " );
        stmt.append( "ON t.MAJOR_VERSION IS NOT NULL " );
        stmt.append( "WHEN MATCHED THEN " );
        stmt.append( " UPDATE SET METADATACONFIG = s.METADATACONFIG " );
        stmt.append( "WHEN NOT MATCHED THEN " );
        // When no global row exists yet, the config insert fills both NOT NULL version columns
        // with the current time.
        stmt.append( " INSERT (MAJOR_VERSION, MINOR_VERSION, METADATACONFIG) VALUES (CURRENT TIMESTAMP, CURRENT TIMESTAMP, s.METADATACONFIG)" );
        return stmt.toString();
    }

    /**
     * No ORDER BY, so discriminators arrive in whatever order DB2 returns them.
     */
    private String getFetchDiscriminatorStmt()
    {
        StringBuilder stmt = new StringBuilder();
        stmt.append( "SELECT ID, DESC, ORDER, VALUE " );
        stmt.append( " FROM " );
        stmt.append( dbSchema );
        stmt.append( "." );
        stmt.append( "DISCRIMINATOR_ID D " );
        return stmt.toString();
    }

    /**
     * The alias ELEMENT_TOTAL does not matter to the reader, which reads columns by position.
     */
    private String getFetchDiscriminatedElementStmt()
    {
        StringBuilder stmt = new StringBuilder();
        stmt.append( "SELECT D.COMP_ID, D.ELEMENT_NAME, D.NAMESPACE, D.TYPENAME, D.COUNT_IN_DOC, D.COUNT_TOTAL AS ELEMENT_TOTAL " );
        stmt.append( " FROM " );
        stmt.append( dbSchema );
        stmt.append( "." );
        stmt.append( "DISCRIMINATED_ELEMENT D " );
        stmt.append( " ORDER BY D.COMP_ID ASC" );
        return stmt.toString();
    }

    /**
     * ID is the discriminator key and COMP_ID the element key. Ordering by ID keeps each
     * discriminator's rows adjacent, which the grouping loop in
     * fetchAndConstructDiscriminatedElementMap depends on.
     */
    private String getFetchDiscriminatedElemMapStmt()
    {
        StringBuilder stmt = new StringBuilder();
        stmt.append( "SELECT ID, COMP_ID " );
        stmt.append( " FROM " );
        stmt.append( dbSchema );
        stmt.append( "." );
        stmt.append( "DISCRIMINATED_ELEMENT_MAP D " );
        stmt.append( " ORDER BY ID" );
        return stmt.toString();
    }

    /**
     * The LEFT JOIN returns one row per attribute of a node, or one row with NULL attribute
     * columns when the node has no attributes. Node columns are therefore repeated for each
     * attribute.
     */
    private String getFetchPathStmt()
    {
        StringBuilder stmt = new StringBuilder();
        stmt.append( "SELECT T.PARENT, T.NSURI, T.NAME, T.ID, T.COMP_DISC_ID, T.XSDTYPE, T.TOTAL_COUNT, T.COUNT_DOCUMENT, T.MIN_OCCURANCE, T.MAX_OCCURANCE, T.MIN_ARITY, T.MAX_ARITY, T.CREATION_TIME, T.LAST_MOD_TIME, T.CHILD_NODE_GROUP, T.LAST_SINGLETON_ANCESTOR_ID, " );
        stmt.append( " A.NAMESPACE, A.LOCALNAME, A.QNAME, A.TYPE, A.OPTIONAL " );
        stmt.append( " FROM " );
        stmt.append( dbSchema );
        stmt.append( "." );
        stmt.append( "PATH T LEFT JOIN " );
        stmt.append( dbSchema );
        stmt.append( "." );
        stmt.append( "MEMBER_ATTRIBUTES A ON (T.ID = A.CONTAINER_NODE_ID) " );
        // Ordering by node ID makes all rows of one node consecutive, so the reader can detect
        // node boundaries by a change of ID.
        stmt.append( " ORDER BY T.ID ASC" );
        return stmt.toString();
    }

    private String getFetchStructureMapStmt()
    {
        StringBuilder stmt = new StringBuilder();
        stmt.append( "SELECT NODEID, COEXIST_NODEIDS, TOTAL_COUNT " );
        stmt.append( " FROM " );
        stmt.append( dbSchema );
        stmt.append( "." );
        stmt.append( "STRUCTURE_MAP D " );
        return stmt.toString();
    }

    /**
     * CONTENT is left out so that listing samples does not read every document;
     * getContentForDocument fetches it per document.
     */
    private String getFetchSampleDocumentsStmt()
    {
        StringBuilder stmt = new StringBuilder();
        stmt.append( "SELECT ID, NAME, STRUCTURE, COUNT_SIMILAR_DOC " );
        stmt.append( " FROM " );
        stmt.append( dbSchema );
        stmt.append( "." );
        stmt.append( "SAMPLE_DOCUMENTS " );
        stmt.append( " ORDER BY ID ASC" );
        return stmt.toString();
    }

    /**
     * Single-parameter lookup of one sample document's CLOB by its integer ID.
     */
    private String getFetchSampleDocumentContentStmt()
    {
        StringBuilder stmt = new StringBuilder();
        stmt.append( "SELECT CONTENT " );
        stmt.append( " FROM " );
        stmt.append( dbSchema );
        stmt.append( "." );
        stmt.append( "SAMPLE_DOCUMENTS " );
        stmt.append( " WHERE ID = ? " );
        return stmt.toString();
    }

    private String getFetchGlobalInfoStmt()
    {
        StringBuilder stmt = new StringBuilder();
        stmt.append( "SELECT MAJOR_VERSION, MINOR_VERSION " );
        stmt.append( " FROM " );
        stmt.append( dbSchema );
        stmt.append( "." );
        stmt.append( "GLOBAL_INFO " );
        return stmt.toString();
    }

    /**
     * Oldest load first, by start time.
     */
    private String getFetchLoadHistoryStmt()
    {
        StringBuilder stmt = new StringBuilder();
        stmt.append( "SELECT START_TIME, COMPLETION_TIME, NUM_SUCCESS_DOCS, NUM_FAILURE_DOCS, NUM_WARNING_DOCS, SUCCESS_DOC_LIST, NUM_ADDED_NODES, SQLSTRING " );
        stmt.append( " FROM " );
        stmt.append( dbSchema );
        stmt.append( "." );
        stmt.append( "LOAD_HISTORY " );
        stmt.append( " ORDER BY START_TIME" );
        stmt.append( " ASC" );
        return stmt.toString();
    }

    /**
     * Reads the configuration CLOB from the single global row.
     */
    private String getFetchConfigObjectStmt()
    {
        StringBuilder stmt = new StringBuilder();
        stmt.append( "SELECT METADATACONFIG " );
        stmt.append( " FROM " );
        stmt.append( dbSchema );
        stmt.append( "." );
        stmt.append( "GLOBAL_INFO " );
        return stmt.toString();
    }

    // database connection
    private IConnectionProfile profile = null;
    /**
     * Configuration properties, kept by reference: the schema and connection setters write into
     * this same object.
     */
    private Properties prop = null;
    /**
     * Non-null only between open() and close(); every SQL method uses it without a null check.
     */
    private Connection dbConn = null;
    /**
     * Copied from prop on each open(). Statements already cached in sqlStmts keep the schema they
     * were prepared with until close() releases them.
     */
    private String dbSchema = null;
    /**
     * Lazily prepared statements indexed by the slot constants; a null entry means not yet
     * prepared in this session.
     */
    private PreparedStatement sqlStmts[] = new PreparedStatement[SQL_STMT_COUNT];
    /**
     * True when the profile was already connected before open(), in which case close() restores
     * the saved auto-commit mode.
     */
    private boolean connectExisted = false;
    /**
     * Auto-commit mode that the connection had when open() took it, before it was turned off.
     */
    private boolean existingAutoCommit;

    // construct metadata
    private MetadataRepoConstructor repoConstructor = null;

    /**
     * Separators of the text encodings used for STRUCTURE_MAP.COEXIST_NODEIDS and
     * SAMPLE_DOCUMENTS.STRUCTURE. An entry list is joined by commas, a node ID is followed by a
     * colon, positions are joined by semicolons, and a position's four numbers by exclamation
     * marks. They are passed to String.split as regular expressions; none of these characters is
     * special there.
     */
    public final static String MAP_ENTRY_SEPARATOR = ",";
    public final static String MAP_FIELD_SEPARATOR = ":";
    public final static String MAP_SUBFIELD_SEPARATOR = ";";
    public final static String MAP_SUBSUBFIELD_SEPARATOR = "!";

    /**
     * @param prop
     * @throws PersistentStoreException
     */
    public DB2PersistentStore ( Properties prop )
        throws PersistentStoreException
    {

        // Only stores the properties; no connection is made until open().
        this.prop = prop;

        for ( int i = 0; i < sqlStmts.length; i++ )
            sqlStmts[i] = null;
    }

    /**
     * Returns true without checking anything; the write statements are MERGE upserts, so rewriting
     * existing rows is accepted.
     */
    @Override
    public boolean supportIncrementalUpdate()
        throws PersistentStoreException
    {
        return true;
    }

    /**
     * read in discriminator and construct them
     * 
     * @throws PersistentStoreException
     */
    @Override
    public void fetchAndConstructDiscriminators()
        throws PersistentStoreException
    {
        try
        {
            // Lazy preparation: the first call per session prepares the statement, later calls
            // reuse it until close() clears the slot.
            if ( sqlStmts[FETCHDISCRIMINATORIDSTMT_IDX] == null )
                sqlStmts[FETCHDISCRIMINATORIDSTMT_IDX] = dbConn.prepareStatement( getFetchDiscriminatorStmt() );

            ResultSet rs = sqlStmts[FETCHDISCRIMINATORIDSTMT_IDX].executeQuery();

            while ( rs.next() )
            {
                String id = rs.getString( 1 );
                String desc = rs.getString( 2 );
                int index = rs.getInt( 3 );
                // The serialized value bytes are handed to DiscriminatorEntry as a stream tied to
                // this row, so they must be consumed before rs.next() moves on.
                InputStream in = rs.getBinaryStream( 4 );

                DiscriminatorEntry entry = new DiscriminatorEntry( id, desc, index, in );
                // repoConstructor must be set via setMetadataRepositoryConstructor before any
                // fetch method; otherwise this call fails and is reported as
                // PersistentStoreException.
                repoConstructor.constructDiscriminatorEntry( entry );
            }
        }
        catch ( Exception e )
        {
            throw new PersistentStoreException( e );
        }
    }

    /**
     * read in discriminated elements and construct them
     * 
     * @throws PersistentStoreException
     */
    @Override
    public void fetchAndConstructDiscriminatedElements()
        throws PersistentStoreException
    {
        // Every exception, including a null constructor or a parse failure, is rethrown wrapped in
        // PersistentStoreException.
        try
        {
            if ( sqlStmts[FETCHDISCRIMINATEDELEMENTSTMT_IDX] == null )
                sqlStmts[FETCHDISCRIMINATEDELEMENTSTMT_IDX] = dbConn.prepareStatement( getFetchDiscriminatedElementStmt() );

            ResultSet rs = sqlStmts[FETCHDISCRIMINATEDELEMENTSTMT_IDX].executeQuery();

            // A fresh DiscriminatedElement is built for each row; the variable outside the loop is
            // only reused as a holder.
            DiscriminatedElement delem = null;

            while ( rs.next() )
            {
                int columnIndex = 1;
                String compID = rs.getString( columnIndex++ );
                String elementName = rs.getString( columnIndex++ );
                String ns = rs.getString( columnIndex++ );
                String typename = rs.getString( columnIndex++ );
                long countDoc = rs.getLong( columnIndex++ );
                long countTotal = rs.getLong( columnIndex++ );

                String typeNSURI = null;
                // Reverses the joining done in writeDiscriminatedElement. A stored
                // "urn:a:b:myType" gives type namespace "urn:a:b" and name "myType". A name
                // without the separator, or with it only at index 0, keeps the element namespace
                // as the type namespace.
                int separatorIndex = typename.lastIndexOf( TYPE_NAMESPACE_SEPARATOR );
                if ( separatorIndex > 0 )
                {
                    typeNSURI = typename.substring( 0, separatorIndex );
                    typename = typename.substring( separatorIndex + 1 );
                }
                else
                    // schema namespace is the same as the element namespace
                    typeNSURI = ns;

                delem = new DiscriminatedElement( ns, elementName, typename, typeNSURI );
                delem.setCountDocument( countDoc );
                delem.setCountTotal( countTotal );

                repoConstructor.constructDiscriminatedElement( compID, delem );
            }
        }
        catch ( Exception e )
        {
            throw new PersistentStoreException( e );
        }
    }

    @Override
    public void fetchAndConstructDiscriminatedElementMap()
        throws PersistentStoreException
    {
        try
        {
            if ( sqlStmts[FETCHDISCRIMINATEDELEM_MAPSTMT_IDX] == null )
                sqlStmts[FETCHDISCRIMINATEDELEM_MAPSTMT_IDX] = dbConn.prepareStatement( getFetchDiscriminatedElemMapStmt() );

            ResultSet rs = sqlStmts[FETCHDISCRIMINATEDELEM_MAPSTMT_IDX].executeQuery();

            // Groups rows into one set per discriminator. Rows (A,x), (A,y), (B,z) give A to {x,y}
            // and, after the loop, B to {z}. A group is handed over only when the ID changes or
            // the rows end.
            String lastDiscrimID = "";
            HashSet<String> compIDs = null;

            // rows are ordered by discriminator id; group the element ids per discriminator
            while ( rs.next() )
            {
                int columnIndex = 1;
                String discrimID = rs.getString( columnIndex++ );
                String compID = rs.getString( columnIndex++ );

                // A new group starts whenever the discriminator ID differs from the previous
                // row's; the finished group is passed on first, except before the very first
                // group.
                if ( !discrimID.equals( lastDiscrimID ) )
                {
                    if ( lastDiscrimID.length() > 0 )
                        repoConstructor.constructDiscriminatorElementsMap( lastDiscrimID, compIDs );

                    compIDs = new HashSet<String>();
                    lastDiscrimID = discrimID;
                }

                compIDs.add( compID );
            }

            // Flushes the last group, which the loop itself never hands over. With no rows nothing
            // is constructed.
            if ( lastDiscrimID.length() > 0 )
                repoConstructor.constructDiscriminatorElementsMap( lastDiscrimID, compIDs );
        }
        catch ( Exception e )
        {
            throw new PersistentStoreException( e );
        }
    }

    /**
     * read in path nodes and construct them
     * 
     * @throws PersistentStoreException
     */
    @Override
    public void fetchAndConstructPathNodes()
        throws PersistentStoreException
    {
        try
        {
            if ( sqlStmts[FETCHPATHSTMT_IDX] == null )
                sqlStmts[FETCHPATHSTMT_IDX] = dbConn.prepareStatement( getFetchPathStmt() );

            ResultSet rs = sqlStmts[FETCHPATHSTMT_IDX].executeQuery();

            // Starts below every stored ID, including the root's parent marker -1, so the first
            // row always opens a new node.
            int lastNodeID = -2;

            PathNodeRecordImpl item = null;
            MemberAttributes memberAttributes = null;

            while ( rs.next() )
            {
                int column = 1;
                // IDs are stored as BIGINT but narrowed to int here; writeDataGuidePath stores int
                // values, so stored IDs fit.
                int parentID = ( int ) rs.getLong( column++ );
                String nsURI = rs.getString( column++ );
                String localName = rs.getString( column++ );
                int nodeID = ( int ) rs.getLong( column++ );
                String compDiscID = rs.getString( column++ );
                String xsdTypeName = rs.getString( column++ );
                long totalCount = rs.getLong( column++ );
                long countDocument = rs.getLong( column++ );
                int minOccurance = rs.getInt( column++ );
                int maxOccurance = rs.getInt( column++ );
                int minArity = rs.getInt( column++ );
                int maxArity = rs.getInt( column++ );
                Timestamp creationTime = rs.getTimestamp( column++ );
                Timestamp lastModifiedTime = rs.getTimestamp( column++ );
                String childNodeGroupMapString = rs.getString( column++ );
                int lastSingletonAncestorID = ( int ) rs.getLong( column++ );

                String attrNS = rs.getString( column++ );
                String attrLN = rs.getString( column++ );
                String attrQN = rs.getString( column++ );
                String attrType = rs.getString( column++ );
                String attrOptional = rs.getString( column++ );

                // The first row of each node builds the node; later rows for the same ID only add
                // attributes. Before a new node is built, the previous one is complete and is
                // passed to the constructor.
                if ( lastNodeID != nodeID )
                {
                    if ( item != null )
                        repoConstructor.constructPathNode( item );

                    String xsdTypeNamespace = null;
                    // Same namespace split as for discriminated elements, with the element
                    // namespace used when the stored type name holds no separator past position 0.
                    int separatorIndex = xsdTypeName.lastIndexOf( TYPE_NAMESPACE_SEPARATOR );
                    if ( separatorIndex > 0 )
                    {
                        xsdTypeNamespace = xsdTypeName.substring( 0, separatorIndex );
                        xsdTypeName = xsdTypeName.substring( separatorIndex + 1 );
                    }
                    else
                        xsdTypeNamespace = nsURI;

                    memberAttributes = new MemberAttributes();
                    PathNode node;

                    // A parent ID of -1, which writeDataGuidePath stores for a node without a
                    // parent, marks the root. The root is rebuilt as a RootNode with only
                    // statistics and times, so its name, type and child group map are not read
                    // from the row.
                    if ( parentID > -1 )
                        node = new PathNode(
                            nsURI,
                            localName,
                            nodeID,
                            xsdTypeName,
                            xsdTypeNamespace,
                            memberAttributes,
                            new StatisticInfo(
                                totalCount,
                                countDocument,
                                minOccurance,
                                maxOccurance,
                                minArity,
                                maxArity ),
                            creationTime,
                            lastModifiedTime,
                            childNodeGroupMapString );
                    else
                        node = new RootNode(
                            new StatisticInfo(
                                totalCount,
                                countDocument,
                                minOccurance,
                                maxOccurance,
                                minArity,
                                maxArity ),
                            creationTime,
                            lastModifiedTime );

                    // Pairs the node with its parent ID, discriminator ID and last singleton
                    // ancestor ID, which the constructor resolves against other nodes.
                    item = new PathNodeRecordImpl( parentID, node, compDiscID, lastSingletonAncestorID );
                    lastNodeID = nodeID;

                }


                // A NULL attribute namespace means the LEFT JOIN found no attribute for this node,
                // so nothing is added. NAMESPACE is NOT NULL in MEMBER_ATTRIBUTES, so real
                // attributes always pass this test.
                if ( attrNS != null )
                {
                    XMLPrimitiveType attrXSDType = XMLPrimitiveType.valueOf( attrType );
                    // Builds the attribute as an inner instance of the current node's
                    // MemberAttributes; the new object is not kept here. The type text must be an
                    // XMLPrimitiveType constant name, as written by toString() in
                    // writeDataGuidePath, or valueOf throws. OPTIONAL "Y" means optional; any
                    // other value means required.
                    memberAttributes.new Item( attrLN, attrQN, attrNS, attrXSDType, null, null, attrOptional.equals( "Y" ) );
                }
            }

            // The last node is never followed by a different ID, so it is handed over here.
            if ( item != null )
                repoConstructor.constructPathNode( item );

            // Signals the constructor that every path node has been supplied, after the last node
            // has been passed.
            repoConstructor.endPathNodeConstruction();

        }
        catch ( Exception e )
        {
            throw new PersistentStoreException( e );
        }
    }

    @Override
    public void fetchAndConstructStructureMap()
        throws PersistentStoreException
    {
        try
        {
            // Each row is decoded into a map from co-existing node ID to count.
            if ( sqlStmts[FETCHSTRUCTUREMAPSTMT_IDX] == null )
                sqlStmts[FETCHSTRUCTUREMAPSTMT_IDX] = dbConn.prepareStatement( getFetchStructureMapStmt() );

            ResultSet rs = sqlStmts[FETCHSTRUCTUREMAPSTMT_IDX].executeQuery();

            StructureMapRecordImpl item = null;

            while ( rs.next() )
            {
                int column = 1;
                int nodeID = ( int ) rs.getLong( column++ );
                String coexistNodeIDsString = rs.getString( column++ );
                long totalCount = rs.getLong( column++ );

                // Parses the text written by writeStructureMapEntry: "4:2,9:5" becomes {4=2, 9=5}.
                // An empty or NULL string cannot be parsed this way; the resulting exception is
                // reported as PersistentStoreException.
                HashMap<Integer, Long> coexistNodeIDs = new HashMap<Integer, Long>();

                String[] mapStrings = coexistNodeIDsString.split( "," );
                for ( String mapValue : mapStrings )
                {
                    String[] mapFields = mapValue.split( ":" );
                    coexistNodeIDs.put( Integer.parseInt( mapFields[0] ), Long.parseLong( mapFields[1] ) );
                }

                // One record object is created and then overwritten for each later row. The
                // constructor receives the same instance every time, so a reference kept from an
                // earlier call shows later values.
                if ( item == null )
                    item = new StructureMapRecordImpl( nodeID, totalCount, coexistNodeIDs );
                else
                    item.setValues( nodeID, totalCount, coexistNodeIDs );

                repoConstructor.constructStructureMap( item );
            }
        }
        catch ( Exception e )
        {
            throw new PersistentStoreException( e );
        }
    }

    @Override
    public void fetchAndConstructSampleDocument()
        throws PersistentStoreException
    {
        try
        {
            if ( sqlStmts[FETCHSAMPLEDOCUMENTSSTMT_IDX] == null )
                sqlStmts[FETCHSAMPLEDOCUMENTSSTMT_IDX] = dbConn.prepareStatement( getFetchSampleDocumentsStmt() );

            ResultSet rs = sqlStmts[FETCHSAMPLEDOCUMENTSSTMT_IDX].executeQuery();

            SampleDocumentRecordImpl item = null;

            while ( rs.next() )
            {
                int column = 1;
                int index = rs.getInt( column++ );
                String name = rs.getString( column++ );
                String struct = rs.getString( column++ );
                long count = rs.getLong( column++ );

                // Builds the document structure from text such as "5:1!2!1!20;3!4!3!9,7:2!1!2!8".
                // That sample gives node 5 two positions, (1,2,1,20) and (3,4,3,9), and node 7 one
                // position, (2,1,2,8).
                DocumentStructure documentStruct = new DocumentStructure();
                documentStruct.setSampleDocIndex( index );
                // Samples stored without structure, which writeSampleDocumentEntry does when a
                // document has no content, are reported on standard error and skipped, so the
                // constructor never sees them.
                if ( struct == null || struct.length() == 0 )
                {
                    System.err.println( "Structure Map for sample doc (" + index + ", " + name + ") is empty" );
                    continue;
                }

                // Entries are separated by commas; within an entry the colon separates the node ID
                // from its position list.
                String[] nodeEntries = struct.split( MAP_ENTRY_SEPARATOR );
                for ( String entry : nodeEntries )
                {
                    String[] fields = entry.split( MAP_FIELD_SEPARATOR );
                    int nodeID = Integer.parseInt( fields[0] );
                    Set<Position> positions = new HashSet<Position>();

                    // Position list separator is the semicolon; each position holds start line,
                    // start column, end line and end column separated by exclamation marks.
                    String[] onePosition = fields[1].split( MAP_SUBFIELD_SEPARATOR );

                    for ( String onePositionString : onePosition )
                    {
                        String[] posFields = onePositionString.split( MAP_SUBSUBFIELD_SEPARATOR );

                        int startLineNumber = Integer.parseInt( posFields[0] );
                        int startColNum = Integer.parseInt( posFields[1] );
                        int endLineNumber = Integer.parseInt( posFields[2] );
                        int endColNum = Integer.parseInt( posFields[3] );

                        positions.add( new Position( startLineNumber, startColNum, endLineNumber, endColNum ) );
                    }

                    documentStruct.addNodeId( nodeID, positions );
                }

                // Reuses one record object across rows, as the structure map reader does; the
                // constructor gets the same instance with new values each time.
                if ( item == null )
                    item = new SampleDocumentRecordImpl( index, name, documentStruct, count );
                else
                    item.setValues( index, name, documentStruct, count );

                repoConstructor.constructSampleDocument( item );
            }
        }
        catch ( Exception e )
        {
            throw new PersistentStoreException( e );
        }
    }

    /**
     * Returns 0 for every document; no size is read from the database.
     */
    @Override
    public long getDocumentSize( SampleDocuments.Document sampleDoc )
        throws PersistentStoreException
    {
        // use a dummy document size
        return 0;
    }

    /**
     * Returns the stored CLOB as an ASCII stream, or null when no row has the document's index.
     */
    @Override
    public InputStream getContentForDocument( SampleDocuments.Document sampleDoc )
        throws PersistentStoreException
    {
        try
        {
            if ( sqlStmts[FETCHSAMPLEDOCUMENTCONTENTSTMT_IDX] == null )
                sqlStmts[FETCHSAMPLEDOCUMENTCONTENTSTMT_IDX] = dbConn.prepareStatement( getFetchSampleDocumentContentStmt() );

            int sampleDocIndex = sampleDoc.getIndex();
            sqlStmts[FETCHSAMPLEDOCUMENTCONTENTSTMT_IDX].setInt( 1, sampleDocIndex );

            ResultSet rs = sqlStmts[FETCHSAMPLEDOCUMENTCONTENTSTMT_IDX].executeQuery();

            InputStream in = null;
            // The stream belongs to the result set of the cached statement. It must be read before
            // this method runs again or the store is closed, since re-executing or closing the
            // statement closes that result set.
            if ( rs.next() )
                in = rs.getAsciiStream( 1 );

            return in;
        }
        catch ( Exception e )
        {
            throw new PersistentStoreException( e );
        }
    }

    /**
     * Reads at most the first GLOBAL_INFO row; an empty table constructs nothing.
     */
    @Override
    public void fetchAndConstructGlobalInfoRecord()
        throws PersistentStoreException
    {
        try
        {
            if ( sqlStmts[FETCHGLOBALINFOSTMT_IDX] == null )
                sqlStmts[FETCHGLOBALINFOSTMT_IDX] = dbConn.prepareStatement( getFetchGlobalInfoStmt() );

            ResultSet rs = sqlStmts[FETCHGLOBALINFOSTMT_IDX].executeQuery();

            GlobalInfoRecord item = null;

            // The name part of GlobalInfoRecord is passed as null because the table stores only
            // the two timestamps.
            if ( rs.next() )
            {
                item = new GlobalInfoRecord( null, rs.getTimestamp( 1 ), rs.getTimestamp( 2 ) );
                repoConstructor.constructGlobalInformation( item );
            }

        }
        catch ( Exception e )
        {
            throw new PersistentStoreException( e );
        }
    }

    /**
     * Shares the cached statement with fetchAndConstructGlobalInfoRecord; running either closes
     * any result set left open by the other.
     */
    @Override
    public GlobalInfoRecord getGlobalInfoRecord()
        throws PersistentStoreException
    {
        try
        {
            if ( sqlStmts[FETCHGLOBALINFOSTMT_IDX] == null )
                sqlStmts[FETCHGLOBALINFOSTMT_IDX] = dbConn.prepareStatement( getFetchGlobalInfoStmt() );

            ResultSet rs = sqlStmts[FETCHGLOBALINFOSTMT_IDX].executeQuery();

            if ( rs.next() )
                return new GlobalInfoRecord( null, rs.getTimestamp( 1 ), rs.getTimestamp( 2 ) );

        }
        catch ( Exception e )
        {
            throw new PersistentStoreException( e );
        }

        // Reached when GLOBAL_INFO has no row, so callers must handle null.
        return null;
    }

    /**
     * Rebuilds LoadEntry objects in start-time order and passes each to the constructor.
     */
    @Override
    public void fetchAndConstructLoadHistory()
        throws PersistentStoreException
    {
        try
        {
            if ( sqlStmts[FETCHLOADHISTORYSTMT_IDX] == null )
                sqlStmts[FETCHLOADHISTORYSTMT_IDX] = dbConn.prepareStatement( getFetchLoadHistoryStmt() );

            ResultSet rs = sqlStmts[FETCHLOADHISTORYSTMT_IDX].executeQuery();

            while ( rs.next() )
            {
                int column = 1;
                LoadEntry load = new LoadEntry();
                load.setStartTime( rs.getTimestamp( column++ ) );
                load.setCompletionTime( rs.getTimestamp( column++ ) );
                load.setSuccessCount( rs.getInt( column++ ) );
                load.setParsingErrorCount( rs.getInt( column++ ) );
                load.setValidationErrorCount( rs.getInt( column++ ) );

                String docList = rs.getString( column++ );
                // The CLOB holds the list produced by StringUtil.serializeStringList in
                // writeLoadHistoryRecord and is decoded by the matching deserializer.
                load.addAllLoadedDocuments( StringUtil.deserializeStringList( docList ), true );

                // use this field to hold the # of newly added SDG paths
                load.setNumNewSDGNode( rs.getInt( column++ ) );

                // SQLSTRING is nullable, so the entry may receive null here.
                load.setSQLString( rs.getString( column++ ) );

                repoConstructor.constructLoadHistory( load );
            }
        }
        catch ( Exception e )
        {
            throw new PersistentStoreException( e );
        }
    }

    /**
     * Streams the configuration CLOB to the constructor when a global row exists; otherwise it
     * does nothing.
     */
    @Override
    public void fetchAndConstructConfigurationObject()
        throws PersistentStoreException
    {
        try
        {
            if ( sqlStmts[FETCHCONFIGOBJECTSTMT_IDX] == null )
                sqlStmts[FETCHCONFIGOBJECTSTMT_IDX] = dbConn.prepareStatement( getFetchConfigObjectStmt() );

            ResultSet rs = sqlStmts[FETCHCONFIGOBJECTSTMT_IDX].executeQuery();

            if ( rs.next() )
            {
                // size is not known
                ObjectReader reader = new ObjectReader( rs.getCharacterStream( 1 ), -1L );
                // Passes the reader, created with size -1 because the CLOB length is not read; the
                // reader is valid only while this result set is open.
                repoConstructor.writeConfigurationFile( reader );
            }
        }
        catch ( Exception e )
        {
            throw new PersistentStoreException( e );
        }
    }

    /**
     * Must be called before any fetch method, because every one of them passes its rows to this
     * object.
     */
    @Override
    public void setMetadataRepositoryConstructor( MetadataRepoConstructor repoConstructor )
        throws PersistentStoreException
    {
        this.repoConstructor = repoConstructor;
    }

    /**
     * Calling open() on an already open store keeps the connection and only re-reads the schema
     * name.
     */
    @Override
    public void open()
        throws PersistentStoreException
    {
        try
        {
            // Only the first open of a session retrieves the profile and takes its connection.
            if ( dbConn == null )
            {
                profile = DTPUtil.retrieveProfile( getConnectionName() );

                // A profile that is not yet connected is connected here; any status code other
                // than OK fails open with the status exception or message.
                if ( profile.getConnectionState() != IConnectionProfile.CONNECTED_STATE )
                {
                    IStatus status = profile.connect();
                    if ( status.getCode() != IStatus.OK )
                    {
                        if ( status.getException() != null )
                            throw new PersistentStoreException( status.getException() );
                        else
                            throw new PersistentStoreException( status.getMessage() );
                    }
                    else
                        // no connection before, this is the first time we connect
                        connectExisted = false;

                }
                else
                    // there was already a connection
                    connectExisted = true;

                // Takes the JDBC connection behind the DTP profile.
                dbConn = DTPUtil.getJavaConnectionForProfile( profile );

                // Saves the current auto-commit mode and then turns it off, so writes become
                // visible only after commit().
                existingAutoCommit = dbConn.getAutoCommit();
                dbConn.setAutoCommit( false );
            }

            // Read from the properties on every open, even when the connection already existed.
            this.dbSchema = prop.getProperty( SCHEMA_PROP );
        }
        catch ( java.sql.SQLException e )
        {
            throw new PersistentStoreException( e );
        }
        catch ( UtilException e )
        {
            throw new PersistentStoreException( e );
        }
    }

    /**
     * Throws when the store is not open. Otherwise it releases cached statements, discards
     * uncommitted work and drops the connection reference.
     */
    @Override
    public void close()
        throws PersistentStoreException
    {
        if ( dbConn == null )
            throw new PersistentStoreException( Messages.PersistentStore_Not_Yet_Opened );
        else
        {
            // Statements are released first, before the rollback and the auto-commit change, while
            // the connection is still usable.
            releasePreparedStatments();
            try
            {
                // Anything not yet committed is rolled back; a rollback failure is ignored so that
                // close always completes.
                dbConn.rollback();
            }
            catch ( SQLException ex )
            {
            }

            // Auto-commit is restored only for a connection that was already connected before
            // open(). A connection made by open() is left with auto-commit off.
            if ( connectExisted )
            {
                // there was an existing connection when
                // we connected, restore old auto commit value
                try
                {
                    dbConn.setAutoCommit( existingAutoCommit );
                }
                catch ( SQLException ex )
                {
                }
            }

            // Only the reference is cleared; the profile's connection is not disconnected here.
            dbConn = null;
        }
    }

    /**
     * Makes all writes since the last commit or rollback permanent. It needs an open store, since
     * dbConn is used without a check.
     */
    @Override
    public void commit()
        throws PersistentStoreException
    {

        try
        {

            dbConn.commit();
        }
        catch ( SQLException e )
        {
            throw new PersistentStoreException( e );
        }
    }

    /**
     * Discards all writes since the last commit; it also needs an open store.
     */
    @Override
    public void abort()
        throws PersistentStoreException
    {
        try
        {
            dbConn.rollback();
        }
        catch ( SQLException e )
        {
            throw new PersistentStoreException( e );
        }
    }

    /**
     * Empties every table in TABLE_LIST order and commits. The tables remain, and a failed DELETE
     * is reported without a rollback here.
     */
    @Override
    public void clear()
        throws PersistentStoreException
    {
        try
        {
            for ( DB2TableDefinition table : TABLE_LIST )
            {
                PreparedStatement delStmt = dbConn.prepareStatement( getDeleteTableStmt( table.getTableName() ) );
                delStmt.execute();
                delStmt.close();
            }

            commit();

        }
        catch ( SQLException e )
        {
            throw new PersistentStoreException( e );
        }
    }

    /**
     * Returns true when a count on the first table in TABLE_LIST runs; any SQLException, such as a
     * missing table, gives false. The store must be open.
     */
    @Override
    public boolean isRepositorySetup()
        throws PersistentStoreException
    {
        boolean setuped = true;
        try
        {
            // Only the first table in TABLE_LIST is probed; the other tables are assumed to exist
            // when it does.
            PreparedStatement stmt = dbConn.prepareStatement( getTestTableStmt( TABLE_LIST[0].getTableName() ) );
            stmt.executeQuery();
            stmt.close();
        }
        catch ( SQLException ex )
        {
            setuped = false;
        }

        return setuped;
    }

    /**
     * Creates the buffer pool, tablespaces and all tables, then commits. A failed CREATE TABLE
     * rolls back and is rethrown.
     */
    @Override
    public void setupRepository()
        throws PersistentStoreException
    {
        try
        {
            // setup DDLs
            for ( String stmt : DB_SETUP_STMTS )
            {
                // Each setup statement has its own try, so one failure such as an existing object
                // does not stop the next.
                try
                {
                    PreparedStatement sqlStmt = dbConn.prepareStatement( stmt );
                    sqlStmt.execute();
                    sqlStmt.close();
                }
                catch ( Exception ex )
                {
                    // ignored: the bufferpool/tablespace may already exist
                }
            }

            // setup all tables
            for ( DB2TableDefinition table : TABLE_LIST )
            {
                // Tables are created in TABLE_LIST order; an existing table makes this step fail
                // and the whole setup abort.
                PreparedStatement createStmt = dbConn.prepareStatement( getCreateTableStmt( table ) );
                createStmt.execute();
                createStmt.close();
            }

            commit();

        }
        catch ( SQLException e )
        {
            // Rolls back before rethrowing so that no partial setup stays pending on the
            // connection.
            abort();
            throw new PersistentStoreException( e );
        }
    }

    /**
     * Writes one path node and its member attributes using two cached upsert statements. Nothing
     * is committed here.
     */
    @Override
    public void writeDataGuidePath( PathNode node, PathNode parentNode )
        throws PersistentStoreException
    {
        try
        {
            // upsert the node first
            if ( sqlStmts[UPSERTPATHSTMT_IDX] == null )
                sqlStmts[UPSERTPATHSTMT_IDX] = dbConn.prepareStatement( getUpsertPathStmt() );

            // A missing parent is stored as -1, which fetchAndConstructPathNodes reads as the
            // root.
            int parentID = parentNode != null ? parentNode.getPathId() : -1;
            String ns = node.getNamespaceURI();
            String localName = node.getName();
            String discrimID = node.getDiscriminatorEntryId();
            int nodeID = node.getPathId();

            // Stores the bare type name when the type namespace equals the node namespace, else
            // "namespace:name". This is the inverse of the split done on reading.
            String xsdTypeQName = node.getNamespaceURI().equals( node.getXSDTypeNamespace()) ? node.getXSDTypeName()
                : node.getXSDTypeNamespace() + ":" + node.getXSDTypeName();
            StatisticInfo stat = node.getStats();
            // A missing last singleton ancestor is stored as -1, since the column is NOT NULL.
            int lastSingletonID = node.getLastSingletonAncestorNode() == null ? -1
                : node.getLastSingletonAncestorNode().getPathId();

            int colIndex = 1;
            sqlStmts[UPSERTPATHSTMT_IDX].setLong( colIndex++, parentID );
            sqlStmts[UPSERTPATHSTMT_IDX].setString( colIndex++, ns );
            sqlStmts[UPSERTPATHSTMT_IDX].setString( colIndex++, localName );
            sqlStmts[UPSERTPATHSTMT_IDX].setLong( colIndex++, nodeID );
            sqlStmts[UPSERTPATHSTMT_IDX].setString( colIndex++, discrimID );
            sqlStmts[UPSERTPATHSTMT_IDX].setString( colIndex++, xsdTypeQName );
            sqlStmts[UPSERTPATHSTMT_IDX].setLong( colIndex++, stat.getCount() );
            sqlStmts[UPSERTPATHSTMT_IDX].setLong( colIndex++, stat.getDocumentCount() );
            // Occurrence and arity bounds are narrowed to int to match the INT columns.
            sqlStmts[UPSERTPATHSTMT_IDX].setInt( colIndex++, ( int ) stat.getOccurrences().getMin() );
            sqlStmts[UPSERTPATHSTMT_IDX].setInt( colIndex++, ( int ) stat.getOccurrences().getMax() );
            sqlStmts[UPSERTPATHSTMT_IDX].setInt( colIndex++, ( int ) stat.getArity().getMin() );
            sqlStmts[UPSERTPATHSTMT_IDX].setInt( colIndex++, ( int ) stat.getArity().getMax() );
            sqlStmts[UPSERTPATHSTMT_IDX].setTimestamp( colIndex++, new Timestamp( node.getCreationTime().getTime() ) );
            sqlStmts[UPSERTPATHSTMT_IDX].setTimestamp(
                colIndex++,
                new Timestamp( node.getLastModifiedTime().getTime() ) );
            // The child group map is stored in its serialized text form and handed back unparsed
            // on reading.
            sqlStmts[UPSERTPATHSTMT_IDX].setString( colIndex++, node.getChildGroupMap().serialize() );
            sqlStmts[UPSERTPATHSTMT_IDX].setLong( colIndex++, lastSingletonID );
            sqlStmts[UPSERTPATHSTMT_IDX].execute();

            // upsert the attribute of this node
            if ( sqlStmts[UPSERTMEMBERATTRIBUTESTMT_IDX] == null )
                sqlStmts[UPSERTMEMBERATTRIBUTESTMT_IDX] = dbConn.prepareStatement( getUpsertMemberAttributeStmt() );

            MemberAttributes attrs = node.getAttributes();

            // Each current attribute is upserted; attributes no longer on the node are not deleted
            // from MEMBER_ATTRIBUTES.
            for ( MemberAttributes.Item attr : attrs.getAttributes() )
            {
                colIndex = 1;
                sqlStmts[UPSERTMEMBERATTRIBUTESTMT_IDX].setLong( colIndex++, nodeID );
                sqlStmts[UPSERTMEMBERATTRIBUTESTMT_IDX].setString( colIndex++, attr.getNamespaceURI() );
                sqlStmts[UPSERTMEMBERATTRIBUTESTMT_IDX].setString( colIndex++, attr.getLocalName() );
                sqlStmts[UPSERTMEMBERATTRIBUTESTMT_IDX].setString( colIndex++, attr.getQName() );
                sqlStmts[UPSERTMEMBERATTRIBUTESTMT_IDX].setString( colIndex++, attr.getType().toString() );
                sqlStmts[UPSERTMEMBERATTRIBUTESTMT_IDX].setString( colIndex++, attr.isOptional() ? "Y" : "N" );
                sqlStmts[UPSERTMEMBERATTRIBUTESTMT_IDX].execute();
            }
        }
        catch ( SQLException e )
        {
            throw new PersistentStoreException( e );
        }
    }

    /**
     * Does nothing, since each path write has already executed its statements.
     */
    @Override
    public void finishWriteDataGuidePath()
        throws PersistentStoreException
    {

    }

    /**
     * Stores a discriminator with its value container serialized by Java object serialization into
     * the FOR BIT DATA column.
     */
    @Override
    public void writeDiscriminator( DiscriminatorEntry discriminator )
        throws PersistentStoreException
    {
        try
        {
            // upsert discriminator first
            if ( sqlStmts[UPSERTDISCRIMINATORIDSTMT_IDX] == null )
                sqlStmts[UPSERTDISCRIMINATORIDSTMT_IDX] = dbConn.prepareStatement( getUpsertDiscriminatorIDStmt() );

            // The hash key is the row key; the insert-only MERGE leaves an existing row for this
            // key unchanged.
            sqlStmts[UPSERTDISCRIMINATORIDSTMT_IDX].setString( 1, discriminator.getHashKey() );
            sqlStmts[UPSERTDISCRIMINATORIDSTMT_IDX].setString( 2, discriminator.getDisplayName( false ) );
            sqlStmts[UPSERTDISCRIMINATORIDSTMT_IDX].setInt( 3, discriminator.getConfigOrderIndex() );

            // Serializes the value container to a byte array. The bytes must fit the VARCHAR(1024)
            // FOR BIT DATA column, or the statement fails and the error is wrapped.
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream( baos );
            out.writeObject( discriminator.getValueContainer() );
            out.close();
            baos.close();
            byte[] ba = baos.toByteArray();
            // These bytes come back as a binary stream in fetchAndConstructDiscriminators.
            sqlStmts[UPSERTDISCRIMINATORIDSTMT_IDX].setBytes( 4, ba );

            sqlStmts[UPSERTDISCRIMINATORIDSTMT_IDX].execute();
        }
        catch ( Exception ex )
        {
            throw new PersistentStoreException( ex );
        }
    }

    @Override
    public void finishWriteDiscriminator()
        throws PersistentStoreException
    {

    }

    /**
     * Upserts one discriminated element keyed by its hash key.
     */
    @Override
    public void writeDiscriminatedElement( DiscriminatedElement delem )
        throws PersistentStoreException
    {
        try
        {
            if ( sqlStmts[UPSERTDISCRIMATEDELEMENTSTMT_IDX] == null )
                sqlStmts[UPSERTDISCRIMATEDELEMENTSTMT_IDX] = dbConn.prepareStatement( getUpsertDiscriminatedElementStmt() );

            int columnIdx = 1;
            // The hash key becomes COMP_ID, the key that the discriminated element map and path
            // nodes refer to.
            sqlStmts[UPSERTDISCRIMATEDELEMENTSTMT_IDX].setString( columnIdx++, delem.getHashKey() );
            sqlStmts[UPSERTDISCRIMATEDELEMENTSTMT_IDX].setString( columnIdx++, delem.getElementName() );
            sqlStmts[UPSERTDISCRIMATEDELEMENTSTMT_IDX].setString( columnIdx++, delem.getElementNamespace() );

            // Joins type namespace and name only when they differ from the element namespace, as
            // writeDataGuidePath does for path types.
            String qualifiedTypeName = delem.getElementNamespace().equals( delem.getTypeNamespace() ) ? delem.getTypeName()
                : delem.getTypeNamespace() + ":" + delem.getTypeName();

            sqlStmts[UPSERTDISCRIMATEDELEMENTSTMT_IDX].setString( columnIdx++, qualifiedTypeName );
            sqlStmts[UPSERTDISCRIMATEDELEMENTSTMT_IDX].setLong( columnIdx++, delem.getDocumentCount() );
            sqlStmts[UPSERTDISCRIMATEDELEMENTSTMT_IDX].setLong( columnIdx++, delem.getTotalCount() );

            sqlStmts[UPSERTDISCRIMATEDELEMENTSTMT_IDX].execute();
        }
        catch ( SQLException e )
        {
            throw new PersistentStoreException( e );
        }
    }

    @Override
    public void finishWriteDiscriminatedElement()
        throws PersistentStoreException
    {

    }

    /**
     * Records each element ID under one discriminator key. Existing pairs are left as they are.
     */
    @Override
    public void writeDiscriminatedElementMap( String discrimHashKey, HashSet<String> elements )
        throws PersistentStoreException
    {
        try
        {
            // A null set writes nothing; an empty set also writes nothing because the loop does
            // not run.
            if ( elements == null )
                return;

            if ( sqlStmts[UPSERTDISCRIMINATEDELEM_MAPSTMT_IDX] == null )
                sqlStmts[UPSERTDISCRIMINATEDELEM_MAPSTMT_IDX] = dbConn.prepareStatement( getUpsertDiscriminatedElemMapStmt() );

            Iterator<String> it = elements.iterator();
            // Parameter 2 is the ID column, that is the discriminator key. It is bound once before
            // the loop, because a JDBC parameter keeps its value across executions until rebound.
            int columnIdx = 2;
            sqlStmts[UPSERTDISCRIMINATEDELEM_MAPSTMT_IDX].setString( columnIdx++, discrimHashKey );
            while ( it.hasNext() )
            {
                String id = it.next();

                // Only parameter 1, the element's COMP_ID, changes per execution.
                columnIdx = 1;
                sqlStmts[UPSERTDISCRIMINATEDELEM_MAPSTMT_IDX].setString( columnIdx++, id );
                sqlStmts[UPSERTDISCRIMINATEDELEM_MAPSTMT_IDX].execute();
            }
        }
        catch ( SQLException e )
        {
            throw new PersistentStoreException( e );
        }
    }

    @Override
    public void finishWriteDiscriminatedElementMap()
        throws PersistentStoreException
    {

    }

    /**
     * Serializes a structure map entry's co-existing node IDs and counts, then upserts it by node
     * ID.
     */
    @Override
    public void writeStructureMapEntry( StructureMap.Entry entry )
        throws PersistentStoreException
    {
        try
        {
            if ( sqlStmts[UPSERTSTRUCTUREMAPSTMT_IDX] == null )
                sqlStmts[UPSERTSTRUCTUREMAPSTMT_IDX] = dbConn.prepareStatement( getUpsertStructureMapStmt() );

            int nodeID = entry.getNodeId();
            StringBuffer coexistMap = new StringBuffer();

            int i = 0;
            int mapSize = entry.getMapSize();
            int[] mapNodeIDs = entry.getMapId();
            long[] mapCounts = entry.getMapEntryCount();
            // Joins parallel arrays into "id:count" pairs. IDs {4,9} with counts {2,5} give
            // "4:2,9:5". A map size of 0 stores an empty string.
            for ( ; i < mapSize; i++ )
            {
                if ( i > 0 )
                    coexistMap.append( MAP_ENTRY_SEPARATOR );
                coexistMap.append( mapNodeIDs[i] + MAP_FIELD_SEPARATOR + mapCounts[i] );
            }

            int columnIdx = 1;
            sqlStmts[UPSERTSTRUCTUREMAPSTMT_IDX].setLong( columnIdx++, nodeID );
            sqlStmts[UPSERTSTRUCTUREMAPSTMT_IDX].setString( columnIdx++, coexistMap.toString() );
            // The entry's own total count goes to TOTAL_COUNT, separate from the per-node counts
            // in the string.
            sqlStmts[UPSERTSTRUCTUREMAPSTMT_IDX].setLong( columnIdx++, entry.getCount() );

            sqlStmts[UPSERTSTRUCTUREMAPSTMT_IDX].execute();
        }
        catch ( SQLException e )
        {
            throw new PersistentStoreException( e );
        }
    }

    @Override
    public void finishWriteStructureMapEntry()
        throws PersistentStoreException
    {

    }

    /**
     * Stores a sample document with its content as a CLOB and its node positions as text, then
     * frees the in-memory content.
     */
    @Override
    public void writeSampleDocumentEntry( SampleDocuments.Document sampleDoc )
        throws PersistentStoreException
    {
        try
        {
            if ( sqlStmts[UPSERTSAMPLEDOCUMENTSTMT_IDX] == null )
                sqlStmts[UPSERTSAMPLEDOCUMENTSTMT_IDX] = dbConn.prepareStatement( getUpsertSampleDocumentsStmt() );

            int index = sampleDoc.getIndex();
            String name = sampleDoc.getName();
            InputStream content = sampleDoc.getContent( false );
            Reader contentReader = null;

            // The raw stream is wrapped in a reader using the platform default charset.
            if ( content != null )
                contentReader = new InputStreamReader( content );

            long count = sampleDoc.getCount();

            // document structure
            StringBuffer structure = new StringBuffer();

            // The structure string is built only when content exists; without content both CLOBs
            // are stored as NULL.
            if ( content != null )
            {
                Iterator<Map.Entry<Integer, Set<Position>>> it = sampleDoc.getStructure().getMap().entrySet().iterator();
                int index2 = 0;

                while ( it.hasNext() )
                {
                    Map.Entry<Integer, Set<Position>> nodePositions = it.next();

                    if ( index2 > 0 )
                        structure.append( MAP_ENTRY_SEPARATOR );

                    structure.append( nodePositions.getKey() + MAP_FIELD_SEPARATOR );

                    Iterator<Position> itPosition = nodePositions.getValue().iterator();

                    int index3 = 0;
                    while ( itPosition.hasNext() )
                    {
                        if ( index3 > 0 )
                            structure.append( MAP_SUBFIELD_SEPARATOR );

                        Position pos = itPosition.next();

                        structure.append( pos.getStartLineNumber() + MAP_SUBSUBFIELD_SEPARATOR );
                        structure.append( pos.getStartColumnNumber() + MAP_SUBSUBFIELD_SEPARATOR );
                        structure.append( pos.getEndLineNumber() + MAP_SUBSUBFIELD_SEPARATOR );
                        structure.append( pos.getEndColumnNumber() );

                        index3++;
                    }

                    index2++;
                }

                int columnIdx = 1;
                sqlStmts[UPSERTSAMPLEDOCUMENTSTMT_IDX].setInt( columnIdx++, index );
                sqlStmts[UPSERTSAMPLEDOCUMENTSTMT_IDX].setString( columnIdx++, name );
                // The reader is streamed without a length; the driver reads it during execute,
                // which is why the reader is closed only after execute.
                sqlStmts[UPSERTSAMPLEDOCUMENTSTMT_IDX].setCharacterStream( columnIdx++, contentReader );
                sqlStmts[UPSERTSAMPLEDOCUMENTSTMT_IDX].setString( columnIdx++, structure.toString() );
                sqlStmts[UPSERTSAMPLEDOCUMENTSTMT_IDX].setLong( columnIdx++, count );

            }
            else
            {
                int columnIdx = 1;
                sqlStmts[UPSERTSAMPLEDOCUMENTSTMT_IDX].setInt( columnIdx++, index );
                sqlStmts[UPSERTSAMPLEDOCUMENTSTMT_IDX].setString( columnIdx++, name );
                // Null reader with length 0 and a null structure set both CLOB parameters to NULL.
                sqlStmts[UPSERTSAMPLEDOCUMENTSTMT_IDX].setCharacterStream( columnIdx++, null, 0 );
                sqlStmts[UPSERTSAMPLEDOCUMENTSTMT_IDX].setString( columnIdx++, null );
                sqlStmts[UPSERTSAMPLEDOCUMENTSTMT_IDX].setLong( columnIdx++, count );
            }

            sqlStmts[UPSERTSAMPLEDOCUMENTSTMT_IDX].execute();

            // Closed after execute, once the driver has consumed the stream.
            if ( contentReader != null )
                contentReader.close();

            // Called only after a successful execute; a failure skips it and is rethrown as
            // PersistentStoreException.
            sampleDoc.cleanupInMemoryContent();
        }
        catch ( Exception ex )
        {
            throw new PersistentStoreException( ex );
        }
    }

    @Override
    public void finishWriteSampleDocumentEntry()
        throws PersistentStoreException
    {
        // not used
    }

    /**
     * Writes both version timestamps into the single global row, inserting the row when the table
     * is empty.
     */
    @Override
    public void writeGlobalInfoRecord( GlobalInfoRecord record )
        throws PersistentStoreException
    {
        try
        {
            if ( sqlStmts[UPSERTGLOBALINFOSTMT_IDX] == null )
                sqlStmts[UPSERTGLOBALINFOSTMT_IDX] = dbConn.prepareStatement( getUpsertGlobalInfoStmt() );

            int columnIndex = 1;
            sqlStmts[UPSERTGLOBALINFOSTMT_IDX].setTimestamp(
                columnIndex++,
                new Timestamp( record.getMajorVersion().getTime() ) );
            sqlStmts[UPSERTGLOBALINFOSTMT_IDX].setTimestamp(
                columnIndex++,
                new Timestamp( record.getMinorVersion().getTime() ) );

            sqlStmts[UPSERTGLOBALINFOSTMT_IDX].execute();
        }
        catch ( SQLException e )
        {
            throw new PersistentStoreException( e );
        }
    }

    /**
     * Inserts one load history row. A duplicate start and completion time pair fails on the
     * primary key.
     */
    @Override
    public void writeLoadHistoryRecord( LoadEntry load )
        throws PersistentStoreException
    {
        try
        {
            if ( sqlStmts[UPSERTLOADHISTORYSTMT_IDX] == null )
                sqlStmts[UPSERTLOADHISTORYSTMT_IDX] = dbConn.prepareStatement( getInsertLoadHistoryStmt() );

            int columnIndex = 1;
            sqlStmts[UPSERTLOADHISTORYSTMT_IDX].setTimestamp(
                columnIndex++,
                new Timestamp( load.getStartTime().getTime() ) );
            sqlStmts[UPSERTLOADHISTORYSTMT_IDX].setTimestamp(
                columnIndex++,
                new Timestamp( load.getCompletionTime().getTime() ) );
            sqlStmts[UPSERTLOADHISTORYSTMT_IDX].setInt(
                columnIndex++,
                load.getSuccessCount() );
            sqlStmts[UPSERTLOADHISTORYSTMT_IDX].setInt(
                columnIndex++,
                load.getParsingErrorCount() );
            sqlStmts[UPSERTLOADHISTORYSTMT_IDX].setInt(
                columnIndex++,
                load.getValidationErrorCount() );
            // The loaded document list is serialized to one string for the CLOB;
            // fetchAndConstructLoadHistory decodes it with the matching method.
            sqlStmts[UPSERTLOADHISTORYSTMT_IDX].setString(
                columnIndex++,
                StringUtil.serializeStringList( load.getLoadedDocuments() ) );
            sqlStmts[UPSERTLOADHISTORYSTMT_IDX].setInt(
                columnIndex++,
                load.getNumNewSDGNode() );
            sqlStmts[UPSERTLOADHISTORYSTMT_IDX].setString(
                columnIndex++,
                load.getSQLString() );

            sqlStmts[UPSERTLOADHISTORYSTMT_IDX].execute();
        }
        catch ( SQLException e )
        {
            throw new PersistentStoreException( e );
        }
    }

    @Override
    public void finishWriteLoadHistoryEntry()
        throws PersistentStoreException
    {

    }

    /**
     * Writes the configuration file text into the global row's CLOB, creating the row with current
     * timestamps when none exists.
     */
    @Override
    public void writeConfigurationObject( ConfigurationObject configuration )
        throws PersistentStoreException
    {
        try
        {
            if ( sqlStmts[UPSERTCONFIGOBJECTSTMT_IDX] == null )
                sqlStmts[UPSERTCONFIGOBJECTSTMT_IDX] = dbConn.prepareStatement( getUpsertConfigObjectStmt() );

            int columnIndex = 1;
            // The reader's size is narrowed to int for the length-taking setter.
            sqlStmts[UPSERTCONFIGOBJECTSTMT_IDX].setCharacterStream(
                columnIndex++,
                configuration.getMetadataConfigurationFileReader().getReader(),
                ( int ) configuration.getMetadataConfigurationFileReader().getSize() );

            sqlStmts[UPSERTCONFIGOBJECTSTMT_IDX].execute();
        }
        catch ( SQLException e )
        {
            throw new PersistentStoreException( e );
        }
    }

    /**
     * Connection profile name from prop, or null when it is not set.
     */
    @Override
    public String getConnectionName()
    {
        return this.prop.getProperty( PROFILE_NAME_PROP );
    }

    /**
     * Writes into the shared properties object; a store that is already open keeps its connection.
     */
    @Override
    public void setConnectionName( String name )
    {
        this.prop.setProperty( PROFILE_NAME_PROP, name );
    }

    /**
     * Schema name from prop. The open store uses the value copied at open() time.
     */
    @Override
    public String getSchemaName()
    {
        return this.prop.getProperty( SCHEMA_PROP );
    }

    @Override
    public void setSchemaName( String name )
    {
        this.prop.setProperty( SCHEMA_PROP, name );
    }

    /**
     * Repository name "connection_schema": connection "conn" with schema "S" gives "conn_S". With
     * no connection property the name is null; with no schema the text "null" is appended.
     */
    public static String getName( Properties prop )
    {
        String repoName = prop.getProperty( PROFILE_NAME_PROP ) == null ? null
            : ( prop.getProperty( PROFILE_NAME_PROP ) + "_" + prop.getProperty( SCHEMA_PROP ) );
        return repoName;
    }

    @Override
    public String getName()
    {
        return getName( prop );
    }

    /**
     * Returns the metadata location entry named by getName(), or null when there is no name or the
     * lookup fails.
     */
    @Override
    public File getStoreDirectory()
    {
        try
        {
            if ( getName() == null )
                return null;

            return ConfigurationUtil.retrieveFileFromMetadataLocation( getName() );
        }
        catch ( UtilException ex )
        {
            return null;
        }
    }

    /**
     * A store counts as configured as soon as a connection profile name is present; the schema is
     * not checked.
     */
    public static boolean isConfigured( Properties prop )
    {
        if ( prop.getProperty( PROFILE_NAME_PROP ) != null )
            return true;
        return false;
    }

    /**
     * Identifies this store as the DB2 variant to the factory.
     */
    @Override
    public PersistentStoreFactory.PersistentStoreType getType()
    {
        return PersistentStoreFactory.PersistentStoreType.DB2;
    }

    /**
     * Closes and clears every prepared statement so that the next session prepares them again. The
     * first close that throws ends the loop after printing the trace, and the remaining slots keep
     * their statements.
     */
    private void releasePreparedStatments()
    {
        try
        {
            for ( int i = 0; i < sqlStmts.length; i++ )
                if ( sqlStmts[i] != null )
                {
                    // The slot is nulled right after its close, so the lazy preparation checks
                    // create a new statement in the next session.
                    sqlStmts[i].close();
                    sqlStmts[i] = null;
                }
        }
        catch ( SQLException ex )
        {
            ex.printStackTrace();
        }
    }
}
