/*
 * Turns finish() into a LiveData event via postValue, so any thread can ask the observing activity
 * to close.
 */
package com.allezo.yixinfa.external;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public class ExternalViewModel extends ViewModel implements Finishable {
    public final MutableLiveData<String> finishEvent = new MutableLiveData<>();

    @Override
    public void finish() {
        finishEvent.postValue("finish");
    }
}
