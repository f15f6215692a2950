/*
 * Maps an adapter position to a group id and to the title shown for that group; SectionDecoration
 * draws no header for a negative id.
 */
package com.milevik.qixinginfo.decorations;

public interface SectionCallback {
    int getGroupId(int pos);
    String getGroupTitle(int pos);
}
