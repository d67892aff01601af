package com.telteno.mobile.sync.backup.messages;

import android.net.Uri;
import android.provider.Telephony;

/**
 * The SMS folders that are counted and backed up.
 */
public enum MessageFolder
{
    INBOX(Telephony.Sms.Inbox.CONTENT_URI),
    SENT(Telephony.Sms.Sent.CONTENT_URI);

    final Uri uri;

    MessageFolder(Uri uri)
    {
        this.uri = uri;
    }
}
