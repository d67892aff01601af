package com.telteno.mobile.sync.dialogs;

import com.telteno.mobile.backend.fsio.ContentMedia;
import com.telteno.mobile.sync.externalsources.OpenWithDownloader;
import com.telteno.mobile.sync.externalsources.OpenWithListener;

/**
 * Opens the one selected file in another app: an OpenWithDownloader added to the screen fetches
 * it and hands the screen the intent.
 */
final class OpenWithAction implements Runnable
{
    static final String TAG = "OpenWithDownloader";

    final MoreOptionsDialogFragment fragment;

    OpenWithAction(MoreOptionsDialogFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void run()
    {
        OpenWithDownloader downloader = new OpenWithDownloader(fragment.getActivity(), (OpenWithListener) fragment.getActivity());
        fragment.getActivity().getSupportFragmentManager().beginTransaction().add(downloader, TAG).commitNow();
        downloader.start((ContentMedia) fragment.selectedMedia.iterator().next());
    }
}
