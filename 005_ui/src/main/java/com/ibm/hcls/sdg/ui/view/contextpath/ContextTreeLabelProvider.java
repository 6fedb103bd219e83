/*
 * Workbench label provider for the context path tree that draws focused nodes in bold dark blue
 * and leaves other nodes to the workbench defaults. The constructor looks up the bold system font
 * and the dark blue system color once through Display.getCurrent, so it must run on the UI thread.
 * getFont and getForeground then choose between these values and the inherited ones.
 */
package com.ibm.hcls.sdg.ui.view.contextpath;

import com.ibm.hcls.sdg.ui.model.contextpath.ContextPathNode;

import org.eclipse.jface.resource.FontRegistry;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.model.WorkbenchLabelProvider;

public class ContextTreeLabelProvider extends WorkbenchLabelProvider 
{
	private Font focusedNodeFont = null;
	private Color focusedNodeColor;
	
	public ContextTreeLabelProvider()
	{
		super();
		FontRegistry fontReg = new FontRegistry();
		// The bold font is looked up by the name in the first font data of the system font.
		String currentFontName = Display.getCurrent().getSystemFont().getFontData()[0].getName();
		focusedNodeFont = fontReg.getBold(currentFontName);
		focusedNodeColor = Display.getCurrent().getSystemColor(SWT.COLOR_DARK_BLUE);
	}

	@Override
	public Font getFont(Object object) 
	{
		Font font = null;
		if (isFocusedNode(object))
			font = focusedNodeFont;
		else
			font = super.getFont(object);
		
		return font;
	}

	@Override
	public Color getForeground(Object object) 
	{
		Color color = null;
		if (isFocusedNode(object))
			color = focusedNodeColor;
		else
			color = super.getForeground(object);
		return color;
	}

	boolean isFocusedNode(Object element)
	{
		// Every element in the tree must be a ContextPathNode, or this cast throws
		// ClassCastException.
		ContextPathNode pNode = (ContextPathNode)element;
		return pNode.isFocusNode();
	}
}
