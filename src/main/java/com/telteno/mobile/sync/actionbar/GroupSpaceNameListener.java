/*
 * Takes the name entered in the group space dialog and builds a CreateGroupSpaceRequest with that
 * name and a constant description. It executes the request on the application's backend client,
 * and a GroupSpaceCreateCallback receives the outcome.
 */
package com.telteno.mobile.sync.actionbar;

import com.telteno.mobile.backend.fsio.groupspace.CreateGroupSpaceRequest;
import com.telteno.mobile.sync.SyncApplication;
import com.telteno.mobile.sync.dialogs.NameEnteredListener;
import com.telteno.mobile.sync.util.Logger;

final class GroupSpaceNameListener implements NameEnteredListener {
    final CreateCollectionAction owner;

    GroupSpaceNameListener(final CreateCollectionAction owner) {
        this.owner = owner;
    }

    @Override
    public final void onNameEntered(final String name) {
        // The name is used exactly as entered; no trimming or empty check happens here.
        Logger.debug(CreateCollectionAction.logTag, "Attempting to create group space: " + name );
        final CreateGroupSpaceRequest request =
            new CreateGroupSpaceRequest(name,
                    "test description");

        final SyncApplication appContext =
            (SyncApplication) SyncApplication.getAppContext();

        appContext.getBackendClient()
                  .execute(request,
                     new GroupSpaceCreateCallback(this));
    }
}
