/*
 * Home tab that inflates its layout and mirrors the view model's text into one text view as the
 * text changes.
 */
package com.app.grlh.ui.index;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.app.grlh.activity.R;

public class IndexFragment extends Fragment {

    private IndexViewModel indexViewModel;

    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // Scoped to this fragment, so the same model instance returns when the view is recreated.
        indexViewModel = new ViewModelProvider(this, new ViewModelProvider.NewInstanceFactory()).get(IndexViewModel.class);
        View root = inflater.inflate(R.layout.frame_index, container, false);
        final TextView textView = root.findViewById(R.id.text_index);
        // Tied to the view lifecycle owner, so no update reaches a text view that has been
        // destroyed.
        indexViewModel.getText().observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(String s) {
                textView.setText(s);
            }
        });
        return root;
    }
}
