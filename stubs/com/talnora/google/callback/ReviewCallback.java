// Stand-in for the Google Play In-App Review wrapper's callback (com.talnora.google.callback):
// told when the review flow has finished.
package com.talnora.google.callback;

public interface ReviewCallback {

    void onComplete();
}
