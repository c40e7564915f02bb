package androidx.browser;

public final class R {

    private R() {
    }

    public static final class color {
        public static int browser_actions_bg_grey = 0x7f050028;
        public static int browser_actions_divider_color = 0x7f050029;
        public static int browser_actions_text_color = 0x7f05002a;
        public static int browser_actions_title_color = 0x7f05002b;

        private color() {
        }
    }

    public static final class dimen {
        public static int browser_actions_context_menu_max_width = 0x7f060052;
        public static int browser_actions_context_menu_min_padding = 0x7f060053;

        private dimen() {
        }
    }

    public static final class id {
        public static int browser_actions_header_text = 0x7f080078;
        public static int browser_actions_menu_item_icon = 0x7f080079;
        public static int browser_actions_menu_item_text = 0x7f08007a;
        public static int browser_actions_menu_items = 0x7f08007b;
        public static int browser_actions_menu_view = 0x7f08007c;

        private id() {
        }
    }

    public static final class layout {
        public static int browser_actions_context_menu_page = 0x7f0b0029;
        public static int browser_actions_context_menu_row = 0x7f0b002a;

        private layout() {
        }
    }

    public static final class string {
        public static int copy_toast_msg = 0x7f100043;
        public static int fallback_menu_item_copy_link = 0x7f10004a;
        public static int fallback_menu_item_open_in_browser = 0x7f10004b;
        public static int fallback_menu_item_share_link = 0x7f10004c;

        private string() {
        }
    }

    public static final class xml {
        public static int image_share_filepaths = 0x7f130003;

        private xml() {
        }
    }
}
