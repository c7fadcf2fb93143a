/*
 * Runnable that calls back into a FailureCause by index: 0 runs FailureCause.init on the owner,
 * and any other value, including negative ones, runs FailureCause.getAll.
 */
package com.jallelor.sdk.core.render;

public final class IndexedTask implements Runnable {
    public final int index;
    public final FailureCause owner;

    public IndexedTask(FailureCause failureCause, int index) {
        this.index = index;
        this.owner = failureCause;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int index = this.index;
        FailureCause failureCause = this.owner;
        switch (index) {
            case 0:
                FailureCause.init(failureCause);
                break;
            default:
                FailureCause.getAll(failureCause);
                break;
        }
    }
}
