/*
 * A read-only pair of a list position and a checked flag, both set once in the constructor and
 * read through getters.
 */
package com.milevik.qixinginfo.beans;

public class PositionState {
    private int position;
    private boolean checked;

    public PositionState(int position, boolean checked) {
        this.position = position;
        this.checked = checked;
    }

    public boolean isChecked() {
        return checked;
    }

    public int getPosition() {
        return position;
    }
}
