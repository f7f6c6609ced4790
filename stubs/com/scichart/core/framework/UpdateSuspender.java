// Stand-in for SciChart's (commercial, not served) com.scichart.core.framework.UpdateSuspender:
// runs a block of changes while the target's updates are suspended.
package com.scichart.core.framework;

public final class UpdateSuspender {

    private UpdateSuspender() {
    }

    public static void using(ISuspendable target, Runnable block) {
        IUpdateSuspender suspender = target.suspendUpdates();
        try {
            block.run();
        } finally {
            suspender.dispose();
        }
    }
}
