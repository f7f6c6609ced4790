// Stand-in for SciChart's (commercial, not served) com.scichart.core.framework.ISuspendable:
// something whose updates can be held back while several changes are made.
package com.scichart.core.framework;

public interface ISuspendable {

    IUpdateSuspender suspendUpdates();

    boolean isSuspended();
}
