// Stand-in for SciChart's (commercial, not served)
// com.scichart.charting.numerics.tickProviders.NumericTickProvider.
package com.scichart.charting.numerics.tickProviders;

public class NumericTickProvider extends DeltaTickProvider {
}
