/*
 * Shows the upgrade notice in an AppDialog that ignores touches outside it and closes through its
 * close button.
 */
package app.clock.theme;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;

import org.garvivo.android.charamakidigitalclock.R;

import common.AppDialog;

public class UpgradeDialog {
    /**
     * アップグレード案内ダイアログを表示する
     */
    @SuppressLint("InflateParams")
    public static void showUpgradeDialog(Activity activity) {

        LayoutInflater inflater = LayoutInflater.from(activity);

        // The view is inflated with a null parent because the dialog supplies the container
        // through setView.
        View dialogView = inflater.inflate(R.layout.dialog_upgrade, null);
        final AppDialog dlg = new AppDialog(activity);

        dlg.setView(dialogView);
        dlg.setCancelable(false); //後ろをタッチしても閉じない

        // 閉じるボタンを押すとダイアログを閉じる
        dialogView.findViewById(R.id.ButtonClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dlg.cancel();
        }
    });
    //ダイアログを表示する
    dlg.show();
}
}
