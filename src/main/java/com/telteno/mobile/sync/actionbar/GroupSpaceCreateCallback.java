/*
 * Handles the backend result of a group space creation request. Success triggers a content
 * refresh. Failure maps the error code to a message and shows it with a fixed title through
 * CreateCollectionAction.showError.
 */
package com.telteno.mobile.sync.actionbar;

import android.content.Context;

import com.telteno.mobile.backend.api.BackendResult;
import com.telteno.mobile.backend.api.BackendResultListener;
import com.telteno.mobile.backend.fsio.FsioError;
import com.telteno.mobile.backend.fsio.groupspace.CreateGroupSpaceRequest;
import com.telteno.mobile.sync.ErrorMessages;
import com.telteno.mobile.sync.R;
import com.telteno.mobile.sync.SyncApplication;
import com.telteno.mobile.sync.util.Logger;

final class GroupSpaceCreateCallback implements BackendResultListener {
    final GroupSpaceNameListener nameListener;

    GroupSpaceCreateCallback(final GroupSpaceNameListener nameListener) {
        this.nameListener = nameListener;
    }

    @Override
    public final void onResult(final BackendResult result) {
        String titleStr;
        String msgStr;
        final Context context = SyncApplication.getAppContext();

        if (result.isSuccess()) {
            // Logs under CreateCollectionAction's tag, so collection and group space messages
            // share one tag.
            Logger.debug(CreateCollectionAction.logTag, "Group space created successfully");
            ((SyncApplication) context).getRefresher().refresh();
        } else {
            titleStr = "Error creating groupspace";
            // Fallback message used when the result carries no error object.
            msgStr   = context.getString(R.string.ERROR_BAD_SERVER_RESPONSE);

            // The cast requires that this callback is only used with a CreateGroupSpaceRequest, as
            // GroupSpaceNameListener does.
            final CreateGroupSpaceRequest groupSpaceResult = (CreateGroupSpaceRequest)result;
            final FsioError error = groupSpaceResult.getError();
            if (error != null) {
                Logger.error(CreateCollectionAction.logTag, "Group space creation failer, error: " + error.getCode());
                // A code with no message of its own keeps the bad-response message.
                msgStr
                    = ErrorMessages.getMessage(context, error.getCode(), msgStr);
            }

            CreateCollectionAction.showError(titleStr, msgStr);
        }
    }
}
