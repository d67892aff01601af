/*
 * Takes the name typed in the create dialog and sends a CreateCollectionRequest for it through the
 * application's backend client, handing the outcome to a CollectionCreateCallback.
 */
package com.telteno.mobile.sync.actionbar;

import com.telteno.mobile.backend.fsio.collection.CreateCollectionRequest;
import com.telteno.mobile.sync.SyncApplication;
import com.telteno.mobile.sync.dialogs.NameEnteredListener;
import com.telteno.mobile.sync.util.Logger;

final class CollectionNameListener implements NameEnteredListener {
    final CreateCollectionAction owner;

    CollectionNameListener(final CreateCollectionAction owner) {
        this.owner = owner;
    }

    @Override
    public final void onNameEntered(final String name) {
        Logger.debug(CreateCollectionAction.logTag, "Attempting to create collection: " + name );
        final CreateCollectionRequest request =
            new CreateCollectionRequest(name);

        final SyncApplication appContext =
            (SyncApplication) SyncApplication.getAppContext();

        // The outcome is delivered to CollectionCreateCallback.onResult rather than returned here.
        appContext.getBackendClient()
                  .execute(request,
                     new CollectionCreateCallback(this));
    }
}
