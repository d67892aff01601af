/*
 * Builds a list of actions for the currently selected media and shows them as tappable rows in a
 * dialog. onCreate resolves the selection and scans it for folders, collections, restricted items,
 * protected destinations and removable collection items. From those flags it fills the actions
 * list with OptionItems. onCreateDialog then turns each item into a row wired to an
 * OptionClickListener. The selectedMedia field is what the delete and remove listeners read when
 * their confirmation returns.
 */
package com.telteno.mobile.sync.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telteno.mobile.backend.fsio.ContentMedia;
import com.telteno.mobile.backend.fsio.model.SyncDestination;
import com.telteno.mobile.sync.MainActivity;
import com.telteno.mobile.sync.R;
import com.telteno.mobile.sync.SyncApplication;
import com.telteno.mobile.sync.addto.AddToMode;
import com.telteno.mobile.sync.lookup.DestinationResolver;
import com.telteno.mobile.sync.offline.OfflineMode;
import com.telteno.mobile.sync.permission.EditPermission;
import com.telteno.mobile.sync.util.Log;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;

/**
 * Displays more actions for selected items of the media list.
 */
public class MoreOptionsDialogFragment extends DialogFragment {

    /**
     * These are intent action names; fileDeletionSelected is broadcast by the delete listener when
     * deletion is confirmed.
     */
    public static final String fileDeletionSelected = MoreOptionsDialogFragment.class
	    .getName() + "_FILE_DELETION_SELECTED";
    public static final String openWithSelected = MoreOptionsDialogFragment.class
	    .getName() + "_OPEN_WITH_SELECTED";
    /**
     * The list is filled in onCreate and read in onCreateDialog, so the order of additions here is
     * the order of the rows shown.
     */
    private final ArrayList actions = new ArrayList();
    private LinearLayout optionsLayout;
    /**
     * This field is package-visible so the action listeners can read the selection; it is
     * reassigned in onCreateDialog.
     */
    Set selectedMedia;

    // Notifies the main screen when it hosts the dialog, then runs the chosen action.
    static void runAction(FragmentActivity activity, Runnable runnable) {
	if (activity != null && activity instanceof MainActivity) {
	    MainActivity.getInstance().setActionStarted(true);
	}
	if (runnable != null) {
	    runnable.run();
	}
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	selectedMedia = getSelectedMedia();
	int selectedCollectionCount = SyncApplication.getSelectionManager().getSelectedCollectionCount();
	boolean restrictedItemSelected = false;

	boolean folderSelected = false;
	boolean collectionsSelected = false;
	boolean protectedDestinationSelected = false;

	boolean removeFromCollectionAllowed = false;

	// Each flag is sticky: once any item sets it, later items cannot clear it.
	for (Iterator iterator = selectedMedia.iterator(); iterator.hasNext();) {
	    ContentMedia media = (ContentMedia) iterator.next();
	    folderSelected = media.isFolder() || folderSelected;
	    SyncDestination dest = DestinationResolver.resolve(media.destinationId);
	    if (null != dest && dest.isProtected()) {
		protectedDestinationSelected = true;
	    }
	    // Items of the opened collection can be removed from it instead of
	    // being deleted
	    if (media.isCollectionItem() && getArguments() != null
		    && getArguments().containsKey("EXTRA_CURRENT_FOLDER")) {
		// Removal is offered only when the opened folder that show passed in is not read-only.
		if (!((ContentMedia) getArguments().getParcelable(
			"EXTRA_CURRENT_FOLDER")).isReadOnly()) {
		    removeFromCollectionAllowed = true;
		}
	    }
	    restrictedItemSelected = media.isRestricted()
		    || restrictedItemSelected;
	    collectionsSelected = media.isCollection() || collectionsSelected;
	}
	// If any collections are selected, the only possible option is remove-collection. It appears
	// only when the collection count equals the selection size and edit permission is granted.
	if (selectedCollectionCount > 0) {
	    if (selectedCollectionCount == selectedMedia.size()
		    && EditPermission.isGranted()) {
		// The label depends on the count: one selected collection uses the singular string, two or
		// more use the plural.
		String optionName = selectedMedia.size() == 1 ? getString(R.string.ACTION_REMOVE_COLLECTION_ANDROID)
			: getString(R.string.ACTION_REMOVE_COLLECTIONS_ANDROID);
		actions.add(new OptionItem(this, optionName,
			new DeleteCollectionAction(this)));
	    }
	} else {
	    // Group spaces need the feature flag, no restricted items, no collections, and at most 100
	    // selected items; 101 items hides this target.
	    boolean addToGroupSpacesAllowed = !restrictedItemSelected && getResources().getBoolean(R.bool.BOOL_GROUP_SPACES_FEATURE_ON) && !collectionsSelected && SyncApplication.getSelectionManager().getSelectedCount() <= 100;
	    boolean addToCollectionsAllowed = false;
	    if (!restrictedItemSelected) {
		SyncApplication.prepareCollections();
		// Collections become a target only when no restricted item and no folder is selected.
		addToCollectionsAllowed = !folderSelected;
	    }
	    if ((addToGroupSpacesAllowed || addToCollectionsAllowed)
		    && EditPermission.isGranted()) {
		// If both targets are allowed, the mode is ADD_TO_BOTH; otherwise it is the one that is
		// allowed. For example, selecting a folder rules out collections and yields
		// ADD_TO_COLLABORATIONS.
		AddToMode addTarget = AddToMode.ADD_TO_BOTH;
		if (!addToCollectionsAllowed) {
		    addTarget = AddToMode.ADD_TO_COLLABORATIONS;
		} else if (!addToGroupSpacesAllowed) {
		    addTarget = AddToMode.ADD_TO_COLLECTIONS;
		}
		int textId = R.string.ACTION_ADD_TO_TITLE;
		// Only the collections-only mode gets its own label; the other two modes show
		// ACTION_ADD_TO_TITLE.
		switch (addTarget) {
		case ADD_TO_COLLECTIONS:
		    textId = R.string.ACTION_ADD_TO_COLLECTION;
		    break;
		case ADD_TO_BOTH:
		    textId = R.string.ACTION_ADD_TO_TITLE;
		    break;
		case ADD_TO_COLLABORATIONS:
		    textId = R.string.ACTION_ADD_TO_TITLE;
		    break;
		}
		actions.add(new OptionItem(this, getString(textId),
			new AddToAction(this, addTarget)));
	    }

	    if (!folderSelected && removeFromCollectionAllowed) {
		actions.add(new OptionItem(this,
			getString(R.string.ACTION_REMOVE_FROM_THIS_COLLECTION),
			new RemoveFromCollectionAction(this)));
	    }

	    // Delete and remove-from-collection exclude each other: when removal is allowed, delete is
	    // not offered. Any item on a protected destination also hides delete.
	    if (!protectedDestinationSelected && !removeFromCollectionAllowed && EditPermission.isGranted()) {
		actions.add(new OptionItem(this,
			getString(R.string.ACTION_DELETE_TITLE_ANDROID),
			new DeleteAction(this)));
	    }

	    // Download and Open with are offered only when no folder is selected, and Open with needs
	    // exactly one item.
	    if (!folderSelected) {
		actions.add(new OptionItem(this,
			getString(R.string.ACTION_DOWNLOAD_TITLE), false,
			new DownloadAction(this)));
		if (selectedMedia != null && 1 == selectedMedia.size()) {
		    actions.add(new OptionItem(this,
			    getString(R.string.OPEN_WITH),
			    true, new OpenWithAction(this)));
		}

	    }
	}
	// With no applicable action, the fragment dismisses itself instead of showing an empty dialog.
	if (actions.size() <= 0) {
	    dismissAllowingStateLoss();
	}

    }

    private Set getSelectedMedia() {
	return SyncApplication.getSelectionManager().resolveSelection(
		((SyncApplication) getActivity().getApplication()).getContentRepository());
    }

    /**
     * (non-Javadoc)
     * 
     * @see android.support.v4.app.DialogFragment#onCreateDialog(android.os.Bundle)
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
	ContextThemeWrapper wrapper = new ContextThemeWrapper(getActivity(),
		R.style.DIALOG_THEME);
	final LayoutInflater inflater = LayoutInflater.from(wrapper);
	View dialogView = inflater.inflate(R.layout.selection_dialog, null);
	// The selection is resolved again here, so the listeners act on the set as it stood when the
	// dialog was built.
	selectedMedia = getSelectedMedia();
	optionsLayout = (LinearLayout) dialogView
		.findViewById(R.id.selectionDialogLayout);

	boolean firstItem = true;
	// Each side gets twice PADDING_DIM; for example, a 4 px dimension gives 8 px of padding.
	int itemPadding = 2 * getResources().getDimensionPixelSize(
		R.dimen.PADDING_DIM);
	for (Iterator iterator = actions.iterator(); iterator.hasNext();) {
	    OptionItem current = (OptionItem) iterator.next();
	    
	    TextView actionButton = new TextView(wrapper, null,
		 R.style.DIALOG_THEME);
	    actionButton.setLayoutParams(new LinearLayout.LayoutParams(
		 ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
	    actionButton.setText(current.text);
	    actionButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.action_item_background_selector));
	    actionButton.setPadding(itemPadding, itemPadding, itemPadding, itemPadding);
	    
	    actionButton.setOnClickListener(new OptionClickListener(this,
		    current));

	    // In offline mode, rows whose item is not marked usable offline stay visible but cannot be
	    // tapped.
	    if (OfflineMode.isEnabled() && !current.enabledOffline) {
		actionButton.setEnabled(false);
	    } else {
		actionButton.setEnabled(true);
	    }

	    // A divider is inflated before every row except the first, so n actions give n−1 dividers.
	    if (firstItem) {
		firstItem = false;
	    } else {
		inflater.inflate(R.layout.divider, optionsLayout, true);
	    }
	    optionsLayout.addView(actionButton);
	}

	return new AlertDialog.Builder(wrapper).setView(dialogView).create();
    }

    public static void show(FragmentActivity activity, ContentMedia folder) {
	DialogFragment dialogFragment = new MoreOptionsDialogFragment();
	if (null != folder) {
	    Bundle folderArgs = new Bundle();
	    folderArgs.putParcelable("EXTRA_CURRENT_FOLDER", folder);
	    dialogFragment.setArguments(folderArgs);
	}
	// Calling show after the activity has saved its state throws IllegalStateException; the
	// exception is logged and no dialog appears.
	try {
	    dialogFragment.show(activity.getSupportFragmentManager(),
		    "MoreOptionsDialogFragment");
	} catch (IllegalStateException ex) {
	    Log.debug("MoreOptionsDialogFragment",
		    "Tried to display more actions past onSaveInstanceState, ignoring.");
	}

    }

}
