// Stand-in for MPAndroidChart (com.github.mikephil.charting), which no registry serves.
// What a line chart offers to its fill formatters; the stand-in's formatters ask nothing of it.
package com.github.mikephil.charting.interfaces.dataprovider;

public interface LineDataProvider {
}
