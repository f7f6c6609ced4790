// Stand-in for SciChart's (commercial, not served) com.scichart.core.framework.IUpdateSuspender:
// the handle of one suspension of updates; dispose() ends it.
package com.scichart.core.framework;

public interface IUpdateSuspender {

    void dispose();
}
