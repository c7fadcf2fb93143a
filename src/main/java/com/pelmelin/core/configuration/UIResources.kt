/*
 * Maps the capture screens' named colours and switches onto Android resource ids, so an app
 * restyles the screens by overriding those resources rather than through code. Each of the two
 * enums carries one resource id per entry. The two indexed get operators take a Context and
 * resolve that id against the context's resources on every call. Nothing is cached, so a value
 * follows whatever resource qualifiers the given context carries.
 */
package com.pelmelin.core.configuration

import android.content.Context
import androidx.annotation.BoolRes
import androidx.annotation.ColorRes
import androidx.annotation.Keep
import androidx.core.content.ContextCompat
import com.pelmelin.core.R

/**
 * The colours and switches of the SDK's screens, each read from the app's resources.
 */
@Keep
class UIResources {

    @Keep
    enum class ReadIDColor(@ColorRes val resId: Int) {
        /**
         * Entries serve as keys. For example, ui[context, ReadIDColor.TEXT_COLOR] returns the ARGB
         * int behind R.color.capture_text_color.
         */
        BACKGROUND_COLOR(R.color.capture_background_color),
        TEXT_COLOR(R.color.capture_text_color),
        MICROCOPY_TEXT_COLOR(R.color.capture_microcopy_text_color),
        PLACEHOLDER_TEXT_COLOR(R.color.capture_placeholder_text_color),
        SECTION_HEADER_TEXT_COLOR(R.color.capture_section_header_text_color),
        LOADING_COLOR(R.color.capture_loading_color),
        ERROR_COLOR(R.color.capture_error_color),
        WARNING_COLOR(R.color.capture_warning_color),
        SUCCESS_COLOR(R.color.capture_success_color),
        INPUT_FIELD_BORDER_COLOR(R.color.capture_input_field_border_color),
        NFC_TOUCH_POINT_COLOR(R.color.capture_nfc_touch_point_color),
        VIZ_WIREFRAME_COLOR(R.color.capture_viz_wireframe_color),
        OS_STATUS_BAR_COLOR(R.color.capture_os_status_bar_color),
        OS_NAVIGATION_BAR_COLOR(R.color.capture_os_navigation_bar_color),
        OS_NAVIGATION_BAR_DIVIDER_COLOR(R.color.capture_os_navigation_bar_divider_color),
        PASSPORT_COLOR(R.color.capture_passport_color),
        PASSPORT_SYMBOL_COLOR(R.color.capture_passport_symbol_color),
        PASSPORT_INNER_PAGE_COLOR(R.color.capture_passport_inner_page_color),
        PASSPORT_INNER_PAGE_CONTENT_COLOR(R.color.capture_passport_inner_page_content_color),
        PRIMARY_BUTTON_COLOR(R.color.capture_primary_button_color),
        PRIMARY_BUTTON_BORDER_COLOR(R.color.capture_primary_button_border_color),
        PRIMARY_BUTTON_TEXT_COLOR(R.color.capture_primary_button_text_color),
        PRIMARY_BUTTON_PRESSED_COLOR(R.color.capture_primary_button_pressed_color),
        PRIMARY_BUTTON_PRESSED_BORDER_COLOR(R.color.capture_primary_button_pressed_border_color),
        PRIMARY_BUTTON_PRESSED_TEXT_COLOR(R.color.capture_primary_button_pressed_text_color),
        PRIMARY_BUTTON_DISABLED_COLOR(R.color.capture_primary_button_disabled_color),
        PRIMARY_BUTTON_DISABLED_BORDER_COLOR(R.color.capture_primary_button_disabled_border_color),
        PRIMARY_BUTTON_DISABLED_TEXT_COLOR(R.color.capture_primary_button_disabled_text_color),
        SECONDARY_BUTTON_COLOR(R.color.capture_secondary_button_color),
        SECONDARY_BUTTON_BORDER_COLOR(R.color.capture_secondary_button_border_color),
        SECONDARY_BUTTON_TEXT_COLOR(R.color.capture_secondary_button_text_color),
        SECONDARY_BUTTON_PRESSED_COLOR(R.color.capture_secondary_button_pressed_color),
        SECONDARY_BUTTON_PRESSED_BORDER_COLOR(R.color.capture_secondary_button_pressed_border_color),
        SECONDARY_BUTTON_PRESSED_TEXT_COLOR(R.color.capture_secondary_button_pressed_text_color),
        SECONDARY_BUTTON_DISABLED_COLOR(R.color.capture_secondary_button_disabled_color),
        SECONDARY_BUTTON_DISABLED_BORDER_COLOR(R.color.capture_secondary_button_disabled_border_color),
        SECONDARY_BUTTON_DISABLED_TEXT_COLOR(R.color.capture_secondary_button_disabled_text_color),
        ROW_BACKGROUND_COLOR(R.color.capture_row_background_color),
        ROW_LABEL_TEXT_COLOR(R.color.capture_row_label_text_color),
        ROW_SEPARATOR_COLOR(R.color.capture_row_separator_color),
        STATUS_BACKGROUND_COLOR(R.color.capture_status_background_color),
        STATUS_TEXT_COLOR(R.color.capture_status_text_color)
    }

    @Keep
    enum class ReadIDBoolean(@BoolRes val resId: Int) {
        BUTTON_ALL_CAPS(R.bool.capture_button_all_caps),
        OS_WINDOW_LIGHT_STATUS_BAR(R.bool.capture_os_window_light_status_bar),
        OS_WINDOW_LIGHT_NAVIGATION_BAR(R.bool.capture_os_window_light_navigation_bar)
    }

    /**
     * ContextCompat.getColor returns a packed ARGB colour, not the resource id. Passing an entry's
     * resId to a view method that expects a colour would paint with the id number instead.
     */
    operator fun get(context: Context, color: ReadIDColor): Int = ContextCompat.getColor(context, color.resId)

    /**
     * Reads the boolean straight from context.resources. Resources.getBoolean raises
     * Resources.NotFoundException if the id has no value.
     */
    operator fun get(context: Context, value: ReadIDBoolean): Boolean = context.resources.getBoolean(value.resId)
}
