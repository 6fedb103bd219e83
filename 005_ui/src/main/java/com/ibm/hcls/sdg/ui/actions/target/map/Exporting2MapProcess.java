package com.ibm.hcls.sdg.ui.actions.target.map;

import com.ibm.hcls.sdg.metadata.MetadataRepository;
import com.ibm.hcls.sdg.metadata.entity.RootNode;
import com.ibm.hcls.sdg.metadata.map.MapUtil;
import com.ibm.hcls.sdg.targetmodel.TargetRoot;
import com.ibm.hcls.sdg.targetmodel.map.MappingUtil;
import com.ibm.hcls.sdg.targetmodel.map.SDG2TargetMapBuilder;
import com.ibm.hcls.sdg.targetmodel.sql.DBMBuilder;
import com.ibm.hcls.sdg.targetmodel.sql.DDLBuilder;
import com.ibm.hcls.sdg.targetmodel.sql.SQLMapBuilder;
import com.ibm.hcls.sdg.targetmodel.xsd.TargetModelXSDBuilder;
import com.ibm.hcls.sdg.ui.Messages;
import com.ibm.hcls.sdg.ui.util.ErrorHandleUtil;
import com.ibm.hcls.sdg.ui.util.XSDBuildProgressMonitor;
import com.ibm.hcls.sdg.util.FileUtil;
import com.ibm.hcls.sdg.util.XSDUtil;
import com.ibm.msl.mapping.api.gdm.MappingRoot;

import java.io.File;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IWorkspaceRunnable;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.datatools.modelbase.sql.schema.Schema;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.eclipse.emf.ecore.xmi.XMLResource;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.widgets.Display;
import org.eclipse.xsd.XSDSchema;

/**
 * Workspace runnable that exports a target model as an XSD and a message map, and optionally as a
 * DBM database model plus a relational SQL map. Cancellation is checked between steps, and a
 * cancel leaves any files already written in place.
 */
public class Exporting2MapProcess implements IWorkspaceRunnable {
	private IFile mapSaveFile = null;
	private IFile xsdFile = null;

	private IFile dbmFile = null;
	private IFile dbMapFile = null;

	private TargetRoot targetRoot = null;
	private IFile targetModelFile = null;

	private RootNode globalDataGuide = null;

	private MetadataRepository mStore = null;
	private boolean performDBMapping = false;

	private String databaseProduct = null;
	private String databaseProductVersion = null;
	private String docIdLocalEnvPath = null;

	private String schema = "";
	private String dbName = "";

	/**
	 * constructor
	 *
	 * @param mStore
	 *            the metadata store
	 * @param mapSaveFile
	 *            the target map file
	 * @param xsdFile
	 *            the target xsd file
	 * @param dbmFile
	 *            the target dbm file
	 * @param dbMapFile
	 *            the target sql map file
	 * @param performDBMapping
	 *            whether to create relational mapping
	 * @param databaseProduct
	 *            the target database product
	 * @param databaseProductVersion
	 *            the target database product version
	 * @param targetRoot
	 *            the target model root
	 * @param docIdLocalEnvPath
	 *            the doc id local environment path
	 * @param schema
	 *            database schema name
	 * @param dbName
	 *            database name
	 */
	public Exporting2MapProcess(MetadataRepository mStore, IFile mapSaveFile,
			IFile xsdFile, IFile dbmFile, IFile dbMapFile,
			boolean performDBMapping, String databaseProduct,
			String databaseProductVersion, TargetRoot targetRoot,
			String docIdLocalEnvPath, String schema, String dbName) {
		this.mStore = mStore;
		this.mapSaveFile = mapSaveFile;
		this.xsdFile = xsdFile;
		this.dbmFile = dbmFile;
		this.dbMapFile = dbMapFile;
		this.performDBMapping = performDBMapping;
		this.targetRoot = targetRoot;
		// The global data guide is read once here, so this run does not see later changes to the
		// repository.
		this.globalDataGuide = mStore.getGlobalDataGuide();
		this.databaseProduct = databaseProduct;
		this.databaseProductVersion = databaseProductVersion;
		this.docIdLocalEnvPath = docIdLocalEnvPath;
		this.schema = schema;
		this.dbName = dbName;
		// The target model file comes from the target root's resource URI. The root must already
		// belong to a resource with a platform URI, or construction fails.
		String resPlatformPath = targetRoot.eResource().getURI()
				.toPlatformString(true);
		this.targetModelFile = FileUtil
				.convertResourceURIToIFile(resPlatformPath);
	}

	/**
	 * Generate XSD and mapping information.
	 */
	public void run(IProgressMonitor monitor) {
		try {
			monitor.beginTask(
					Messages.TargetModelEditor_ExportXSDProcess_TaskBegin,
					IProgressMonitor.UNKNOWN);

			// check cancel
			if (monitor.isCanceled())
				return;

			// Only the part after the last separator is shown in the progress text. For example,
			// "/a/b/base.xsd" shows as "base.xsd".
			String baseSchemaAbsolutePath = mStore.getBaseSchemaAbsolutePathName();
			String baseSchemaFileName = baseSchemaAbsolutePath.substring(baseSchemaAbsolutePath
					.lastIndexOf(File.separator) + 1);

			// get the base schema
			monitor.setTaskName(NLS.bind(
					Messages.TargetModelEditor_ExportXSDProcess_TaskParseBaseSchema, baseSchemaFileName));
			XSDSchema baseSchema = mStore.loadBaseSchema();

			// check cancel
			if (monitor.isCanceled())
				return;

			monitor.setTaskName(Messages.TargetModelEditor_ExportXSDProcess_TaskGenerateXSDSchema);

			// Generate the XSD file.
			TargetModelXSDBuilder xsdBuilder = new TargetModelXSDBuilder(
					new XSDBuildProgressMonitor(monitor));

			if (this.performDBMapping) {
				// need to add element_id for building up relational map
				xsdBuilder.setAddElementIdAttribute(true);
			}

			// The same map is passed to the XSD builder and later to the SQL map builder, which
			// links the two steps.
			HashMap eleIdMap = new HashMap();

			XSDSchema genXSD = xsdBuilder.generateXSDSchema(mStore, baseSchema,
					targetRoot, eleIdMap);

			// check cancel
			if (monitor.isCanceled())
				return;

			// saving XSD file
			if ((genXSD != null) && (xsdFile != null)) {
				// Adding the schema to a resource at the XSD file's platform URI gives it that
				// location before it is saved.
				URI uri = URI.createPlatformResourceURI(xsdFile.getFullPath()
						.toString(), true);
				ResourceSet resourceSet = new ResourceSetImpl();
				resourceSet.createResource(uri).getContents().add(genXSD);

				XSDUtil.saveXSDFile(xsdFile, genXSD);
			}

			// check cancel
			if (monitor.isCanceled())
				return;

			monitor.setTaskName(Messages.TargetModelEditor_ExportMapProcess_TaskGenerateMap);

			// generate target map file
			SDG2TargetMapBuilder sdg2target = SDG2TargetMapBuilder
					.getInstance();
			// The builder is a shared instance, so its settings outlive this call. The element id
			// map flag is only ever switched on here and is never reset when DB mapping is off.
			sdg2target.setMapType(SDG2TargetMapBuilder.MapType.MB_MAP);
			sdg2target.setXFormLanguage(MappingUtil.XLanguage.XQuery);
			if (this.performDBMapping) {
				sdg2target.setGenerateElementIdMap(true);
			}

			// get the relative path of the base schema.
			IPath basePath = mStore.getBaseSchemaPath();
			// The base schema path becomes project-relative only when it lies inside the target
			// model's project.
			String baseRelativeUriPath = calculateRelativePath(targetModelFile
					.getProject().getFullPath(), basePath);

			// The map name is the save file name without its last extension. For example,
			// "order.v1.msgmap" becomes "order.v1", and a name with no dot is kept whole.
			String mapName = mapSaveFile.getName();
			int extPos = mapName.lastIndexOf('.');
			if (extPos != -1) {
				mapName = mapName.substring(0, extPos);
			}

			MappingRoot mappingRoot = sdg2target.generateMapping(mapName,
					baseRelativeUriPath, baseSchema,
					"/" + this.xsdFile.getProjectRelativePath().toString(),
					genXSD, globalDataGuide, targetRoot);

			// check cancel
			if (monitor.isCanceled())
				return;

			monitor.setTaskName(Messages.TargetModelEditor_ExportMapProcess_SaveToFile);
			monitor.subTask("");

			// save map file
			if ((mappingRoot != null) && (mapSaveFile != null)) {
				MapUtil.saveMapFile(mapSaveFile, mappingRoot);
			}

			// Without DB mapping, the run ends once the message map is saved.
			if (!performDBMapping) {
				return;
			}

			// check cancel
			if (monitor.isCanceled())
				return;
			monitor.setTaskName(Messages.Exporting2MapProcess_Generating_DBM_Models);

			// -------------------------------------------------------
			// build the DBM from the Target model
			// --------------------------------------------------------
			// generate the database definition file
			DDLBuilder ddlBuilder = new DDLBuilder();
			ddlBuilder.generateSQLObject(targetRoot, schema);
			Collection allSQLObjects = ddlBuilder.getSQLObjects();

			// check cancel
			if (monitor.isCanceled())
				return;

			monitor.subTask(Messages.Exporting2MapProcess_Generating_SQL_Objects_Defn);
			String databaseDescr = NLS.bind(
					Messages.GenerateDBMProcess_Database_Description,
					targetRoot.eResource().getURI().lastSegment());

			DBMBuilder dbmWriter = new DBMBuilder(databaseProduct,
					databaseProductVersion);

			Database database = dbmWriter.generateDatabaseDefinition(dbName,
					databaseDescr, schema, allSQLObjects);

			// check cancel
			if (monitor.isCanceled())
				return;
			monitor.subTask(Messages.Exporting2MapProcess_Saving_SQL_Objects);
			// save the database object into file: DTP keeps schemas and tables out of the database's containment, so each is a root
			Resource dbmResource = new ResourceSetImpl().createResource(URI.createPlatformResourceURI(dbmFile.getFullPath().toString(), true));
			dbmResource.getContents().add(database);
			for (Object dbSchema : database.getSchemas()) {
				dbmResource.getContents().add((Schema) dbSchema);
				dbmResource.getContents().addAll(((Schema) dbSchema).getTables());
			}
			// The DBM is written as UTF-8. A save failure ends the run through the catch block
			// below.
			dbmResource.save(Collections.singletonMap(XMLResource.OPTION_ENCODING, "UTF-8"));

			// check cancel
			if (monitor.isCanceled())
				return;
			monitor.setTaskName(Messages.Exporting2MapProcess_Generating_Relational_Mapping);
			monitor.subTask("");

			SQLMapBuilder map2dbBuilder = new SQLMapBuilder(mStore
					.getMetadataConfiguration().getXML2SQLTypeMapping(),
					globalDataGuide, baseSchema, eleIdMap);

			map2dbBuilder.setMBMap(true);

			// The SQL map name follows the same extension stripping as the message map name.
			String mapName1 = dbMapFile.getFullPath().lastSegment();
			int extPos1 = mapName1.lastIndexOf('.');
			if (extPos1 != -1) {
				mapName1 = mapName1.substring(0, extPos1);
			}

			MappingRoot dbMapRoot = map2dbBuilder.generateSQLMapObject(
					targetRoot, genXSD, allSQLObjects, mapName1,
					this.dbName, this.docIdLocalEnvPath, "/"
							+ this.xsdFile.getProjectRelativePath()
									.toPortableString(), "/"
							+ this.dbmFile.getProjectRelativePath()
									.toPortableString());

			// check cancel
			if (monitor.isCanceled())
				return;
			monitor.setTaskName(Messages.Exporting2MapProcess_Saving_Relational_Mapping);

			// save map file
			MapUtil.saveMapFile(dbMapFile, dbMapRoot);
		} catch (final Exception e) {

			// The dialog is posted to the display thread because this runnable may not be on it.
			// The exception is not rethrown, so the caller sees a normal return.
			Display.getDefault().asyncExec(new Runnable() {
				@Override
				public void run() {
					ErrorHandleUtil.openErrorDialog(Display.getCurrent()
							.getActiveShell(), e);
				}
			});
		}
	}

	/**
	 * Calculate a platform relative path.
	 *
	 * @param project
	 *            the parent project full path
	 * @param file
	 *            the file full path
	 * @return the relative path
	 */
	private String calculateRelativePath(IPath project, IPath file) {

		// A path outside the project is returned as its portable full path. A path inside it
		// becomes a leading slash plus the project-relative part. For example, project "/P" and
		// file "/P/schemas/a.xsd" give "/schemas/a.xsd".
		String relativeUriPath = file.toPortableString();

		// calculate the relative path
		if (project.isPrefixOf(file)) {
			relativeUriPath = "/" + file.makeRelativeTo(project).toString();
		}
		return relativeUriPath;
	}
}
