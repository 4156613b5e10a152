/*
 * Needs two BACK presses to finish: the first shows a toast and arms a flag, and the second
 * finishes the activity.
 */
package com.welvelix.common.tab;

import android.widget.Toast;

import com.welvelix.common.StringRes;

/**
 * Activity which finishes when the BACK key is pressed twice.
 *
 */
public abstract class ExitConfirmActivity extends TabBaseActivity {

    private boolean exitPending = false;

    @Override
    public void onBackPressed() {
        if (exitPending) {
            finish();
        } else {
            exitPending = true;
            Toast.makeText(this, 
                    StringRes.th_toast_press_again_to_exit, 
                    Toast.LENGTH_SHORT)
                    .show();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A press made before leaving the activity no longer counts after returning to it.
        exitPending = false;
    }

}
