package listener;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.wellania.alarmguard.R;
import com.wellania.alarmguard.ui.account.AccountFragment;

/**
 * The ICP filing row of the account page (kind 3): opens the filing site.
 */
public class IcpLinkListener implements View.OnClickListener {
    public final AccountFragment fragment;
    public final int kind;

    public IcpLinkListener(AccountFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void onClick(View v) {
        fragment.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(fragment.getString(R.string.url_icp))));
    }
}
