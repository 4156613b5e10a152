/*
 * Builds the More tab, whose title bar shows only a centered title. It lists four text items
 * (feedback, share, rate, about), which share one click listener, and has two extra buttons with
 * their own listeners. It also defines a single managed message dialog whose text comes from
 * dialogMessage. That dialog is created once and has its message refreshed each time before it is
 * shown.
 */
package com.welvelix.fakecall;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.welvelix.common.tab.TabItem;
import com.welvelix.common.tab.TitleBarActivity;
import com.welvelix.common.thinklist.ItemClickListener;
import com.welvelix.common.thinklist.TextOperationItem;
import com.welvelix.common.thinklist.ThinkList;
import com.welvelix.common.thinklist.ThinkListAdapter;
import com.welvelix.fakecallfree.R;

import java.util.LinkedList;
import java.util.List;

public class MoreActivity
    extends TitleBarActivity
{
    /**
     * The factory that FakeCallActivity.initTabs uses to build this tab.
     */
    public static TabItem createTab() {
        return new MoreTabItem();
    }

    @Override
    protected final int getContentLayout() {
        return R.layout.more;
    }

    @Override
    protected final void setupTitleBar(Button leftTopButton,
            TextView centerTitle, Button rightTopButton) {
        // Both side buttons are hidden, leaving only the centered title.
        leftTopButton.setVisibility(View.GONE);
        centerTitle.setText(R.string.title_message_more);
        rightTopButton.setVisibility(View.GONE);
    }

    /**
     * One listener instance serves every item. The items differ only in their label and the second
     * constructor argument, 0 to 3. The field initializer runs before onCreate, when the items are
     * built.
     */
    private ItemClickListener itemClickListener = new MoreItemClickListener(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // bind click handler
        List items = new LinkedList();

        // feedback
        TextOperationItem feedback = new TextOperationItem(this, 0, getString(R.string.item_text_feedback));
        feedback.setThinkItemClickListener(itemClickListener);
        items.add(feedback);

        // share
        TextOperationItem share = new TextOperationItem(this, 1, getString(R.string.item_text_share));
        share.setThinkItemClickListener(itemClickListener);
        items.add(share);

        // rate
        TextOperationItem rate = new TextOperationItem(this, 2, getString(R.string.item_text_rate));
        rate.setThinkItemClickListener(itemClickListener);
        items.add(rate);

        // about
        TextOperationItem aboutItem = new TextOperationItem(this, 3, getString(R.string.item_text_about));
        aboutItem.setThinkItemClickListener(itemClickListener);
        items.add(aboutItem);

        ThinkList thinkList = (ThinkList) findViewById(R.id.tlv_more);
        // The adapter receives the whole list at once.
        ThinkListAdapter thinkListAdapter = new ThinkListAdapter(items);
        thinkList.setAdapter(thinkListAdapter);


        Button btnMoreApps = (Button) findViewById(R.id.btn_more_apps);
        btnMoreApps.setOnClickListener(new MoreRateClickListener(this));

        Button btnUpgradeToPro = (Button) findViewById(R.id.btn_upgrade_to_pro);
        btnUpgradeToPro.setOnClickListener(new MoreProAppClickListener(this));
    }

    private static final int DIALOG_INTERACTIVE_MESSAGE_ID = 1;
    /**
     * Must be set before the dialog is first shown. If it is still null then, onCreateDialog
     * returns null and no dialog is built.
     */
    String dialogMessage = null;

    @Override
    protected Dialog onCreateDialog(int id)
    {
    Dialog dialog = null;

        switch (id) {
        case DIALOG_INTERACTIVE_MESSAGE_ID:
            // With no message there is nothing to show, so the dialog stays null.
            if (dialogMessage != null) {
                dialog = new AlertDialog.Builder(this)
                    .setMessage(dialogMessage)
                    .setPositiveButton(R.string.th_btn_ok, null)
                    .create();
            }
            break;
        default:
            break;
        }
        return dialog;
    }

    /**
     * A managed dialog is created once and then reused. Setting the message here, before every
     * show, lets a new dialogMessage replace the one the dialog was built with.
     */
    @Override
    protected void onPrepareDialog(int id, Dialog dialog)
    {
        switch (id) {
        case DIALOG_INTERACTIVE_MESSAGE_ID:
            ((AlertDialog) dialog).setMessage(dialogMessage);
            break;
        }
    }
}
