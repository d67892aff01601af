/*
 * Works as a short-lived screen: on first creation it shows a list dialog of upload types handled
 * by UploadTypeClickListener, and pickByMimeType and pickDocument start a system picker under
 * REQUEST_PICK. onActivityResult uploads the chosen content URI through the backend client into
 * EXTRA_TARGET_PATH, or ContentRepository.ROOT_PATH when that extra is absent, refreshes the
 * content repository and then closes the activity whatever the outcome.
 */
package com.telteno.mobile.sync;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.OpenableColumns;
import android.widget.Toast;

import com.telteno.mobile.sync.content.ContentRepository;
import com.telteno.mobile.sync.util.Logger;

import java.io.IOException;
import java.io.InputStream;

/**
 * The upload screen: the user picks the kind of file, then the file, which is uploaded into the
 * target folder (the top level when none is given).
 */
public class UploadActivity extends Activity implements DialogInterface.OnCancelListener
{
    public static final String ACTION_UPLOAD = "com.telteno.mobile.sync.UploadActivity.ACTION_UPLOAD";
    public static final String EXTRA_TARGET_PATH = "com.telteno.mobile.sync.UploadActivity.EXTRA_TARGET_PATH";
    static final int REQUEST_PICK = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Skipped when the activity is recreated from saved state, so the type dialog is not shown
        // a second time.
        if (savedInstanceState == null)
        {
            new AlertDialog.Builder(this).setTitle(R.string.UPLOAD_TITLE).setItems(R.array.UPLOAD_TYPES, new UploadTypeClickListener(this))
                    .setOnCancelListener(this).show();
        }
    }

    @Override
    public void onCancel(DialogInterface dialog)
    {
        // Dismissing the type dialog without a choice ends the screen.
        finish();
    }

    void pickByMimeType(String mimeType)
    {
        // CATEGORY_OPENABLE limits the picker to content that openInputStream can read.
        startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType(mimeType).addCategory(Intent.CATEGORY_OPENABLE), REQUEST_PICK);
    }

    void pickDocument(String documentType)
    {
        startActivityForResult(new Intent(Intent.ACTION_OPEN_DOCUMENT).setType(documentType).addCategory(Intent.CATEGORY_OPENABLE), REQUEST_PICK);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // A cancelled pick, another request code or a missing URI skips the upload, yet finish
        // below still runs, so the screen closes once the picker returns.
        if (requestCode == REQUEST_PICK && resultCode == RESULT_OK && data != null && data.getData() != null)
        {
            upload(data.getData());
        }
        finish();
    }

    private void upload(Uri uri)
    {
        String target = getIntent().getStringExtra(EXTRA_TARGET_PATH);
        SyncApplication app = (SyncApplication) getApplication();
        try (InputStream in = getContentResolver().openInputStream(uri))
        {
            // The upload runs on the thread that delivers onActivityResult; the repository is
            // refreshed only after it succeeds, while an IOException skips the refresh and shows a
            // toast.
            app.getBackendClient().upload(in, displayName(uri), target != null ? target : ContentRepository.ROOT_PATH);
            app.getContentRepository().refresh();
        }
        catch (IOException e)
        {
            Logger.error("UploadActivity", "Upload failed: " + e.getMessage());
            Toast.makeText(this, R.string.UPLOAD_FAILED, Toast.LENGTH_LONG).show();
        }
    }

    private String displayName(Uri uri)
    {
        try (Cursor cursor = getContentResolver().query(uri, new String[] {OpenableColumns.DISPLAY_NAME}, null, null, null))
        {
            if (cursor != null && cursor.moveToFirst())
            {
                return cursor.getString(0);
            }
        }
        // Falls back to the URI's last path segment when the query gives a null cursor or no row.
        return uri.getLastPathSegment();
    }
}
