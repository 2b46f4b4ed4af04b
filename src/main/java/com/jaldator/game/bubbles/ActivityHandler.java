/*
 * Android message handler that keeps the game activity and branches on each incoming message's
 * what code.
 */
package com.jaldator.game.bubbles;

import android.os.Handler;
import android.os.Message;

class ActivityHandler extends Handler {
    final GameActivity activity;

    ActivityHandler(GameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {

        switch (msg.what) {

        }
    }
}
