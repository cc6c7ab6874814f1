/*
 * Inflates a layout holding three styled text views into this ConstraintLayout and lets callers
 * put a title, a value and a unit into them. Every constructor ends in init, so the three fields
 * are looked up once, right after the layout's children are attached to this view.
 */
package se.peltalia.hastighetsmatare.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import se.peltalia.hastighetsmatare.R;
import se.peltalia.stylelibrary.views.TextViewStyled;

public class SpeedDataPresenterCompoundView extends ConstraintLayout {
    TextViewStyled textViewTitle;
    TextViewStyled textViewValue;
    TextViewStyled textViewUnit;

    public SpeedDataPresenterCompoundView(Context context) {
        super(context);
        init(context);
    }

    public SpeedDataPresenterCompoundView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        init(context);
    }

    public SpeedDataPresenterCompoundView(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        init(context);
    }

    /**
     * Inflating with this view as root attaches the layout's children here and returns this view,
     * so findViewById searches those children; an id missing from the layout leaves its field
     * null.
     */
    private void init(Context context) {
        View viewRoot = inflate(context, R.layout.compound_view_data_presenter, this);
        textViewTitle = viewRoot.findViewById(R.id.textViewDataPresenterCompoundViewTitle);
        textViewValue = viewRoot.findViewById(R.id.textViewDataPresenterCompoundViewValue);
        textViewUnit = viewRoot.findViewById(R.id.textViewDataPresenterCompoundViewUnit);
    }

    /**
     * Each setter does nothing when its field is null, for example when the inflated layout has no
     * view with that id.
     */
    public void setTitle(String string) {
        if (textViewTitle != null) {
            textViewTitle.setText(string);
        }
    }

    public void setUnit(String string) {
        if (textViewUnit != null) {
            textViewUnit.setText(string);
        }
    }

    public void setValue(String string) {
        if (textViewValue != null) {
            textViewValue.setText(string);
        }
    }
}
