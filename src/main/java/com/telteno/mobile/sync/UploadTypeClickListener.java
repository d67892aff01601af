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
                UploadActivity.access$2300(activity, "image/*");
                break;

            case 1:
                UploadActivity.access$2300(activity, "audio/*");
                break;

            case 2:
                UploadActivity.access$2300(activity, "video/*");
                break;

            default:
                UploadActivity.access$2300(activity, "file/*");
                break;
            }
        } else
        {
            // From API 19 on, the documentType goes to access$2200 with the same index order. Any
            // other index gets File.
            switch(i)
            {
            case 0:
                UploadActivity.access$2200(activity, UploadMediaType.Image.documentType);
                break;

            case 1:
                UploadActivity.access$2200(activity, UploadMediaType.Audio.documentType);
                break;

            case 2:
                UploadActivity.access$2200(activity, UploadMediaType.Video.documentType);
                break;

            default:
                UploadActivity.access$2200(activity, UploadMediaType.File.documentType);
                break;
            }
        }
    }
}
