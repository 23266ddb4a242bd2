/*
 * Starts the app from SplashActivity under Robolectric and follows at most one screen that the
 * splash starts within two seconds. It then prints each visible text view of the screen it
 * reaches. print walks the view tree, so it reaches text nested at any depth.
 */
package com.tellatix;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * Starts the app as its launcher does, from SplashActivity, under Robolectric, against the backend
 * that is already running (see README), and prints the screen that it reaches. Not part of the
 * test suite: run it with -Dtest=LaunchApp.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {

    @Test
    public void launch() throws Exception {
        Activity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        Intent next = shadowOf(activity).getNextStartedActivity();
        // This is null when the splash started nothing within the idle time, in which case the
        // splash itself is printed.
        if (next != null) {
            activity = Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        }
        System.out.println("Screen reached: " + activity.getClass().getSimpleName());
        print(activity.getWindow().getDecorView(), "  ");
    }

    /**
     * An invisible view is skipped together with all its children. Every line uses the same
     * indent, so nesting is not shown in the output.
     */
    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            // Empty text prints the hint in parentheses instead; a hint that is null prints as
            // (null).
            String text = textView.getText().length() > 0 ? textView.getText().toString() : "(" + textView.getHint() + ")";
            System.out.println(indent + view.getClass().getSimpleName() + ": " + text);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}
