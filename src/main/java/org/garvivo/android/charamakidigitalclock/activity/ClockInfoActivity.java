/*
 * Info menu screen with five rows. Each row click plays the click sound and is dispatched by view
 * id in onClick to one action. The actions are the setup dialog, the comic screen, the store
 * review page, the privacy policy and the external social link. Whether the comic row shows a
 * badge comes from the launching intent's "extra_comic_badge" boolean, and the default is hidden.
 * Links open through ACTION_VIEW intents. The review and privacy links catch
 * ActivityNotFoundException when no app can handle the intent.
 */
package org.garvivo.android.charamakidigitalclock.activity;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import base.BaseActivity;

import common.AppDialog;
import common.Analytics;
import common.AppUtils;

import org.garvivo.android.charamakidigitalclock.R;

public class ClockInfoActivity extends BaseActivity implements View.OnClickListener {

    private void openComic() {
        //バッジ非表示
        ImageView ivBadge = findViewById(R.id.ImageBadgeComic);
        // The badge is hidden only on this screen instance. Nothing is saved here, so a new launch
        // shows it again if the extra is set.
        if(ivBadge.getVisibility() == View.VISIBLE) {
            ivBadge.setVisibility(View.GONE);
        }

        //遷移
        startActivity(new Intent(getApplicationContext(), ClockComicActivity.class));
    }

    private void showHowToSetup() {
        showHowToSetupDialog();
    }

    private void openPrivacyPolicy() {
        // If no app can show web pages, startActivity throws. The exception is caught and logged,
        // and the click has no other effect.
        try {
            Uri url = Uri.parse("https://studio-biz.example/privacy/policy.html");
            startActivity(new Intent(Intent.ACTION_VIEW, url));
        } catch(ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    private void openReviewPage() {
        try {
            Context context = getApplicationContext();
            String packageName = context.getPackageName();
            // The market scheme is handled by an installed store app. With none present, the empty
            // catch makes the tap do nothing.
            Uri uri = Uri.parse( "market://details?id=" + packageName );
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity( intent );
        } catch (ActivityNotFoundException e) {
        }
    }

    private void openTwitter() {
        //解析イベント
        Analytics.getInstance().logEvent("button", "info_twitter");

        AppUtils.openUrl(this, "https://twitter.com/example_account");
    }

    private void initView() {
        setContentView(R.layout.activity_info);

        boolean showComicBadge = false;
        Intent intent = getIntent();
        if(intent != null) {
            // A missing intent or missing extra both leave the badge hidden.
            showComicBadge = intent.getBooleanExtra("extra_comic_badge", false);
        }
        View vBadgeComic = findViewById(R.id.ImageBadgeComic);
        vBadgeComic.setVisibility(showComicBadge ? View.VISIBLE : View.GONE);

        findViewById(R.id.LayoutHowtoSetup).setOnClickListener(this);
        findViewById(R.id.LayoutComic).setOnClickListener(this);
        findViewById(R.id.LayoutReview).setOnClickListener(this);
        findViewById(R.id.LayoutPrivacyPolicy).setOnClickListener(this);
        findViewById(R.id.LayoutTwitter).setOnClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initView();
    }

    @SuppressLint("InflateParams")
    private void showHowToSetupDialog() {
        // Inflated with a null root because AppDialog hosts the view, and the lint warning is
        // suppressed for that.
        View layout = LayoutInflater.from(this).inflate(R.layout.dialog_how_to_set_widget, null);
        final AppDialog dialog = new AppDialog(this);
        dialog.setView(layout);

        dialog.show();

        // The close button is wired after show(). Cancelling dismisses the dialog.
        layout.findViewById(R.id.ButtonClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playClickSound();
                dialog.cancel();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Each branch returns after its action, so only one action runs per click, and an id not
        // listed here does nothing.
        int id = v.getId();
        if(id == R.id.LayoutHowtoSetup) {
            playClickSound();
            showHowToSetup();
            return;
        }
        if(id == R.id.LayoutComic) {
            playClickSound();
            openComic();
            return;
        }
        if(id == R.id.LayoutReview) {
            playClickSound();
            openReviewPage();
            return;
        }
        if(id == R.id.LayoutPrivacyPolicy) {
            playClickSound();
            openPrivacyPolicy();
            return;
        }
        if(id == R.id.LayoutTwitter) {
            playClickSound();
            openTwitter();
        }
    }
}
