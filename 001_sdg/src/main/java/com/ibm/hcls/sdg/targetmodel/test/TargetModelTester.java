package com.ibm.hcls.sdg.targetmodel.test;

import com.ibm.hcls.sdg.Messages;
import com.ibm.hcls.sdg.util.BuildProgressMonitor;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.StringWriter;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.transform.ErrorListener;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.eclipse.osgi.util.NLS;

/**
 * One instance is used in sequence: setup once, transformDocument once per document, then cleanup.
 * The collected XSLT errors and prepared INSERT statements are kept in fields between these calls.
 */
public class TargetModelTester {

    // Document decomposition stored procedures, ordered by the maximum XML document size each one accepts.
    private static final DecomposeSP[] DECOMPOSE_STORED_PROCEDURES = new DecomposeSP[] {
        new DecomposeSP(((long)10)*1024*1024, "SYSPROC.XDBDECOMPXML10MB"),
        new DecomposeSP(((long)25)*1024*1024, "SYSPROC.XDBDECOMPXML25MB"),
        new DecomposeSP(((long)50)*1024*1024, "SYSPROC.XDBDECOMPXML50MB"),
        new DecomposeSP(((long)75)*1024*1024, "SYSPROC.XDBDECOMPXML75MB"),
        new DecomposeSP(((long)100)*1024*1024, "SYSPROC.XDBDECOMPXML100MB"),
        new DecomposeSP(((long)500)*1024*1024, "SYSPROC.XDBDECOMPXML500MB"),
        new DecomposeSP(((long)1)*1024*1024*1024, "SYSPROC.XDBDECOMPXML1GB"),
        new DecomposeSP(((long)1536)*1024*1024, "SYSPROC.XDBDECOMPXML1_5MB"),
        new DecomposeSP(((long)2)*1024*1024*1024, "SYSPROC.XDBDECOMPXML2GB"),
    };
    
    private static final String CREATE_TABLE_STMT_PREFIX = "CREATE TABLE";
    private static final String DROP_TABLE_STMT_PREFIX = "DROP TABLE";
    private static final String INSERT_STMT_PREFIX = "INSERT INTO";
    private static final String SQL_SCHEMA_PATTERN = "[\\s]+[\\w]+\\."; //$NON-NLS-1$
    private static final String CREATE_TABLE_SCHEMA_PATTERN = "CREATE TABLE[\\s]+[\\w]+\\."; //$NON-NLS-1$
    private static final String DROP_TABLE_SCHEMA_PATTERN = "DROP TABLE[\\s]+[\\w]+\\."; //$NON-NLS-1$
    private static final String CREATE_TABLE_WO_SCHEMA_PATTERN = "CREATE TABLE[\\s]+"; //$NON-NLS-1$
    private static final String DROP_TABLE_WO_SCHEMA_PATTERN = "DROP TABLE[\\s]+"; //$NON-NLS-1$
    
    private static Pattern createTableSchemaPattern = Pattern.compile(CREATE_TABLE_SCHEMA_PATTERN, Pattern.CASE_INSENSITIVE);
    private static Pattern dropTableSchemaPattern = Pattern.compile(DROP_TABLE_SCHEMA_PATTERN, Pattern.CASE_INSENSITIVE);
    
    
    private Transformer xsltTransformer = null;
    
    private String targetDBSchema = null;
    
    private String targetModelName = null;
    
    private Connection targetDBConn = null;
    
    /**
     * XSL transform errors. We need to listen on them in order to prevent writing broken output document
     */
    private List<String> xslTransformErrors = new ArrayList<String>();
    
    /**
     * Prepared insert statement for PURE XML target source (without schema decomposition).
     */
    private List<PreparedStatement> insertPreparedStatements = new ArrayList<PreparedStatement>();
    
    /**
     * Indicates whether we should take into account whole schema decomposition or INSERT constraints.
     */
    private boolean useSchemaDecomposition = true;
    
    /**
     * Set up DB schema and transformer if needed.
     */
    public void setup(Connection targetDBConn, InputStream sqlTablesStream, InputStream xsdStream, long xsdLength, InputStream xsltStream, InputStream insertSqlConstraintsStream, String targetModelName, boolean useSchemaDecomposition, BuildProgressMonitor monitor)
    throws TargetTestException {
        this.targetDBConn = targetDBConn;
        // The target schema name is fixed here, not taken from a parameter. Both registration and
        // decomposition use it.
        this.targetDBSchema = "Test_HIWAS_Schema";
        this.targetModelName = targetModelName;
        // the schema decomposition might not be used so we need to clean an appropriate "mess"
        this.useSchemaDecomposition = useSchemaDecomposition;
        
        try {
            // Step 1: Create XSL transformer.
            monitor.setSubTaskText(Messages.TargetModelTester_CREATE_XSLT_TRANSFORMER_SUBTASK_NAME);
            // Setup reports two progress items, or three when a table script is given.
            monitor.itemCompleted(1);

            // Step 1a: Instantiate a transformer factory
            TransformerFactory tFactory = TransformerFactory.newInstance();

            // We need to register an error listener in order to be notified about XSL transform errors.
            tFactory.setErrorListener(new ErrorListener() {

                @Override
                public void error(TransformerException exception) throws TransformerException {
                    // Errors are only recorded, never rethrown, so every message is collected. The
                    // callers check the list afterwards and decide whether to fail.
                    xslTransformErrors.add(NLS.bind(Messages.TargetModelTester_XSLT_ERROR, exception.getMessage())); 
                }

                @Override
                public void fatalError(TransformerException exception) throws TransformerException {
                    xslTransformErrors.add(NLS.bind(Messages.TargetModelTester_XSLT_FATAL_ERROR, exception.getMessage()));                     
                }

                @Override
                public void warning(TransformerException exception) throws TransformerException {
                    xslTransformErrors.add(NLS.bind(Messages.TargetModelTester_XSLT_WARNING, exception.getMessage())); 
                }
            });
            
            // Step 1b: Set up XSL transform
            try {
                xsltTransformer = tFactory.newTransformer(new StreamSource(xsltStream));
            } 
            catch (Exception e) {
                // The message includes whatever the listener gathered before the exception, which
                // may be more detail than the exception itself.
                throw new TargetTestException(NLS.bind(Messages.TargetModelTester_XSLT_FILE_ERROR, xslTransformErrors), e);
            }

            // Errors reported to the listener also make the stylesheet unusable
            if (!xslTransformErrors.isEmpty()) {
                throw new TargetTestException(NLS.bind(Messages.TargetModelTester_XSLT_FILE_ERROR, xslTransformErrors));
            }
            
            //  Step 2: Create database tables. This action is required for both - full and partial schema decomposition. 
            /* 
             * The goal is to always test if XML document is schema valid. The second objective is to ensure SQL constraints validity but
             * this depends on which target mapping was selected (schema decomposition VS insert into).  
             */
            if (sqlTablesStream != null) {
                monitor.setSubTaskText(Messages.TargetModelTester_CREATE_SQL_TABLES_SUBTASK_NAME);
                monitor.itemCompleted(1);

                // With a null schema, the table statements run with their own schema names. A
                // failed DROP is tolerated because ignoreIfNotExists is true.
                executeSQLStatement(targetDBConn, readBufferFromFile(sqlTablesStream).toString(), ";", true, null);
            }
            
            // Step 3: Register XSD schema. Only for full schema decomposition.
            if (useSchemaDecomposition) {
                monitor.setSubTaskText(Messages.TargetModelTester_REGISTER_XSD_SCHEMA_SUBTASK_NAME);
                // Silently drop the same XSD schema
                try {
                    // Removes a schema left under the same name by an earlier run. Any failure
                    // here is ignored, so registration is attempted either way.
                    dropSchema(targetDBConn, targetDBSchema, targetModelName);
                }
                catch (Exception e) {
                    // Ignore as the most probable reason for the drop to fail is that the record does not exist.
                }
                
                registerSchema(targetDBConn, xsdStream, xsdLength, targetDBSchema, targetModelName);
            }
            else {
                // Partial XML decomposition -> INSERT INTO constraints instead of schema registration.
                monitor.setSubTaskText(Messages.TargetModelTester_PREPARE_INSERT_STMT_SUBTASK_NAME);

                // insertSqlConstraintsStream is required in this mode. Its statements stay open
                // until cleanup or a setup failure.
                prepareInsertStatements(targetDBConn, readBufferFromFile(insertSqlConstraintsStream).toString(), ";");
            }
            
            monitor.itemCompleted(1);
        } 
        catch (TargetTestException e) {
            // Statements prepared before the failure are closed here, so a partial setup leaves
            // none open. TargetTestException is rethrown as is, which keeps its message unwrapped.
            closePreparedInsertStatements();
            throw e;
        }
        catch (Exception e) {            
            closePreparedInsertStatements();
            throw new TargetTestException(e);
        }
    }

    
    /**
     * Clean what was done in setup.
     */    
    public void cleanup()
    throws TargetTestException {
        try {
            // Closing never throws, so the statements are released even when the schema drop below
            // fails.
            closePreparedInsertStatements();
            
            // Silently drop the same XSD schema
            if (useSchemaDecomposition) {
                // A failure here is swallowed by the catch below, so cleanup does not report it.
                dropSchema(targetDBConn, targetDBSchema, targetModelName);
            }
        }
        catch (Exception e) {
            // Ignore as the most probable reason for the drop to fail is that the record does not exist.
        }
    }
    
    /**
     * transform and apply
     */
    public void transformDocument(InputStream sourceStream, String docName, OutputStream outputStream)
    throws TargetTestException {
        StringWriter outputBuilder = new StringWriter();
        
        // Step 1: Transform an input document
        try {
            xslTransformErrors.clear(); // Clear XSL transform errors from the previous transformation
            
            // The whole result is held in memory, because it is needed both for the output stream
            // and for the database step.
            xsltTransformer.transform(new StreamSource(sourceStream), new StreamResult(outputBuilder));
            
            // If we encountered any transform errors then stop processing document
            if (!xslTransformErrors.isEmpty()) {
                throw new TargetTestException(NLS.bind(Messages.TargetModelTester_XSLT_TRANSFORM_DOC_ERROR, docName, xslTransformErrors));
            }
            
            // If given, write the transformed document into the output stream. We still need the transformed XML
            // for the full schema decomposition so there is no problem if the output stream is NULL. 
            if (outputStream != null) {
                // Output is written only after the error check above, so a document with transform
                // errors is never written. The bytes are UTF-8 regardless of any encoding declared
                // by the stylesheet.
                outputStream.write(outputBuilder.toString().getBytes("UTF-8"));
            }
        }
        catch (TargetTestException e) {
            // Rethrown directly so the generic catch below does not wrap it a second time.
            throw e;
        }
        catch (Exception e) {            
            throw new TargetTestException(NLS.bind(Messages.TargetModelTester_XSLT_TRANSFORM_DOC_ERROR, docName, xslTransformErrors), e);
        }
        
        // Step 2: Decompose and write into DB files either using XML to relational schema decomposition or
        // straight insert into data into columns.
        if (useSchemaDecomposition) {
            // Runs after the output has been written. A document that fails decomposition has
            // still been written to outputStream.
            decomposeDocument(targetDBConn, docName, outputBuilder.toString(), targetDBSchema, targetModelName);
        }
        else {
            executeInsertStatement(docName, outputBuilder.toString());
        }
    }

    /**
     * Loop through the source string and execute each CREATE TABLE and DROP TABLE statement. Statements
     * are separated by the delimiter, optionally surrounded by whitespace.
     */
    private void executeSQLStatement(Connection conn, String startSqlStatement, String delimiter, boolean ignoreIfNotExists, String schema)
    throws Exception {
        // The delimiter is inserted into a regular expression, so it must contain no regex
        // metacharacters; ";" does not. A trailing delimiter yields no empty final piece, because
        // split drops trailing empty strings.
        String[] statements = startSqlStatement.split("[\\s]*" + delimiter + "[\\s]*"); 
                                                       
        for (String current: statements) {
            // Detect SQL statement type
            String sqlStatement = null;
            // The upper-case copy is used only for prefix detection. With a null schema, the
            // statement runs in its original case.
            String upperCaseStatement = current.toUpperCase(); // SQL is case insensitive
            boolean isDrop = false;
            
            // A piece runs only if it starts with the keyword itself. Empty pieces and any other
            // statement are skipped.
            if (upperCaseStatement.startsWith(CREATE_TABLE_STMT_PREFIX)) {
               // Replace any schema name in the SQL statement with the user specified
                if (schema != null) {
                    Matcher selectSchemaMatch = createTableSchemaPattern.matcher(upperCaseStatement);
                    String newNamePatern = CREATE_TABLE_STMT_PREFIX + " " + schema + "."; //$NON-NLS-1$ //$NON-NLS-2$
                
                    if (selectSchemaMatch.find()) {
                        sqlStatement = selectSchemaMatch.replaceFirst(newNamePatern);
                    }
                    else {
                        sqlStatement = current.replaceFirst(CREATE_TABLE_WO_SCHEMA_PATTERN, newNamePatern);
                    }
                }       
                else {
                    sqlStatement = current;
                }
            }
            else if (upperCaseStatement.startsWith(DROP_TABLE_STMT_PREFIX)) {
                isDrop = true;
                
                // Replace any schema name in the SQL statement with the user specified
                if (schema != null) {
                    Matcher selectSchemaMatch = dropTableSchemaPattern.matcher(upperCaseStatement);
                    String newNamePatern = DROP_TABLE_STMT_PREFIX + " " + schema + "."; //$NON-NLS-1$ //$NON-NLS-2$
                
                    if (selectSchemaMatch.find()) {
                        sqlStatement = selectSchemaMatch.replaceFirst(newNamePatern);
                    }
                    else {
                        sqlStatement = current.replaceFirst(DROP_TABLE_WO_SCHEMA_PATTERN, newNamePatern);
                    }
                }       
                else {
                    sqlStatement = current;
                }                
            }
            else {
                // Ignore statements other than CREATE TABLE and DROP TABLE
                continue;
            }
            
            // With a null schema, sqlStatement is the piece exactly as read from the script.
            PreparedStatement prepared = conn.prepareStatement(sqlStatement);
            
            try {
                prepared.execute();
            }
            catch (SQLException e) {
                // If we are dropping the table and get an exception on this
                // then ignore it, it most likely just means the table was never created
                if (isDrop && ignoreIfNotExists && (!isDrop || e.getErrorCode() == -204 || e.getSQLState().equals("42000"))) { //$NON-NLS-1$ 
                    continue;
                }
                
                // Only throw the exception if something other than dropping a table failed 
                // or something other than a table missing error was thrown
                throw e;
            }
            finally {
                // This also runs when the catch continues, so ignored drops do not leak
                // statements.
                prepared.close();
            }
        }
        
        return;
    }
    
    /**
     * Prepares each INSERT INTO statement of the script and keeps it for later execution.
     */
    private void prepareInsertStatements(Connection connection, String sqlScript, String delimiter)
    throws Exception {
        String[] statements = sqlScript.split("[\\s]*" + delimiter + "[\\s]*"); 
        
        for (String current: statements) {
            // Detect SQL statement type
            String sqlStatement = null;
            String upperCaseStatement = current.toUpperCase(); // SQL is case insensitive
            
            if (upperCaseStatement.startsWith(INSERT_STMT_PREFIX)) {
                // Statements are prepared once here and reused for every document. Each must take
                // exactly two parameters: the document name and the XML.
                sqlStatement = current;
            }
            else {
                // Ignore statements other than INSERT INTO
                continue;
            }
            
            PreparedStatement prepared = connection.prepareStatement(sqlStatement);
            insertPreparedStatements.add(prepared);
        }
        
        return;
    }
    
    private void closePreparedInsertStatements() {
        for (PreparedStatement preparedStatement: insertPreparedStatements) {
            try {
                // A failing close is ignored so the remaining statements are still closed.
                preparedStatement.close();
            }
            catch (SQLException e) {
                // Ignore
            }
        }
        
        // Clearing the list makes repeated calls harmless. setup failure and cleanup may both call
        // this.
        insertPreparedStatements.clear();
    }
    
    /**
     * Executes every prepared INSERT INTO statement with the document name and content.
     */
    private void executeInsertStatement(String docName, String xmlDoc)
    throws TargetTestException {
        
        for (PreparedStatement preparedStatement : insertPreparedStatements) {                
            try {
                // Parameter 1 is the document name and parameter 2 the whole transformed XML.
                // Every prepared INSERT runs for every document.
                preparedStatement.setString(1, docName);
                preparedStatement.setString(2, xmlDoc);
                // The first failing INSERT stops processing. Later statements are skipped for this
                // document.
                preparedStatement.execute();
            } catch (SQLException e) {
                throw new TargetTestException(e);
            }
        }
    }
    
    /**
     * Calls XSR_REMOVE stored procedure.
     * 
     * @param conn
     * @param schema
     * @param xsdModelName
     * @throws Exception
     */
    private void dropSchema(Connection conn, String schema, String xsdModelName)
    throws Exception {
        // Failures propagate to the caller. setup and cleanup both ignore them.
        CallableStatement Stmt = conn.prepareCall("CALL SYSPROC." + "XSR_REMOVE" + "(?, ?)"); //$NON-NLS-1$ //$NON-NLS-2$
        
        Stmt.setString(1, schema);
        Stmt.setString(2, xsdModelName);

        Stmt.execute();
    }
    
    /**
     * Invokes XSR_REGISTER & XSR_COMPLETE procedures.
     * 
     * @param conn
     * @param xsdStream
     * @param xsdSize
     * @param schema
     * @param xsdModelName
     * @throws Exception
     */
    private void registerSchema(Connection conn, InputStream xsdStream, long xsdSize, String schema, String xsdModelName)
    throws Exception {
        CallableStatement Stmt = conn.prepareCall("CALL SYSPROC." + "XSR_REGISTER" + "(?, ?, ?, ?, ?)"); //$NON-NLS-1$ //$NON-NLS-2$
        
        Stmt.setString(1, schema); 
        Stmt.setString(2, xsdModelName); 
        Stmt.setNull(3, java.sql.Types.VARCHAR); 
        // The stream length is passed as int
        Stmt.setBinaryStream(4, xsdStream, (int)xsdSize); 
        Stmt.setNull(5, java.sql.Types.BLOB); 
        
        // Parameters 1 and 2 are registered as output as well as input.
        Stmt.registerOutParameter(1, java.sql.Types.VARCHAR); 
        Stmt.registerOutParameter(2, java.sql.Types.VARCHAR); 

        Stmt.execute();
        
        // Completion runs with the same schema and name as the registration above.
        Stmt = conn.prepareCall("CALL SYSPROC." + "XSR_COMPLETE" + "(?, ?, ?, ?)"); //$NON-NLS-1$ //$NON-NLS-2$

        Stmt.setString(1, schema); 
        Stmt.setString(2, xsdModelName); 
        Stmt.setNull(3, java.sql.Types.BLOB); 
        Stmt.setInt(4, 1); 

        Stmt.execute();
    }

    /**
     * Find the smallest XDBDECOMP stored procedure that accepts an XML document of the given size. 
     * 
     * @return
     * @throws TargetTestException 
     */
    private String findDecomposeSP(long xmlDocSize)
    throws TargetTestException {
        // The first entry whose max is at least the size wins, so the array must stay in ascending
        // order. For example, a 30 MB document (31457280 bytes) gets the 50 MB procedure. Sizes
        // are built as long so that 2*1024*1024*1024 = 2147483648 does not overflow int.
        for (int i = 0; i < DECOMPOSE_STORED_PROCEDURES.length; i++) {
            if (xmlDocSize <= DECOMPOSE_STORED_PROCEDURES[i].getMax()) {
                return DECOMPOSE_STORED_PROCEDURES[i].getProcedureName();
            }
        }
        
        // Looks like we do not provide right stored procedures for testing
        throw new TargetTestException(NLS.bind(Messages.TargetModelTester_TOO_BIG_XML_DOCUMENT_DECOMPOSE, xmlDocSize));
    }
    
    /**
     * Decomposes given XML document into multiple relational tables.
     * 
     * @param conn
     * @param docName
     * @param xmlDoc
     * @param schema
     * @param xsdModelName
     * @throws TargetTestException
     */
    private void decomposeDocument(Connection conn, String docName, String xmlDoc, String schema, String xsdModelName)
    throws TargetTestException {
        try {
            byte[] utf8XmlDoc = xmlDoc.getBytes("UTF-8"); //$NON-NLS-1$
            ByteArrayInputStream xmlDocStream = new ByteArrayInputStream(utf8XmlDoc);
            // The procedure is chosen by UTF-8 byte length, not character count, because the bytes
            // are what is streamed. A two-byte character such as é counts twice.
            CallableStatement Stmt = conn.prepareCall("CALL " + findDecomposeSP(utf8XmlDoc.length) + "(?, ?, ?, ?, ?, ?, ?, ?)"); //$NON-NLS-1$ //$NON-NLS-2$
            try {
            
            Stmt.setString(1, schema); 
            Stmt.setString(2, xsdModelName); 
            Stmt.setBinaryStream(3, xmlDocStream, utf8XmlDoc.length); 
            Stmt.setString(4, docName); 
            Stmt.setInt(5, 0); 
            Stmt.setNull(6, java.sql.Types.BLOB);
            Stmt.setNull(7, java.sql.Types.BLOB); 
            Stmt.setNull(8, java.sql.Types.INTEGER); 
    
            Stmt.execute(); 
            }
            finally {
                // The statement is closed even when execute fails.
                Stmt.close();
            }
            xmlDocStream.close();
        } 
        catch (Exception e) {
            throw new TargetTestException(NLS.bind(Messages.TargetModelTester_FAIL_DECOMPOSE_DOCUMENT, docName, e.getLocalizedMessage()), e);
        }
    }
    
    /**
     * Reads the whole UTF-8 stream into a <code>StringBuffer</code>.
     * 
     * @param testStream
     * @return
     * @throws IOException
     */
    private StringBuffer readBufferFromFile(InputStream testStream) throws IOException
    {
        StringBuffer appBuffer = new StringBuffer();
        char[] buf = new char[1024];
        // The reader is never closed, so closing testStream is left to the caller.
        InputStreamReader auxReader = new InputStreamReader(testStream, "UTF-8");
        
        int len = 0;
        // read returns -1 at end of stream, which ends the loop.
        while ((len = auxReader.read(buf)) > 0)
        {
            appBuffer.append(buf, 0, len);
        }
        
        return appBuffer;
    }
    
}
