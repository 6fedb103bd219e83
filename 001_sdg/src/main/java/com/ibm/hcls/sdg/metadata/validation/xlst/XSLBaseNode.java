package com.ibm.hcls.sdg.metadata.validation.xlst;

public abstract class XSLBaseNode implements XSLNode {

	protected static final String NEWLINE = "\n";
	protected static final String INDENT_TAB = "\t";
	/**
	 * Each level indents by three spaces. Example: level 2 gives six spaces.
	 */
	protected static final String LEVEL_TAB = "   ";
	
	protected StringBuffer sb = new StringBuffer();

	/*
	 * (non-Javadoc)
	 * @see com.ibm.hcls.sdg.metadata.validation.xlst.XSLNode#serialize(int)
	 */
	public String serialize(int level) {
		
		return generateLevelTab(level) + sb.toString();
	}

	/**
	 * Generate tabs for this level.
	 * @param level The indentation level.
	 * @return The leveled tabs.
	 */
	protected String generateLevelTab(int level) {
		
		StringBuffer levelSb = new StringBuffer();
		
		// A level of zero or less yields an empty string.
		for(int ii=0;ii<level;ii++)
		{
			levelSb.append(LEVEL_TAB);
		}
		
		return levelSb.toString();
	}
	
}
