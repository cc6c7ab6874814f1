package se.peltalia.hastighetsmatare;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Starts the app under Robolectric, its host, with Host doing the system's part; delivers the GPS
 * fixes of a file (one a line: milliseconds from the start and speed in m/s) at their times, then
 * prints the text the open screen shows. Run as the README says:
 * mvn -q test -Dtest=StartApp -Dfixes=FILE [-Dscreen=legacy]
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Host host = new Host();
        Class<? extends Activity> screen = "legacy".equals(System.getProperty("screen"))
                ? HastighetsmatareActivity.class : MainActivity.class;
        Activity activity = host.open(screen);
        for (String line : Files.readAllLines(Paths.get(System.getProperty("fixes")))) {
            String[] fix = line.trim().split("\\s+");
            if (fix.length >= 2 && !fix[0].startsWith("#")) {
                host.fix(activity, Long.parseLong(fix[0]), Float.parseFloat(fix[1]));
            }
        }
        System.out.println("== " + activity.getClass().getSimpleName());
        print(activity.getWindow().getDecorView());
    }

    private static void print(View view) {
        if (view instanceof TextView && view.isShown() && view.getGlobalVisibleRect(new Rect())
                && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
