package com.renlaro.store.utils;

/**
 * The position last chosen in a single-choice list, shared between the list and its screen.
 */
public final class SelectionState {

    public static int position;

    private SelectionState() {
    }
}
