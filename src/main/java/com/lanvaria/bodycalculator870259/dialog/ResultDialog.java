/*
 * Builds a dialog fragment whose arguments bundle carries the figure, the message and a background
 * resource id, and reads them back in onCreateView. Because the values live in the arguments and
 * not in fields, a fragment the system recreates shows the same text. The close button calls
 * dismiss, which removes the fragment from its manager.
 */
package com.lanvaria.bodycalculator870259.dialog;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvaria.bodycalculator870259.R;

/**
 * Shows a calculator's figure and its message on the band's background, with a button that
 * closes it.
 */
public class ResultDialog extends DialogFragment {

    /**
     * bgId 0 leaves the body plain. The calculators pass null as extra, which nothing reads.
     */
    public static ResultDialog newInstance(String value, String message, int bgId, String extra) {
        ResultDialog dialog = new ResultDialog();
        Bundle args = new Bundle();
        args.putString("value", value);
        args.putString("message", message);
        args.putInt("bgId", bgId);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Passing false for attachToRoot lets the dialog machinery add the view itself.
        View view = inflater.inflate(R.layout.dialog_result, container, false);
        ((TextView) view.findViewById(R.id.resultvalue)).setText(getArguments().getString("value"));
        ((TextView) view.findViewById(R.id.resultmessage)).setText(getArguments().getString("message"));
        // getInt gives 0 when the key is absent, which matches the plain-body case.
        int bgId = getArguments().getInt("bgId");
        if (bgId != 0) {
            view.findViewById(R.id.resultbody).setBackgroundResource(bgId);
        }
        view.findViewById(R.id.resultclose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After dismiss, looking up the fragment by its tag returns null, and the
                // calculator tests check for that.
                dismiss();
            }
        });
        return view;
    }
}
