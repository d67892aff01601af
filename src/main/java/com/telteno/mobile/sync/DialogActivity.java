/*
 * Shows a message with one or two buttons as a full activity; the two createIntent overloads pack
 * title, message, button texts and icon into extras, and onCreate reads them back. Either button
 * only closes the screen.
 */
package com.telteno.mobile.sync;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

/**
 * A message shown as a dialog-styled activity, for when no dialog fragment can be shown.
 */
public class DialogActivity extends Activity implements View.OnClickListener
{
    /**
     * These extra keys are written by createIntent and read in onCreate, so the two must keep
     * using the same keys.
     */
    static final String EXTRA_TITLE = "com.telteno.mobile.sync.DialogActivity.TITLE";
    static final String EXTRA_MESSAGE = "com.telteno.mobile.sync.DialogActivity.MESSAGE";
    static final String EXTRA_BUTTON = "com.telteno.mobile.sync.DialogActivity.BUTTON";
    static final String EXTRA_SECOND_BUTTON = "com.telteno.mobile.sync.DialogActivity.SECOND_BUTTON";
    static final String EXTRA_ICON = "com.telteno.mobile.sync.DialogActivity.ICON";

    public static Intent createIntent(Context context, String title, String message, String button)
    {
        // Gives the default OK button, no second button and no icon.
        return createIntent(context, title, message, button, null, 0);
    }

    /**
     * A null button text shows OK; a null second button shows none; icon 0 shows no icon. Started
     * from a context that is no activity, the dialog opens in a task of its own.
     */
    public static Intent createIntent(Context context, String title, String message, String button,
            String secondButton, int icon)
    {
        Intent intent = new Intent(context, DialogActivity.class).putExtra(EXTRA_TITLE, title).putExtra(EXTRA_MESSAGE, message)
                .putExtra(EXTRA_BUTTON, button).putExtra(EXTRA_SECOND_BUTTON, secondButton).putExtra(EXTRA_ICON, icon);
        // Android needs FLAG_ACTIVITY_NEW_TASK to start an activity from a context that is not an
        // activity, such as the application context; an activity context starts the dialog in its
        // own task.
        return context instanceof Activity ? intent : intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_activity);
        Intent intent = getIntent();
        setTitle(intent.getStringExtra(EXTRA_TITLE));
        TextView message = (TextView) findViewById(R.id.dialog_message);
        message.setText(intent.getStringExtra(EXTRA_MESSAGE));
        // The icon is a drawable resource id placed left of the text; the default 0 leaves that
        // side empty.
        message.setCompoundDrawablesWithIntrinsicBounds(intent.getIntExtra(EXTRA_ICON, 0), 0, 0, 0);
        Button button = (Button) findViewById(R.id.dialog_button);
        String text = intent.getStringExtra(EXTRA_BUTTON);
        // A missing button text falls back to the OK string.
        button.setText(text != null ? text : getString(R.string.OK));
        button.setOnClickListener(this);
        String second = intent.getStringExtra(EXTRA_SECOND_BUTTON);
        // The second button is made visible only here, so it appears only when its text was given.
        if (second != null)
        {
            Button secondButton = (Button) findViewById(R.id.dialog_second_button);
            secondButton.setText(second);
            secondButton.setVisibility(View.VISIBLE);
            secondButton.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v)
    {
        // Both buttons just close the screen and set no result, so the starter cannot tell which
        // one was pressed.
        finish();
    }
}
