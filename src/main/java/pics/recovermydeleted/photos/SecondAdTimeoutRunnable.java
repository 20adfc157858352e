/*
 * Runnable that, when run, asks the activity to load its second native ad again.
 */
package pics.recovermydeleted.photos;

class SecondAdTimeoutRunnable implements Runnable {
    final FolderActivity activity;

    SecondAdTimeoutRunnable(FolderActivity activity) {
        this.activity = activity;

    }

    @Override
    public void run() {
        activity.loadSecondNativeAd();
    }
}
