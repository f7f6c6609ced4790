// Stand-in for SciChart's (commercial, not served) list behind ISmartList: a plain ArrayList.
package com.scichart.data.model;

import java.util.ArrayList;

public class SmartList<T> extends ArrayList<T> implements ISmartList<T> {
}
