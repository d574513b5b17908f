package com.qy.lekan.home.d;

/**
 * Bus event: the viewer accepted an update; the new version's download starts.
 */
public class NormalDownload {
    /**
     * The flag is fixed when the event is made and cannot change afterwards.
     */
    private final boolean force;

    public NormalDownload(boolean force) {
        this.force = force;
    }

    /** Whether the update is a forced one (its dialog shows the download's progress). */
    public boolean isForce() {
        return force;
    }
}
