/*
 * Callback that receives the picked image items as one list.
 */
package com.pelnelio.scm.application.baseview;

import java.util.ArrayList;

import app.model.ImageItem;

public interface MediaPickerCallback
{
    void onMediaSelected(ArrayList<ImageItem> imageItems);
}
