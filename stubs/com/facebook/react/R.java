package com.facebook.react;

/**
 * Stand-in for the R class that an app's build generates for react-android's resources (the AAR
 * holds none): the ids and strings that BaseViewManager and ReactAccessibilityDelegate read. The ids
 * are view tag keys, so each is unique and application-specific (high byte 0x7e).
 */
public final class R {

    public static final class id {
        public static int accessibility_actions = 0x7e010001;
        public static int accessibility_collection = 0x7e010002;
        public static int accessibility_collection_item = 0x7e010003;
        public static int accessibility_hint = 0x7e010004;
        public static int accessibility_label = 0x7e010005;
        public static int accessibility_links = 0x7e010006;
        public static int accessibility_role = 0x7e010007;
        public static int accessibility_state = 0x7e010008;
        public static int accessibility_value = 0x7e010009;
        public static int labelled_by = 0x7e01000a;
        public static int pointer_events = 0x7e01000b;
        public static int react_test_id = 0x7e01000c;
        public static int view_tag_native_id = 0x7e01000d;
    }

    public static final class string {
        public static int state_busy_description = 0x7e020001;
        public static int state_collapsed_description = 0x7e020002;
        public static int state_expanded_description = 0x7e020003;
        public static int state_unselected_description = 0x7e020004;
    }
}
