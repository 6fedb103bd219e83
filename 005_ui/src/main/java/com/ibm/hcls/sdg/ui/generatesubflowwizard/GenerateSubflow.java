/*
 * Builds a broker subflow through the message-flow application-development API and writes it, plus
 * the ESQL files its database nodes run, into one folder. generateSubflow creates the nodes, wires
 * them according to the validate and dbInsert flags, and renders the flow with
 * FlowRendererMSGFLOW. For each database node, a create helper ensures the .esql file exists and
 * an add helper then overwrites it with a fixed module. The ValidationFailure and
 * CheckValidationFailure modules cooperate through LocalEnvironment.Variables.ValidationFailure:
 * one sets it and the other reads it. IO and broker exceptions are only printed, so callers get no
 * failure signal.
 */
package com.ibm.hcls.sdg.ui.generatesubflowwizard;

import com.ibm.broker.MessageBrokerAPIException;
import com.ibm.broker.config.appdev.ESQLFile;
import com.ibm.broker.config.appdev.ESQLModule;
import com.ibm.broker.config.appdev.FlowRendererMSGFLOW;
import com.ibm.broker.config.appdev.MessageFlow;
import com.ibm.broker.config.appdev.MessageMSLMap;
import com.ibm.broker.config.appdev.StickyNote;
import com.ibm.broker.config.appdev.nodes.DatabaseNode;
import com.ibm.broker.config.appdev.nodes.FlowOrderNode;
import com.ibm.broker.config.appdev.nodes.InputNode;
import com.ibm.broker.config.appdev.nodes.MappingMSLNode;
import com.ibm.broker.config.appdev.nodes.OutputNode;
import com.ibm.broker.config.appdev.nodes.ResetContentDescriptorNode;
import com.ibm.broker.config.appdev.nodes.TryCatchNode;
import com.ibm.broker.config.appdev.nodes.XSLTransformNode;
import com.ibm.hcls.sdg.ui.Messages;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

public class GenerateSubflow {

	// Programmatically generate a sample subflow
	public static void main(String args[]) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		Date currentTime = new Date();
		System.out.println("Start: "+sdf.format(currentTime));

		GenerateSubflow.generateSubflow("Books.xsd", new File("Books.map"), "msl://{default}#RunMap", new File("Books_db.map"), "msl://{default}#RunMap", "DataAnalysis", false, true, "");

		Date currentTime2 = new Date();
		System.out.println("End: "+sdf.format(currentTime2));
	}

	/**
	 * A non-null mapFile or dbMapFile takes precedence over the matching URI string, and dbMapFile
	 * and dbMapUri are read only when dbInsert is true. dirString receives both the ESQL files and
	 * the rendered flow.
	 */
	public static void generateSubflow(String xsd, File mapFile, String mapUri, File dbMapFile, String dbMapUri, String subflowName, boolean dbInsert, boolean validate, String dirString) {
		try {
			MessageFlow msgFlow = new MessageFlow(subflowName);
			msgFlow.setSubflow(true);
			StickyNote sticky = null;

			// DESCRIPTION
			sticky = new StickyNote(Messages.SubflowStickyNote);
			sticky.setLocation(50, 40);
			msgFlow.addStickyNote(sticky);

			// INPUT
			InputNode inNode = new InputNode();
			inNode.setNodeName(Messages.input);
			inNode.setLocation(54, 210);

			// CONVERT BLOB
			ResetContentDescriptorNode resetContNode = new ResetContentDescriptorNode();
			resetContNode.setNodeName(Messages.ConvertBLOB);
			resetContNode.setLocation(120, 200);
			resetContNode.setMessageDomain("XMLNSC");
			resetContNode.setParserXmlnscMixedContentRetainMode(ResetContentDescriptorNode.ENUM_RESETCONTENTDESCRIPTOR_PARSERXMLNSCMIXEDCONTENTRETAINMODE.all);
			resetContNode.setResetMessageDomain(true);

			XSLTransformNode xsltNode = null;
			TryCatchNode tcNode = null;
			FlowOrderNode forderNode =null;
			DatabaseNode dbNode = null;
			DatabaseNode dbNode2 = null;

			// The validation nodes stay null unless validate is true, and the connection code
			// below dereferences them under the same flag, so the two checks must be kept in step
			// or a NullPointerException follows.
			if (true == validate) {
				// VALIDATION
				xsltNode = new XSLTransformNode();
				xsltNode.setNodeName(Messages.ValidateSchema);
				xsltNode.setStylesheetName(xsd);
				xsltNode.setMessageDomainProperty("XMLNSC");
				xsltNode.setLocation(420, 140);

				Vector collectionV = new Vector();
				collectionV.add(xsltNode);
				sticky = new StickyNote(Messages.StickyNotePerf);
				sticky.setAssociatedNodes(collectionV);
				sticky.setLocation(484, 18);
				msgFlow.addStickyNote(sticky);

				// TRY CATCH NODE
				tcNode = new TryCatchNode();
				tcNode.setLocation(260, 170);
				tcNode.setNodeName(Messages.CatchValidation);

				// FLOW ORDER NODE: TO PUT A CHECK AFTER THE CATCH TO CHECK FOR ANY FAILURES
				// i.e. CatchValidation node does not cause the flow to terminate, so we need to check afterwards if
				// there was a failure and only continue if no validation failure has occurred
				forderNode = new FlowOrderNode();
				forderNode.setLocation(240, 230);
				forderNode.setNodeName(Messages.CheckDocument);

				// DATABASE NODE: VALIDATION FAILURE
				dbNode = new DatabaseNode();
				dbNode.setLocation(420, 90);
				dbNode.setNodeName(Messages.ValidationFailure);
				// Creation, then writing, then wrapping as ESQLFile must happen in that order. The
				// esqlMain name must match the CREATE DATABASE MODULE name written into the file.
				File fileVF = createESQLFileValidationFailure(dirString);
				addESQLContentsValidationFailure(fileVF);
				new ESQLFile(fileVF);
				ESQLModule esqlMod = new ESQLModule();
				esqlMod.setEsqlMain("ValidationFailure");
				dbNode.setStatement(esqlMod);

				// DATABASE NODE: CHECK FOR VALIDATION FAILURE
				dbNode2 = new DatabaseNode();
				dbNode2.setLocation(200,  290);
				dbNode2.setNodeName(Messages.CheckValidationFailure);
				File fileCF = createESQLFileCheckValidationFailure(dirString);
				addESQLContentsCheckValidationFailure(fileCF);
				new ESQLFile(fileCF);
				esqlMod = new ESQLModule();
				esqlMod.setEsqlMain("CheckValidationFailure");
				dbNode2.setStatement(esqlMod);
			}

			// MAP: INPUT XML
			MappingMSLNode mapNode = new MappingMSLNode();
			mapNode.setNodeName(Messages.MapInputXML);
			MessageMSLMap msm;
			if (mapFile != null) {
				msm = new MessageMSLMap(mapFile);
			} else {
				msm = new MessageMSLMap(mapUri);
			}
			mapNode.setMappingExpression(msm);
			mapNode.setLocation(420, 210);

			MappingMSLNode mapNode2 = null;
			DatabaseNode dbNode3 = null;

			if (true == dbInsert) {
				// MAP: MAP INPUT TO DATABASE
				mapNode2 = new MappingMSLNode();
				mapNode2.setNodeName(Messages.MapInputXMLDB);
				if (dbMapFile != null) {
					msm = new MessageMSLMap(dbMapFile);
				} else {
					msm = new MessageMSLMap(dbMapUri);
				}
				mapNode2.setMappingExpression(msm);
				mapNode2.setLocation(472, 343);
				// With the database branch present, the main map node is moved down and left so
				// the key node and the second map fit between it and the output.
				mapNode.setLocation(246, 388);

				// DATABASE NODE: CREATE UNIQUE KEY
				File fileDBKey = createESQLFile(dirString);
				addESQLContents(fileDBKey);
				new ESQLFile(fileDBKey);
				ESQLModule esqlMod = new ESQLModule();
				esqlMod.setEsqlMain("DatabaseInputKey");

				dbNode3 = new DatabaseNode();
				// This node name is a literal rather than a Messages entry, and it mirrors the
				// LocalEnvironment.Database.Input.Key path the ESQL sets.
				dbNode3.setNodeName("Generate Database.Input.Key"); //$NON-NLS-1$
				dbNode3.setStatement(esqlMod);
				dbNode3.setLocation(314, 314);
			}

			// OUTPUT
			OutputNode outNode = new OutputNode();
			outNode.setNodeName(Messages.output);
			outNode.setLocation(660, 260);

			// OUTPUT: VALIDATION FAILURE
			OutputNode outNodeDocFail = new OutputNode();
			outNodeDocFail.setNodeName(Messages.DocumentValidationFailure);
			outNodeDocFail.setLocation(620, 100);

			// OUTPUT: TRANSFORMATION FAILURE
			OutputNode outNodeTransFail = new OutputNode();
			outNodeTransFail.setNodeName(Messages.TransformationValidationFailure);
			outNodeTransFail.setLocation(640, 190);

			/**
			 * Connections
			 */
			msgFlow.connect(inNode.OUTPUT_TERMINAL_OUT, resetContNode.INPUT_TERMINAL_IN);
			// With validation, the message goes from reset to flow order. The first terminal runs
			// try/catch, whose try side feeds the XSLT node and whose catch side feeds
			// ValidationFailure and then the document-failure output. The second terminal runs
			// CheckValidationFailure, which stops the message when the flag was set. For example,
			// validate=true and dbInsert=false gives in, reset, order, check, map, out.
			if (true == validate) {
				msgFlow.connect(resetContNode.OUTPUT_TERMINAL_OUT, forderNode.INPUT_TERMINAL_IN);
				msgFlow.connect(tcNode.OUTPUT_TERMINAL_TRY, xsltNode.INPUT_TERMINAL_IN);
				msgFlow.connect(tcNode.OUTPUT_TERMINAL_CATCH, dbNode.INPUT_TERMINAL_IN);
				msgFlow.connect(dbNode.OUTPUT_TERMINAL_OUT, outNodeDocFail.INPUT_TERMINAL_IN);
				msgFlow.connect(forderNode.OUTPUT_TERMINAL_FIRST, tcNode.INPUT_TERMINAL_IN);
				msgFlow.connect(forderNode.OUTPUT_TERMINAL_SECOND, dbNode2.INPUT_TERMINAL_IN);
				if (true== dbInsert) {
					msgFlow.connect(dbNode2.OUTPUT_TERMINAL_OUT, dbNode3.INPUT_TERMINAL_IN);
				} else {
					msgFlow.connect(dbNode2.OUTPUT_TERMINAL_OUT, mapNode.INPUT_TERMINAL_IN);
				}
			} else {
				if (true== dbInsert) {
					msgFlow.connect(resetContNode.OUTPUT_TERMINAL_OUT, dbNode3.INPUT_TERMINAL_IN);
				} else {
					msgFlow.connect(resetContNode.OUTPUT_TERMINAL_OUT, mapNode.INPUT_TERMINAL_IN);
				}
			}
			// In the database branch, the key node feeds the first map, the first map feeds the
			// second map, and the second map feeds the output. The failure terminals of both maps
			// share the transformation-failure output.
			if (true== dbInsert) {
				msgFlow.connect(dbNode3.OUTPUT_TERMINAL_OUT, mapNode.INPUT_TERMINAL_IN);
				msgFlow.connect(mapNode.OUTPUT_TERMINAL_OUT, mapNode2.INPUT_TERMINAL_IN);
				msgFlow.connect(mapNode.OUTPUT_TERMINAL_FAILURE, outNodeTransFail.INPUT_TERMINAL_IN);
				msgFlow.connect(mapNode2.OUTPUT_TERMINAL_OUT, outNode.INPUT_TERMINAL_IN);
				msgFlow.connect(mapNode2.OUTPUT_TERMINAL_FAILURE, outNodeTransFail.INPUT_TERMINAL_IN);
			} else {
				msgFlow.connect(mapNode.OUTPUT_TERMINAL_OUT, outNode.INPUT_TERMINAL_IN);
				msgFlow.connect(mapNode.OUTPUT_TERMINAL_FAILURE, outNodeTransFail.INPUT_TERMINAL_IN);
			}

			// Only reached if every node and connection above succeeded. An exception before this
			// point leaves the ESQL files written but no flow.
			FlowRendererMSGFLOW.write(msgFlow, dirString);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (MessageBrokerAPIException e1) {
			e1.printStackTrace();
		}

	}

	/**
	 * Path is folder plus separator plus a fixed name; an existing file is left as is, and on
	 * IOException the File is still returned, so the caller goes on to write to it.
	 */
	public static File createESQLFile(String msgflowFolder) {
		File fileESQL = new File(msgflowFolder + File.separator + "DatabaseInputKey.esql");
		if (!fileESQL.exists()){
			try {
				fileESQL.createNewFile();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		}
		return fileESQL;
	}

	public static File createESQLFileValidationFailure(String msgflowFolder) {
		File fileESQL = new File(msgflowFolder + File.separator + "ValidationFailure.esql");
		if (!fileESQL.exists()){
			try {
				fileESQL.createNewFile();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		}
		return fileESQL;
	}

	public static File createESQLFileCheckValidationFailure(String msgflowFolder) {
		File fileESQL = new File(msgflowFolder + File.separator + "CheckValidationFailure.esql");
		if (!fileESQL.exists()){
			try {
				fileESQL.createNewFile();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		}
		return fileESQL;
	}

	/**
	 * FileOutputStream with append=false truncates, so rerunning replaces the module rather than
	 * duplicating it. getBytes uses the platform default charset. The module keeps a key already
	 * set by the main flow and generates a UUID only when it is absent, NULL or empty.
	 */
	public static void addESQLContents(File fileESQL) {
		DataOutputStream fos = null;
		try {
			fos = new DataOutputStream(new FileOutputStream(fileESQL, false));
			String str = new String (
			"CREATE DATABASE MODULE DatabaseInputKey" + "\n" +
			"  CREATE FUNCTION Main() RETURNS BOOLEAN" + "\n" +
			"  BEGIN" + "\n" +
			"     -- If \"LocalEnvironment.Database.Input.Key\" is not set then set it to a Unique ID" + "\n" +
			"     -- You can set this in your main flow to identify the database updates which occur in this subflow" + "\n" +
			"     IF EXISTS(LocalEnvironment.Database.Input.Key[]) = FALSE OR LocalEnvironment.Database.Input.Key = NULL OR LocalEnvironment.Database.Input.Key = '' THEN" + "\n" +
			"        SET LocalEnvironment.Database.Input.Key = UUIDASCHAR;" + "\n" +
			"     END IF;" + "\n" +
			"    RETURN TRUE;" + "\n" +
			"  END;" + "\n" +
			"\n" +
			"END MODULE;");
			fos.write(str.getBytes());
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				// The stream is null when the FileOutputStream constructor threw, so close is
				// skipped in that case.
				if (fos != null) {
					fos.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Writes a module that sets the failure flag and returns TRUE, so the caught message still
	 * continues to the document-validation-failure output.
	 */
	public static void addESQLContentsValidationFailure(File fileESQL) {
		DataOutputStream fos = null;
		try {
			fos = new DataOutputStream(new FileOutputStream(fileESQL, false));
			String str = new String (
			"CREATE DATABASE MODULE ValidationFailure" + "\n" +
			"  CREATE FUNCTION Main() RETURNS BOOLEAN" + "\n" +
			"  BEGIN" + "\n" +
			"     -- If \"LocalEnvironment.Variables.ValidationFailure\" is TRUE then we do not propgate the message" + "\n" +
			"    SET LocalEnvironment.Variables.ValidationFailure = TRUE;" + "\n" +
			"\n" +
			"    -- Continue to output the message to the Validation Failure terminal" + "\n" +
			"    RETURN TRUE;" + "\n" +
			"  END;" + "\n" +
			"\n" +
			"END MODULE;");
			fos.write(str.getBytes());
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (fos != null) {
					fos.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}


	/**
	 * Writes a module that returns FALSE when the failure flag reads 'TRUE'. The database node
	 * then propagates nothing, so a document that failed validation never reaches the mapping.
	 * Otherwise it returns TRUE.
	 */
	public static void addESQLContentsCheckValidationFailure(File fileESQL) {
		DataOutputStream fos = null;
		try {
			fos = new DataOutputStream(new FileOutputStream(fileESQL, false));
			String str = new String (
			"CREATE DATABASE MODULE CheckValidationFailure" + "\n" +
			"  CREATE FUNCTION Main() RETURNS BOOLEAN" + "\n" +
			"  BEGIN" + "\n" +
			"    -- Do not propogate if the LocalEnvironment.Variables.ValidationFailure has been set" + "\n" +
			"    IF LocalEnvironment.Variables.ValidationFailure = 'TRUE' THEN" + "\n" +
			"    \tRETURN FALSE;" + "\n" +
			"    END IF;" + "\n" +
			"    RETURN TRUE;" + "\n" +
			"  END;" + "\n" +
			"\n" +
			"END MODULE;");
			fos.write(str.getBytes());
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (fos != null) {
					fos.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
