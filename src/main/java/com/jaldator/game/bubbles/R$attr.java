package com.jaldator.game.bubbles;

/**
 * No attribute resource IDs are declared.
 */
public final class R$attr {
}
