/*
 * Hosts the app's main tabbed screen, with two tabs: Plans and More. It also keeps a stored
 * version code so it can tell a fresh install from an upgrade. On a fresh start after an upgrade
 * it shows a "what's new" dialog listing the entries of a string array under a title that names
 * the installed version. It then stores the current version code. If the layout has an ad
 * container, it adds a banner ad view there at creation and removes and destroys that view in
 * onDestroy.
 */
package com.welvelix.fakecall;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.google.ads.AdRequest;
import com.welvelix.common.IdRes;
import com.welvelix.common.LayoutRes;
import com.welvelix.common.StringRes;
import com.welvelix.common.WhatsNewViewBinder;
import com.welvelix.common.tab.TabHostActivity;
import com.welvelix.fakecallfree.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FakeCallActivity
    extends TabHostActivity
{
    @Override
    protected final void initTabs() {
        // Tabs are added in this order, so Plans comes first. Each tab pairs the TabItem from the
        // activity's static factory with that activity's class.
        addTab("Plans", PlansActivity.createTab(), PlansActivity.class);
        addTab("More", MoreActivity.createTab(), MoreActivity.class);
    }

    /**
     * Passed to showDialog in onCreate and matched in onCreateDialog.
     */
    private static final int DIALOG_WHATS_NEW_ID = 1;

    /**
     * Returns false only when the package lookup fails. If the stored code differs from the
     * installed one, it returns the result of writing the installed code; otherwise it returns
     * true. Example: stored 3, installed 4, so it calls setVersionCode(4).
     */
    private boolean updateVersionCode()
    {
        boolean result = false;
        PackageManager pm = getPackageManager();
        int currentVersionCode = 0;
        try {
            PackageInfo pi = pm.getPackageInfo(getPackageName(), 0);
            currentVersionCode = pi.versionCode;
        } catch (NameNotFoundException e) {
            // Leaves the stored code untouched.
            return result;
        }

        int prevVersionCode = AppVersion.getVersionCode(this);
        if (prevVersionCode != currentVersionCode) {
            result = AppVersion.setVersionCode(this, currentVersionCode);
        } else {
            result = true;
        }

        return result;
    }

    /**
     * True only when a positive code is stored and it is lower than the installed code. Stored 4
     * with installed 5 gives true. Stored 5 with installed 5 gives false. A downgrade or a code of
     * 0 also gives false.
     */
    private boolean isUpgradedFromOlderVersion()
    {
        boolean result = false;
        PackageManager pm = getPackageManager();
        int currentVersionCode = 0;
        try {
            PackageInfo pi = pm.getPackageInfo(getPackageName(), 0);
            currentVersionCode = pi.versionCode;
        } catch (NameNotFoundException e) {
            return result;
        }

        int prevVersionCode = AppVersion.getVersionCode(this);
        if (prevVersionCode > 0 && prevVersionCode < currentVersionCode) {
            result = true;
        }

        return result;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // A null bundle means a fresh start, not a recreation, so rotating the screen does not
        // repeat the version check.
        if (savedInstanceState == null) {
            // A stored code of zero or less is taken as the first run, and no dialog is shown.
            if (AppVersion.getVersionCode(this) <= 0) {
                // the first run
            } else if (isUpgradedFromOlderVersion()) {
                showDialog(DIALOG_WHATS_NEW_ID);
            }
        }

        // This must run after the check above. Once the new code is stored,
        // isUpgradedFromOlderVersion returns false, so the dialog appears once per upgrade.
        updateVersionCode();

        LinearLayout layout = (LinearLayout) this.findViewById(R.id.th_ll_ad);
        // The ad view is only created when the layout has this container; otherwise adView stays
        // null.
        if(layout != null) {
                adView = new com.google.ads.AdView(this, com.google.ads.AdSize.BANNER, "YOUR_ADMOB_PUBLISHER_ID");
                layout.addView(adView);
                adView.loadAd(new AdRequest());
        }
    }

    @Override
    protected Dialog onCreateDialog(int id)
    {
        AlertDialog dialog = null;

        switch (id) {
        case DIALOG_WHATS_NEW_ID:
            // Stays empty if the lookup fails, so the title can still be formatted.
            String thisVersion = "";
            try {
                PackageManager manager = getPackageManager();
                PackageInfo info = manager.getPackageInfo(getPackageName(), 0);
                thisVersion = info.versionName;
            } catch (NameNotFoundException e) {
            }

            String[] items = getResources().getStringArray(R.array.dialog_what_is_new_content);

            LayoutInflater li = LayoutInflater.from(this);

            View view = li.inflate(LayoutRes.th_dialog_what_is_new, null);

            ListView whatsNewListView = (ListView) view.findViewById(IdRes.th_lv_what_is_new);
            String[] from = { "ItemMessage", };
            int[] to = { IdRes.th_tv_list_item_what_is_new_content, };
            // prepare the list of all records
            List<Map<String, String>> data = new ArrayList<Map<String, String>>();
            // Each array entry becomes one row map under the key "ItemMessage", which from/to bind
            // to the row's text view.
            for (String item : items) {
                Map<String, String> hm = new HashMap<String, String>();
                hm.put("ItemMessage", item);
                data.add(hm);
            }
            // fill in the list item layout
            SimpleAdapter adapter = new SimpleAdapter(this, data, LayoutRes.th_list_item_what_is_new, from, to);
            // custom binding of the item views
            adapter.setViewBinder(new WhatsNewViewBinder());
            whatsNewListView.setAdapter(adapter);

            dialog = new AlertDialog.Builder(this)
                    .setTitle(getString(StringRes.th_dialog_what_is_new_title, thisVersion))
                    .setPositiveButton(StringRes.th_dialog_ok, null)
                    .create();
            // Zero spacing lets the custom list view fill the dialog's content area.
            dialog.setView(view, 0, 0, 0, 0);
            break;
        }
        // Null for any id other than DIALOG_WHATS_NEW_ID.
        return dialog;
    }

    private com.google.ads.AdView adView;

    @Override
    public void onDestroy() {
        LinearLayout layout = (LinearLayout) this.findViewById(R.id.th_ll_ad);
        // Null when no ad container was found in onCreate. The view is removed from its parent
        // before it is destroyed.
        if (adView != null) {
            layout.removeView(adView);
            adView.destroy();
        }
        super.onDestroy();
    }
}
