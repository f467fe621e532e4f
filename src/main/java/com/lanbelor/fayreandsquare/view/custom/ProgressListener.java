/*
 * Abstract base whose subclasses supply the two callbacks; the in-progress flag is a plain
 * unsynchronised field that the owner reads and writes around the step, and nothing here calls
 * done() or finish().
 */
package com.lanbelor.fayreandsquare.view.custom;

/**
 * Listener for a long-running step, such as creating the CRM account. It carries an in-progress
 * flag, false at first, that the owner sets while the step runs. done() is called when the step
 * ends, whatever the outcome, and finish() only when it succeeded.
 */
public abstract class ProgressListener {

    private boolean inProgress = false;

    public boolean getInProgress() {
        return inProgress;
    }

    public void setInProgress(boolean inProgress) {
        this.inProgress = inProgress;
    }

    public abstract void done();

    public abstract void finish();
}
