/*
 * Cancel button handler of the rename-voice dialog that dismisses the dialog without renaming
 * anything.
 */
package com.welvelix.fakecall;

import android.view.View;

final class RenameVoiceCancelListener  implements View.OnClickListener {

    final RenameVoiceDialog dialog;
    RenameVoiceCancelListener(RenameVoiceDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
       dialog.dismiss();
    }
}
