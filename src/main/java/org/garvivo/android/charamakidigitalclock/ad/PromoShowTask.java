/*
 * Runs on the UI thread to show the promotion dialog, using the message and package name collected
 * by the given check task.
 */
package org.garvivo.android.charamakidigitalclock.ad;

class PromoShowTask implements Runnable {
    final PromoCheckTask checkTask;

    PromoShowTask(PromoCheckTask checkTask) {
        this.checkTask = checkTask;
    }

    // UIスレッドのタスク
    @Override
    public void run() {
        checkTask.notifier.showUpdateDialog(checkTask.activity, checkTask.message, checkTask.url);
    }
}
