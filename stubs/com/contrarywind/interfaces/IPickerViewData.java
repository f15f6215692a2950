package com.contrarywind.interfaces;

/**
 * Stand-in for the wheel view's (com.contrarywind) item interface: the text an item shows in a
 * picker.
 */
public interface IPickerViewData {

    String getPickerViewText();
}
