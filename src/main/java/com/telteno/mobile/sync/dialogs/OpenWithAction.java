package com.telteno.mobile.sync.dialogs;

import com.telteno.mobile.backend.fsio.ContentMedia;
import com.telteno.mobile.sync.MainActivity;

/**
 * Opens the one selected file in another app, through the main screen's OpenWithDownloader.
 */
final class OpenWithAction implements Runnable
{
    final MoreOptionsDialogFragment fragment;

    OpenWithAction(MoreOptionsDialogFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void run()
    {
        ((MainActivity) fragment.getActivity()).openWith((ContentMedia) fragment.selectedMedia.iterator().next());
    }
}
