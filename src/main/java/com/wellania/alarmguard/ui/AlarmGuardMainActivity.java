package com.wellania.alarmguard.ui;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.wellania.alarmguard.R;
import com.wellania.alarmguard.manager.model.GradeAlarm;
import com.wellania.alarmguard.ui.account.AccountFragment;
import com.wellania.alarmguard.ui.base.BaseMainActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.alarm.current.BusyModeListener;
import app.alarm.current.CurrentAlarmFragment;
import app.alarm.current.GradeAlarmCountListener;

/**
 * The main screen: the current-alarm page (0) and the account page (1) under two tabs, the page
 * chosen by the "PageIndex" extra. The alarm tab shows the unhandled-alarm count, and a banner
 * shows while busy mode is on.
 */
public class AlarmGuardMainActivity extends BaseMainActivity implements GradeAlarmCountListener, BusyModeListener,
        View.OnClickListener {
    public CurrentAlarmFragment currentAlarmFragment;
    public AccountFragment accountFragment;
    public TextView alarmTab;
    public TextView accountTab;
    public TextView alarmCountText;
    public TextView busyModeText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        alarmTab = (TextView) findViewById(R.id.btn_tab_alarm);
        accountTab = (TextView) findViewById(R.id.btn_tab_account);
        alarmCountText = (TextView) findViewById(R.id.tv_alarm_count);
        busyModeText = (TextView) findViewById(R.id.tv_busy_mode);
        alarmTab.setOnClickListener(this);
        accountTab.setOnClickListener(this);
        // Pages kept by the fragment manager across recreation are used again
        FragmentManager manager = getFragmentManager();
        currentAlarmFragment = (CurrentAlarmFragment) manager.findFragmentByTag("page0");
        accountFragment = (AccountFragment) manager.findFragmentByTag("page1");
        FragmentTransaction transaction = manager.beginTransaction();
        if (currentAlarmFragment == null) {
            currentAlarmFragment = new CurrentAlarmFragment();
            transaction.add(R.id.fl_main_content, currentAlarmFragment, "page0");
        }
        if (accountFragment == null) {
            accountFragment = new AccountFragment();
            transaction.add(R.id.fl_main_content, accountFragment, "page1");
        }
        transaction.commit();
        currentAlarmFragment.setOnGradeAlarmCountListener(this);
        currentAlarmFragment.setOnBusyModeListener(this);
        EventBus.getDefault().register(this);
        showPage(getIntent().getIntExtra("PageIndex", 0));
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        showPage(intent.getIntExtra("PageIndex", 0));
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshBusyMode();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View view) {
        showPage(view.getId() == R.id.btn_tab_account ? 1 : 0);
    }

    // Shows the page of the index (1: account, otherwise current alarms) and hides the other
    public void showPage(int index) {
        Fragment shown = index == 1 ? accountFragment : currentAlarmFragment;
        Fragment hidden = index == 1 ? currentAlarmFragment : accountFragment;
        FragmentManager manager = getFragmentManager();
        manager.beginTransaction().show(shown).hide(hidden).commitAllowingStateLoss();
        manager.executePendingTransactions();
        alarmTab.setSelected(index != 1);
        accountTab.setSelected(index == 1);
        // The alarm list is only filled while its page shows, so it catches up when shown again
        if (index != 1 && currentAlarmFragment.getView() != null) {
            currentAlarmFragment.refreshAlarmList();
        }
    }

    @Override
    public void onGradeAlarmCount(int count) {
        alarmCountText.setText(String.valueOf(count));
        alarmCountText.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void refreshBusyMode() {
        busyModeText.setVisibility(currentAlarmFragment.isBusyModeActive() ? View.VISIBLE : View.GONE);
    }

    /**
     * The alarm manager posts each alarm that it added to its queue, after the event of the push
     * itself, so the list is refreshed again once the alarm is in the queue.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGradeAlarmAdded(GradeAlarm alarm) {
        if (currentAlarmFragment.getView() != null) {
            currentAlarmFragment.refreshAlarmList();
        }
    }
}
