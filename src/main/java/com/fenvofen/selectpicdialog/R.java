package com.fenvofen.selectpicdialog;

public final class R {
    public static final class anim {
        public static final int actionsheet_dialog_in = 2130771980;
        public static final int actionsheet_dialog_out = 2130771981;
    }
    public static final class color {

        public static final int actionsheet_blue = 2131099674;
    }
    public static final class drawable {

        public static final int actionsheet_bottom_normal = 2131230812;
        public static final int actionsheet_bottom_pressed = 2131230813;
        public static final int actionsheet_bottom_selector = 2131230814;
        public static final int actionsheet_middle_normal = 2131230815;
        public static final int actionsheet_middle_pressed = 2131230816;
        public static final int actionsheet_middle_selector = 2131230817;
        public static final int actionsheet_single_normal = 2131230818;
        public static final int actionsheet_single_pressed = 2131230819;
        public static final int actionsheet_single_selector = 2131230820;
        public static final int actionsheet_top_normal = 2131230821;
        public static final int actionsheet_top_pressed = 2131230822;
        public static final int actionsheet_top_selector = 2131230823;
    }

    public static final class id {

        public static final int btn_cancel = 2131296343;
        public static final int btn_ocr_preview = 2131296345;
        public static final int btn_pick_photo = 2131296346;
        public static final int btn_take_photo = 2131296348;
    }

    public static final class layout {

        public static final int dialog_menu_select_pic = 2131492925;
    }

    public static final class string {

        public static final int app_name = 2131820583;
    }

    public static final class style {
        public static final int ActionSheetDialogAnimation = 2131886080;
        public static final int ActionSheetDialogStyle = 2131886081;
    }

}
