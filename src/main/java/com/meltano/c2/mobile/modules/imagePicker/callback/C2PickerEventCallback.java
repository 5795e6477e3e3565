package com.meltano.c2.mobile.modules.imagePicker.callback;

import com.meltano.c2.mobile.modules.imagePicker.bean.C2ImageItemBean;

/**
 * Asked by the grid before a tap selects or unselects an image: false refuses the change.
 */
public interface C2PickerEventCallback {

    Boolean imageItemSelected(C2ImageItemBean imageItem);

    Boolean imageItemDelete(C2ImageItemBean imageItem);
}
