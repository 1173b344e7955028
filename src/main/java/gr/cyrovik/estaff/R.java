package gr.cyrovik.estaff;

public final class R {
    private R() {}

    public static final class color {
        public static final int button2=0x7f050024;
        public static final int button3=0x7f050025;
        public static final int button_gray=0x7f050026;
        public static final int button_gray_light=0x7f050027;
        public static final int gray=0x7f05004e;
        public static final int green=0x7f05004f;
        public static final int green_pressed=0x7f050050;
        public static final int person=0x7f05007b;
        public static final int red=0x7f050084;
        public static final int red_pressed=0x7f050085;

        private color() {}
    }
    public static final class dimen {
        public static final int answer_question=0x7f06004b;
        public static final int button_padding=0x7f06004c;
        public static final int logo_size=0x7f060092;
        public static final int ok_size=0x7f0600d2;
        public static final int question_question=0x7f0600d3;
        public static final int settings_position=0x7f0600d4;
        public static final int text_size=0x7f0600d5;

        private dimen() {}
    }
    public static final class drawable {
        public static final int border_line=0x7f07005c;
        public static final int bottom_line=0x7f07005d;
        public static final int button=0x7f07005e;
        public static final int button2=0x7f07005f;
        public static final int button3=0x7f070060;
        public static final int button_cancel=0x7f070061;
        public static final int button_ok=0x7f070062;
        public static final int checkin=0x7f070063;
        public static final int checkout=0x7f070064;
        public static final int copyright=0x7f070078;
        public static final int edittext_shape=0x7f07007f;
        public static final int enter=0x7f070080;
        public static final int exit=0x7f070081;
        public static final int ic_account_box_24dp=0x7f070084;
        public static final int ic_account_circle_24dp=0x7f070085;
        public static final int ic_autorenew_24dp=0x7f070086;
        public static final int ic_call_made_24dp=0x7f070087;
        public static final int ic_call_received_24dp=0x7f070088;
        public static final int ic_check_24dp=0x7f070089;
        public static final int ic_close_24dp=0x7f07008a;
        public static final int ic_crop_free_24dp=0x7f07008b;
        public static final int ic_directions_run_black_24px=0x7f07008c;
        public static final int ic_directions_walk_24dp=0x7f07008d;
        public static final int ic_directions_walk_black_24px=0x7f07008e;
        public static final int ic_home_24dp=0x7f07008f;
        public static final int ic_person_24dp=0x7f070093;
        public static final int ic_refresh_24dp=0x7f070094;
        public static final int ic_settings_24dp=0x7f070095;
        public static final int ic_sync_24dp=0x7f070096;
        public static final int logo=0x7f070097;
        public static final int round_rect_shape=0x7f0700a7;
        public static final int scrollbar=0x7f0700a8;

        private drawable() {}
    }
    public static final class id {
        public static final int action=0x7f080027;
        public static final int btnCancel=0x7f080046;
        public static final int btnOk=0x7f080047;
        public static final int button10=0x7f080048;
        public static final int button2=0x7f080049;
        public static final int button3=0x7f08004a;
        public static final int button4=0x7f08004b;
        public static final int button5=0x7f08004c;
        public static final int button6=0x7f08004d;
        public static final int button7=0x7f08004e;
        public static final int button8=0x7f08004f;
        public static final int button9=0x7f080050;
        public static final int checkin=0x7f080056;
        public static final int codeEdit=0x7f08005a;
        public static final int counter=0x7f080060;
        public static final int deleteButton=0x7f080066;
        public static final int digitalClock=0x7f08006d;
        public static final int exportButton=0x7f080076;
        public static final int google=0x7f08007e;
        public static final int icon=0x7f080082;
        public static final int imageView=0x7f080087;
        public static final int imageView3=0x7f080088;
        public static final int imageView4=0x7f080089;
        public static final int lastin=0x7f08008f;
        public static final int lastout=0x7f080090;
        public static final int linearLayout=0x7f080095;
        public static final int listView=0x7f080097;
        public static final int message=0x7f08009a;
        public static final int name=0x7f0800a0;
        public static final int passwordEdit=0x7f0800ac;
        public static final int preview=0x7f0800ae;
        public static final int progress=0x7f0800af;
        public static final int progressBar=0x7f0800b0;
        public static final int refreshButton=0x7f0800b4;
        public static final int relativeLayout=0x7f0800b5;
        public static final int relativeLayout2=0x7f0800b6;
        public static final int relativeLayout3=0x7f0800b7;
        public static final int relativeLayout4=0x7f0800b8;
        public static final int relativeLayout5=0x7f0800b9;
        public static final int resendButton=0x7f0800ba;
        public static final int saveButton=0x7f0800be;
        public static final int scannerView=0x7f0800c2;
        public static final int scrollView=0x7f0800c7;
        public static final int settingsButton=0x7f0800d5;
        public static final int sign_in_button=0x7f0800da;
        public static final int signup=0x7f0800db;
        public static final int textView=0x7f0800f9;
        public static final int textView1=0x7f0800fa;
        public static final int textView2=0x7f0800fb;
        public static final int textView3=0x7f0800fc;
        public static final int textView4=0x7f0800fd;
        public static final int title=0x7f080103;
        public static final int webView=0x7f080114;
        public static final int whenin=0x7f080115;
        public static final int whenout=0x7f080116;

        private id() {}
    }
    public static final class layout {
        public static final int camera=0x7f0b001c;
        public static final int keyboard=0x7f0b002c;
        public static final int list_item=0x7f0b002d;
        public static final int main=0x7f0b002e;
        public static final int refresh=0x7f0b0037;
        public static final int settings=0x7f0b003b;
        public static final int terms=0x7f0b003d;

        private layout() {}
    }
    public static final class mipmap {
        public static final int ic_launcher=0x7f0c0000;

        private mipmap() {}
    }
    public static final class raw {
        public static final int schema=0x7f0d0000;

        private raw() {}
    }
    public static final class string {
        public static final int accept_terms=0x7f0e0027;
        public static final int answer_required=0x7f0e0028;
        public static final int app_name=0x7f0e0029;
        public static final int checkin=0x7f0e002e;
        public static final int checkout=0x7f0e002f;
        public static final int close=0x7f0e0030;
        public static final int db_export=0x7f0e0043;
        public static final int delete_old=0x7f0e0044;
        public static final int last_checkin=0x7f0e0048;
        public static final int last_checkout=0x7f0e0049;
        public static final int no=0x7f0e004b;
        public static final int ok=0x7f0e004c;
        public static final int register=0x7f0e0052;
        public static final int resend_everything=0x7f0e0053;
        public static final int save=0x7f0e0054;
        public static final int scan_help=0x7f0e0055;
        public static final int settings=0x7f0e0057;
        public static final int settings_title=0x7f0e0058;
        public static final int sign_up=0x7f0e0059;
        public static final int site_code=0x7f0e005a;
        public static final int site_password=0x7f0e005b;
        public static final int start=0x7f0e005c;
        public static final int submit=0x7f0e005e;
        public static final int sync=0x7f0e005f;
        public static final int terms=0x7f0e0060;
        public static final int thank_you=0x7f0e0061;
        public static final int wrong_pin=0x7f0e0062;
        public static final int yes=0x7f0e0063;

        private string() {}
    }
    public static final class style {
        public static final int Button=0x7f0f00c2;
        public static final int EditText=0x7f0f00c6;
        public static final int ListView=0x7f0f00c7;
        public static final int app_theme=0x7f0f01f2;

        private style() {}
    }
}
