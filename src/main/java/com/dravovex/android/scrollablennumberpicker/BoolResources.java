package com.dravovex.android.scrollablennumberpicker;

/**
 * The ScrollableNumberPicker library's bool ids. They are not the numbers aapt gives this build's R,
 * so code reads bools through R.
 */
public final class BoolResources {
    public static final int abc_action_bar_embed_tabs = 2131034112;
    public static final int abc_allow_stacked_button_bar = 2131034113;
    public static final int abc_config_actionMenuItemAllCaps = 2131034114;
    /**
     * Set in the static block, so this is not a compile-time constant and is not inlined.
     */
    public static final int default_scrollEnabled;

    static {
        default_scrollEnabled = 2131034115;
    }
}
