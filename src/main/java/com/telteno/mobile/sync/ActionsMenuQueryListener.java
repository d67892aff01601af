/*
 * Connects a query dialog to the actions menu: when the dialog reports a result, the stored
 * controller and selected-item set are passed to ActionsMenuController.processSelectedItems.
 */
package com.telteno.mobile.sync;

import java.util.Set;

class ActionsMenuQueryListener
  extends SyncDialog.QueryDialogListener
{
  final ActionsMenuController controller;
  final Set selectedItems;
  
  ActionsMenuQueryListener(ActionsMenuController paramActionsMenuController, Set paramSet)
  {
    this.controller = paramActionsMenuController;
    this.selectedItems = paramSet;
  }
  
  @Override
  public final void onQueryResult(String paramString)
  {
    ActionsMenuController.processSelectedItems(this.controller, this.selectedItems);
  }
}
