package com.jaldator.game.bubbles;

public final class R {
}
