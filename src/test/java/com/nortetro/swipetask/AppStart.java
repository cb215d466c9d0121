package com.nortetro.swipetask;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;

/**
 * Not a test: the README's start command. Runs the app from its launcher under Robolectric
 * against the stand-in server and prints what each screen shows:
 * mvn -B test -Dtest=AppStart -Dstart.user=crew1 -Dstart.password=crew123
 */
public class AppStart extends AppTestBase {

    @Test
    public void start() {
        LoginActivity login = submitLogin(System.getProperty("start.user", "crew1"), System.getProperty("start.password", "crew123"));
        print(login);
        Activity main = launch(nextStarted(login));
        // Give the home screen's server calls time to answer.
        long end = System.currentTimeMillis() + 3000;
        waitFor(() -> System.currentTimeMillis() > end);
        print(main);
    }

    private static void print(Activity activity) {
        StringBuilder out = new StringBuilder("==== " + activity.getClass().getSimpleName() + "\n");
        collect(activity.getWindow().getDecorView(), out);
        System.out.println(out);
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append("  ").append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
