/*
 * Offers an update through an AlertDialog. The positive button forwards RESULT_OK and the stored
 * request code to the target fragment, so setTargetFragment must be called before the dialog is
 * shown.
 */
package com.lanvaria.bodycalculator870259.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

import com.lanvaria.bodycalculator870259.R;

/**
 * Says that a new version is there. Confirming hands RESULT_OK to the target fragment; both
 * buttons close the dialog.
 */
public class UpdateDialog extends DialogFragment {

    public static UpdateDialog newInstance(int num) {
        UpdateDialog dialog = new UpdateDialog();
        Bundle args = new Bundle();
        args.putInt("num", num);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setMessage(R.string.update_found)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Without a target fragment this call has nothing to reach. No data intent
                        // is passed; in the tests the target then opens the download address.
                        getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, null);
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .create();
    }
}
