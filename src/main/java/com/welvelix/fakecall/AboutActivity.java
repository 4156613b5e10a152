/*
 * Shows the About screen: a title bar whose left button closes the screen through
 * AboutCloseListener, a version line, and a two-row list for mailing and opening the home page.
 * The version line adds the installed package's versionName and MarketHelper's build tag to the
 * text already in the layout. Both rows share one AboutClickListener, and the ids 0 and 1 tell the
 * rows apart.
 */
package com.welvelix.fakecall;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.welvelix.common.MarketHelper;
import com.welvelix.common.lifecycle.TrackedActivity;
import com.welvelix.common.thinklist.ItemClickListener;
import com.welvelix.common.thinklist.TextOperationItem;
import com.welvelix.common.thinklist.ThinkList;
import com.welvelix.common.thinklist.ThinkListAdapter;
import com.welvelix.fakecallfree.R;

import java.util.LinkedList;
import java.util.List;

public class AboutActivity extends TrackedActivity {

    /**
     * One listener instance serves both rows and is given this activity.
     */
    private ItemClickListener itemClickListener = new AboutClickListener(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because the platform refuses window feature requests
        // once content has been added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        setContentView(R.layout.about);
        
        Button leftButton = (Button) findViewById(R.id.th_btn_title_left_button);
        leftButton.setBackgroundResource(R.drawable.title_button_back_select);
        leftButton.setOnClickListener(new AboutCloseListener(this));
        
        TextView thTitle = (TextView) findViewById(R.id.th_tv_title);
        thTitle.setText(R.string.title_message_about);
        
        TextView versionText = (TextView) findViewById(R.id.tv_version);
        PackageManager packageManager = this.getPackageManager();
        // If the package lookup fails, the version stays empty and the line shows only the layout
        // text, a space and the build tag.
        String version = "";
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(this.getPackageName(), 0);
            version = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        
        versionText.setText(versionText.getText() + " " + version + MarketHelper.getBuildTag());
        
        // Rows are shown in the order they are added, with the mail row first (id 0) and the home
        // page row second (id 1).
        List aboutList = new LinkedList<>();
        TextOperationItem mailItem = new TextOperationItem(this, 0, this.getString(R.string.item_text_mail_us));
        mailItem.setThinkItemClickListener(itemClickListener);
        aboutList.add(mailItem);
        
        TextOperationItem homeItem = new TextOperationItem(this, 1, this.getString(R.string.item_text_home_page));
        homeItem.setThinkItemClickListener(itemClickListener);
        aboutList.add(homeItem);
        
        ThinkList aboutThinkList = (ThinkList) this.findViewById(R.id.tlv_about);
        aboutThinkList.setAdapter(new ThinkListAdapter(aboutList));
    }
    
}
