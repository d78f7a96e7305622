/*
 * Dialog fragment that shows a footnote. newInstance stores the asset file name and background
 * colour in the arguments bundle, and onCreateView reads them back to fill the inflated
 * popup_footnote view. Because the values live in the arguments rather than in fields, they are
 * still there when the system recreates the fragment.
 */
package org.renvaren.app.android.scripture.fragment;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.renvaren.app.android.scripture.AppResources;
import org.renvaren.app.android.scripture.d_2;
import org.renvaren.app.lib.model.BookSelectCallback;

/**
 * A dialog that shows the text of a footnote asset on the given colour.
 */
public class FootnoteFragment extends DialogFragment {
    private BookSelectCallback callback;

    public static FootnoteFragment newInstance(String filename, int backColor) {
        FootnoteFragment fragment = new FootnoteFragment();
        Bundle args = new Bundle();
        args.putString("filename", filename);
        args.putInt("backColor", backColor);
        fragment.setArguments(args);
        return fragment;
    }

    public void setCallback(BookSelectCallback callback) {
        this.callback = callback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout's root view must be a TextView for this cast to work.
        TextView view = (TextView) inflater.inflate(AppResources.Layouts.popup_footnote, container, false);
        // The asset is read through d_2.readAsset, so a missing file throws IllegalStateException.
        view.setText(d_2.readAsset(getActivity(), getArguments().getString("filename")));
        view.setBackgroundColor(getArguments().getInt("backColor"));
        return view;
    }
}
