package com.ibm.hcls.sdg.targetmodel.xsd;

import com.ibm.hcls.sdg.util.XSDUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 *  Represents the decomposition annotation that is attached to an XML schema.
 */
public class DecompositionAnnotation {
    
    /**
     * Keyed by table name, then by element name. Each table/element pair holds exactly one row set
     * entry.
     */
    private Map<String,Map<String,RowSetEntry>> rowSetMap = null;
    /**
     * Maps "table:column" keys to a row set name. Only the first mapping recorded for a key is
     * kept.
     */
    private HashMap<String,String> column2RowsetMap = null;
    
    private static final String ROWSET_SUFFIX = "_rowSet_";
            
    /**
     * Create an empty decomposition annotation.
     */
    public DecompositionAnnotation() {
        rowSetMap = new HashMap<String,Map<String,RowSetEntry>>();
        column2RowsetMap = new HashMap<String,String>();
    }
    
    
    /**
     * Add an internal row set entry to the decomposition annotation.
     * @param tableName The table name that will be used for the rows
     * @param elementName The name of the element where this row set appears in the 
     * schema.
     * @return the internal row set name
     */
    public String addRowSet(String tableName, String elementName) {
        // Repeated calls with the same table/element pair return the name generated on the first
        // call and add no new entry.
        Map<String,RowSetEntry> elementMap = this.rowSetMap.get(tableName);
        if (elementMap == null) {
            Map<String,RowSetEntry> newElementMap = new HashMap<String,RowSetEntry>();
            String rowSetName = this.getRowSetName(tableName, elementName);
            newElementMap.put(elementName, new RowSetEntry(elementName, tableName, rowSetName));
            this.rowSetMap.put(tableName, newElementMap);
            return rowSetName;
            
        }else {
            RowSetEntry entry = null;
            if ((entry = elementMap.get(elementName)) != null) {
                return entry.getRowSetName();
            }else {
                String rowSetName = this.getRowSetName(tableName, elementName);
                elementMap.put(elementName, new RowSetEntry(elementName, tableName, rowSetName));
                return rowSetName;
            }
        }
    }
    
    
    /**
     * Obtain the row set name for a particular table/element combination
     * @param tableName The table name corresponding to the row set
     * @param elementName The name of the element that contains the rows
     * @return Obtain the row set name that corresponds to the specified table 
     * name/element name combination. The row set name will have been generated 
     * earlier by the addRowSet method. If no such row set name has been 
     * generated then null will be returned.
     */
    public String getGivenRowSetName(String tableName, String elementName) {
        String rowSetName = null;
        Map<String,RowSetEntry> elementMap = this.rowSetMap.get(tableName);
        if (elementMap != null) {
            RowSetEntry entry = null;
            if ((entry = elementMap.get(elementName)) != null) {
                rowSetName = entry.getRowSetName();
            }
        }
        
        return rowSetName;
    }
    
    
    /**
     * Obtain the row set entries that are subject to mapping
     * @return
     */
    public Map<String,Map<String,RowSetEntry>> getRowSetEntries() {
        // Returns the live map, so changes made by the caller change this annotation.
        return this.rowSetMap;
    }
    
    
    /**
     * Obtain the table name corresponding to the specified row set name
     * @param rowSetName The name of the row set
     * @return
     */
    public String getMappedTableName(String rowSetName) {
        String tableName = null;
        // Linear scan over every table's entries. The first table found holding the row set name
        // wins, and null is returned when no entry matches.
        Iterator iterator = rowSetMap.entrySet().iterator();
        while(iterator.hasNext()) {
            Map.Entry tableEntry = (Map.Entry)iterator.next();
            Map<String,RowSetEntry> elementMap = (Map<String,RowSetEntry>)tableEntry.getValue();
            for (RowSetEntry entry : elementMap.values()) {
                if (entry.getRowSetName().equals(rowSetName)) {
                    tableName = (String)tableEntry.getKey();
                    break;
                }
            }
            if (tableName != null) {
                break;
            }
        }
        
        return tableName;
    }
    
    
    /**
     * Add a column that should be mapped to a row set
     * @param tableName The input table that contains the column
     * @param column The name of the column in the input table
     * @param rowSetName The row set associated with this table
     * @return the name of the row set that the item was previously mapped to
     * (if any)
     */
    public String addMappedRowSetColumn(String tableName, String column, String rowSetName) {
        String retVal = null;
        // For example, table "PATIENT" and column "ID" give the key "PATIENT:ID".
        String key = tableName + ":" + column;
        // A later call for the same key leaves the stored row set unchanged, even when rowSetName
        // differs, and returns the earlier one.
        if ((retVal = column2RowsetMap.get(key)) == null) {
            column2RowsetMap.put(key, rowSetName);
        }
        
        return retVal;
    }
    
    /**
     * Immutable triple of element, table and row set name. It is an inner class, so each instance
     * is tied to its enclosing annotation.
     */
    public  class RowSetEntry {
        private String elementName;
        private String tableName;
        private String rowSetName;
    
        public RowSetEntry(String elementName, String tableName, String rowSetName) {
            this.elementName = elementName;
            this.tableName = tableName;
            this.rowSetName = rowSetName;
        }
        
        public String getElementName() {
            return this.elementName;
        }
        
        
        public String getTableName() {
            return this.tableName;
        }
        
        
        public String getRowSetName() {
            return this.rowSetName;
        }
    }
    
    
    /**
     * Generate a new unique row set name based on the element name and 
     * the name of the table.
     * @param tableName The name of the table
     * @param elementName The name of the element that contains the table
     * @return
     */
    private String getRowSetName(String tableName, String elementName) {
        // Element name, "_rowSet_" and the table name's hashCode, then passed through
        // XSDUtil.convertToXMLQName. For example, element "order" and a table hash of -123 give
        // "order_rowSet_-123" before conversion. A negative hash keeps its minus sign.
        return XSDUtil.convertToXMLQName(elementName + ROWSET_SUFFIX + tableName.hashCode());
    }

}
