// Stand-in for MPAndroidChart (com.github.mikephil.charting, not served by any registry):
// the chart's description text; this stand-in has none to draw, so only switching it off counts.
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
}
