package com.pelnelio.scm.application.viewmodels;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.pelnelio.scm.application.base_network.baseParser.ErrorObserver;
import com.pelnelio.scmdataprovider.ResponseCallback;

import io.reactivex.rxjava3.disposables.CompositeDisposable;

/**
 * Parent of every view model: it receives the repositories' answers as their ResponseCallback, and
 * a failed request goes to errorObserver, which the screen observes.
 */
public abstract class BaseViewModel extends ViewModel implements ResponseCallback {

    private final MutableLiveData<ErrorObserver> errorObserver = new MutableLiveData<>();

    protected final CompositeDisposable compositeDisposable = new CompositeDisposable();

    public MutableLiveData<ErrorObserver> getErrorObserver() {
        return errorObserver;
    }

    // Another name under which screens read the same LiveData.
    public MutableLiveData<ErrorObserver> getErrorObserverLiveData() {
        return errorObserver;
    }

    @Override
    protected void onCleared() {
        compositeDisposable.clear();
        super.onCleared();
    }
}
