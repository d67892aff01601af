/*
 * Handles a choice from the upload type list: dismisses the dialog, then opens a picker for
 * images, audio, video or any file by the clicked index. Before KitKat it picks by MIME type; from
 * KitKat on it uses the document picker.
 */
package com.telteno.mobile.sync;

import android.content.DialogInterface;
import android.os.Build;

final class UploadTypeClickListener
    implements DialogInterface.OnClickListener
{

    final UploadActivity activity;

    UploadTypeClickListener(UploadActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        dialog.dismiss();
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT)
        {
            // Indexes 0, 1 and 2 map to image, audio and video; any other index, for example 3,
            // falls through to the file pattern.
            switch(which)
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
            // From KitKat on, the documentType goes to pickDocument with the same index order. Any
            // other index gets File.
            switch(which)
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
