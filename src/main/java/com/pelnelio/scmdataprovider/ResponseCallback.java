package com.pelnelio.scmdataprovider;

import com.pelnelio.scmdataprovider.model.AppData;

/**
 * Receives the parsed result (or the error) of a request made through an IDataProvider, under the
 * request's tag. Written in Java so that overrides may declare the data with or without null.
 */
public interface ResponseCallback {
    void onAPIResponse(String tag, AppData<? extends Object> appData);
}
