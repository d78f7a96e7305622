/*
 * The callback ObservableScrollView calls with its new and previous scroll offsets.
 */
package org.renvaren.app.android.common.components;

public interface ObservableScrollViewListener {
    void onScrollChanged(ObservableScrollView view, int l, int t, int oldl, int oldt);
}
