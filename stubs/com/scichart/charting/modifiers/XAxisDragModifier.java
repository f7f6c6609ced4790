// Stand-in for SciChart's (commercial, not served) com.scichart.charting.modifiers.XAxisDragModifier.
package com.scichart.charting.modifiers;

public class XAxisDragModifier extends AxisDragModifierBase {
}
