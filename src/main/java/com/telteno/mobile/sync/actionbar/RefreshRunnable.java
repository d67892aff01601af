package com.telteno.mobile.sync.actionbar;

import com.telteno.mobile.sync.content.ContentRepository;

/**
 * Has the screens reload the cloud's content.
 */
final class RefreshRunnable implements Runnable {
    final ContentRepository repository;

    RefreshRunnable(final ContentRepository repository) {
        this.repository = repository;
    }

    @Override
    public final void run() {
        repository.refresh();
    }
}
