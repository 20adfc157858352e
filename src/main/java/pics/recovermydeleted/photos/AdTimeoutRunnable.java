/*
 * Runnable that, when run, asks the activity to load its first native ad again.
 */
package pics.recovermydeleted.photos;

class AdTimeoutRunnable implements Runnable {
    final FolderActivity activity;

    AdTimeoutRunnable(FolderActivity activity) {
        this.activity = activity;

    }

    @Override
    public void run() {
        activity.loadFirstNativeAd();
    }
}
