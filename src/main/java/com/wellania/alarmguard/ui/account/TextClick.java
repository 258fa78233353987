package com.wellania.alarmguard.ui.account;

import android.content.Intent;
import android.net.Uri;
import android.text.style.ClickableSpan;
import android.view.View;

import com.wellania.alarmguard.R;

/**
 * A link in the account page's agreement text: kind 0 user agreement and 1 privacy policy (CN),
 * 2 and 3 the same for FDA. Tapping opens the page it names.
 */
public class TextClick extends ClickableSpan {
    private static final int[] URLS = {R.string.url_user_agreement_cn, R.string.url_privacy_policy_cn,
            R.string.url_user_agreement, R.string.url_privacy_policy};
    public final AccountFragment fragment;
    public final int kind;

    public TextClick(AccountFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void onClick(View widget) {
        fragment.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(fragment.getString(URLS[kind]))));
    }
}
