/*
 * Account screen fragment. It shows the logged-in user's profile, the busy-mode duration, version
 * and regulatory text, and rows that open dialogs or other activities. onCreate registers with
 * EventBus and prepares the busy-mode values before onCreateView binds the views and renders them.
 * onResume fills the profile from AppSession each time the screen returns. The two dialog fields
 * are shared across methods. The maintain-password dialog stays open until a MobileServer verify
 * response arrives on the main thread, which dismisses it and opens system setup on success.
 * onPause closes either dialog if it is still showing.
 */
package com.wellania.alarmguard.ui.account;

import listener.DialogButtonListener;
import listener.IcpLinkListener;
import listener.PasswordOkListener;

import android.app.AlertDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import app.alarm.cache.AppSession;

import com.wellania.alarmguard.R;
import com.wellania.alarmguard.application.AlarmGuardApp;
import com.wellania.alarmguard.manager.model.User;
import com.wellania.alarmguard.network.ProtocolConstants;
import com.wellania.alarmguard.network.gpb.AccountOuterClass;
import com.wellania.alarmguard.ui.base.BaseFragment;
import com.wellania.alarmguard.ui.setup.BedLayoutActivity;
import com.wellania.alarmguard.ui.setup.SystemSetupActivity;
import com.wellania.alarmguard.view.TimeOption;
import com.wellania.alarmguard.view.ValuePickView;

import util.NetworkInfo;
import util.PopupUtils;
import util.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.ThreadMode;

import event.DataReceivedEvent;
import event.SendTimeoutEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import app.network.handler.BaseProtocolHandler;
import app.network.handler.HandShakeHandler;
import app.network.handler.MessageSequence;
import app.network.handler.ServiceLocator;

public class AccountFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Cached in onCreate as the context for every dialog builder and inflater in onClick.
     */
    public FragmentActivity activity;

    public LinearLayout titleLayout;

    public RelativeLayout busyModeLayout;

    public TextView busyModeTimeText;
    /**
     * Current busy-mode duration, built in onCreate from the session's seconds value and handed to
     * the picker as its initial selection.
     */
    public TimeOption busyModeTime;
    /**
     * Fixed choices for the picker, in order: 5, 10 and 30 minutes, then 1 and 2 hours.
     */
    public List<TimeOption> busyModeOptions;

    public TextView displayNameText;
    public TextView departText;
    public TextView roleText;
    public TextView usernameText;
    public TextView deviceNameText;

    public ImageView roleImage;

    public TextView versionText;
    public TextView appNameText;
    public TextView udiText;
    public TextView icpText;

    public LinearLayout accountInfoLayout;
    public RelativeLayout changePasswordLayout;

    /**
     * Rebuilt on every busy-mode row click; kept in a field so the cancel lambda and onPause can
     * dismiss the latest instance.
     */
    public AlertDialog busyModeDialog;

    /**
     * Kept in a field because the verify response arrives later in onDataReceivedEvent, which must
     * close this dialog on success.
     */
    public AlertDialog maintainPasswordDialog;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataReceivedEvent(DataReceivedEvent event) {
        // Responses are matched by class id and function id, so unrelated traffic on the bus
        // passes through untouched.
        if (event.type == ProtocolConstants.ClassId_MobileServer && event.code == ProtocolConstants.FunctionId_MaintainPasswordVerify_Res) {
            // The cast relies on the payload for this id pair being a MaintainPasswordRes; any
            // other payload type would throw here.
            AccountOuterClass.MaintainPasswordRes response = (AccountOuterClass.MaintainPasswordRes) event.payload;
            if (response.getResultType() == AccountOuterClass.MaintainPasswordRes.CheckMaintainPasswordResultType.SUCCESS) {
                maintainPasswordDialog.dismiss();
                // On any non-SUCCESS result the dialog stays open, so the user can retype the
                // password.
                openActivity(SystemSetupActivity.class);
            } else {
                PopupUtils.showToast(getContext(), R.string.maintain_password_wrong, Toast.LENGTH_LONG);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSendTimeoutEvent(SendTimeoutEvent event) {
        // Only a timeout for type 1, code 13 shows the query timeout message; other timeouts
        // are ignored here.
        if (event.type == ProtocolConstants.ClassId_MobileServer && event.code == ProtocolConstants.FunctionId_MaintainPasswordVerify) {
            PopupUtils.showToast(getActivity(), R.string.query_timeout, Toast.LENGTH_LONG);
        }
    }

    @Override
    public final void onStart() {
        super.onStart();
        // With no arguments bundle the title shows; with a bundle the "showTopTitile" flag
        // decides, and it defaults to true when the key is absent.
        int titleVis = View.VISIBLE;
        if (null != getArguments()) {
            boolean showTitle = getArguments().getBoolean("showTopTitile", true);
            titleVis = showTitle ? View.VISIBLE : View.GONE;
        }
        titleLayout.setVisibility(titleVis);
        // The busy mode row needs all three: the AlarmGuard app, busy mode enabled in the session,
        // and not the FDA build.
        boolean showNormalBusyMode = AlarmGuardApp.getInstance().isAlarmGuardApp() && AppSession.instance.isBusyModeEnabled()
                && !AlarmGuardApp.getInstance().isFDA();
        if (showNormalBusyMode) {
            busyModeLayout.setVisibility(View.VISIBLE);
        } else {
            busyModeLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration here is paired with the unregister in onDestroy(); the two must stay balanced.
        EventBus.getDefault().register(this);
        // Stored once here, so the dialogs in onClick use the activity that was current at
        // creation.
        activity = (FragmentActivity) getActivity();
        // This must be set before onCreateView runs, because it immediately renders
        // busyModeTime.toString().
        busyModeTime = new TimeOption(AppSession.instance.getBusyModeSeconds());
        // The order of these adds sets the order of entries the picker receives through setData.
        List<TimeOption> options = new ArrayList<TimeOption>() {
        };
        options.add(new TimeOption(5, ValuePickView.TimeUnitEnum.MIN));
        options.add(new TimeOption(10, ValuePickView.TimeUnitEnum.MIN));
        options.add(new TimeOption(30, ValuePickView.TimeUnitEnum.MIN));
        options.add(new TimeOption(1, ValuePickView.TimeUnitEnum.HOUR));
        options.add(new TimeOption(2, ValuePickView.TimeUnitEnum.HOUR));
        busyModeOptions = options;
    }

    @Override
    public final void onClick(View v) {
        // Shared by the busy-mode, system-setup and logout branches, each of which looks up its
        // own buttons by the same ids.
        TextView okBtn;
        TextView cancelBtn;
        if (v.getId() == R.id.rl_busy_mode) {
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
            View busyModeDialogLayout = LayoutInflater.from(activity).inflate(R.layout.dialog_busy_mode, null);
            dialogBuilder.setView(busyModeDialogLayout);
            busyModeDialog = dialogBuilder.create();
            // Outside taps do not close this dialog; only cancel or OK do.
            busyModeDialog.setCanceledOnTouchOutside(false);
            cancelBtn = (TextView) busyModeDialogLayout.findViewById(R.id.btn_cancel);
            okBtn = (TextView) busyModeDialogLayout.findViewById(R.id.btn_ok);
            ValuePickView timePickView = (ValuePickView) busyModeDialogLayout.findViewById(R.id.busy_mode_value_pick);
            timePickView.setData(busyModeOptions);
            timePickView.setCurrentBusyTime(busyModeTime);
            // The row text changes as soon as a value is picked, before OK is pressed; the row
            // text is not restored when cancel is pressed.
            timePickView.setOnSelectListener(selected -> busyModeTimeText.setText(selected.toString()));
            cancelBtn.setOnClickListener(view -> busyModeDialog.dismiss());
            // The fragment is handed to the listener, which therefore has access to its public
            // fields, such as busyModeDialog and busyModeTime.
            okBtn.setOnClickListener(new BusyModeOkListener(this));
            PopupUtils.showDialog(busyModeDialog);
        } else if (v.getId() == R.id.rl_patient_view_layout) {
            BaseProtocolHandler handler = ServiceLocator.serverHandler;
            // The bed layout config request goes out with a null payload and a fresh sequence
            // number. The activity opens right away without waiting for a reply.
            handler.send(ProtocolConstants.ClassId_MobileServer, ProtocolConstants.FunctionId_BedLayoutConfig, MessageSequence.getSeq(), null);
            openActivity(BedLayoutActivity.class);
        } else if (v.getId() == R.id.rl_change_password) {
            if (AlarmGuardApp.getInstance().isDemo()) {
                PopupUtils.showToast(Toast.LENGTH_LONG, getActivity(), "Not available in DEMO mode");
            } else {
                openActivity(ChangePasswordActivity.class);
            }
        } else if (v.getId() == R.id.rl_system_setup) {
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
            View maintainPasswordDialogLayout = LayoutInflater.from(activity).inflate(R.layout.dialog_maintain_password, null);
            EditText passwordText = (EditText) maintainPasswordDialogLayout.findViewById(R.id.edtTxt_password);
            cancelBtn = (TextView) maintainPasswordDialogLayout.findViewById(R.id.btn_cancel);
            okBtn = (TextView) maintainPasswordDialogLayout.findViewById(R.id.btn_ok);
            dialogBuilder.setView(maintainPasswordDialogLayout);
            maintainPasswordDialog = dialogBuilder.create();
            cancelBtn.setOnClickListener(view -> maintainPasswordDialog.dismiss());
            // The password field and the constant 1 go to the listener; the dialog itself is
            // closed by the response handler or by cancel.
            okBtn.setOnClickListener(new PasswordOkListener(passwordText, 1));
            PopupUtils.showDialog(maintainPasswordDialog);
        } else if (v.getId() == R.id.btn_logout) {
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
            View dialogLayout = LayoutInflater.from(activity).inflate(R.layout.dialog_prompt, null);
            dialogBuilder.setView(dialogLayout);
            // A local dialog, unlike the other two, so onPause does not dismiss it.
            final AlertDialog dialog = dialogBuilder.create();
            cancelBtn = (TextView) dialogLayout.findViewById(R.id.btn_cancel);
            cancelBtn.setText(R.string.no);
            okBtn = (TextView) dialogLayout.findViewById(R.id.btn_ok);
            okBtn.setText(R.string.yes);
            TextView tv_prompt = (TextView) dialogLayout.findViewById(R.id.tv_prompt);
            // Three prompt texts: FDA AlarmGuard, non-FDA AlarmGuard, and the generic prompt when
            // the AlarmGuard function is absent. All three allow multiple lines.
            if (AlarmGuardApp.getInstance().hasAlarmGuardFunction()) {
                tv_prompt.setSingleLine(false);
                if (AlarmGuardApp.getInstance().isFDA()) {
                    tv_prompt.setText(R.string.logout_prompt_AG_fda);
                } else {
                    tv_prompt.setText(R.string.logout_prompt_AG);
                }
            } else {
                tv_prompt.setSingleLine(false);
                tv_prompt.setText(R.string.logout_prompt);
            }
            cancelBtn.setOnClickListener(new DialogButtonListener(dialog, 3));
            okBtn.setOnClickListener(new LogoutClickListener(this, dialog));
            PopupUtils.showDialog(dialog);
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container) {
        View rootLayout = inflater.inflate(R.layout.fragment_account, container, false);
        changePasswordLayout = (RelativeLayout) rootLayout.findViewById(R.id.rl_change_password);
        // The change-password row is shown only for user type 1. This reads getUser() without a
        // null check, unlike onResume.
        if (AppSession.instance.getUser().getUserType() == 1) {
            changePasswordLayout.setVisibility(View.VISIBLE);
        } else {
            changePasswordLayout.setVisibility(View.GONE);
        }
        titleLayout = (LinearLayout) rootLayout.findViewById(R.id.ll_title);
        busyModeLayout = (RelativeLayout) rootLayout.findViewById(R.id.rl_busy_mode);
        displayNameText = (TextView) rootLayout.findViewById(R.id.tv_displayname);
        departText = (TextView) rootLayout.findViewById(R.id.tv_depart);
        roleText = (TextView) rootLayout.findViewById(R.id.tv_role);
        usernameText = (TextView) rootLayout.findViewById(R.id.tv_username);
        deviceNameText = (TextView) rootLayout.findViewById(R.id.tv_device_name);
        roleImage = (ImageView) rootLayout.findViewById(R.id.img_role);

        busyModeTimeText = (TextView) rootLayout.findViewById(R.id.tv_busy_mode_time);
        // Depends on onCreate having set busyModeTime.
        busyModeTimeText.setText(busyModeTime.toString());

        accountInfoLayout = (LinearLayout) rootLayout.findViewById(R.id.ll_account_info2);
        // The secondary account info block is hidden in FDA builds.
        if (AlarmGuardApp.getInstance().isFDA()) {
            accountInfoLayout.setVisibility(View.GONE);
        } else {
            accountInfoLayout.setVisibility(View.VISIBLE);
        }

        rootLayout.findViewById(R.id.rl_busy_mode).setOnClickListener(this);

        rootLayout.findViewById(R.id.rl_patient_view_layout).setOnClickListener(this);

        rootLayout.findViewById(R.id.rl_change_password).setOnClickListener(this);

        rootLayout.findViewById(R.id.rl_system_setup).setOnClickListener(this);

        rootLayout.findViewById(R.id.btn_logout).setOnClickListener(this);

        appNameText = (TextView) rootLayout.findViewById(R.id.tv_app_name);
        versionText = (TextView) rootLayout.findViewById(R.id.tv_version);
        udiText = (TextView) rootLayout.findViewById(R.id.tv_udi);
        icpText = (TextView) rootLayout.findViewById(R.id.tv_ICP);
        // The Russian locale check runs first, so an FDA build with country RU still gets the RU
        // version text.
        if (Locale.getDefault().getCountry().equalsIgnoreCase("RU")) {
            versionText.setText("Version V01.04.00");
        } else {
            if (AlarmGuardApp.getInstance().isFDA()) {
                versionText.setText("Internal Version:01.32.00.01");
            } else {
                versionText.setText("Internal Version:01.32.00.01 528531 2026-04-15");
            }
        }
        // Three branches: the CN region gets Chinese legal links and a UDI line, FDA gets English
        // legal links and a UDI line, and all others show only the app name.
        if (AlarmGuardApp.getInstance().isCNRegion()) {
            String ssInfo = "《用户服务协议》和《隐私政策》";
            SpannableString spannableString = new SpannableString(ssInfo);
            // The integer selects which document a TextClick opens. CN uses 0 and 1, and FDA uses
            // 2 and 3.
            TextClick userAgreementLink = new TextClick(this, 0);
            TextClick privacyPolicyLink = new TextClick(this, 1);
            // The span offsets cover only the text inside the brackets. Index 0 is the opening
            // bracket, the first title spans 1 to 7, and the second starts at 10 after the closing
            // bracket, the joining character and the next opening bracket, then runs 4 characters
            // to 14.
            spannableString.setSpan(userAgreementLink, 1, 1 + 6, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            spannableString.setSpan(privacyPolicyLink, 10, 10 + 4, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#009ad6"));
            ForegroundColorSpan foregroundColorSpan1 = new ForegroundColorSpan(Color.parseColor("#009ad6"));
            spannableString.setSpan(foregroundColorSpan, 1, 1 + 6, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            spannableString.setSpan(foregroundColorSpan1, 10, 10 + 4, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            appNameText.setText(spannableString);
            appNameText.setTextSize(14);
            // Without LinkMovementMethod, the clickable spans would not receive taps.
            appNameText.setMovementMethod(LinkMovementMethod.getInstance());
            udiText.setVisibility(View.VISIBLE);
            if (AlarmGuardApp.getInstance().isAlarmGuardApp()) {
                udiText.setText("UDI-DI(01): 06903053015172");
            } else {
                udiText.setText("UDI-DI(01): 06936415979072");
                // The ICP line is made visible only for the non-AlarmGuard app, although its click
                // listener is attached in both cases.
                icpText.setVisibility(View.VISIBLE);
            }
            icpText.setOnClickListener(new IcpLinkListener(this, 3));
        } else if (AlarmGuardApp.getInstance().isFDA()) {
            String ssInfo = "《User Agreement》《Privacy Policy》";
            SpannableString spannableString = new SpannableString(ssInfo);
            TextClick userAgreementLink = new TextClick(this, 2);
            TextClick privacyPolicyLink = new TextClick(this, 3);
            // In "《User Agreement》《Privacy Policy》" each title is 14 characters. The first runs
            // from 1 to 15, then 15 and 16 hold the brackets, so the second runs from 17 to 31.
            spannableString.setSpan(userAgreementLink, 1, 1 + 14, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            spannableString.setSpan(privacyPolicyLink, 17, 17 + 14, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#009ad6"));
            ForegroundColorSpan foregroundColorSpan1 = new ForegroundColorSpan(Color.parseColor("#009ad6"));
            spannableString.setSpan(foregroundColorSpan, 1, 1 + 14, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            spannableString.setSpan(foregroundColorSpan1, 17, 17 + 14, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            appNameText.setText(spannableString);
            appNameText.setTextSize(14);
            appNameText.setMovementMethod(LinkMovementMethod.getInstance());
            udiText.setVisibility(View.VISIBLE);
            if (AlarmGuardApp.getInstance().isAlarmGuardApp()) {
                udiText.setText("UDI-DI(01): 06903053015172");
            } else {
                udiText.setText("UDI-DI(01): 06936415979072");
            }
        } else {
            // Outside CN and FDA, the text view shows just the product name with no links, and the
            // UDI and ICP views keep their layout visibility.
            if (AlarmGuardApp.getInstance().isAlarmGuardApp()) {
                appNameText.setText(R.string.alarm_guard);
            } else {
                appNameText.setText(R.string.mobile_viewer);
            }
        }
        return rootLayout;
    }


    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Unregistering here keeps the bus from holding the destroyed fragment and calling its
        // handlers.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Null checks matter because each dialog field is set only after its row is first clicked.
        if (null != busyModeDialog && busyModeDialog.isShowing()) {
            busyModeDialog.dismiss();
        }
        if (null != maintainPasswordDialog && maintainPasswordDialog.isShowing()) {
            maintainPasswordDialog.dismiss();
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Clearing first keeps stale values off the screen. If the session has no user, the method
        // returns and the fields stay blank.
        displayNameText.setText("");
        roleText.setText("");
        departText.setText("");
        usernameText.setText("");
        deviceNameText.setText("");
        User user = AppSession.instance.getUser();
        if (null == user) {
            return;
        }
        // Role 1 shows the admin icon, roles 4 to 6 show the physician icon, and roles 2, 3 and
        // any other value show the nurse icon.
        switch (user.getRoleType()) {
            case 1:
                roleImage.setImageResource(R.mipmap.role_admin);
                break;
            case 2:
            case 3:
                roleImage.setImageResource(R.mipmap.role_nurse);
                break;
            case 4:
            case 5:
            case 6:
                roleImage.setImageResource(R.mipmap.role_physician);
                break;
            default:
                roleImage.setImageResource(R.mipmap.role_nurse);
                break;
        }
        if (!TextUtils.isEmpty(user.getDisplayName())) {
            displayNameText.setText(user.getDisplayName());
            displayNameText.setVisibility(View.VISIBLE);
        } else {
            displayNameText.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(user.getDepartment())) {
            departText.setText(user.getDepartment());
            departText.setVisibility(View.VISIBLE);
        } else {
            departText.setVisibility(View.GONE);
        }
        String userNameDefaultStr = StringUtils.getString(R.string.username) + ": " + user.getUsername();
        // The username line prefers the display name. With display name "Ann" and username "a01"
        // it reads the username label, a colon, then "Ann"; with no display name it shows "a01"
        // instead.
        String userNameInfo = (TextUtils.isEmpty(user.getDisplayName())?
                userNameDefaultStr : StringUtils.getString(R.string.username) + ": " + user.getDisplayName()
            );
        usernameText.setText(userNameInfo);

        String deviceInfo = StringUtils.getString(R.string.mobile) + ": ";
        HandShakeHandler handShakeHandler = HandShakeHandler.instance;
        String deviceName;
        // The device name is read while holding the handshake handler's monitor, the same lock
        // other code would need to update it.
        synchronized (handShakeHandler) {
            deviceName = handShakeHandler.handShakeServer.getDeviceName();
        }
        deviceInfo += deviceName;
        // The text is set only when a device name exists; otherwise the row stays empty from the
        // reset above. With name "Tab1" it shows the mobile label, a colon, "Tab1" and then "
        // (IP:" followed by the current address and a closing parenthesis.
        if (!TextUtils.isEmpty(deviceName)) {
            deviceInfo += " (IP:" + NetworkInfo.instance.getIpAddress() + ")";
            deviceNameText.setText(deviceInfo);
        }
    }
}
