/*
 * Drives the login screen: creation sends a server handshake, fills in branding, version text and
 * the last used username, and wires the input rows. Results arrive as EventBus events on the main
 * thread. A handshake success or each resume shows the verification-code row and requests a code,
 * and the reply is either text drawn into a bitmap here or an encoded image that is decoded. The
 * login button sends a protobuf login request. The reply either opens the bed view or the main
 * screen and finishes, or shows a dialog or toast. The activity stays on the bus from onCreate
 * until finish or onDestroy.
 */
package com.wellania.alarmguard.ui.account;

import listener.DialogButtonListener;
import listener.LoginTextWatcher;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import app.network.handler.BackgroundTask;
import app.network.handler.BackgroundTaskManager;
import app.network.handler.BusyModeController;
import app.network.handler.HandShakeHandler;
import app.network.handler.MessageSequence;
import network.ServerProtocolHandler;
import app.network.handler.ServiceLocator;
import app.alarm.cache.AppSession;
import manager.ConnectionManager;

import com.wellania.alarmguard.R;
import com.wellania.alarmguard.application.AlarmGuardApp;
import com.wellania.alarmguard.manager.config.NullException;
import com.wellania.alarmguard.manager.model.IntegrateBedInfo;
import com.wellania.alarmguard.network.ProtocolConstants;
import com.wellania.alarmguard.network.gpb.LoginOuterClass;
import com.wellania.alarmguard.ui.base.BaseActivity;
import com.wellania.alarmguard.ui.base.BaseMainActivity;
import com.wellania.alarmguard.ui.setup.ServerSetupActivity;
import com.wellania.alarmguard.ui.viewbed.SingleBedAgentActivity;

import java.util.Locale;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import transform.HiddenPasswordTransformation;

import logging.AppLogger;

import utils.CaptchaImageGenerator;
import util.PopupUtils;
import util.StringUtils;

import event.DataReceivedEvent;
import event.SendTimeoutEvent;
import event.SystemEvent;

/**
 * The activity is its own click and focus listener, so onClick and onFocusChange both dispatch on
 * the id of the view that fired.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener, View.OnFocusChangeListener {
    public FrameLayout logoLayout;
    public TextView appNameText;
    public TextView versionText;
    public TextView messageText;
    public ProgressBar loginProgressBar;
    public TextView promptText;
    public TextView copyrightAgText;
    public TextView copyrightMvText;
    public TextView loginButton;

    public EditText usernameEdit;
    public EditText passwordEdit;
    public EditText authCodeEdit;
    public ImageView authCodeImage;
    public LinearLayout usernameLayout;
    public LinearLayout passwordLayout;
    public LinearLayout authCodeLayout;
    /**
     * Read from the launching intent. When true, a successful login opens SingleBedAgentActivity
     * with bedInfo instead of the main screen, and the flag is cleared before that.
     */
    public boolean loginJump = false;
    /**
     * Serializable bed record carried from the launching intent to the bed view after login; null
     * when the intent had no such extra.
     */
    public IntegrateBedInfo bedInfo = null;
    /**
     * One watcher instance is shared by all three edit fields, so onResume can remove and re-add
     * this same object on the auth-code field without stacking copies.
     */
    public final LoginTextWatcher textWatcher = new LoginTextWatcher(LoginActivity.this, 2);


    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Registering before the handshake goes out lets the events that follow it be delivered to
        // this activity.
        EventBus.getDefault().register(this);
        HandShakeHandler.instance.sendHandShake();
        logoLayout = findViewById(R.id.fl_app_logo);
        appNameText = findViewById(R.id.tv_app_name);
        versionText = findViewById(R.id.tv_version);
        messageText = findViewById(R.id.tv_message);
        promptText = findViewById(R.id.tv_prompt_app);
        loginProgressBar = findViewById(R.id.pgBar_login);
        copyrightAgText = findViewById(R.id.tv_copyright_ag);
        copyrightMvText = findViewById(R.id.tv_copyright_mv);
        // Three prompt texts: FDA with the FDA function, FDA without it, and CE when the FDA flag
        // is off.
        if (AlarmGuardApp.getInstance().isFDA()) {
            if (AppSession.instance.hasFdaFunction()) {
                promptText.setText(R.string.prompt_app_fda_alarmguard);
            } else {
                promptText.setText(R.string.prompt_app_fda);
            }
        } else {
            promptText.setText(R.string.prompt_app_ce);
        }
        //判断是否是AlarmGuard
        if (AlarmGuardApp.getInstance().isAlarmGuardApp()) {
            copyrightAgText.setVisibility(View.VISIBLE);
            copyrightMvText.setVisibility(View.GONE);
        } else {
            copyrightMvText.setVisibility(View.VISIBLE);
            copyrightAgText.setVisibility(View.GONE);
        }
        // Progress bar and message start hidden; INVISIBLE keeps their space, so the layout does
        // not shift when they appear.
        loginProgressBar.setVisibility(View.INVISIBLE);
        messageText.setText("");
        messageText.setVisibility(View.INVISIBLE);

        usernameLayout = findViewById(R.id.ll_username);
        usernameEdit = findViewById(R.id.edtTxt_username);
        usernameEdit.setOnFocusChangeListener(this);
        usernameEdit.addTextChangedListener(textWatcher);

        passwordLayout = findViewById(R.id.ll_password);
        passwordEdit = findViewById(R.id.edtTxt_password);
        passwordEdit.setTransformationMethod(new HiddenPasswordTransformation());
        passwordEdit.setOnFocusChangeListener(this);
        // Long press is disabled on the password field, which keeps the text selection and copy
        // menu from opening there.
        passwordEdit.setLongClickable(false);
        passwordEdit.addTextChangedListener(textWatcher);

        loginButton = findViewById(R.id.btn_login);
        // Only the login and setup buttons get listeners here; the verification-code image gets
        // its listener once that row is set up.
        findViewById(R.id.btn_login).setOnClickListener(this);
        findViewById(R.id.btn_setup).setOnClickListener(this);

        // The logo area's minimum height is the design height less the system status bar height,
        // which is looked up by name. If no such resource exists the id is 0 and nothing is
        // subtracted. Example: 300 px minus a 72 px bar gives 228 px.
        int loginLogoHeight = getResources().getDimensionPixelSize(R.dimen.login_logo_height);
        int resourceId = AlarmGuardApp.getInstance().getResources().getIdentifier("status_bar_height", "dimen", "android");
        int statusBarHeight = 0;
        if (resourceId > 0) {
            statusBarHeight = AlarmGuardApp.getInstance().getResources().getDimensionPixelSize(resourceId);//状态栏高度
        }
        logoLayout.setMinimumHeight(loginLogoHeight - statusBarHeight);

        if (AlarmGuardApp.getInstance().isAlarmGuardApp()) {
            appNameText.setText(R.string.alarm_guard);
        } else {
            appNameText.setText(R.string.mobile_viewer);
        }

        // The version text depends only on the device locale's country code, compared with "RU"
        // ignoring case.
        if (Locale.getDefault().getCountry().equalsIgnoreCase("RU")) {
            versionText.setText("Version V01.04.00");
        } else {
            versionText.setText("Internal Version:01.32.00.01");
        }

        // Prefills the username saved by the last successful login and moves focus to the
        // password, the only field left to type.
        String username = AppSession.instance.preferences.getString("loginUsername");
        if (!TextUtils.isEmpty(username)) {
            usernameEdit.setText(username);
            passwordEdit.requestFocus();
        }
        // The message line is made visible only below Android 8.0; its text was set empty above.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            messageText.setVisibility(View.VISIBLE);
        }

        // Both extras are optional: loginJump defaults to false, and bedInfo is null when absent.
        loginJump = getIntent().getBooleanExtra("loginJump", false);
        bedInfo = (IntegrateBedInfo) getIntent().getSerializableExtra("integrateBedInfo");

        // first_open is cleared on the first launch; nothing else in this activity reads it.
        if (AppSession.instance.preferences.getBoolean("first_open", true)) {
            AppSession.instance.preferences.putBoolean("first_open", false);
        }
    }

    /**
     * Handles timeouts of mobile-server requests only. A login timeout hides the progress bar and
     * shows a toast. Either verification-code request timing out shows a query-timeout toast.
     * Other function ids are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSendTimeoutEvent(SendTimeoutEvent event) {
        if (event.type != ProtocolConstants.ClassId_MobileServer) {
            return;
        }
        switch (event.code) {
            case ProtocolConstants.FunctionId_Login:
                loginProgressBar.setVisibility(View.INVISIBLE);
                PopupUtils.showToast(this, R.string.login_timeout, Toast.LENGTH_LONG);
                break;
            case ProtocolConstants.FunctionId_AuthCode:
            case ProtocolConstants.FunctionId_AuthCodeImg:
                PopupUtils.showToast(this, R.string.query_timeout, Toast.LENGTH_LONG);
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSystemEvent(SystemEvent event) {
        // NETWORK_CLOSED puts the failure picture on the code image if that row was ever set up.
        // SESSION_CONNECTED goes straight to the main screen and finishes this activity.
        switch (event.type) {
            case NETWORK_CLOSED:
                if (null != authCodeImage) {
                    authCodeImage.setImageResource(R.mipmap.verify_code_fail);
                }
                break;
            case SESSION_CONNNECTED:
                BaseMainActivity.navMainActivity(this);
                finish();
                break;
            // Runs the same row setup as onResume, so the row follows whatever auth-code switch
            // AppSession holds after a handshake.
            case HANDSHAKE_SUCCESS:
                if (!AppSession.instance.isAuthCodeOn()) {
                    findViewById(R.id.ll_auth_code_entire).setVisibility(View.GONE);
                } else {
                    findViewById(R.id.ll_auth_code_entire).setVisibility(View.VISIBLE);
                    authCodeLayout = findViewById(R.id.ll_auth_code);
                    authCodeEdit = findViewById(R.id.edtTxt_auth_code);
                    authCodeEdit.setOnFocusChangeListener(this);
                    authCodeEdit.removeTextChangedListener(textWatcher);
                    authCodeEdit.addTextChangedListener(textWatcher);
                    authCodeImage = findViewById(R.id.imgView_auth_code);
                    authCodeImage.setOnClickListener(this);
                    requestAuthCode();
                }
                break;
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Same setup as HANDSHAKE_SUCCESS in onSystemEvent. The auth-code row is shown and a new code is
        // requested on every resume while the server's auth-code switch is on.
        if (!AppSession.instance.isAuthCodeOn()) {
            findViewById(R.id.ll_auth_code_entire).setVisibility(View.GONE);
        } else {
            findViewById(R.id.ll_auth_code_entire).setVisibility(View.VISIBLE);
            authCodeLayout = findViewById(R.id.ll_auth_code);
            authCodeEdit = findViewById(R.id.edtTxt_auth_code);
            authCodeEdit.setOnFocusChangeListener(this);
            // Taken off first: each resume sets the row up again.
            authCodeEdit.removeTextChangedListener(textWatcher);
            authCodeEdit.addTextChangedListener(textWatcher);
            authCodeImage = findViewById(R.id.imgView_auth_code);
            authCodeImage.setOnClickListener(this);
            requestAuthCode();
        }

    }

    /**
     * Puts the failure picture up as a placeholder until a reply replaces it. When the connection
     * is down it only starts a connection to the stored server IP, and a NullException from that
     * is only printed. Otherwise it sends one of two request types chosen by the server version.
     * The reply arrives in onDataReceivedEvent.
     */
    public final void requestAuthCode() {
        //初始化认证码图片
        if (null != authCodeImage) {
            authCodeImage.setImageResource(R.mipmap.verify_code_fail);
        }
        HandShakeHandler handShakeHandler = HandShakeHandler.instance;
        if (!ConnectionManager.INSTANCE.connection.isConnected()) {
            try {
                handShakeHandler.connect(AppSession.instance.getServerIp());
            } catch (NullException e) {
                e.printStackTrace();
            }
            // No code is requested on this path; a later resume, handshake success or tap on the
            // image has to request it.
            return;
        }
        ServerProtocolHandler serverHandler = ServiceLocator.serverHandler;
        // Only the first five characters of the version are compared, as strings, and the whole
        // version must be longer than five. Example: "01.31.00" gives "01.31" > "01.30" and the
        // image request. "01.30.05" compares equal and gets the text request. A bare "01.31" is
        // too short and also gets the text request.
        String srvVersion;
        // handShakeServer is read under the handler's own lock, the same object other threads may
        // synchronize on while updating it.
        synchronized (handShakeHandler) {
            srvVersion = handShakeHandler.handShakeServer.getSrvVersion();
        }
        // Servers newer than 01.30 take a different verification code request
        if (StringUtils.hasText(srvVersion) && srvVersion.length() > 5 && srvVersion.substring(0, 5).compareTo("01.30") > 0) {
            //请求认证码
            serverHandler.send(ProtocolConstants.ClassId_MobileServer, ProtocolConstants.FunctionId_AuthCodeImg, MessageSequence.getSeq(), null);
        } else {
            //请求认证码
            serverHandler.send(ProtocolConstants.ClassId_MobileServer, ProtocolConstants.FunctionId_AuthCode, MessageSequence.getSeq(), null);
        }
    }

    @Override
    public final void finish() {
        // Unregistering here stops event delivery as soon as the activity is finishing. The
        // isRegistered check lets onDestroy repeat the same call without error.
        super.finish();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // A handshake is sent on every tap, before the connection check. When disconnected, only a
        // toast is shown. An empty username sends nothing and shows nothing. An empty password is
        // still sent.
        if (viewId == R.id.btn_login) {
            HandShakeHandler.instance.sendHandShake();
            if (!ConnectionManager.INSTANCE.connection.isConnected()) {
                PopupUtils.showToast(this, R.string.network_not_connected, Toast.LENGTH_SHORT);
            } else if (!TextUtils.isEmpty(usernameEdit.getText().toString())) {
                // authCode stays null when the auth-code switch is off, so the request is built
                // without an auth code. When it is on, an empty code means nothing is sent and no
                // message is shown.
                String authCode = null;
                if (AppSession.instance.isAuthCodeOn()) {
                    authCode = authCodeEdit.getText().toString();
                }
                if (!AppSession.instance.isAuthCodeOn() || !TextUtils.isEmpty(authCode)) {
                    // The progress bar stays up until a login reply or a login timeout hides it.
                    loginProgressBar.setVisibility(View.VISIBLE);

                    String username = usernameEdit.getText().toString();
                    String password = passwordEdit.getText().toString();
                    ServerProtocolHandler serverHandler = ServiceLocator.serverHandler;
                    // The request carries the stored deviceId and login type value 1; setAuthCode
                    // is called only for a non-null code, so otherwise the field stays unset.
                    LoginOuterClass.LoginReq.Builder builder = LoginOuterClass.LoginReq.newBuilder().setUsername(username)
                            .setPassword(password).setDeviceId(AppSession.instance.preferences.getString("deviceId")).setLoginTypeValue(1);
                    LoginOuterClass.LoginReq loginReq = authCode == null ? builder.build()
                            : builder.setAuthCode(authCode).build();
                    // The serialized protobuf goes out under a fresh sequence number, and the
                    // answer comes back as FunctionId_Login_Res.
                    serverHandler.send(ProtocolConstants.ClassId_MobileServer, ProtocolConstants.FunctionId_Login, MessageSequence.getSeq(), loginReq.toByteArray());
                }
            }
            //判断软键盘状态返回的区别处理
            int statusBarHeight = 0;
            int softKeyHeight = 0;
            // The decor view's height minus the bottom of the visible frame is the space covered
            // at the bottom of the screen. This runs on every login tap, whether or not a request
            // was sent.
            int height = getWindow().getDecorView().getHeight();
            Rect rect = new Rect();
            getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
            softKeyHeight = height - rect.bottom - statusBarHeight;
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            int nosoftKeyHeight = dm.heightPixels;
            getWindowManager().getDefaultDisplay().getRealMetrics(dm);
            int bottomKeyHeight = 0;
            // The navigation bar height is the real display height minus the usable height;
            // subtracting it leaves only the keyboard. Example: decor 2340 with visible bottom
            // 1500 and no bar gives 840, so the keyboard is hidden. Decor 2340 with visible bottom
            // 2214 and a 126 px bar gives 126 − 126 = 0, so nothing is done.
            if (dm.heightPixels > nosoftKeyHeight) {
                bottomKeyHeight = dm.heightPixels - nosoftKeyHeight;
            }
            softKeyHeight = softKeyHeight - bottomKeyHeight;
            if (softKeyHeight != 0) {
                InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                // Hiding needs the window token of the focused view, so nothing happens when no
                // view has focus.
                if (imm != null && getCurrentFocus() != null) {
                    //虚拟出现的情况下
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                }

            }
        } else if (viewId == R.id.imgView_auth_code) {
            // Each tap on the code image asks for a new code.
            requestAuthCode();
        } else if (viewId == R.id.btn_setup) {
            // Server setup is opened without finishing, so going back returns to this screen.
            startActivity(new Intent(LoginActivity.this, ServerSetupActivity.class));
        }
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        // Swaps the row background between the focus and normal shapes for whichever field
        // changed. authCodeLayout is assigned in the same step that gives the code field this
        // listener, so it is set whenever that branch runs.
        int viewId = v.getId();
        if (viewId == R.id.edtTxt_username) {
            if (hasFocus) {
                usernameLayout.setBackgroundResource(R.drawable.shape_login_edit_bg_focus);
            } else {
                usernameLayout.setBackgroundResource(R.drawable.shape_login_edit_bg_normal);
            }
        } else if (viewId == R.id.edtTxt_password) {
            if (hasFocus) {
                passwordLayout.setBackgroundResource(R.drawable.shape_login_edit_bg_focus);
            } else {
                passwordLayout.setBackgroundResource(R.drawable.shape_login_edit_bg_normal);
            }
        } else if (viewId == R.id.edtTxt_auth_code) {
            if (hasFocus) {
                authCodeLayout.setBackgroundResource(R.drawable.shape_login_edit_bg_focus);
            } else {
                authCodeLayout.setBackgroundResource(R.drawable.shape_login_edit_bg_normal);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataReceivedEvent(DataReceivedEvent event) {
        // Only mobile-server messages are handled: the login reply, the code as text, and the code
        // as an image.
        if (event.type != ProtocolConstants.ClassId_MobileServer) {
            return;
        }
        switch (event.code) {
            case ProtocolConstants.FunctionId_Login_Res:
                loginProgressBar.setVisibility(View.INVISIBLE);
                // The payload of a login reply is cast to LoginRes without a check.
                LoginOuterClass.LoginRes loginVo = (LoginOuterClass.LoginRes) event.payload;
                if (loginVo.getResultType() == LoginOuterClass.LoginRes.LoginResultType.SUCCESS) {
                    String username = usernameEdit.getText().toString();
                    // The name is saved only on success; onCreate reads it back to prefill the
                    // field.
                    AppSession.instance.preferences.putString("loginUsername", username);

                    if (loginJump) {
                        loginJump = false;
                        Intent intent = new Intent(LoginActivity.this, SingleBedAgentActivity.class);
                        intent.putExtra("integrateBedInfo", bedInfo);
                        startActivity(intent);
                        finish();
                    } else {
                        // finish does not end this method, so the steps after it still run on the
                        // finishing activity.
                        BaseMainActivity.navMainActivity(LoginActivity.this);
                        finish();
                        // A nonzero stored BusyModeStart triggers updateBusyMode(2) and is then
                        // reset to 0, so this happens once per stored value.
                        long currentTime = AppSession.instance.preferences.getLong("BusyModeStart");
                        if (currentTime != 0L) {
                            BusyModeController.instance.updateBusyMode(2);
                            AppSession.instance.preferences.putLong("BusyModeStart", 0l);
                        }
                        // Server notification text is shown as a long toast only when it is
                        // non-empty.
                        String notificationContent = loginVo.getNotification().getContent();
                        if (!notificationContent.isEmpty()) {
                            PopupUtils.showToast(Toast.LENGTH_LONG, this, notificationContent);
                        }
                        if (AlarmGuardApp.getInstance().hasAlarmGuardFunction()) {
                            BackgroundTaskManager backgroundTaskManager = BackgroundTaskManager.instance;
                            // The task is posted with a 1 s delay on a Handler bound to this
                            // thread's looper, which is the main thread for this subscriber.
                            new Handler().postDelayed(new BackgroundTask(backgroundTaskManager, 18), 1000L);
                        }
                        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                        // Cancels this app's notification with id 90000.
                        notificationManager.cancel(90000);

                    }
                } else if (loginVo.getResultType() == LoginOuterClass.LoginRes.LoginResultType.UNKNOWN) {
                    //未知错误，显示返回错误信息
                    int notificationType = loginVo.getNotification().getTypeValue();
                    String title = loginVo.getNotification().getTitle();
                    String content = loginVo.getNotification().getContent();
                    // Empty content is replaced by the generic unknown-reason text; null content
                    // is left as it is.
                    if (content != null && content.equals("")) {
                        content = getString(R.string.unknow_reason);
                    }
                    // Notification type value 1 shows a dialog with the message and a yes button.
                    // Any other value shows a long toast.
                    if (notificationType == 1) {//消息框
                        View centerView = LayoutInflater.from(this).inflate(R.layout.dialog_message, null);
                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        builder.setView(centerView);
                        AlertDialog ad = builder.create();

                        TextView tv = centerView.findViewById(R.id.txt_message);
                        tv.setText(content);
                        centerView.findViewById(R.id.btn_yes).setOnClickListener(new DialogButtonListener(ad, 4));
                        PopupUtils.showDialog(ad);
                    } else {//系统框
                        PopupUtils.showToast(Toast.LENGTH_LONG, this, content);
                    }
                } else if (loginVo.getResultType() == LoginOuterClass.LoginRes.LoginResultType.DEVICE_NOT_ACTIVE) {
                    // Uses the same dialog layout, but its message text is left as the layout
                    // defines it. Only the yes button gets a listener.
                    AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivity.this);
                    View centerView = LayoutInflater.from(LoginActivity.this).inflate(R.layout.dialog_message, null);
                    builder.setView(centerView);
                    AlertDialog ad = builder.create();
                    centerView.findViewById(R.id.btn_yes).setOnClickListener(new DialogButtonListener(ad, 5));
                    PopupUtils.showDialog(ad);
                } else {
                    // -1 marks a result type with no case here; such results show no toast.
                    int promptTextId = -1;
                    switch (loginVo.getResultType()) {
                        case USERNAME_PASSWORD_ERROR:
                            promptTextId = R.string.username_or_password_wrong;
                            break;
                        case RETRY_TIMES_MAX:
                            promptTextId = R.string.login_reach_max_time;
                            break;
                        case ConnectMLDAPFail:
                            promptTextId = R.string.connect_mldap_server_failed;
                            break;
                        case LICENSE_ERROR:
                            promptTextId = R.string.login_invalid_license;
                            break;
                        case NoAuth:
                            promptTextId = R.string.no_authority;
                            break;
                        // The rejected code cannot be reused, so a new one is requested while the
                        // auth-code switch is on.
                        case AUTH_CODE_ERROR:
                            promptTextId = R.string.wrong_verify_code;
                            // The rejected code is replaced only while the switch is on, because
                            // requestAuthCode would otherwise ask for a code the screen does not
                            // show.
                            if (AppSession.instance.isAuthCodeOn()) {
                                requestAuthCode();
                            }
                            break;
                        case AUTH_CODE_TIMEOUT:
                            promptTextId = R.string.verify_code_request_time_out;
                            if (AppSession.instance.isAuthCodeOn()) {
                                requestAuthCode();
                            }
                            break;
                        case CLIENT_NOT_EXIST:
                            // CLIENT_NOT_EXIST reuses the login-timeout text.
                            promptTextId = R.string.login_timeout;
                            break;
                    }
                    if (promptTextId != -1) {

                        PopupUtils.showToast(this, promptTextId, Toast.LENGTH_SHORT);
                    }
                }
                break;
            case ProtocolConstants.FunctionId_AuthCode_Res:
                // The code arrives as plain text and is drawn locally into a bitmap for the image
                // view.
                String data = event.payload.toString();
                // An empty text has no characters to lay out.
                if (data == null || data.isEmpty()) {
                    return;
                }
                // The reply is dropped if the switch went off or the code row was never set up,
                // since there is no view to draw into.
                if (!AppSession.instance.isAuthCodeOn() || authCodeImage == null) {
                    return;
                }
                // Lazily creates the shared generator with double-checked locking on its class;
                // its Random is set before the instance field is assigned.
                if (CaptchaImageGenerator.instance == null) {
                    synchronized (CaptchaImageGenerator.class) {
                        if (CaptchaImageGenerator.instance == null) {
                            CaptchaImageGenerator created = new CaptchaImageGenerator();
                            created.random = new Random();
                            CaptchaImageGenerator.instance = created;
                        }
                    }
                }
                CaptchaImageGenerator generator = CaptchaImageGenerator.instance;
                int width = CaptchaImageGenerator.imageWidth;
                int height = CaptchaImageGenerator.imageHeight;
                // RGB_565 has no alpha channel; the whole bitmap is first filled with light gray.
                Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
                Canvas canvas = new Canvas(bitmap);
                canvas.drawColor(Color.rgb(223, 223, 223));
                Paint paint = new Paint();
                paint.setTextSize(CaptchaImageGenerator.fontSize);
                // The width of "G" serves as the width of every character. The height is the
                // distance from ascent to descent of the font.
                generator.charWidth = (int) paint.measureText("G");
                Paint.FontMetrics fontMetrics = paint.getFontMetrics();
                generator.charHeight = (int) (fontMetrics.descent - fontMetrics.ascent);
                int paddingLeft = CaptchaImageGenerator.paddingLeft;
                // Free space each character may be shifted by, at least 1
                generator.rangeX = (width - paddingLeft) / data.length() - generator.charWidth;
                generator.rangeY = height - generator.charHeight;
                // nextInt needs a positive bound, so a clamp to 1 means no jitter on that axis.
                // Example: width 200, left padding 10, 4 characters and charWidth 30 give 190 / 4
                // = 47, minus 30 = 17, so x shifts by 0 to 16 px.
                if (generator.rangeX <= 0) {
                    generator.rangeX = 1;
                }
                if (generator.rangeY <= 0) {
                    generator.rangeY = 1;
                }
                Random random = generator.random;
                // Draw each character in a random color at a jittered position
                for (int index = 0; index < data.length(); index++) {
                    paint.setColor(generator.randomColor());
                    paint.setFakeBoldText(random.nextBoolean());
                    // Characters step by charWidth, not by the wider share used for rangeX. With
                    // the numbers above, index 2 starts at 70 and lands between 70 and 86.
                    int baseX = generator.charWidth * index + paddingLeft;
                    generator.charX = random.nextInt(generator.rangeX) + baseX;
                    generator.charY = random.nextInt(generator.rangeY) + CaptchaImageGenerator.paddingTop;
                    // ascent is negative, so subtracting it moves the baseline down and puts the
                    // top of the glyph at charY.
                    canvas.drawText("" + data.charAt(index), generator.charX, generator.charY - paint.ascent(), paint);
                }
                // Noise lines
                for (int line = 0; line < 9; line++) {
                    int color = generator.randomColor();
                    // Each line has endpoints anywhere in the bitmap and is drawn 2 px wide over
                    // the characters.
                    int startX = random.nextInt(width);
                    int startY = random.nextInt(height);
                    int stopX = random.nextInt(width);
                    int stopY = random.nextInt(height);
                    paint.setStrokeWidth(2.0F);
                    paint.setColor(color);
                    canvas.drawLine(startX, startY, stopX, stopY, paint);
                }
                canvas.save();
                canvas.restore();
                // The drawn bitmap replaces the failure placeholder set by requestAuthCode.
                authCodeImage.setImageBitmap(bitmap);
                break;
            case ProtocolConstants.FunctionId_AuthCodeImg_Res:
                // The image reply holds base64 text. It is decoded with the no-padding and no-wrap
                // flags into image bytes, which BitmapFactory turns into a bitmap stretched to
                // fill the view.
                LoginOuterClass.AuthCodeImg verifyRes = (LoginOuterClass.AuthCodeImg) event.payload;
                if (!AppSession.instance.isAuthCodeOn() || authCodeImage == null) {
                    return;
                }
                byte[] rawData = Base64.decode(verifyRes.getImgData().toByteArray(), Base64.NO_PADDING | Base64.NO_WRAP);
                Bitmap bm = BitmapFactory.decodeByteArray(rawData, 0, rawData.length);
                authCodeImage.setScaleType(ImageView.ScaleType.FIT_XY);
                authCodeImage.setImageBitmap(bm);
                break;
        }
    }


    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Unregisters if finish has not already done so, as when the system destroys the activity
        // without finish being called.
        AppLogger.log("LoginActivity", "onDestroy");
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
