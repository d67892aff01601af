package com.telteno.mobile.sync.actionbar;

import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;

import com.telteno.mobile.backend.fsio.ContentMedia;
import com.telteno.mobile.backend.fsio.MediaMetadata;
import com.telteno.mobile.sync.PathViewControl;
import com.telteno.mobile.sync.R;
import com.telteno.mobile.sync.util.StringUtils;

/**
 * Supporting class for managing the action bar contents and displays.
 * <p/>
 * Used to abstract the logic.
 */
public final class  ActionBarHelper {

    /**
     * Set the title based on the current selection.
     *
     * @param activity The activity whose action bar is updated.
     * @return true if at least one item is selected.
     */
    public static boolean setTitleForSelection(final ActionBarActivity activity) {
        // The count fills the placeholder of the short title string. For example, 3 selected items
        // format it with 3.
        final int nbrSel = ActionBarAction.getSelection(activity).size();
        final boolean selected;
        if (nbrSel > 0) {
            final String selectionStr = String.format(
                    activity.getString(R.string.MEDIA_PICKER_ITEMS_SELECTED_SHORT_TITLE), nbrSel);

            setTitleAndSubtitle(selectionStr, null, activity);
            selected = true;
        } else {
            final String selectStr = activity.getString(R.string.SELECT_ITEMS);
            setTitleAndSubtitle(selectStr, null, activity);
            selected = false;
        }

        return selected;
    }

    /**
     * Sets the action bar title and subtitle for a media.
     * <p/>
     * Sets the <code>activity</code>'s title accordingly.
     * <p/>
     * If the title is empty the logo is shown instead.
     */
    public static void setTitleForMedia(final ContentMedia media,
                                         final ActionBarActivity activity) {
        // The media name is the title unless an audio item has a non-empty detail title.
        final String mediaName = media.name;
        String titleStr = mediaName;
        String subtitleStr = "";
        final MediaMetadata details = media.getMetadata();

        switch (media.type) {
            case MEDIA_IMAGE:
                // Details may be null for any media type, so each case checks before reading.
                if ((details != null) && (details.getImageInfo() != null)) {
                    subtitleStr = details.getImageInfo();
                }

                break;
            case MEDIA_VIDEO:
                if ((details != null) && (details.getDuration() != null)) {
                    subtitleStr = StringUtils.formatDuration(activity, details.getDuration());
                }
                break;
            case MEDIA_AUDIO:
                if (details != null) {
                    final String detailTitle = details.getTitle();
                    titleStr = !StringUtils.isEmpty(detailTitle) ? detailTitle : mediaName;
                    // The artist is used as returned. A non-empty album is appended, giving for
                    // example "Artist : Album".
                    subtitleStr = details.getArtist();
                    if (!StringUtils.isEmpty(details.getAlbum())) {
                        subtitleStr += " : " + details.getAlbum();
                    }
                }
                break;
            default:
                break;
        }

        if (StringUtils.isEmpty(subtitleStr)) { // Only title available
            setTitleAndSubtitle(titleStr, "", activity);
        } else { // both title and subtitle are available
            setTitleAndSubtitle(titleStr, subtitleStr, activity);

        }
    }

    /** Display logo, no navigation or title. */
    public static void setLogoActionBar(final ActionBarActivity activity) {

            // Requires the activity to have a support action bar; the result is not null-checked.
            // DISPLAY_SHOW_TITLE is left out, so only the custom logo layout shows next to home
            // and up.
            final ActionBar ab = activity.getSupportActionBar();

            ab.setCustomView(R.layout.actionbar_logo);

            ab.setIcon(android.R.color.transparent);
            ab.setDisplayOptions(  ActionBar.DISPLAY_SHOW_HOME
                                 | ActionBar.DISPLAY_HOME_AS_UP
                                 | ActionBar.DISPLAY_SHOW_CUSTOM );
    }

    /**
     * Sets the path as a clickable entry where the first step is the root folder.
     * <p/>
     * selectOnly chooses the select-only form of the path view.
     */
    public static void setPathForMedia(final ContentMedia media,
                                       final ActionBarActivity activity,
                                       final boolean selectOnly) {
        final ActionBar ab = activity.getSupportActionBar();
        final PathViewControl pathView = getPathViewControl(ab);
        if (selectOnly) {
            pathView.setSelectOnlyPath(media);
        } else {
            pathView.setPath(media);
        }

        // Taps on a path step go to the activity, which must be a MainActivity (see
        // MediaSelectionForwarder).
        pathView.setOnMediaSelectedListener(new MediaSelectionForwarder(activity));
        ab.setIcon(android.R.color.transparent);
        ab.setDisplayOptions(  ActionBar.DISPLAY_SHOW_HOME
                             | ActionBar.DISPLAY_HOME_AS_UP
                             | ActionBar.DISPLAY_SHOW_CUSTOM );
    }

    /**
     * Set the path to pathStr if not null or empty.
     * <p/>
     * Update the screen accordingly.
     *
     * @param pathStr The path to display.
     * @param activity The activity context in which the ActionBar lives.
     */
    public static void setPathText(final String pathStr, final ActionBarActivity activity) {
        // A null or empty path falls back to the logo layout.
        if ((pathStr == null) || pathStr.isEmpty()) {
            setLogoActionBar(activity);
        } else {
            final ActionBar ab = activity.getSupportActionBar();
            final PathViewControl pathView = getPathViewControl(ab);
            pathView.setPathText(pathStr);
            ab.setIcon(android.R.color.transparent);
            ab.setDisplayOptions(  ActionBar.DISPLAY_SHOW_HOME
                                 | ActionBar.DISPLAY_HOME_AS_UP
                                 | ActionBar.DISPLAY_SHOW_CUSTOM );
        }
    }

    /**
     * An empty title shows the logo instead. Otherwise DISPLAY_SHOW_CUSTOM is dropped and the
     * built-in title is used.
     */
    private static void setTitleAndSubtitle(String title, String subtitle, final ActionBarActivity activity) {
        final ActionBar ab = activity.getSupportActionBar();

        if (StringUtils.isEmpty(title)) {
            ActionBarHelper.setLogoActionBar(activity);
        } else {
            ab.setIcon(android.R.color.transparent);
            ab.setDisplayOptions(  ActionBar.DISPLAY_SHOW_HOME
                                 | ActionBar.DISPLAY_HOME_AS_UP
                                 | ActionBar.DISPLAY_SHOW_TITLE );

            // A leading space is added to the title and any subtitle, so "Photos" is shown as "
            // Photos".
            title = " " + title;

            ab.setTitle(title);

            if (StringUtils.isEmpty(subtitle)) {
                // A null subtitle removes a subtitle left over from an earlier call.
                ab.setSubtitle(null);
            } else {
                subtitle = " " + subtitle;
                ab.setSubtitle(subtitle);
            }
        }
    }

    /**
     * Get the path view control.
     * <p/>
     * If the path view control has not been used before secures that the current active view
     * is the path selection view.
     *
     * @param actionBar An existing action bar to use.
     */
    private static PathViewControl getPathViewControl(final ActionBar actionBar) {
        // The path layout is inflated only when the current custom view lacks the path control, so
        // an existing path view is reused. The layout must contain mainViewPathControl, or the
        // lookup returns null.
        if (   (actionBar.getCustomView() == null)
            || (actionBar.getCustomView().findViewById(R.id.mainViewPathControl) == null) ) {
            actionBar.setCustomView(R.layout.pathview);
        }

        return (PathViewControl) actionBar.getCustomView()
                                          .findViewById(R.id.mainViewPathControl);
    }
}
