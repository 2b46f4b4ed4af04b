/*
 * A scene2d Stage that passes every key-down code on to an optional KeyListener.
 */
package com.jaldator.game.bubbles;

import com.badlogic.gdx.scenes.scene2d.Stage;

public class KeyStage extends Stage {
    private KeyListener mKeyListener;

    public KeyStage(int viewportWidth,int viewportHeight, boolean ajustToTarget) {
    	super(viewportWidth,viewportHeight,ajustToTarget);
    }
    
    public void setKeyListener(KeyListener keyListener) {
        mKeyListener = keyListener;
    }

    @Override
    public boolean keyDown(int keyCode) {
        boolean result = super.keyDown(keyCode);
        // The listener runs after the normal actor dispatch, whether or not an actor handled the
        // key. keyDown still returns the stage's own result.
        if(mKeyListener != null)
            mKeyListener.onKey(keyCode);

        return result;
    }
}
