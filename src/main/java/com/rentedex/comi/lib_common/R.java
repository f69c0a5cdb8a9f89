package com.rentedex.comi.lib_common;

public final class R {
    private R() {
    }

    public static final class attr {

        private attr() {
        }

        public static int cornerRadius = 2130968934;//RoundedImageView圆角角度
    }

    public static final class color {
        private color() {
        }

        public static int black = 2131099682;//黑色
        public static int black_60 = 2131099690;//深灰色
        public static int black_a_cc = 2131099691;//半透黑
        public static int purple_200 = 2131100466;//紫色
        public static int purple_500 = 2131100467;//紫色
        public static int purple_700 = 2131100468;//紫色
        public static int teal_200 = 2131100490;//蓝绿
        public static int teal_700 = 2131100491;//蓝绿
        public static int text_red = 2131100494;//文本红色
        public static int white = 2131100516;//白色
    }

    public static final class drawable {
        private drawable() {
        }

        public static int alert_dialog_rounded = 2131230846;// 普通的alertDialog
        public static int bg_dialog_rounded = 2131230859;
        public static int black_toast = 2131230888;// 普通的Toast
        public static int checkbox_circle_selector = 2131230912;//圆形checkBox
        public static int csv_icon = 2131230924;//csv格式文件
        public static int dialog_bg_round_corner = 2131230932;//自定义默认的dialog
        public static int doc_icon = 2131230936;//doc格式文件
        public static int docx_icon = 2131230937;//docx格式文件
        public static int ic_launcher_background = 2131230981;
        public static int ic_launcher_foreground = 2131230982;
        public static int loading_bg = 2131231012;//加载背景
        public static int md_icon = 2131231047;//md格式文件
        public static int other_file_icon = 2131231188;//其他类型文件
        public static int pdf_icon = 2131231190;//pdf格式文件
        public static int txt_icon = 2131231277;//txt格式文件
        public static int wps_icon = 2131231306;//wps格式文件
        public static int xlsx_icon = 2131231307;//xlsx格式文件
    }

    public static final class mipmap {
        private mipmap() {
        }

        public static int ic_launcher = 2131755020;
        public static int ic_launcher_round = 2131755021;
        public static int selector_check_false = 2131755036;//单选未选中
        public static int selector_check_true = 2131755037;//单选选中
    }

    public static final class string {
        private string() {
        }

        public static int confirm_dialog_cancel = 2131951721;
        public static int confirm_dialog_confirm = 2131951722;
        public static int confirm_dialog_sure = 2131951724;
        public static int dialog_sure = 2131951755;
        public static int no_network = 2131952021;
    }

    public static final class style {
        private style() {
        }

        public static int DialogTheme = 2132017459;//自定义普通Dialog的Style
        public static int Theme_Collie = 2132017737;
    }

    public static final class id {
        private id() {
        }

        public static int cancel_btn = 2131361986;//取消按钮
        public static int checkbox_dont_ask_again = 2131362005;//不再询问
        public static int content = 2131362050;//内容
        public static int content_layout = 2131362053;//内容布局
        public static int content_progressbar = 2131362054;//内容进度条布局
        public static int dialog_message = 2131362089;//内容信息
        public static int dialog_title = 2131362095;//标题
        public static int divider = 2131362104;//按钮分割线
        public static int sure_btn = 2131362723;//确认按钮
        public static int toast_content = 2131362786;//toast内容
    }

    public static final class layout {
        private layout() {
        }

        public static int alert_dialog_layout = 2131558457;//普通alertDialog
        public static int creat_dialog_layout = 2131558464;//自定义普通对话框
        public static int custom_dialog_layout = 2131558466;//自定义普通对话框
        public static int fragment_common_dialog = 2131558503;//普通的对话框
        public static int layout_black_toast = 2131558542;//普通的Toast
    }

    public static final class styleable {
        private styleable() {
        }

        public static int[] RoundedImageView = {2130968934};
        public static int RoundedImageView_cornerRadius = 0;
    }
}
