/*
 * Gives every screen one shared way to play the system click sound through its window's decor
 * view.
 */
package base;

import android.app.Activity;
import android.view.SoundEffectConstants;

/**
 * Base of the app's screens.
 */
public class BaseActivity extends Activity {

    // タップ音を鳴らす
    protected void playClickSound() {
        getWindow().getDecorView().playSoundEffect(SoundEffectConstants.CLICK);
    }
}
