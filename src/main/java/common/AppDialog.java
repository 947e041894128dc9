/*
 * Adds nothing to AlertDialog beyond a public constructor that takes only a Context.
 */
package common;

import android.app.AlertDialog;
import android.content.Context;

/**
 * The app's dialog: an AlertDialog whose content is set with setView.
 */
public class AppDialog extends AlertDialog {

    public AppDialog(Context context) {
        super(context);
    }
}
