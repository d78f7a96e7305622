package org.calbeto.mam.mam.north;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app under Robolectric, its host here, as the manifest does, and prints what the first
 * screen shows. Run by the README's start command; the test suite leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {
    @Test
    public void start() {
        AppMainActivity activity = Robolectric.buildActivity(AppMainActivity.class).setup().get();
        System.out.println("Title: " + activity.getTitle());
        print(activity.getWindow().getDecorView());
    }

    private void print(View view) {
        if (view instanceof WebView) {
            String html = shadowOf((WebView) view).getLastLoadDataWithBaseURL().data;
            System.out.println("Page: " + html.replaceAll("(?s)<head>.*?</head>|<[^>]+>", " ").replaceAll("\\s+", " ").trim());
        } else if (view instanceof TextView) {
            System.out.println("Text: " + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
