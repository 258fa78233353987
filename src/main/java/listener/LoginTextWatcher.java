package listener;

import android.text.Editable;
import android.text.TextWatcher;

import com.wellania.alarmguard.ui.account.LoginActivity;

/**
 * Watches the login fields (kind 2): the Login button is enabled while a username is typed.
 */
public class LoginTextWatcher implements TextWatcher {
    public final LoginActivity activity;
    public final int kind;

    public LoginTextWatcher(LoginActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The watcher is created with the activity, before its views are found
        if (activity.loginButton != null && activity.usernameEdit != null) {
            activity.loginButton.setEnabled(activity.usernameEdit.length() > 0);
        }
    }
}
