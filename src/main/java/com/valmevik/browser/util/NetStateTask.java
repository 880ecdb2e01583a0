/*
 * Wraps a context and a receiver in a Runnable so that one of two static NetStateReceiver handlers
 * runs later, when run is called. The type given at construction picks the handler.
 */
package com.valmevik.browser.util;

import android.content.Context;

public final class NetStateTask implements Runnable {
    /**
     * Read only by run: 0 selects runPrimaryTask, and every other value, including negatives,
     * selects runSecondaryTask.
     */
    public final int type;
    public final Context context;
    public final NetworkObserver.NetStateReceiver receiver;

    public NetStateTask(Context context, NetworkObserver.NetStateReceiver netStateReceiver, int type) {
        this.type = type;
        this.context = context;
        this.receiver = netStateReceiver;
    }

    @Override
    public final void run() {
        // 0 走第一种处理，其余走第二种处理
        switch (this.type) {
            case 0:
                NetworkObserver.NetStateReceiver.runPrimaryTask(this.context, this.receiver);
                return;
            default:
                NetworkObserver.NetStateReceiver.runSecondaryTask(this.context, this.receiver);
                return;
        }
    }
}
