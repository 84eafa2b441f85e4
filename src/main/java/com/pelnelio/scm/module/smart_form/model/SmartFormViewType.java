/*
 * Lists the int codes for smart form field kinds. The codes are not contiguous (4, 6, 9 and others
 * are skipped), so they cannot serve as positions in an array or list; compare against these
 * constants instead.
 */
package com.pelnelio.scm.module.smart_form.model;

public final class SmartFormViewType {

    public final static SmartFormViewType INSTANCE = new SmartFormViewType();

    private SmartFormViewType() {
    }

    /**
     * Zero is also Java's default int value, so an unset code reads as UNKNOWN.
     */
    public static final int UNKNOWN = 0;
    public static final int SINGLE_LINE_EDIT_TEXT = 1;
    public static final int SINGLE_LINE_NUMERIC_EDIT_TEXT = 2;
    public static final int DATE_TIME_SELECTOR = 3;
    public static final int PHOTO_CAPTURE = 5;
    public static final int SWITCH_BUTTON = 7;
    public static final int OPTION_LIST_RADIO_CHECKBOX = 8;
    public static final int MULTILINE_EDIT_TEXT = 11;
    public static final int STATIC_TEXT_SECTION_SEPARATOR = 15;
    public static final int FORMATTED_INPUT = 19;
    public static final int ACKNOWLEDGEMENT = 23;
    public static final int HYPERLINK = 25;
    public static final int LINE_WITH_HEIGHT = 26;
    public static final int PAYMENT_OPTION = 27;
    public static final int LOCATION_WITH_MAP = 28;
    public static final int AUTO_COMPLETE_TEXT_VIEW = 29;

}
