package org.renvaren.app.android.scripture.fragment;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.renvaren.app.android.scripture.AppResources;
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
        TextView view = (TextView) inflater.inflate(AppResources.Layouts.popup_footnote, container, false);
        String filename = getArguments().getString("filename");
        try (InputStream in = getActivity().getAssets().open(filename)) {
            view.setText(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException("No footnote asset " + filename, e);
        }
        view.setBackgroundColor(getArguments().getInt("backColor"));
        return view;
    }
}
