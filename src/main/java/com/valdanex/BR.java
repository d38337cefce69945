package com.valdanex;

/**
 * The ids of the data-binding variables, as the data-binding compiler numbers them.
 */
public class BR {
    public static final int _all = 0;

    public static final int item = 1;

    public static final int selected = 2;

    public static final int starMode = 3;

    public static final int viewModel = 6;
}
