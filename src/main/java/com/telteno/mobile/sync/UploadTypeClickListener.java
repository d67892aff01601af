package com.telteno.mobile.sync;

import android.content.DialogInterface;
import android.os.Build;

/**
 * Maps the chosen upload type to a picker call that depends on the API level.
 */
final class UploadTypeClickListener
    implements android.content.DialogInterface.OnClickListener
{

    final UploadActivity activity;

    UploadTypeClickListener(UploadActivity uploadactivity)
    {
        activity = uploadactivity;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i)
    {
        // Dismissed before the picker is launched.
        dialoginterface.dismiss();
        // 19 is KitKat
        if(Build.VERSION.SDK_INT < 19)
        {
            switch(i)
            {
            case 0:
                activity.pickByMimeType("image/*");
                break;

            case 1:
                activity.pickByMimeType("audio/*");
                break;

            case 2:
                activity.pickByMimeType("video/*");
                break;

            default:
                activity.pickByMimeType("file/*");
                break;
            }
        } else
        {
            // From API 19 on, the documentType goes to pickDocument with the same index order. Any
            // other index gets File.
            switch(i)
            {
            case 0:
                activity.pickDocument(UploadMediaType.Image.documentType);
                break;

            case 1:
                activity.pickDocument(UploadMediaType.Audio.documentType);
                break;

            case 2:
                activity.pickDocument(UploadMediaType.Video.documentType);
                break;

            default:
                activity.pickDocument(UploadMediaType.File.documentType);
                break;
            }
        }
    }
}
