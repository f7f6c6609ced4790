// Stand-in for SciChart's (commercial, not served)
// com.scichart.charting.numerics.labelProviders.NumericLabelProvider.
package com.scichart.charting.numerics.labelProviders;

public class NumericLabelProvider extends LabelProviderBase {

    public NumericLabelProvider() {
        this(new NumericLabelFormatter());
    }

    public NumericLabelProvider(ILabelFormatter formatter) {
        super(formatter);
    }
}
