/*
 * Renders one XML comment made of several lines, kept in the order addComment received them. It
 * can be placed either among a stylesheet's top-level elements or inside a template body.
 */
package com.ibm.hcls.sdg.metadata.validation.xlst;

import java.util.ArrayList;
import java.util.List;

/**
 * XML comment top level element.
 *
 *
 */
public class Comment extends XSLBaseNode implements  TopElement, TemplateElement {

	private static String COMMENT_BEGIN_TAG = "<!--";
	private static String COMMENT_END_TAG = "-->";
	
	/**
	 * When false, the first and last text lines share their lines with <!-- and -->.
	 */
	private boolean includeNewLineBeforeAndAfter = true;

	private List<String> comments = new ArrayList<String>();
	
	public Comment(String comment){
		
		addComment(comment);
	}

	public Comment(String comment, boolean includeNewLineBeforeAndAfter){
		
		this.includeNewLineBeforeAndAfter = includeNewLineBeforeAndAfter;
		
		addComment(comment);
	}
	
	/**
	 * Add comment.
	 * @param comment The comment String.
	 */
	public void addComment(String comment){
	
		comments.add(comment);
	}
	
	@Override
	public String serialize(int level){
		
		StringBuffer commentSb = new StringBuffer();

		// Output always starts on a new line. For example, level 1 with lines a and b gives
		// "\n<!--\n   a\n   b\n   -->".
		commentSb.append(NEWLINE + COMMENT_BEGIN_TAG + (includeNewLineBeforeAndAfter ? NEWLINE + generateLevelTab(level) : ""));
		
		for(int idx = 0; idx < comments.size(); idx++){
			
			// Later lines go on new indented lines even when the flag is false.
			if(idx > 0){
				commentSb.append(NEWLINE + generateLevelTab(level));
			}
			
			commentSb.append(comments.get(idx));
		}
		
		commentSb.append((includeNewLineBeforeAndAfter ? NEWLINE + generateLevelTab(level) : "") + COMMENT_END_TAG);
		
		return commentSb.toString();
		
	}

}
