package com.jaldator.game.bubbles;

import com.badlogic.gdx.backends.android.AndroidApplication;

/**
 * Base of GameActivity: the libGDX Android application with its lifecycle and initializeForView.
 */
public class GdxGameActivity extends AndroidApplication {
}
