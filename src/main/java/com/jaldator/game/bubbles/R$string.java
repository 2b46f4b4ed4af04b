package com.jaldator.game.bubbles;

public final class R$string {

    /**
     * Type 0x03 here is the string type. The ID must match the packaged table.
     */
    public static final int app_name        = 0x7f030000;
}
