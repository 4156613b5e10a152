/*
 * Maps the trigger codes of the ringing screen to actions: 1 answers the call, 2 rejects it, and
 * any other code is ignored.
 */
package com.welvelix.fakecall;

import com.welvelix.fakecall.view.OnTriggerListener;

final class RingingButtonListener implements OnTriggerListener {

    final RingingActivity activity;
    RingingButtonListener(RingingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onTrigger(int what)
    {
        if (what == 1)
        {
            activity.answerCall();
        } else
        if (what == 2)
        {
            activity.rejectCall();
        }
    }

}
