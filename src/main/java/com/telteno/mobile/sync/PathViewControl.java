/*
 * Rebuilds the row of TextView steps from scratch on every setPath or setPathText call, and each
 * clickable step carries the cumulative path it opens through a PathStepClickListener.
 */
package com.telteno.mobile.sync;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telteno.mobile.backend.fsio.ContentMedia;

/**
 * The folder path as a row of steps, the first being the top level of the cloud. A tapped step is
 * reported to the listener.
 */
public class PathViewControl extends LinearLayout
{
    /**
     * PathStepClickListener reads this at tap time, so a listener set after the steps were built
     * still gets taps; while it is null, taps do nothing.
     */
    OnMediaSelectedListener listener;

    public PathViewControl(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public void setOnMediaSelectedListener(OnMediaSelectedListener listener)
    {
        this.listener = listener;
    }

    public void setPath(ContentMedia media)
    {
        removeAllViews();
        addStep(getContext().getString(R.string.PATH_ROOT), "/");
        // For a path such as "/a/b", split gives "", "a", "b"; the loop skips index 0 and, after
        // the root step "/", adds steps for "/a" and then "/a/b".
        String[] names = media.path.split("/");
        StringBuilder path = new StringBuilder();
        for (int i = 1; i < names.length; i++)
        {
            path.append('/').append(names[i]);
            addStep(" › " + names[i], path.toString());
        }
    }

    public void setSelectOnlyPath(ContentMedia media)
    {
        setPathText(media.name);
    }

    public void setPathText(String text)
    {
        removeAllViews();
        // A null path leaves the step without a click listener, so this single step is only a
        // label.
        addStep(text, null);
    }

    private void addStep(String text, String path)
    {
        TextView step = new TextView(getContext());
        step.setText(text);
        step.setTextAppearance(android.R.style.TextAppearance_Medium);
        if (path != null)
        {
            step.setOnClickListener(new PathStepClickListener(this, path));
        }
        addView(step);
    }
}
