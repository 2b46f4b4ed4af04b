/*
 * Callback for the raw key codes that KeyStage forwards.
 */
package com.jaldator.game.bubbles;

public interface KeyListener {
    void onKey(int key);
}
