/*
 * Gathers, depth-first in child order, the texts of every text view currently shown under a view,
 * or under an activity's window decor, so tests can assert what the screen displays. Subclasses of
 * TextView such as buttons count too.
 */
package se.peltalia.hastighetsmatare;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/** The texts of the shown text views. */
final class Texts {
    private Texts() {
    }

    static List<String> shown(Activity activity) {
        return shown(activity.getWindow().getDecorView());
    }

    static List<String> shown(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // isShown() is false when this view or any ancestor is not visible or is detached, so
        // hidden texts are skipped. Their children, being hidden too, add nothing.
        if (view instanceof TextView && view.isShown()) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
