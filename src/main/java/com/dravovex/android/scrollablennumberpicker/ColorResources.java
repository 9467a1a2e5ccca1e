/*
 * Maps each colour resource name to a fixed int id held in a public static final field that
 * callers read by name. Most fields get their value from a literal initialiser and so are
 * compile-time constants. btn_tint_selector is the one exception: it is assigned in a static
 * block, which changes how readers receive its value.
 */
package com.dravovex.android.scrollablennumberpicker;

/**
 * The ScrollableNumberPicker library's colour ids. They are not the numbers aapt gives this build's
 * R, so code reads colours through R.
 */
public final class ColorResources {

    /**
     * Each literal-initialised field is a constant variable, so javac copies its number into every
     * class that reads it. A changed value here does not reach those classes until they are
     * recompiled.
     */
    public static final int abc_background_cache_hint_selector_material_dark = 2131099658;
    public static final int abc_background_cache_hint_selector_material_light = 2131099659;
    public static final int abc_btn_colored_borderless_text_material = 2131099660;
    public static final int abc_btn_colored_text_material = 2131099661;
    public static final int abc_color_highlight_material = 2131099662;
    public static final int abc_hint_foreground_material_dark = 2131099663;
    public static final int abc_hint_foreground_material_light = 2131099664;
    public static final int abc_input_method_navigation_guard = 2131099665;
    public static final int abc_primary_text_disable_only_material_dark = 2131099666;
    public static final int abc_primary_text_disable_only_material_light = 2131099667;
    public static final int abc_primary_text_material_dark = 2131099668;
    public static final int abc_primary_text_material_light = 2131099669;
    public static final int abc_search_url_text = 2131099670;
    public static final int abc_search_url_text_normal = 2131099671;
    public static final int abc_search_url_text_pressed = 2131099672;
    public static final int abc_search_url_text_selected = 2131099673;
    public static final int abc_secondary_text_material_dark = 2131099674;
    public static final int abc_secondary_text_material_light = 2131099675;
    public static final int abc_tint_btn_checkable = 2131099676;
    public static final int abc_tint_default = 2131099677;
    public static final int abc_tint_edittext = 2131099678;
    public static final int abc_tint_seek_thumb = 2131099679;
    public static final int abc_tint_spinner = 2131099680;
    public static final int abc_tint_switch_track = 2131099681;
    public static final int accent_material_dark = 2131099682;
    public static final int accent_material_light = 2131099683;
    /**
     * Values climb as the names run in alphabetical order but skip numbers, as from 2131099683 on
     * the line above to 2131099685 here. An id therefore cannot be worked out by adding one to its
     * neighbour's.
     */
    public static final int background_floating_material_dark = 2131099685;
    public static final int background_floating_material_light = 2131099686;
    public static final int background_material_dark = 2131099687;
    public static final int background_material_light = 2131099688;
    public static final int black = 2131099689;
    public static final int bright_foreground_disabled_material_dark = 2131099694;
    public static final int bright_foreground_disabled_material_light = 2131099695;
    public static final int bright_foreground_inverse_material_dark = 2131099696;
    public static final int bright_foreground_inverse_material_light = 2131099697;
    public static final int bright_foreground_material_dark = 2131099698;
    public static final int bright_foreground_material_light = 2131099699;
    public static final int button_material_dark = 2131099701;
    public static final int button_material_light = 2131099702;
    public static final int dim_foreground_disabled_material_dark = 2131099742;
    public static final int dim_foreground_disabled_material_light = 2131099743;
    public static final int dim_foreground_material_dark = 2131099744;
    public static final int dim_foreground_material_light = 2131099745;
    public static final int foreground_material_dark = 2131099754;
    public static final int foreground_material_light = 2131099755;

    public static final int highlighted_text_material_dark = 2131099770;
    public static final int highlighted_text_material_light = 2131099771;

    /**
     * The shade numbers in these names sort as text, not as numbers. So material_grey_50 comes
     * after material_grey_300, and its id, 2131099800, is higher than that of material_grey_100,
     * 2131099798.
     */
    public static final int material_blue_grey_800 = 2131099789;
    public static final int material_blue_grey_900 = 2131099791;
    public static final int material_blue_grey_950 = 2131099793;

    public static final int material_deep_teal_200 = 2131099795;
    public static final int material_deep_teal_500 = 2131099797;
    public static final int material_grey_100 = 2131099798;
    public static final int material_grey_300 = 2131099799;
    public static final int material_grey_50 = 2131099800;
    public static final int material_grey_600 = 2131099801;
    public static final int material_grey_800 = 2131099802;
    public static final int material_grey_850 = 2131099803;
    public static final int material_grey_900 = 2131099804;

    public static final int notification_action_color_filter = 2131099875;
    public static final int notification_icon_bg_color = 2131099876;
    public static final int notification_material_background_media_default_color = 2131099877;
    public static final int primary_dark_material_dark = 2131099905;
    public static final int primary_dark_material_light = 2131099906;
    public static final int primary_material_dark = 2131099907;
    public static final int primary_material_light = 2131099908;
    public static final int primary_text_default_material_dark = 2131099909;
    public static final int primary_text_default_material_light = 2131099910;
    public static final int primary_text_disabled_material_dark = 2131099911;
    public static final int primary_text_disabled_material_light = 2131099912;
    public static final int ripple_material_dark = 2131099918;
    public static final int ripple_material_light = 2131099919;
    public static final int secondary_text_default_material_dark = 2131099920;
    public static final int secondary_text_default_material_light = 2131099921;
    public static final int secondary_text_disabled_material_dark = 2131099922;
    public static final int secondary_text_disabled_material_light = 2131099923;
    public static final int switch_thumb_disabled_material_dark = 2131099927;
    public static final int switch_thumb_disabled_material_light = 2131099928;
    public static final int switch_thumb_material_dark = 2131099929;
    public static final int switch_thumb_material_light = 2131099930;
    public static final int switch_thumb_normal_material_dark = 2131099931;
    public static final int switch_thumb_normal_material_light = 2131099932;
    /**
     * white holds the largest id among the literal-initialised fields, 2131099957, and ends the
     * run of fields that callers receive as inlined constants.
     */
    public static final int white = 2131099957;

    /**
     * Declared blank final, so the static block below must assign it exactly once while the class
     * initialises. Its value does not come from a constant expression in the declaration, so it is
     * not a constant variable. Readers fetch it from this class at run time, and it cannot serve
     * as a switch case label or an annotation value.
     */
    public static final int btn_tint_selector;

    static {
        // The id 2131099700 falls between bright_foreground_material_light (2131099699) and
        // button_material_dark (2131099701), which matches where btn_tint_selector sorts by name,
        // even though the field is declared last in the class.
        btn_tint_selector = 2131099700;
    }

}
