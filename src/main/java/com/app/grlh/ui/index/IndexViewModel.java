/*
 * Holds a fixed greeting string in LiveData, set once in the constructor and exposed read-only
 * through getText.
 */
package com.app.grlh.ui.index;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public class IndexViewModel extends ViewModel {

    private MutableLiveData<String> mText;

    public IndexViewModel() {
        mText = new MutableLiveData<>();
        mText.setValue("This is index fragment");
    }

    public LiveData<String> getText() {
        return mText;
    }
}
