package com.telteno.mobile.sync.content;

/**
 * Has the screens reload the cloud's content, posted from a thread that changed it.
 */
public final class RefreshRunnable implements Runnable {
    final ContentRepository repository;

    public RefreshRunnable(final ContentRepository repository) {
        this.repository = repository;
    }

    @Override
    public final void run() {
        repository.refresh();
    }
}
