/*
 * Exposes a constant label string to observers; it is set once in the constructor and returned by
 * getText as read-only LiveData.
 */
package com.renrato.newapp.ui.marketing;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;

public class MarketingViewModel extends ViewModel {

    private MutableLiveData<String> mText;

    public MarketingViewModel() {
        mText = new MutableLiveData<>();
        mText.setValue("This is marketing fragment");
    }

    public LiveData<String> getText() {
        return mText;
    }
}
