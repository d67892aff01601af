/*
 * Summarises the current selection as seven boolean flags, each true when at least one selected
 * item has that property. The flags are filled once in the constructor from
 * ActionBarAction.getSelection and never updated. A new instance is therefore needed after the
 * selection changes. Callers read the flags through the getters.
 */
package com.telteno.mobile.sync.actionbar;

import android.support.v4.app.FragmentActivity;

import com.telteno.mobile.backend.fsio.ContentMedia;
import com.telteno.mobile.backend.fsio.MediaType;
import com.telteno.mobile.sync.util.Logger;

import java.util.Set;

/** Flags describing the current selection, computed once when the instance is created. */
public final class SelectionState {

    private boolean hasShared;
    private boolean hasFavorites;
    private boolean hasCollaboration;
    private boolean hasLocked;
    private boolean hasImages;
    private boolean hasDownloads;
    private boolean hasAudio;

    final ActionBarAction owner;

    public final boolean getHasShared() { return hasShared; }
    public final boolean getHasFavorites() { return hasFavorites; }
    public final boolean getHasCollaboration() { return hasCollaboration; }
    public final boolean getHasLocked() { return hasLocked; }
    public final boolean getHasImages() { return hasImages; }
    public final boolean getHasDownloads() { return hasDownloads; }
    public final boolean getHasAudio() { return hasAudio; }

    public SelectionState(final ActionBarAction owner, final FragmentActivity activity) {
        this.owner = owner;

        // Every flag starts false before the scan, so an empty selection leaves all of them false.
        this.hasShared = false;
        this.hasFavorites = false;
        this.hasCollaboration = false;
        this.hasLocked = false;
        this.hasImages = false;
        this.hasDownloads = false;
        this.hasAudio = false;

        // The scan runs inside the constructor, so the activity's selection must already be set
        // when the state is created.
        analyzeSelections(activity);
    }

    private void analyzeSelections(final FragmentActivity activity) {
        Logger.debug(ActionBarAction.TAG, "Analyzing user selections.");
        final Set<ContentMedia> selection = ActionBarAction.getSelection(activity);

        // Each flag turns true on the first matching item and then stays true; the negated guard
        // skips that check once a flag is set. For example, an image plus a favorite audio file
        // gives hasImages, hasFavorites and hasAudio, and all other flags stay false.
        for (final ContentMedia media : selection) {
            if (!this.hasImages && media.isImage()) {
                this.hasImages = true;
            }
            if (!this.hasShared && media.isShared()) {
                this.hasShared = true;
            }
            if (!this.hasFavorites && media.isFavorite()) {
              this.hasFavorites = true;
            }
            // Collaboration is detected by comparing the media type rather than through a
            // predicate method.
            if (!this.hasCollaboration && media.type.equals(MediaType.FSIO_COLLABORATION)) {
                this.hasCollaboration = true;
            }
            if (!this.hasLocked && media.isLocked()) {
                this.hasLocked = true;
            }
            if (!this.hasDownloads && media.isDownloaded()) {
                this.hasDownloads = true;
            }
            if (!this.hasAudio && media.isAudio()) {
                this.hasAudio = true;
            }
        }
    }
}
