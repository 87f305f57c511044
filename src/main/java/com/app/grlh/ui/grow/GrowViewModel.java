/*
 * Holds a fixed greeting string in LiveData, set once in the constructor and exposed read-only
 * through getText.
 */
package com.app.grlh.ui.grow;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public class GrowViewModel extends ViewModel {

    private MutableLiveData<String> mText;

    public GrowViewModel() {
        mText = new MutableLiveData<>();
        mText.setValue("This is grow fragment");
    }

    public LiveData<String> getText() {
        return mText;
    }
}
