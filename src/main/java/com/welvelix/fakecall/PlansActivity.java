/*
 * Shows the Plans tab, a list of scheduled call and SMS plans. Rows come from a cursor held by
 * PlansAdapter, and caller photos come through an ImageLoader. A long press opens a context menu
 * with a single cancel action, which deletes the plan, reschedules plans of that type from the
 * current time, and reloads the list. The list reloads on every onStart. It also reloads on a
 * PLAN_CHANGED broadcast, whose receiver is registered only between onStart and onStop.
 */
package com.welvelix.fakecall;

import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.welvelix.common.Logger;
import com.welvelix.common.tab.TabItem;
import com.welvelix.common.tab.TitleBarActivity;
import com.welvelix.fakecallfree.R;

import java.util.Calendar;

public class PlansActivity
    extends TitleBarActivity
{
    public static TabItem createTab() {
        return new PlansTabItem();
    }

    static final Logger LOG = new Logger(PlansActivity.class.getSimpleName());

    /**
     * Used by the cancel action to delete a plan and reschedule from now.
     */
    PlanScheduler planScheduler;
    PlansAdapter planAdapter;
    ImageLoader photoLoader;

    /**
     * A new receiver is created in each onStart and unregistered in onStop.
     */
    private PlanChangedReceiver planChangeReceiver;

    void addCallPlan() {
        startActivity(new Intent(this, CallPlanEditActivity.class));
    }

    void addSmsPlan() {
        startActivity(new Intent(this, SmsPlanEditActivity.class));
    }

    /**
     * Clears the photo cache so cached photos are not reused for reloaded rows. It then calls
     * setForceNotEmpty(true) and starts a new PlansLoadTask on every call.
     */
    final void reloadPlans() {
        photoLoader.clearCache();
        planAdapter.setForceNotEmpty(true);
        new PlansLoadTask(this).execute();
    }

    @Override
    protected final int getContentLayout() {
        return R.layout.plans;
    }

    @Override
    protected final void setupTitleBar(Button leftTopButton,
            TextView centerTitle, Button rightTopButton) {
        leftTopButton.setVisibility(View.GONE);
        centerTitle.setText(R.string.title_message_plans);
        rightTopButton.setVisibility(View.GONE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ListView listView = (ListView) findViewById(R.id.lv_call_plans);
        planAdapter = new PlansAdapter(this, this);
        listView.setAdapter(planAdapter);
        // The adapter also receives the list's scroll events.
        listView.setOnScrollListener(planAdapter);
        // The list does not save its own state, because plans are reloaded on every onStart
        // anyway.
        listView.setSaveEnabled(false);
        // The activity itself builds the context menu in onCreateContextMenu.
        listView.setOnCreateContextMenuListener(this);

        View emptyView = findViewById(R.id.empty_view);
        // Shown instead of the list when the adapter has no rows.
        listView.setEmptyView(emptyView);

        Button planCallButton = (Button) findViewById(R.id.btn_add_call_plan);
        planCallButton.setOnClickListener(new PlansAddCallClickListener(this));

        Button planSmsButton = (Button) findViewById(R.id.btn_add_sms_plan);
        planSmsButton.setOnClickListener(new PlansAddSmsClickListener(this));

        planScheduler = new PlanScheduler(this);

        photoLoader = new ImageLoader(this, new PlansPhotoSource(this));
    }

    /**
     * Reads the plan type and id from the long-pressed row. Plan type 1 is a call plan and 2 is an
     * SMS plan. Item id 1 is the only item this activity adds, and every other id goes to the
     * superclass.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item)
    {
        AdapterView.AdapterContextMenuInfo menuInfo;

        try {
            menuInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        } catch (ClassCastException e) {
            LOG.e("bad menuInfoIn, " + e.getMessage() );
            return false;
        }

        // The adapter's item at the pressed position, read as a Cursor using the adapter's column
        // indexes.
        Cursor cursor = (Cursor)planAdapter.getItem(menuInfo.position);

        switch (item.getItemId()) {

            case 1: // cancel
                long planType = cursor.getLong(planAdapter.planTypeColumn);
                long id = cursor.getLong(planAdapter.idColumn);
                Calendar calendar = Calendar.getInstance();
                if(planType == 1L) { // call plan
                    planScheduler.deleteCallPlan(id);
                    // After the plan is removed, the scheduler runs again from the current
                    // time.
                    planScheduler.scheduleCallPlan(calendar.getTimeInMillis());
                }
                else if(planType == 2L) { // sms plan
                    planScheduler.deleteSmsPlan(id);
                    planScheduler.scheduleSmsPlan(calendar.getTimeInMillis());
                }
                // The list is reloaded even when the type is neither 1 nor 2 and nothing was
                // deleted.
                reloadPlans();
                return true;
            default:
                return super.onContextItemSelected(item);
        }
    }


    /**
     * Uses the plan's name as the menu header, or the number when the name is empty. The cancel
     * item always has id 1, with a label chosen by plan type. Any other type gets a header but no
     * item.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
    {
        AdapterView.AdapterContextMenuInfo info;
        try {
            info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        } catch (ClassCastException e) {
            LOG.e("bad menuInfoIn, " + e.getMessage() );
            return;
        }

        Cursor cursor = (Cursor)planAdapter.getItem(info.position);
        String title = cursor.getString(planAdapter.nameColumn);
        if(TextUtils.isEmpty(title)) {
            title = cursor.getString(planAdapter.numberColumn);
        }
        menu.setHeaderTitle(title);
        long planType = cursor.getLong(planAdapter.planTypeColumn);
        if(planType == 1L) { // call plan
            menu.add(0, 1, 0, getString(R.string.menu_plan_cancel_call));
        }
        else if(planType == 2L) { // sms plan
            menu.add(0, 1, 0, getString(R.string.menu_plan_cancel_sms));
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the adapter's cursor and the photo loader before the activity is torn down.
        planAdapter.setCursor(null);
        photoLoader.destroy();
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resumes the photo loader when the screen returns to the foreground.
        photoLoader.resume();
    }

    @Override
    public void onStart() {
        super.onStart();

        planChangeReceiver = new PlanChangedReceiver(this);
        IntentFilter filter = new IntentFilter("welvelix.fakecallfree.intent.action.PLAN_CHANGED");
        registerReceiver(planChangeReceiver, filter);

        // Runs on every start, including the first after onCreate, so the list is current after
        // returning from an edit screen.
        reloadPlans();
    }

    @Override
    public void onStop() {
        unregisterReceiver(planChangeReceiver);
        super.onStop();
    }
}
