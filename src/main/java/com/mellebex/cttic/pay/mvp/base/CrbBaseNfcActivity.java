package com.mellebex.cttic.pay.mvp.base;

import android.app.PendingIntent;
import android.content.Intent;
import android.content.Loader;
import android.nfc.NfcAdapter;

import com.mellebex.cttic.pay.base.CrbMvpBaseActivity;
import com.mellebex.cttic.pay.contract.CardRechargeContract;

/**
 * Card screen that takes NFC tags while it is in front: a tag intent, whether it started the
 * screen or arrived later, becomes the activity's intent and goes to onNfcIntent once the
 * presenter is attached.
 */
public abstract class CrbBaseNfcActivity extends CrbMvpBaseActivity<CardRechargeContract.CardPresenterApi, CardRechargeContract.CardRechargeView> {

    private NfcAdapter nfcAdapter;
    private boolean launchTagHandled;

    public abstract void onNfcIntent(Intent intent);

    @Override
    protected void onResume() {
        super.onResume();
        nfcAdapter = NfcAdapter.getDefaultAdapter(this);
        if (nfcAdapter != null) {
            // SINGLE_TOP sends a tag read while this screen is in front to onNewIntent instead of
            // a new instance. FLAG_MUTABLE lets the system add the tag extras to the intent.
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
                    new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), PendingIntent.FLAG_MUTABLE);
            nfcAdapter.enableForegroundDispatch(this, pendingIntent, null, null);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (nfcAdapter != null) {
            // Foreground dispatch may only be on while the activity is resumed, so it is turned
            // off on every pause.
            nfcAdapter.disableForegroundDispatch(this);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Intents without a tag are ignored and do not replace getIntent().
        if (intent.getParcelableExtra(NfcAdapter.EXTRA_TAG) != null) {
            setIntent(intent);
            // With no presenter yet, the tag waits in getIntent(). onLoadFinished handles it only
            // if no launch tag was handled before.
            if (presenter != null) {
                onNfcIntent(intent);
            }
        }
    }

    @Override
    public void onLoadFinished(Loader<CardRechargeContract.CardPresenterApi> loader, CardRechargeContract.CardPresenterApi p) {
        super.onLoadFinished(loader, p);
        // launchTagHandled keeps a later reload of the presenter from handling the same launch tag
        // twice.
        if (!launchTagHandled && getIntent().getParcelableExtra(NfcAdapter.EXTRA_TAG) != null) {
            launchTagHandled = true;
            onNfcIntent(getIntent());
        }
    }
}
