package com.pelnelio.scm.application.baseview;

/**
 * Every screen creates its view models and then subscribes to their data.
 */
public interface IViewInitializer {
    void initViewModel();

    void setObservers();
}
