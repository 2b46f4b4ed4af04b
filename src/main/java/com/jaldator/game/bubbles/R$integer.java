package com.jaldator.game.bubbles;

public final class R$integer {
    /**
     * Type 0x04 here is the integer type. The ID must match the packaged resource table.
     */
    public static final int google_play_services_version = 0x7f040000;
}
