/*
 * Derives default SQL table names, column names and column data types for target-model elements
 * that lack them, and returns one SQLMappedElement for each element that was given a name. The
 * public entry point handles the container and its attributes, then walks child nodes depth-first
 * through generateDefaultElements. That method decides for each child whether it gets its own
 * table or is inlined into the nearest enclosing table. A stack of table names and inlined-element
 * names is pushed on entry to a node and popped on exit, and it supplies prefixes that keep
 * inlined column names distinct. The uniqueness sets last for one public call, while the numeric
 * suffix counter persists across calls on the same builder.
 */
package com.ibm.hcls.sdg.targetmodel.sql;

import com.ibm.hcls.sdg.metadata.config.XML2SQLTypeMapping;
import com.ibm.hcls.sdg.metadata.entity.MemberAttributes;
import com.ibm.hcls.sdg.metadata.entity.PathNode;
import com.ibm.hcls.sdg.metadata.entity.RootNode;
import com.ibm.hcls.sdg.targetmodel.Attribute;
import com.ibm.hcls.sdg.targetmodel.LocalElement;
import com.ibm.hcls.sdg.targetmodel.Node;
import com.ibm.hcls.sdg.targetmodel.SourceDescendentElement;
import com.ibm.hcls.sdg.targetmodel.SourceElement;
import com.ibm.hcls.sdg.targetmodel.TargetRoot;
import com.ibm.hcls.sdg.targetmodel.util.TargetModelUtil;
import com.ibm.hcls.sdg.util.SQLType;
import com.ibm.hcls.sdg.util.SQLUtil;
import com.ibm.hcls.sdg.util.StringUtil;
import com.ibm.hcls.sdg.util.XSDUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Stack;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.xsd.XSDComplexTypeDefinition;
import org.eclipse.xsd.XSDSchema;
import org.eclipse.xsd.XSDSimpleTypeDefinition;
import org.eclipse.xsd.XSDTypeDefinition;

/**
 *  A utility class to generate default-shredding information 
 */
public class DefaultShreddingBuilder
{ 
	/**
	 * Joins a prefix to a name, and a table name to a column name when building the keys stored in
	 * the column set.
	 */
	private static final String NAME_SEPARATOR = "_";

	/**
	 * Byte limits in UTF-8 that apply to every generated table and column name; names are cut with
	 * a byte-aware substring, so a multibyte character counts by its encoded length.
	 */
	private static final int MAX_TABLE_NAME_LENGTH  = 30;
	private static final int MAX_COLUMN_NAME_LENGTH = 30;
	/**
	 * Room that must remain for the separator when a prefix is prepended, so that prefix + "_" +
	 * name still fits in MAX_COLUMN_NAME_LENGTH.
	 */
	private static final int MIN_COLUMN_BUFFER      = StringUtil.getByteCountInUTF8(NAME_SEPARATOR);

	private XML2SQLTypeMapping  xml2SQLTypeMapping;
	/**
	 * Root of the path-node tree, used to resolve path references into PathNodes and XSD type
	 * definitions.
	 */
	private RootNode            globalSDGNode;
	
	/**
	 * Supplies numeric suffixes for both table and column names; it is never reset, so suffixes
	 * keep growing across calls on one instance.
	 */
	private int                 counter = 0;
	
	public DefaultShreddingBuilder(XML2SQLTypeMapping  mapping, RootNode globalSDGNode)
	{
		this.xml2SQLTypeMapping = mapping;
		this.globalSDGNode = globalSDGNode;
	}

	/**
	 * Generate default name-mapping information for the given Source or Target element (in the given array list)  
	 * 
	 * @param containerE    can be either {@link TargetRoot} or {@link Node}
	 */
	public List<SQLMappedElement> generateDefaultSQLMappedElements(XSDSchema schema, EObject containerE) 
	{
		// Both sets are created fresh on each call, so generated names are checked for uniqueness
		// only against names recorded during this call; column keys are stored as table + "_" +
		// column.
		List<SQLMappedElement>	elements = new ArrayList<SQLMappedElement>();
		Set<String>             columnNames = new HashSet<String>();
		Set<String>             tableNames = new HashSet<String>();

		// find the name
		String                  name = null;
		String                  target = null;
		EList<? extends Node>   nest = null;
		EList<Attribute>        attributes = null;
		List<String>            refs = null;
		String                  dbProduct = null;
		String                  dbVersion = null;

		// A Node container has attributes only when it is a SourceElement or a
		// SourceDescendentElement; the database product and version come from the TargetRoot at
		// the top of the containment tree.
		if (containerE instanceof Node)
		{
			target = ((Node) containerE).getTableName();
			name = ((Node) containerE).getName();
			nest = ((Node) containerE).getNode();
			
			if (containerE instanceof SourceElement)
			{
				attributes = ((SourceElement) containerE).getAttribute();
				refs = ((SourceElement) containerE).getPathRefs();
			}
			else if (containerE instanceof SourceDescendentElement)
			{
				attributes = ((SourceDescendentElement) containerE).getAttribute();
				refs = ((SourceDescendentElement) containerE).getRelativePathRefs();
			}
			
			TargetRoot root = (TargetRoot) EcoreUtil.getRootContainer(containerE);
			dbProduct = root.getDbProduct();
			dbVersion = root.getDbVersion();
		}
		else if (containerE instanceof TargetRoot)
		{
			target = ((TargetRoot) containerE).getTableName();
			name = ((TargetRoot) containerE).getName();
			nest = ((TargetRoot) containerE).getNode();
			dbProduct = ((TargetRoot) containerE).getDbProduct();
			dbVersion = ((TargetRoot) containerE).getDbVersion();
		}

		List<SQLType>  supportedTypes = null;
		// Unless both product and version are non-empty, the type-mapping calls below receive a
		// null supported-type list.
		if (StringUtil.isNotEmpty(dbProduct) && StringUtil.isNotEmpty(dbVersion))
			supportedTypes = SQLType.getSupportTypesForGivenDBMgr(dbProduct, dbVersion); 
		
		String tableName = SQLUtil.convertToSQLIdentifierName(target);
		// An empty table name gets a generated name and a mapped element; an explicit name is only
		// recorded, so that generated names avoid it.
		if (isEmpty(tableName))
		{
			tableName = checkAndGenerateUniqueTableName(tableNames, SQLUtil.convertToSQLIdentifierName(name));

			SQLMappedElement   mE = null;
			if (containerE instanceof Node)
				mE = new SQLMappedElement(containerE);
			else if (containerE instanceof TargetRoot)
				mE = new SQLMappedElement(containerE); 

			mE.setTableName(tableName);
			elements.add(mE);
		}
		else 
			tableNames.add(tableName);

		// The stack starts with the container's table at index 0, which is the lowest entry that
		// column prefixing can reach.
		Stack<String> tableStack = new Stack<String>();

		tableStack.add(tableName);

		if (attributes != null)
		{
			for (Iterator<Attribute> iter = attributes.iterator(); iter.hasNext();)
			{
				Attribute atte = iter.next();

				// Only attributes without a column name receive one; with level 0 and a single
				// stack entry, index 0 is not above the level, so these columns get no prefix and
				// change only if they collide.
				if (isEmpty(atte.getColumnName()))
				{
					Object[] pair = TargetModelUtil.getPathNodeAttribute(atte, globalSDGNode, refs);

					PathNode                pNode = (PathNode) pair[0];
					MemberAttributes.Item   item  = (MemberAttributes.Item) pair[1];

					String  columnName = checkAndGenerateUniqueColumnName(columnNames, tableStack, tableName, 0, SQLUtil.convertToSQLIdentifierName(atte.getName()));
					SQLMappedElement mE = new SQLMappedElement(atte);

					mE.setColumnName(columnName);
					mE.setDataType(mapXML2SQLType(supportedTypes, schema, pNode, item));

					elements.add(mE);
				}
			}
		}

		// Children start at level 0, so any name pushed above the container's table can become a
		// column prefix for them.
		for (Iterator<? extends Node> iter = nest.iterator(); iter.hasNext();)
			generateDefaultElements(supportedTypes, tableNames, columnNames, elements, schema, iter.next(), tableName, 0, tableStack, false);

		return elements;
	}

	/**
	 * Assigns defaults to one node and then recurses into its children. parentTableName is the
	 * table that inlined content falls into, and level is the stack index at or below which
	 * entries are never used as prefixes. force means the parent pushed a name, so an inlined
	 * child pushes its own name too. Whatever this call pushes, it pops before returning, so
	 * siblings see the stack unchanged.
	 */
	private void generateDefaultElements(List<SQLType> supportedTypes, Set<String> tables, Set<String> columnNames, List<SQLMappedElement> elements, XSDSchema schema, Node item, String  parentTableName, int level, Stack<String> tableStack, boolean force)
	{
		String              table = null;
		String              targetTable = null;
		int                 stackSize = -1;

		String columnName = null;

		String               maxOccur = null;
		EList<Attribute>     attributes = null;
		List<String>         refs = null;
		String               column = null;

		String               xsdTypeName = null;
		
		SQLMappedElement  mE = null;
		
		// A LocalElement always becomes a table of its own, with a generated name when its table
		// name is empty.
		if (item instanceof LocalElement)
		{
			columnName = SQLUtil.convertToSQLIdentifierName(item.getTableName());

			if (isEmpty(columnName))
			{
				columnName = checkAndGenerateUniqueTableName(tables, SQLUtil.convertToSQLIdentifierName(item.getName()));

				mE = new SQLMappedElement(item);
				mE.setTableName(columnName);
				elements.add(mE);
			}
			else tables.add(columnName);

			table = columnName;
			// Recording the size before the push makes the new table's index equal to stackSize,
			// so the table's own name never becomes a prefix for its direct columns.
			stackSize = tableStack.size(); // do this before tableStack.add
			targetTable = columnName;

			tableStack.push(targetTable);
		}
		else
		{
			table = item.getTableName();

			if (item instanceof SourceElement)
			{
				maxOccur = ((SourceElement) item).getMaxOccur();
				attributes = ((SourceElement) item).getAttribute();
				refs = ((SourceElement) item).getPathRefs();

				column = ((SourceElement) item).getColumnName();
			}
			else if (item instanceof SourceDescendentElement)
			{
				maxOccur = ((SourceDescendentElement) item).getMaxOccur();
				attributes = ((SourceDescendentElement) item).getAttribute();
				refs = ((SourceDescendentElement) item).getRelativePathRefs();

				column = ((SourceDescendentElement) item).getColumnName();
			}

			// The XSD type is looked up from the first path reference; when one is found, the
			// element's content needs a column with the mapped type.
			XSDTypeDefinition typeDef = XSDUtil.findXSDTypeDefinition(schema, globalSDGNode.getPathNodeByReference(refs.get(0)));
			
			if (typeDef != null)
				xsdTypeName = mapXML2SQLType(supportedTypes, typeDef);
			
			// An element whose maxOccur is anything other than "1" goes into its own table, either
			// explicit or generated.
			if (!maxOccur.equals("1")) 
			{
				targetTable = table;

				if (isEmpty(targetTable))
				{
					targetTable = checkAndGenerateUniqueTableName(tables, SQLUtil.convertToSQLIdentifierName(item.getName()));
					mE = new SQLMappedElement(item);
					mE.setTableName(targetTable);
				}
				else 
					tables.add(targetTable);

				stackSize = tableStack.size();
				table = targetTable;

				// generate a column name for the element content
				if (xsdTypeName != null && isEmpty(column))
				{
					if (mE == null)
						mE = new SQLMappedElement(item);

					// This runs before the table is pushed, so index = stackSize - 1 is below the
					// level: the content column gets no prefix, only a numeric suffix if it
					// collides.
					columnName = checkAndGenerateUniqueColumnName(columnNames, tableStack, targetTable, stackSize, SQLUtil.convertToSQLIdentifierName(item.getName()));

					mE.setColumnName(columnName);			
					mE.setDataType(xsdTypeName);
				}

				// mE is added whenever a table name, a content column or both were generated for
				// this element.
				if (mE != null)
					elements.add(mE);
			}
			else 
			{
				// A single-occurrence element with no table is inlined: its columns go to
				// parentTableName and it inherits the parent's level. Example: ORDER sits at [R,
				// ORDER] with level 1, and inlined ADDRESS pushes its name. Its child CITY then
				// has index 2 > 1, takes the prefix ADDRESS and stops at index 1, giving the
				// column ADDRESS_CITY with the key ORDER_ADDRESS_CITY.
				if (isEmpty(table))
				{
					targetTable = parentTableName;
					stackSize = level;

					if (force || shouldAddTableNameToStack(item))
						table = SQLUtil.convertToSQLIdentifierName(item.getName());
					else
						table = null;
				}
				else 
				{
					// An explicit table on a single-occurrence element is treated like any other
					// table of its own.
					tables.add(table);

					targetTable = table;
					stackSize = tableStack.size();
				}

				// generate a column name for the element content
				if (xsdTypeName != null && isEmpty(column))
				{
					mE = new SQLMappedElement(item);

					columnName = checkAndGenerateUniqueColumnName(columnNames, tableStack, targetTable, stackSize, SQLUtil.convertToSQLIdentifierName(item.getName()));

					mE.setColumnName(columnName);			
					mE.setDataType(xsdTypeName);
					
					elements.add(mE);
				}
			}

			// The push happens after the element's content column is named, so the name prefixes
			// only its attributes and descendants.
			if (table != null)
				tableStack.push(table);

			for (Iterator<Attribute> iter = attributes.iterator(); iter.hasNext();)
			{
				Attribute atte = iter.next();

				// Attribute columns use the same target table and stack level as the element
				// content, so they follow the same prefixing.
				if (isEmpty(atte.getColumnName()))
				{
					Object[] pair = TargetModelUtil.getPathNodeAttribute(atte, globalSDGNode, refs);

					PathNode                pNode = (PathNode) pair[0];
					MemberAttributes.Item   item2  = (MemberAttributes.Item) pair[1];

					String columnName2 = checkAndGenerateUniqueColumnName(columnNames, tableStack, targetTable, stackSize, SQLUtil.convertToSQLIdentifierName(atte.getName()));

					SQLMappedElement mE2 = new SQLMappedElement(atte);

					mE2.setColumnName(columnName2);
					mE2.setDataType(mapXML2SQLType(supportedTypes, schema, pNode, item2));

					elements.add(mE2);
				}
			}
		}

		// Children see this node's target table as their parent table and its stackSize as their
		// level; force is true exactly when this node pushed a name.
		for (Iterator<? extends Node> iter = item.getNode().iterator(); iter.hasNext();)
			generateDefaultElements(supportedTypes, tables, columnNames, elements, schema, iter.next(), targetTable, stackSize, tableStack, table != null);

		// The pop uses the same condition as the push, so the stack returns to the state it had on
		// entry.
		if (table != null)
			tableStack.pop();
	}

	private boolean isEmpty(String s)
	{
		return s == null || s.length() == 0;
	}
		
	/**
	 * Returns a column name that is unique within tableName and records table + "_" + name in
	 * columnNames. Stack entries above the level are prepended from the top down while the result
	 * still fits in 30 bytes; an entry equal to the name, ignoring case, is skipped. If the key
	 * still collides, counter digits are appended to the current candidate, and this repeats until
	 * the key is free.
	 */
	private String  checkAndGenerateUniqueColumnName(Set<String> columnNames, Stack<String> tableStack, String tableName, int level, String name)
	{
		String candidateName = StringUtil.getSubstringInNumByte(name, MAX_COLUMN_NAME_LENGTH);
				
		int  index = tableStack.size() - 1;
		boolean make = index > level;

		while (make || columnNames.contains(tableName + NAME_SEPARATOR + candidateName))
		{
			if (make && index >= 0)
			{
				String  prefix = tableStack.get(index--);

				if (!prefix.equalsIgnoreCase(candidateName))
				{
					int  available = MAX_COLUMN_NAME_LENGTH - StringUtil.getByteCountInUTF8(candidateName);

					// The check guarantees that prefix + "_" + candidate fits: for candidate PRICE
					// (5 bytes), available is 25, so a prefix of up to 24 bytes is accepted.
					if (available - StringUtil.getByteCountInUTF8(prefix) >= MIN_COLUMN_BUFFER)
						candidateName = prefix + NAME_SEPARATOR + candidateName;
					else make = false;
				}
				
				if (index <= level)
					make = false;
			}
			else
			{
				// Example: candidate ITEM_PRICE with counter 7 becomes ITEM_PRICE7; a 30-byte
				// candidate is first cut to 29 bytes to make room for the digit.
				String numberS = Integer.toString(counter++);
				int  noOfBytes = MAX_COLUMN_NAME_LENGTH - StringUtil.getByteCountInUTF8(numberS);
				
				candidateName = StringUtil.getSubstringInNumByte(candidateName, noOfBytes) + numberS;
			}
		}

		columnNames.add(tableName + NAME_SEPARATOR + candidateName);
		
		return candidateName;
	}

	/**
	 * Cuts the name to 30 UTF-8 bytes, then, while that name is already taken, appends "_" plus
	 * the counter and shortens the name only as far as needed. Example: a taken CUSTOMER with
	 * counter 4 gives CUSTOMER_4, and a 30-byte name with the suffix "_12" is cut to 27 bytes. The
	 * result is added to tableNames before it is returned.
	 */
	private String checkAndGenerateUniqueTableName(Set<String> tableNames, String name)
	{
		String tableName = null;

		int  available = MAX_TABLE_NAME_LENGTH - StringUtil.getByteCountInUTF8(name);
		int  noOfBytes = StringUtil.getByteCountInUTF8(name);
		if(available < 0)
		{
			noOfBytes += available;;
		}
		tableName = StringUtil.getSubstringInNumByte(name, noOfBytes);

		while (tableNames.contains(tableName))
		{
			String suffix = NAME_SEPARATOR + counter++;
			available = MAX_TABLE_NAME_LENGTH - StringUtil.getByteCountInUTF8(name) - StringUtil.getByteCountInUTF8(suffix);
			if(available < 0)
			{
				noOfBytes = StringUtil.getByteCountInUTF8(name) + available;
			}
			tableName = StringUtil.getSubstringInNumByte(name, noOfBytes) + suffix;
		}

		tableNames.add(tableName);

		return tableName;
	}

	/**
	 * Returns true when the parent holds another child that would also be inlined, meaning one
	 * that is not a LocalElement, has no table name, and is not a repeating SourceElement or
	 * SourceDescendentElement. An only child returns false, so its name is not pushed as a prefix.
	 */
	private boolean shouldAddTableNameToStack(Node item)
	{
		boolean addTableName = false;

		EObject parentE = item.eContainer();

		EList<? extends Node> siblings = null;
		if (parentE instanceof TargetRoot)
			siblings = ((TargetRoot) parentE).getNode();
		else
			siblings = ((Node) parentE).getNode();

		if (siblings.size() > 1)
		{
			for (Iterator<? extends Node> iter = siblings.iterator(); iter.hasNext();)
			{                   
				Node sibling = iter.next();

				if (sibling.equals(item) || sibling instanceof LocalElement || !isEmpty(sibling.getTableName()))
					continue;

				if ( sibling instanceof SourceElement)
				{
					if ( !((SourceElement) sibling).getMaxOccur().equals("1"))
						continue;
				}

				if (sibling instanceof SourceDescendentElement)
				{
					if ( !((SourceDescendentElement) sibling).getMaxOccur().equals("1"))
						continue;
				}

				addTableName = true;
				break;
			}
		}
  
		return addTableName;
	}

	/**
	 * Resolves the attribute's XSD type from its path node and item, then maps it in the same way
	 * as element content.
	 */
	private String mapXML2SQLType(List<SQLType> supportedTypes, XSDSchema schema, PathNode pNode, MemberAttributes.Item item) 
	{
     return mapXML2SQLType(supportedTypes, XSDUtil.findXSDTypeDefinitionForAttribute(schema, pNode, item));
  }
 
	/**
	 * Complex types go to one SQLUtil.determineContentType overload and every other definition
	 * goes to the simple-type overload, each with the configured mapping and the supported-type
	 * list.
	 */
	private String mapXML2SQLType(List<SQLType> supportedTypes, XSDTypeDefinition typeDef) 
	{
		String typeName = null;

		if (typeDef instanceof XSDComplexTypeDefinition)
			typeName =  SQLUtil.determineContentType(supportedTypes, xml2SQLTypeMapping, (XSDComplexTypeDefinition) typeDef);
		else
			typeName =  SQLUtil.determineContentType(supportedTypes, xml2SQLTypeMapping, (XSDSimpleTypeDefinition) typeDef);

		return typeName;
	}
}
