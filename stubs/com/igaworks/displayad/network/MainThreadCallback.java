package com.igaworks.displayad.network;

/**
 * Stand-in for the ad SDK's main-thread callback: run on the main thread, it hands the
 * finished HttpGetThread's response to its NetworkManager.
 */
class MainThreadCallback implements Runnable {
    private final HttpGetThread thread;

    MainThreadCallback(HttpGetThread thread) {
        this.thread = thread;
    }

    @Override
    public void run() {
        thread.owner.onResponse(thread);
    }
}
