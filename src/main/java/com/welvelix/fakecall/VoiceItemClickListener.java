/*
 * Selects a voice when a row of the voice list is tapped, then redraws the list so the selection
 * is shown.
 */
package com.welvelix.fakecall;

import android.view.View;
import android.widget.AdapterView;

final class VoiceItemClickListener  implements android.widget.AdapterView.OnItemClickListener {
    final SelectVoiceActivity activity;

    VoiceItemClickListener(SelectVoiceActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        VoiceViewHolder holder = (VoiceViewHolder) view.getTag();
        // Rows without a VoiceViewHolder tag are ignored.
        if (holder != null) {
            // The first row selects id 0 instead of its holder's voice id.
            if (position == 0) {
                 activity.selectedVoiceId=0;
            } else {
                activity.selectedVoiceId =holder.voiceId;
            }
            activity.voiceAdapter.notifyDataSetChanged();
        }
    }
}
