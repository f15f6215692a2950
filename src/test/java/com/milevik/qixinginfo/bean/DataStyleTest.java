package com.milevik.qixinginfo.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class DataStyleTest {

    @Test
    public void isFreeValuesMapToStylesAndBack() {
        assertEquals(DataStyle.ShortMessage_0, DataStyle.valueFrom(0));
        assertEquals(DataStyle.Table_1, DataStyle.valueFrom(1));
        assertEquals(DataStyle.Unknown_2, DataStyle.valueFrom(2));
        assertEquals(DataStyle.TableText_3, DataStyle.valueFrom(3));
        assertEquals(DataStyle.Simplicity_4, DataStyle.valueFrom(4));
        for (DataStyle style : DataStyle.values()) {
            assertEquals(style, DataStyle.valueFrom(style.getStyleValue()));
        }
    }

    @Test
    public void unknownIsFreeValuesGiveNull() {
        assertNull(DataStyle.valueFrom(-1));
        assertNull(DataStyle.valueFrom(5));
    }
}
