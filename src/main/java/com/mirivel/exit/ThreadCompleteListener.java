package com.mirivel.exit;

/**
 * Told by AdsFunctionality when the "more apps" list has been saved (main) and when its work
 * has ended, saved or not (exit).
 */
public interface ThreadCompleteListener {
    void notifyOfExitThreadComplete();

    void notifyOfMainThreadComplete();
}
