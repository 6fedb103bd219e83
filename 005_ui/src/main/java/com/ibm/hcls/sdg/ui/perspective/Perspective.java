package com.ibm.hcls.sdg.ui.perspective;

import org.eclipse.ui.IFolderLayout;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;

public class Perspective implements IPerspectiveFactory 
{
	public void createInitialLayout(IPageLayout layout)
	{
		String editorArea = layout.getEditorArea();
		layout.setEditorAreaVisible(true);
		layout.setFixed(false);
		
		// create top left folder to the left of the editor area
		IFolderLayout topLeft = layout.createFolder("topLeft", IPageLayout.LEFT, 0.25f, editorArea); //$NON-NLS-1$
		topLeft.addView("com.ibm.etools.mft.navigator.resource"); //$NON-NLS-1$
		topLeft.addView("com.ibm.hcls.sdg.treeView"); //$NON-NLS-1$

		// create bottom folder below the top left folder
		IFolderLayout bottom = layout.createFolder("bottom", IPageLayout.BOTTOM, 0.75f, "topLeft"); //$NON-NLS-1$ //$NON-NLS-2$ 
		bottom.addView(IPageLayout.ID_PROP_SHEET);
		bottom.addView("org.eclipse.ui.navigator.ProjectExplorer"); //$NON-NLS-1$

		// create middle bottom folder below the editor area
		IFolderLayout middleBottom = layout.createFolder("middleBottom", IPageLayout.BOTTOM, 0.5f, editorArea); //$NON-NLS-1$ 
		middleBottom.addView("com.ibm.hcls.sdg.conceptView"); //$NON-NLS-1$
		
		// create right bottom folder to the right of the middle bottom folder
		IFolderLayout rightBottom = layout.createFolder("rightBottom", IPageLayout.RIGHT, 0.5f, "middleBottom"); //$NON-NLS-1$ //$NON-NLS-2$ 
		rightBottom.addView("com.ibm.hcls.sdg.contextPath"); //$NON-NLS-1$
		rightBottom.addView(IPageLayout.ID_PROBLEM_VIEW);

		// This splits "rightBottom" again, so the right side below the editor holds two stacked
		// folders.
		IFolderLayout rightBottomBottom= layout.createFolder("rightBottomBottom", IPageLayout.BOTTOM, 0.5f, "rightBottom"); //$NON-NLS-1$ //$NON-NLS-2$ 
		rightBottomBottom.addView("com.ibm.hcls.sdg.sampleDocuments"); //$NON-NLS-1$
	}
}
