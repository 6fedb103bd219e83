/*
 * Highlights tree nodes by time. The handler reads from the command parameter which time to
 * compare, asks for a date in a dialog, and passes the date to highlightNodesOnOrAfterTime. That
 * static method also takes an end date: it resets the view filter's highlight settings, sets the
 * begin and end times and the time option, adds a legend and refreshes the tree viewer.
 */
package com.ibm.hcls.sdg.ui.commands.tree;

import com.ibm.hcls.sdg.ui.Messages;
import com.ibm.hcls.sdg.ui.commands.CommandUtil;
import com.ibm.hcls.sdg.ui.model.tree.TreeViewFilter;
import com.ibm.hcls.sdg.ui.util.ErrorHandleUtil;
import com.ibm.hcls.sdg.ui.view.tree.TreeView;
import com.ibm.hcls.sdg.ui.view.tree.widget.FilterOnCreationTimeDialog;

import java.util.Date;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.IHandler;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.handlers.HandlerUtil;

/**
 * Highlight all the nodes whose creation and/or modification time is on or
 * after a time chosen in a dialog. Which of the times is compared is given by
 * the command parameter {@link #FILTER_PARAMETER_ID}.
 * 
 * 
 */
public class HighlightNodesAfterTime extends AbstractHandler implements
		IHandler {
	/**
	 * The command parameter id
	 */
	public static final String FILTER_PARAMETER_ID = "com.ibm.hcls.sdg.ui.command.tree.highlightNodesAfter.filterType"; //$NON-NLS-1$

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.eclipse.core.commands.IHandler#execute(org.eclipse.core.commands.
	 * ExecutionEvent)
	 */
	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		final IWorkbenchWindow window = HandlerUtil
				.getActiveWorkbenchWindow(event);
		final Shell shell = window.getShell();
		try {
			final TreeView sdgTreeView = (TreeView) CommandUtil
					.retrieveViewPartFromEvent(event, TreeView.class);
			if (sdgTreeView == null) {
				return null;
			}

			String value = event
					.getParameter(HighlightNodesAfterTime.FILTER_PARAMETER_ID);
			// The parameter is converted before the dialog opens, so a missing or unknown value
			// fails with an error dialog without asking for a date.
			TreeViewFilter.TimeHighlightType filterType = TreeViewFilter.TimeHighlightType.valueOf(value);
			FilterOnCreationTimeDialog fDialog = new FilterOnCreationTimeDialog(
					shell);
			if (fDialog.open() == IDialogConstants.OK_ID) {
				Date selectedDate = fDialog.getValue();
				// Cancelling the dialog, or confirming without a date, leaves the current
				// highlighting unchanged.
				if (selectedDate != null) {
					highlightNodesOnOrAfterTime(sdgTreeView, selectedDate,
							null, filterType);
				}
			}

			return null;
		} catch (Exception e) {
			ErrorHandleUtil.openErrorDialog(shell, e);
			throw new ExecutionException(
					Messages.ZMessage_SDG_Navigator_FailedToHighlightNodes,
					e);
		}
	}

	/**
	 * Passes the given dates straight to the filter; the command path gives null as the end date,
	 * and the legend is built from the begin date and the type only.
	 */
	public static void highlightNodesOnOrAfterTime(TreeView sdgTreeView,
			Date selectedDate, Date endDate, TreeViewFilter.TimeHighlightType timeHighlightType) {
		final TreeViewFilter filter = sdgTreeView.getViewFilter();
		filter.resetHighlightOptions();
		filter.setBeginTime(selectedDate);
		filter.setEndTime(endDate);
		filter.setTimeHighlightOption(timeHighlightType);
		sdgTreeView.addLegendForFilterOnCreationTime(selectedDate,
				timeHighlightType);
		sdgTreeView.refreshTreeViewer(false);
	}
}
