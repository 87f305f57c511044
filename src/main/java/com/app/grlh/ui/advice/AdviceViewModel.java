/*
 * Holds a fixed placeholder text in LiveData, set once in the constructor, for a screen to
 * observe.
 */
package com.app.grlh.ui.advice;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public class AdviceViewModel extends ViewModel {

    private MutableLiveData<String> mText;

    public AdviceViewModel() {
        mText = new MutableLiveData<>();
        mText.setValue("This is advice fragment");
    }

    public LiveData<String> getText() {
        return mText;
    }
}
