/*
 * Shows the current alarm list along with a connected, disconnected or busy-mode countdown pane,
 * and reacts to EventBus events. onCreate registers for events and sends the startup requests.
 * onCreateView wires up the views and resumes a running countdown, and onResume picks a pane and
 * reloads the list. Data, timeout and system events are routed by class id and function id to list
 * refreshes, pane switches, dialogs and the app update check. Busy-mode state is shared through
 * the session preference BusyModeStart, in epoch seconds, together with busyModeSeconds, and the
 * list is read from the alarm manager's queue while holding that manager's lock.
 */
package app.alarm.current;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.wellania.alarmguard.R;
import com.wellania.alarmguard.application.AlarmGuardApp;
import com.wellania.alarmguard.manager.config.NullException;
import com.wellania.alarmguard.manager.event.SystemEventType;
import com.wellania.alarmguard.manager.model.Alarm;
import com.wellania.alarmguard.manager.model.BedInfo;
import com.wellania.alarmguard.manager.model.GradeAlarmStatus;
import com.wellania.alarmguard.manager.pdu.ParamDataType;
import com.wellania.alarmguard.network.ProtocolConstants;
import com.wellania.alarmguard.network.gpb.HandShakeOuterClass;
import com.wellania.alarmguard.network.gpb.SystemConfigOuterClass;
import com.wellania.alarmguard.ui.AlarmGuardMainActivity;
import com.wellania.alarmguard.ui.base.BaseFragment;
import com.wellania.alarmguard.view.CountDownView;

import ui.adapter.OnAlarmItemClickListener;
import ui.adapter.MultiTypeAdapter;
import callback.CountDownFinishListener;
import helper.CollectionHelper;
import countdown.CountDownTask;
import data.AlarmDataSource;
import listener.DialogButtonListener;
import event.BusyModeEvent;
import event.DataReceivedEvent;
import event.SendTimeoutEvent;
import event.SystemEvent;
import display.BedInfoFormatter;
import manager.AlarmPopupConfig;
import manager.AppUpdater;
import app.network.handler.BaseProtocolHandler;
import app.network.handler.BusyModeController;
import manager.ConnectionManager;
import app.network.handler.GradeAlarmManager;
import app.network.handler.MessageSequence;
import manager.StoragePermissionHelper;
import app.alarm.cache.BedSettings;
import app.alarm.cache.ComponentHolder;
import app.alarm.cache.AppSession;
import task.DelayedAction;
import util.DisplayUtils;
import util.PopupUtils;
import util.StringUtils;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import lombok.val;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Fragment for the current alarm page. It also acts as the adapter's item click listener, since
 * onCreateView passes itself as adapter.listener.
 */
public class CurrentAlarmFragment extends BaseFragment implements OnAlarmItemClickListener {
    public ProgressBar progressBar;

    public ImageView disconnectImage;
    public RecyclerView recyclerView;
    public TextView fdaPromptText;
    public TextView demoText;
    public LinearLayout disconnectLayout;
    public LinearLayout alarmEmptyLayout;
    public FrameLayout connectLayout;
    public LinearLayout countDownLayout;
    public CountDownView countDownView;
    public TextView restartButton;
    public TextView quitButton;

    public MultiTypeAdapter alarmAdapter;

    /**
     * Cached busy-mode duration in seconds. It is reloaded from the session in onCreate, in
     * isBusyModeActive and on a successful busy-mode response, and it is sent with each
     * BusyModeEvent.
     */
    public int busyModeSeconds;

    /**
     * Last dialog built by showForwardDialog. It is not shown when built; the alarm-status,
     * handle-response and timeout branches show it or dismiss it later, and each of those checks
     * it for null first.
     */
    public AlarmOpDialog alarmOpDialog;
    public StoragePermissionHelper storagePermissionHelper;
    public final AppSession appSession = AppSession.instance;
    /**
     * Data source for pushed data. onCreateView gives it to the adapter as its selection, and
     * onResume refreshes it.
     */
    public final AlarmDataSource alarmDataSource = new AlarmDataSource(ParamDataType.PUSHED_DATA);
    public final GradeAlarmManager alarmController = GradeAlarmManager.instance;

    public final BusyModeController commandSender = BusyModeController.instance;

    public GradeAlarmCountListener gradeAlarmCountListener;
    public BusyModeListener busyModeListener;
    /**
     * Used only to post the delayed action after a local-data send times out.
     */
    public final Handler handler = new Handler();

    /**
     * Shows only the disconnected pane with its image, and hides the connect pane, the countdown
     * and the progress bar.
     */
    public final void showDisconnected() {
        connectLayout.setVisibility(View.GONE);
        disconnectLayout.setVisibility(View.VISIBLE);
        countDownLayout.setVisibility(View.GONE);
        disconnectImage.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
    }

    /**
     * Also refreshes busyModeSeconds as a side effect. Example: a start of 1000, a current time of
     * 1100 and a duration of 300 give 100 < 300, so busy mode is active. When BusyModeStart has
     * been cleared to 0, the difference is the whole epoch-second count, which is far larger than
     * any realistic duration, so the result is false.
     */
    public final boolean isBusyModeActive() {
        val preferences = appSession.preferences;
        busyModeSeconds = appSession.getBusyModeSeconds();
        val currentTime = System.currentTimeMillis() / 1000;
        val busyModeStart = preferences.getLong("BusyModeStart");
        return currentTime - busyModeStart < busyModeSeconds;
    }

    /**
     * Passes the alarm to the manager with operation 2 first, then builds the forward-failure
     * dialog without showing it. The dialog is kept in alarmOpDialog so that a later failed
     * alarm-status notification can show it.
     */
    public final void showForwardDialog(BedInfo bedInfo, Alarm alarm, int sourceDevice) {
        alarmController.processAlarm(alarm, 2, sourceDevice);

        val dialog = new AlarmOpDialog(getActivity());
        dialog.setContentView(R.layout.dialog_alarm_op);
        // Type 2 is the value the alarm-status branch checks before it resets the forward icon and
        // caption.
        dialog.type = 2;
        dialog.handler = new Handler();
        dialog.iconView = dialog.findViewById(R.id.imgView_icon);
        dialog.captionView = dialog.findViewById(R.id.tv_caption);
        dialog.titleView = dialog.findViewById(R.id.tv_title);
        dialog.contentView = dialog.findViewById(R.id.tv_content);
        dialog.iconView.setImageResource(R.mipmap.alarm_forward);
        dialog.captionView.setText(R.string.forward_failed);
        dialog.titleView.setVisibility(View.GONE);
        dialog.contentView.setVisibility(View.GONE);
        // Each non-empty part is appended with a trailing separator. For example, department ICU
        // and bed name B3 with no location give "ICU | B3 | ".
        var info = "";
        if (StringUtils.isNotEmpty(bedInfo.getDepartment())) {
            info += bedInfo.getDepartment() + " | ";
        }
        val bedName = BedInfoFormatter.getBedName(bedInfo);
        if (StringUtils.isNotEmpty(bedName)) {
            info += bedName + " | ";
        }
        val bedLocation = BedInfoFormatter.getBedLocation(bedInfo);
        if (StringUtils.isNotEmpty(bedLocation)) {
            info += bedLocation + " | ";
        }
        dialog.contentView.setText(info);
        val window = dialog.getWindow();
        val params = window.getAttributes();
        // Fixes the dialog width at 220 dp, converted to pixels for the dialog's context.
        params.width = DisplayUtils.dpToPx(dialog.getContext(), 220.0F);
        window.setAttributes(params);
        alarmOpDialog = dialog;
    }

    /**
     * Sends busy-mode value 2 and posts a BusyModeEvent with code 2, the counterpart of the code 1
     * posted when the server confirms busy mode. The current busyModeSeconds goes with the event.
     */
    public final void stopBusyMode() {
        commandSender.updateBusyMode(2);
        EventBus.getDefault().post(new BusyModeEvent(2, busyModeSeconds));
    }

    /**
     * Copies the queue's alarms while holding the manager's lock, so reading does not overlap
     * other code that locks the same manager. The count listener is updated on every call, even
     * when the list is empty.
     */
    public final void refreshAlarmList() {
        List alarms;
        synchronized (alarmController) {
            alarms = alarmController.alarmQueue.getAlarms();
        }
        if (alarms.isEmpty()) {
            alarmEmptyLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            // The adapter items are replaced only while the fragment is visible to the user. When
            // it is hidden, only the pane visibility changes, and onResume refreshes again.
            if (visibleToUser) {
                val items = alarmAdapter.items;
                items.clear();
                if (!CollectionHelper.isEmpty(alarms)) {
                    items.addAll(alarms);
                }
                alarmAdapter.notifyDataSetChanged();
            }
            alarmEmptyLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
        val countListener = gradeAlarmCountListener;
        if (countListener != null) {
            countListener.onGradeAlarmCount(alarmController.getUnhandledCount());
        }
    }

    /**
     * Sticky subscription: on registration it also receives the last DataReceivedEvent that was
     * posted, and it always runs on the main thread because it changes views.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onDataReceivedEvent(DataReceivedEvent event) {
        int type = event.type;
        int command = event.code;
        if (type == ProtocolConstants.ClassId_AlarmGuard) {
            // The three push commands (alarm, CIS message and redundancy alarm) go to the else
            // branch, which refreshes the list. The other commands handled here are the handle
            // response and the alarm-status notification.
            if (command != ProtocolConstants.FunctionId_AlarmPush && command != ProtocolConstants.FunctionId_CISMessagePush && command != ProtocolConstants.FunctionId_RedundancyAlarmPush) {
                if (command == ProtocolConstants.FunctionId_AlarmHandle_Res) {
                    val dialog = alarmOpDialog;
                    if (dialog != null) {
                        dialog.dismissDelayed();
                    }
                } else if (command == ProtocolConstants.FunctionId_Server_Notify_AlarmStatus) {
                    // The payload is cast to GradeAlarmStatus. A true result reloads the list. A
                    // false result shows the pending operation dialog, if there is one, and then
                    // dismisses it after a delay.
                    if (((GradeAlarmStatus) event.payload).getAlarmStatusResult()) {
                        refreshAlarmList();
                    } else {
                        val dialog = alarmOpDialog;
                        if (dialog != null) {
                            dialog.show();
                            if (dialog.type == 2) {
                                dialog.iconView.setImageResource(R.mipmap.alarm_forward);
                                dialog.captionView.setText(R.string.forward_failed);
                            }
                            dialog.dismissDelayed();
                        }
                    }
                }
            } else {
                refreshAlarmList();
                // Bring the main page to the front when a new alarm arrives
                if (AlarmPopupConfig.INSTANCE.popupOnAlarm && AlarmGuardApp.getInstance().hasAlarmGuardFunction()) {
                    Intent intent = new Intent(getActivity(), AlarmGuardMainActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("PageIndex", 0);
                    startActivity(intent);
                }
            }
        } else if (type == ProtocolConstants.ClassId_MobileServer) {
            if (command == ProtocolConstants.FunctionId_BusyMode_Res) {
                // A payload of 1 starts busy mode. The start time is saved as epoch seconds so
                // that isBusyModeActive and onCreateView can compute the remaining time later.
                if (((Integer) event.payload).intValue() == 1) {
                    long now = System.currentTimeMillis() / 1000L;
                    val session = appSession;
                    session.preferences.putLong("BusyModeStart", now);
                    int seconds = session.getBusyModeSeconds();
                    busyModeSeconds = seconds;
                    val timer = countDownView;
                    timer.stop();
                    timer.totalSeconds = seconds;
                    timer.remainingSeconds = seconds;
                    // The view is stopped before its counters are set to the full duration. A new
                    // task is then scheduled every 1000 ms with no initial delay, and its future
                    // is kept in the view.
                    timer.future = timer.scheduler.scheduleAtFixedRate(new CountDownTask(timer, 0), 0L, 1000L, TimeUnit.MILLISECONDS);
                    EventBus.getDefault().post(new BusyModeEvent(1, busyModeSeconds));
                    connectLayout.setVisibility(View.GONE);
                    disconnectLayout.setVisibility(View.GONE);
                    countDownLayout.setVisibility(View.VISIBLE);
                    val listener = busyModeListener;
                    if (listener != null) {
                        listener.refreshBusyMode();
                    }
                } else {
                    // The failure toast appears only if the query time stored under
                    // QueryBusyModeTime was within 3000 ms. That value is compared with
                    // elapsedRealtime, so it must be stored on the same clock.
                    if (SystemClock.elapsedRealtime() - AppSession.instance.preferences.getLong("QueryBusyModeTime") < 3000L) {
                        PopupUtils.showToast(getActivity(), R.string.busy_fail_hint, Toast.LENGTH_LONG);
                    }
                    // Clearing the start to 0 makes isBusyModeActive false below, unless the
                    // duration exceeds the current epoch seconds. A connected client therefore
                    // normally returns to the connect pane.
                    appSession.preferences.putLong("BusyModeStart", 0L);
                    countDownView.stop();
                    if (ConnectionManager.INSTANCE.connection.isConnected()) {
                        if (isBusyModeActive()) {
                            connectLayout.setVisibility(View.GONE);
                            disconnectLayout.setVisibility(View.GONE);
                            countDownLayout.setVisibility(View.VISIBLE);
                        } else {
                            connectLayout.setVisibility(View.VISIBLE);
                            disconnectLayout.setVisibility(View.GONE);
                            countDownLayout.setVisibility(View.GONE);
                        }
                    } else {
                        showDisconnected();
                    }
                    val listener = busyModeListener;
                    if (listener != null) {
                        listener.refreshBusyMode();
                    }
                }
            } else if (command == ProtocolConstants.FunctionId_HandShake_Res) {
                val connectionManager = ConnectionManager.INSTANCE;
                boolean logined;
                // The login flag is read while holding the connection manager's lock.
                synchronized (connectionManager) {
                    logined = AppSession.instance.isLoggedIn();
                }
                if (logined) {
                    HandShakeOuterClass.HandShakeServer server = (HandShakeOuterClass.HandShakeServer) event.payload;
                    val session = AppSession.instance;
                    int choiceBedType = session.getChoiceBedType();
                    // The local value 0, or local 1 with server 2, takes the else branch, which
                    // resets every bed's grade mask to 1. Other values that differ from the
                    // server's ask the user with the clear-config prompt. For example, local 2
                    // with server 1 shows the prompt, and local 1 with server 1 does nothing.
                    if (choiceBedType != 0 && (choiceBedType != 1 || 2 != server.getChoiceBedTypeValue())) {
                        if (choiceBedType != server.getChoiceBedTypeValue()) {
                            View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_prompt, null);
                            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                            builder.setView(view);
                            AlertDialog dialog = builder.create();
                            TextView cancelButton = (TextView) view.findViewById(R.id.btn_cancel);
                            cancelButton.setText(R.string.no);
                            TextView okButton = (TextView) view.findViewById(R.id.btn_ok);
                            okButton.setText(R.string.yes);
                            TextView promptText = (TextView) view.findViewById(R.id.tv_prompt);
                            promptText.setSingleLine(false);
                            promptText.setText(R.string.clear_config_hint);
                            cancelButton.setOnClickListener(new DialogButtonListener(dialog, 10));
                            okButton.setOnClickListener(new DialogButtonListener(dialog, 11));
                            PopupUtils.showDialog(dialog);
                        }
                    } else {
                        // If getBeds throws NullException, the error is only printed. The server's
                        // bed type is still stored below.
                        try {
                            List bedInfos = BedSettings.INSTANCE.getBeds();
                            if (!bedInfos.isEmpty()) {
                                for (BedInfo info : (List<BedInfo>) bedInfos) {
                                    info.setGradeIndexMask(1);
                                }
                                BedSettings.INSTANCE.setBeds(bedInfos);
                                ComponentHolder.getInstance().loadBeds();
                            }
                        } catch (NullException e) {
                            e.printStackTrace();
                        }
                    }
                    // Stored under a per-user key, whichever branch ran above, so the next
                    // handshake compares against the server's latest value.
                    val currentSession = AppSession.instance;
                    int choiceBedTypeValue = server.getChoiceBedTypeValue();
                    currentSession.preferences.putInt(currentSession.getUserKey("choice_bed_type"), choiceBedTypeValue);
                }
            } else if (command == ProtocolConstants.FunctionId_APPVersion_Res) {
                SystemConfigOuterClass.APPVersionRes versionRes = (SystemConfigOuterClass.APPVersionRes) event.payload;
                // The version field is chosen by app type. The installed version code is read as a
                // long from Android P onward and from the int field before that.
                int latestVersion = AlarmGuardApp.getInstance().isAlarmGuardApp() ? versionRes.getAlarmGuardVersion()
                        : versionRes.getMobileViewerVersion();
                try {
                    PackageInfo packageInfo = AlarmGuardApp.getInstance().getPackageManager()
                            .getPackageInfo(AlarmGuardApp.getInstance().getPackageName(), 0);
                    int sdkInt = Build.VERSION.SDK_INT;
                    if ((sdkInt >= Build.VERSION_CODES.P ? packageInfo.getLongVersionCode() : packageInfo.versionCode) < latestVersion) {
                        // Updating needs full storage access on Android 11 and later
                        if (sdkInt >= Build.VERSION_CODES.R && !Environment.isExternalStorageManager()) {
                            // Without all-files access, only the permission request runs here, and
                            // the update check is not started by this response.
                            storagePermissionHelper.requestPermission();
                        } else {
                            Context context = getActivity();
                            // The update state is kept in static fields on AppUpdater, and the
                            // activity is saved as its context before the checker starts.
                            AppUpdater.pending = true;
                            AppUpdater.context = context;
                            AppUpdater.checker.start();
                        }
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Handles send timeouts. It is not sticky, so only timeouts posted while the fragment is
     * registered arrive.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSendTimeoutEvent(SendTimeoutEvent event) {
        int type = event.type;
        int command = event.code;
        if (type == ProtocolConstants.ClassId_AlarmGuard) {
            if (command == ProtocolConstants.FunctionId_AlarmHandle) {
                val dialog = alarmOpDialog;
                if (dialog != null) {
                    dialog.dismissDelayed();
                }
            } else if (command == ProtocolConstants.FunctionId_Alarm_Local_data) {
                // A timed-out local-data request posts a DelayedAction for this fragment with code
                // 11, to run after 3000 ms on the field handler.
                handler.postDelayed(new DelayedAction(this, 11), 3000L);
            }
        } else if (type == ProtocolConstants.ClassId_MobileServer && command == ProtocolConstants.FunctionId_BusyMode) {
            // Only a busy-mode timeout from the mobile server class shows the query-timeout toast.
            PopupUtils.showToast(getContext(), R.string.query_timeout, Toast.LENGTH_LONG);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSystemEvent(SystemEvent event) {
        // A connect failure shows the disconnected pane, a connection chooses the connected or
        // countdown pane, and a close clears the alarms and shows the disconnected pane.
        if (event.type != SystemEventType.NETWORK_CONNECT_FAILURE) {
            if (event.type != SystemEventType.NETWORK_CONNECTED) {
                if (event.type == SystemEventType.NETWORK_CLOSED) {
                    val manager = alarmController;
                    // Locks the manager and then its queue before clearing the underlying list.
                    // refreshAlarmList then reads the empty queue, which hides the list and sends
                    // a zero count.
                    synchronized (manager) {
                        val store = manager.alarmQueue;
                        synchronized (store) {
                            ((LinkedList) store.target).clear();
                        }
                    }
                    refreshAlarmList();
                    showDisconnected();
                }
            } else if (isBusyModeActive()) {
                connectLayout.setVisibility(View.GONE);
                disconnectLayout.setVisibility(View.GONE);
                countDownLayout.setVisibility(View.VISIBLE);
            } else {
                connectLayout.setVisibility(View.VISIBLE);
                disconnectLayout.setVisibility(View.GONE);
                countDownLayout.setVisibility(View.GONE);
            }
        } else {
            showDisconnected();
        }
    }

    @Override
    public final void onCreate(Bundle bundle) {
        // Registers for events for the fragment's whole lifetime. onDestroy unregisters, so the
        // handlers stay active between onPause and onResume as well.
        super.onCreate(bundle);
        storagePermissionHelper = new StoragePermissionHelper(getActivity());
        EventBus.getDefault().register(this);
        // Loads the duration here so the countdown resume in onCreateView has a value before
        // isBusyModeActive is first called.
        busyModeSeconds = appSession.getBusyModeSeconds();
        alarmController.init();
        BaseProtocolHandler protocolHandler = BusyModeController.instance;
        // Each command takes the next MessageSequence number. The second command is sent
        // only outside FDA builds.
        protocolHandler.send(ProtocolConstants.ClassId_MobileServer, ProtocolConstants.FunctionId_PrivacyVersion, MessageSequence.getSeq(), null);
        // Both requests use the busy-mode controller singleton as the sender, and none of them
        // carries a payload.
        if (!AlarmGuardApp.getInstance().isFDA()) {
            protocolHandler.send(ProtocolConstants.ClassId_MobileServer, ProtocolConstants.FunctionId_APPVersion, MessageSequence.getSeq(), null);
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup group) {
        // Inflates the layout without attaching it, because the fragment container attaches the
        // returned view.
        View view = inflater.inflate(R.layout.fragment_current_alarm, group, false);
        fdaPromptText = (TextView) view.findViewById(R.id.tv_prompt_app);
        // The prompt text and the empty-list message both depend on the isFDA flag, and the demo
        // label depends on isDemo.
        if (AlarmGuardApp.getInstance().isFDA()) {
            fdaPromptText.setVisibility(View.VISIBLE);
        } else {
            fdaPromptText.setVisibility(View.GONE);
        }
        ((TextView) view.findViewById(R.id.tv_noAlarm))
                .setText(AlarmGuardApp.getInstance().isFDA() ? R.string.no_alarm_fda : R.string.no_alarm);
        demoText = (TextView) view.findViewById(R.id.txt_demo);
        if (AlarmGuardApp.getInstance().isDemo()) {
            demoText.setVisibility(View.VISIBLE);
        } else {
            demoText.setVisibility(View.GONE);
        }
        connectLayout = (FrameLayout) view.findViewById(R.id.layout_connect);
        alarmEmptyLayout = (LinearLayout) view.findViewById(R.id.ll_alarm_empty);
        disconnectLayout = (LinearLayout) view.findViewById(R.id.ll_disconnect);
        disconnectImage = (ImageView) view.findViewById(R.id.imgView_disconnect);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        ((Button) view.findViewById(R.id.btn_refresh)).setOnClickListener(new CurrentAlarmClickListener(this, 2));
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        MultiTypeAdapter adapter = new MultiTypeAdapter(1);
        // The adapter owns this list. refreshAlarmList clears and refills it in place, then calls
        // notifyDataSetChanged.
        adapter.items = new LinkedList<>();
        adapter.selection = alarmDataSource;
        adapter.listener = this;
        alarmAdapter = adapter;
        recyclerView.setAdapter(adapter);
        countDownLayout = (LinearLayout) view.findViewById(R.id.ll_count_down_view);
        countDownView = (CountDownView) view.findViewById(R.id.view_countdown);
        restartButton = (TextView) view.findViewById(R.id.btn_restart);
        quitButton = (TextView) view.findViewById(R.id.btn_quit);
        restartButton.setOnClickListener(new CurrentAlarmClickListener(this, 0));
        quitButton.setOnClickListener(new CurrentAlarmClickListener(this, 1));
        countDownView.setOnFinishListener(new CountDownFinishListener(this, 5));
        // Resume the countdown if busy mode is still running
        long now = System.currentTimeMillis() / 1000L;
        long busyModeStart = appSession.preferences.getLong("BusyModeStart");
        int seconds = busyModeSeconds;
        // Remaining time is the duration minus the time elapsed since the start. For example, a
        // duration of 600, a start of 1000 and a current time of 1250 give 350, so the timer
        // restarts with a total of 600 and 350 left. A cleared start of 0 gives a negative value,
        // and no timer is scheduled.
        int remaining = (int) (seconds - (now - busyModeStart));
        if (remaining > 0) {
            val timer = countDownView;
            timer.stop();
            timer.totalSeconds = seconds;
            timer.remainingSeconds = remaining;
            timer.future = timer.scheduler.scheduleAtFixedRate(new CountDownTask(timer, 0), 0L, 1000L, TimeUnit.MILLISECONDS);
        }
        return view;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate, so no events reach the fragment after it is
        // destroyed.
        EventBus.getDefault().unregister(this);
    }

    /**
     * The listener may stay null; the busy-mode branches check it before calling refreshBusyMode.
     */
    public void setOnBusyModeListener(BusyModeListener listener) {
        this.busyModeListener = listener;
    }

    /**
     * The listener may stay null; refreshAlarmList checks it before passing the unhandled count.
     */
    public void setOnGradeAlarmCountListener(GradeAlarmCountListener listener) {
        this.gradeAlarmCountListener = listener;
    }

    @Override
    public final void onPause() {
        super.onPause();
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Refreshes the pushed-data source first, then picks the pane from the live connection
        // state and busy-mode time, and finally reloads the list now that the fragment is shown.
        alarmDataSource.refresher.refresh();
        if (ConnectionManager.INSTANCE.connection.isConnected()) {
            if (isBusyModeActive()) {
                connectLayout.setVisibility(View.GONE);
                disconnectLayout.setVisibility(View.GONE);
                countDownLayout.setVisibility(View.VISIBLE);
            } else {
                connectLayout.setVisibility(View.VISIBLE);
                disconnectLayout.setVisibility(View.GONE);
                countDownLayout.setVisibility(View.GONE);
            }
        } else {
            showDisconnected();
        }
        refreshAlarmList();
    }
}
