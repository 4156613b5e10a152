package com.welvelix.fakecall;

import android.view.View;
import android.widget.AdapterView;

final class VoiceItemClickListener  implements android.widget.AdapterView.OnItemClickListener {
    final SelectVoiceActivity activity;

    VoiceItemClickListener(SelectVoiceActivity selectvoiceactivity) {
        activity = selectvoiceactivity;
    }

    @Override
    public final void onItemClick(AdapterView adapterview, View view, int i, long l) {
        VoiceViewHolder voiceviewholder = (VoiceViewHolder) view.getTag();
        if (voiceviewholder != null) {
            // Row 0 always selects voice id 0, whatever its holder holds; rows without a holder
            // are ignored.
            if (i == 0) {
                 activity.selectedVoiceId=0;
            } else {
                activity.selectedVoiceId =voiceviewholder.voiceId;
            }
            // Refreshes the rows after the selection changes.
            activity.voiceAdapter.notifyDataSetChanged();
        }
    }
}
