/*
 * Holds one constant label string for observers; the constructor sets it once and getText hands it
 * out typed as read-only LiveData.
 */
package com.renrato.newapp.ui.apply;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;

public class ApplyViewModel extends ViewModel {

    private MutableLiveData<String> mText;

    public ApplyViewModel() {
        mText = new MutableLiveData<>();
        mText.setValue("This is apply fragment");
    }

    public LiveData<String> getText() {
        return mText;
    }
}
