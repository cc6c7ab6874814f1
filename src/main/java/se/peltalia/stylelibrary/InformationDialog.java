/*
 * Shows an information dialog with a title, a text, an OK button and a close button, filled from
 * values that newInstance packs into the fragment arguments. onCreate reads the dialog code back,
 * onViewCreated binds the texts, and one shared click listener reports OK or close with that code
 * before dismissing the dialog.
 */
package se.peltalia.stylelibrary;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.fragment.app.DialogFragment;

import se.peltalia.stylelibrary.views.ButtonStyled;
import se.peltalia.stylelibrary.views.TextViewStyled;

public class InformationDialog extends DialogFragment {

    private static final String TITLE_TAG = "TITLE";
    private static final String TEXT_TAG = "TEXT";
    private static final String OK_BUTTON_TAG = "OK";
    private static final String DIALOG_CODE_TAG = "CODE";

    private static final String TITLE_DEFAULT_TAG = "Title";
    private static final String TEXT_DEFAULT_TAG = "Text";
    private static final String OK_BUTTON_DEFAULT_TAG = "Ok";

    /**
     * Passed back to the listener so that one listener can tell several dialogs apart; it stays 0
     * when there are no arguments.
     */
    private int dialogCode = 0;
    private InformationDialog.OnDialogResponseListener dialogResponseListener;

    public static InformationDialog newInstance(int dialogCode, String title, String text, String okButtonText, OnDialogResponseListener dialogResponseListener) {
        InformationDialog informationDialog = new InformationDialog();
        // Pass data to the fragment using Bundle
        Bundle args = new Bundle();
        args.putInt(DIALOG_CODE_TAG, dialogCode);
        args.putString(TITLE_TAG, title);
        args.putString(TEXT_TAG, text);
        args.putString(OK_BUTTON_TAG, okButtonText);
        informationDialog.setArguments(args);
        // The listener is kept in an instance field and not in the Bundle, so a fragment rebuilt
        // from its arguments alone has none until setDialogResponseListener is called; the null
        // checks in the click handler cover that case.
        informationDialog.setDialogResponseListener(dialogResponseListener);
        return informationDialog;
    }

    // if not set in newInstance
    public void setDialogResponseListener(InformationDialog.OnDialogResponseListener responseListener) {
        dialogResponseListener = responseListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            dialogCode = getArguments().getInt(DIALOG_CODE_TAG);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.dialog_information, container);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        TextViewStyled textViewTitle = view.findViewById(R.id.textViewTitle);
        TextViewStyled textViewText = view.findViewById(R.id.textViewText);
        ButtonStyled buttonOk = view.findViewById(R.id.buttonOk);
        ImageButton buttonClose = view.findViewById(R.id.imageButtonClose);

        if (getArguments() != null) {
            // The defaults apply when a key is absent or maps to null; for example, a null title
            // passed to newInstance is shown as Title.
            String title = getArguments().getString(TITLE_TAG, TITLE_DEFAULT_TAG);
            String text = getArguments().getString(TEXT_TAG, TEXT_DEFAULT_TAG);
            String okButtonText = getArguments().getString(OK_BUTTON_TAG, OK_BUTTON_DEFAULT_TAG);

            textViewTitle.setText(title);
            textViewText.setText(text);

            // Give the button some spacing
            okButtonText = "   " + okButtonText + "   ";
            // Three spaces on each side widen the button, so Ok becomes "   Ok   ".
            buttonOk.setText(okButtonText);
        }

        // Set the clicklistener to close the dialog
        buttonOk.setOnClickListener(onClickListener);
        buttonClose.setOnClickListener(onClickListener);
    }

    // Create OnClickListener
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        // Both buttons share this listener. It picks the callback by view id, skips the callback
        // when no listener is set, and always dismisses afterwards.
        @Override
        public void onClick(View v) {
            // Find which view that called onClick
            if (v.getId() == R.id.buttonOk) {
                if (dialogResponseListener != null) {
                    dialogResponseListener.onResponseOk(dialogCode);
                }
            } else if (v.getId() == R.id.imageButtonClose) {
                if (dialogResponseListener != null) {
                    dialogResponseListener.onResponseClose(dialogCode);
                }
            }
            // Dismiss the dialog
            dismiss();
        }
    };


    /*
     * Dialog response listener
     */
    public interface OnDialogResponseListener {
        // dialogCode for respresenting multiple User messages
        void onResponseOk(int dialogCode);
        /**
         * Called when the close image button is tapped, while onResponseOk covers the OK button;
         * both receive the code given to newInstance.
         */
        void onResponseClose(int dialogCode);
    }

}
