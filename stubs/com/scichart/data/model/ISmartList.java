// Stand-in for SciChart's (commercial, not served) com.scichart.data.model.ISmartList: the value
// lists of a data series.
package com.scichart.data.model;

import java.util.List;

public interface ISmartList<T> extends List<T> {
}
