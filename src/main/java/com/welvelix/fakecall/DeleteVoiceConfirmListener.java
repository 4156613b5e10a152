/*
 * Positive-button handler of the delete-voice dialog that asks the hosting SelectVoiceActivity to
 * delete a voice by its id and file name.
 */
package com.welvelix.fakecall;

import android.content.DialogInterface;

final class DeleteVoiceConfirmListener implements android.content.DialogInterface.OnClickListener
{
    final DeleteVoiceDialog dialog;
    private final long voiceId;
    private final String voiceFileName;

    DeleteVoiceConfirmListener(DeleteVoiceDialog dialog, long voiceId, String voiceFileName)  {
        this.dialog = dialog;
        this.voiceId = voiceId;
        this.voiceFileName = voiceFileName;
    }


    /**
     * The host activity is cast at click time, so the dialog must be shown from a
     * SelectVoiceActivity.
     */
    @Override
    public final void onClick(DialogInterface dialogInterface, int which)
    {

        ((SelectVoiceActivity) dialog.getActivity()).deleteVoice(voiceId, voiceFileName);

    }

}
