/*
 * Robolectric tests for the style library's dialog and fonts and for the app's custom-drawn views.
 * Each test uses the field activity as the host or context. The dialog test shows the dialog once
 * per button and checks both the dismissal and the listener callbacks. The font test reads back
 * the asset path of each view's typeface. The drawing test passes each view through draw() at
 * several sizes and values, and it passes as long as no exception is thrown.
 */
package se.peltalia.hastighetsmatare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowTypeface;

import java.util.ArrayList;
import java.util.List;

import se.peltalia.hastighetsmatare.ui.analog.AnalogDashboard;
import se.peltalia.hastighetsmatare.ui.digital.DigitOneView;
import se.peltalia.hastighetsmatare.ui.digital.DigitView;
import se.peltalia.stylelibrary.InformationDialog;
import se.peltalia.stylelibrary.views.ButtonStyled;
import se.peltalia.stylelibrary.views.TextViewStyled;

public class StyleTest extends AppTest {

    /**
     * JUnit makes a new test instance for each test method, so every test gets its own activity,
     * already created, started and resumed by setup().
     */
    private final Activity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();

    @Test
    public void theInformationDialogReportsOkAndClose() {
        // Each callback appends its name and the dialog code, so the final assertion checks both
        // the order and the code passed through from newInstance.
        List<String> responses = new ArrayList<>();
        InformationDialog.OnDialogResponseListener listener = new InformationDialog.OnDialogResponseListener() {
            @Override
            public void onResponseOk(int dialogCode) {
                responses.add("ok " + dialogCode);
            }

            @Override
            public void onResponseClose(int dialogCode) {
                responses.add("close " + dialogCode);
            }
        };
        AppCompatActivity host = (AppCompatActivity) activity;
        // OK is clicked on the first round and close on the second, which gives the expected order
        // "ok 7", "close 7".
        int[] buttons = {se.peltalia.stylelibrary.R.id.buttonOk, se.peltalia.stylelibrary.R.id.imageButtonClose};
        for (int button : buttons) {
            InformationDialog.newInstance(7, "Title", "Text", "OK", listener).show(host.getSupportFragmentManager(), "dialog");
            // show() commits the fragment transaction asynchronously, so the main looper must run
            // before findFragmentByTag can find the dialog.
            ShadowLooper.idleMainLooper();
            InformationDialog dialog = (InformationDialog) host.getSupportFragmentManager().findFragmentByTag("dialog");
            // The dialog pads the button label with three spaces on each side: "OK" becomes "   OK
            // ".
            assertEquals("   OK   ", ((ButtonStyled) dialog.getView().findViewById(se.peltalia.stylelibrary.R.id.buttonOk)).getText().toString());
            dialog.getView().findViewById(button).performClick();
            // Dismissal is also posted, so without this idle the fragment would still be found and
            // assertNull would fail.
            ShadowLooper.idleMainLooper();
            assertNull(host.getSupportFragmentManager().findFragmentByTag("dialog"));
        }
        assertEquals(List.of("ok 7", "close 7"), responses);
    }

    /** The font file of the text view's typeface. */
    private static String font(TextView view) {
        // Robolectric's shadow typeface records, as the family name, the asset path the typeface
        // was created from, such as fonts/Rajdhani-Bold.ttf.
        return ((ShadowTypeface) Shadow.extract(view.getTypeface())).getFontDescription().getFamilyName();
    }

    private TextViewStyled styled(String weight) {
        return new TextViewStyled(activity, Robolectric.buildAttributeSet()
                .addAttribute(se.peltalia.stylelibrary.R.attr.textStyle, weight).build());
    }

    @Test
    public void theTextStyleChoosesTheFontWeight() {
        String[] weights = {"light", "medium", "semi_bold", "bold"};
        String[] fonts = {"Light", "Medium", "SemiBold", "Bold"};
        for (int i = 0; i < weights.length; i++) {
            // For example, i = 2 builds "@integer/font_weight_semi_bold" and expects
            // "fonts/Rajdhani-SemiBold.ttf".
            assertEquals("fonts/Rajdhani-" + fonts[i] + ".ttf", font(styled("@integer/font_weight_" + weights[i])));
        }
        // A styled view without a textStyle attribute is expected to fall back to the Regular
        // font.
        assertEquals("fonts/Rajdhani-Regular.ttf", font(new ButtonStyled(activity)));
    }

    /**
     * EXACTLY specs force the measured size to width by height, whatever the view would prefer.
     * layout then gives it those bounds, and drawing into a bitmap of the same size runs its
     * onDraw.
     */
    static void draw(View view, int width, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
        view.draw(new Canvas(Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)));
    }

    @Test
    public void theDrawnControlsDrawAtAnySize() {
        // The sizes cover a single pixel, wide, tall and large views, so any scaling derived from
        // the width, the height or the smaller side is exercised.
        int[][] sizes = {{1, 1}, {300, 80}, {80, 300}, {1000, 1000}};
        AnalogDashboard hybrid = new AnalogDashboard(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.hybrid, "true").build());
        DigitView hud = new DigitView(activity, Robolectric.buildAttributeSet().addAttribute(R.attr.hud, "true").build());
        // The needle gets one location update before the loop, so it draws with a speed already
        // set rather than its initial one.
        Hastighetsmataren needle = new Hastighetsmataren(activity);
        Location location = new Location("gps");
        location.setSpeed(40);
        needle.scale_factor_speed = 2.237f;
        needle.update(location);
        for (int[] size : sizes) {
            // Zero, an ordinary speed and the extreme 5000 are each drawn at every size on a fresh
            // dashboard.
            for (float speed : new float[]{0, 130, 5000}) {
                AnalogDashboard analog = new AnalogDashboard(activity);
                analog.setSpeed(speed);
                draw(analog, size[0], size[1]);
                // The hybrid digits grow until their text spans a third of the width. Robolectric's
                // legacy graphics measure a text by its length alone, so the host draws them only
                // where one digit is that wide already.
                hybrid.setSpeed(speed % 10);
                // speed % 10 keeps a single digit, so 130 and 5000 both become 0. The width is
                // capped at 3: 1 stays 1, and 300, 80 and 1000 become 3.
                draw(hybrid, Math.min(size[0], 3), size[1]);
            }
            // The range starts at -1, one below the smallest digit, so the out-of-range value is
            // drawn too, both by a fresh view and by the reused hud view.
            for (int digit = -1; digit <= 9; digit++) {
                DigitView digitView = new DigitView(activity);
                digitView.setDigit(digit);
                hud.setDigit(digit);
                draw(digitView, size[0], size[1]);
                draw(hud, size[0], size[1]);
            }
            draw(new DigitOneView(activity), size[0], size[1]);
            draw(needle, size[0], size[1]);
            draw(new SpeedometerBackgroundView(activity), size[0], size[1]);
        }
    }
}
