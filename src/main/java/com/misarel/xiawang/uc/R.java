package com.misarel.xiawang.uc;

public final class R {
    public static final class anim {
        public static final int jconnect_droid_dialog_show_in=0x7f040000;
        public static final int jconnect_droid_dialog_show_out=0x7f040001;
    }
    public static final class attr {
    }
    public static final class bool {
        public static final int BreakpadEnabled=0x7f0a0000;
        public static final int CIServiceEnabled=0x7f0a0002;
        public static final int ExternalLibLoaderEnabled=0x7f0a0004;
        public static final int LogEnabled=0x7f0a0001;
        public static final int LogServiceEnabled=0x7f0a0005;
        public static final int LogServiceUploadEnabled=0x7f0a0006;
        public static final int LuaDebuggerEnabled=0x7f0a0003;
    }
    public static final class color {
        public static final int jconnect_droid_color_activity_bg=0x7f080003;
        public static final int jconnect_droid_color_atlassian_blue=0x7f080001;
        public static final int jconnect_droid_color_image_btn_bg=0x7f080005;
        public static final int jconnect_droid_color_lavender=0x7f080000;
        public static final int jconnect_droid_color_tabhost_bg=0x7f080004;
        public static final int jconnect_droid_color_title_bg=0x7f080002;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f060000;
        public static final int activity_vertical_margin=0x7f060001;
    }
    public static final class drawable {
        public static final int borderleft=0x7f020000;
        public static final int borderright=0x7f020001;
        public static final int ic_launcher=0x7f020002;
        public static final int icon=0x7f020003;
        public static final int info=0x7f020004;
        public static final int jconnect_droid_ic_audio=0x7f020005;
        public static final int jconnect_droid_ic_gallery=0x7f020006;
        public static final int jconnect_droid_ic_menu_attachment=0x7f020007;
        public static final int jconnect_droid_ic_menu_refresh=0x7f020008;
        public static final int jconnect_droid_ic_recording=0x7f020009;
        public static final int jconnect_droid_main_button_shape=0x7f02000a;
        public static final int jconnect_droid_main_list_chat=0x7f02000b;
        public static final int jconnect_droid_main_list_shape=0x7f02000c;
        public static final int jconnect_droid_main_photo_btn_bg=0x7f02000d;
        public static final int jconnect_droid_main_tab_help=0x7f02000e;
        public static final int jconnect_droid_main_tab_inbox=0x7f02000f;
        public static final int jconnect_droid_main_tab_send=0x7f020010;
        public static final int jconnect_droid_view_listitem_left_shape=0x7f020011;
        public static final int jconnect_droid_view_listitem_right_shape=0x7f020012;
    }
    public static final class id {
        public static final int action_settings=0x7f070048;
        public static final int display=0x7f070003;
        public static final int editMediator=0x7f070007;
        public static final int feedback_text=0x7f07000c;
        public static final int jconnect_droid_attach=0x7f070046;
        public static final int jconnect_droid_attach_image=0x7f070044;
        public static final int jconnect_droid_attach_record_audio=0x7f070047;
        public static final int jconnect_droid_contactus_inbox=0x7f07000b;
        public static final int jconnect_droid_contactus_send=0x7f07000a;
        public static final int jconnect_droid_feedbackinbox_create_feedback=0x7f07000e;
        public static final int jconnect_droid_feedbackinbox_issuesummary=0x7f07000f;
        public static final int jconnect_droid_feedbackinbox_last_comment_ellipsis=0x7f070010;
        public static final int jconnect_droid_feedbackinbox_refresh=0x7f070045;
        public static final int jconnect_droid_feedbackinbox_update_date=0x7f070011;
        public static final int jconnect_droid_feedbackmain_ItemImage=0x7f07001e;
        public static final int jconnect_droid_feedbackmain_issuesummary=0x7f07001f;
        public static final int jconnect_droid_feedbackmain_last_comment_ellipsis=0x7f070021;
        public static final int jconnect_droid_feedbackmain_list1=0x7f07001d;
        public static final int jconnect_droid_feedbackmain_list2=0x7f070019;
        public static final int jconnect_droid_feedbackmain_ques_type=0x7f070022;
        public static final int jconnect_droid_feedbackmain_return1=0x7f070018;
        public static final int jconnect_droid_feedbackmain_return2=0x7f07001c;
        public static final int jconnect_droid_feedbackmain_return3=0x7f070014;
        public static final int jconnect_droid_feedbackmain_title1=0x7f070017;
        public static final int jconnect_droid_feedbackmain_title2=0x7f07001b;
        public static final int jconnect_droid_feedbackmain_title3=0x7f070013;
        public static final int jconnect_droid_feedbackmain_update_date=0x7f070020;
        public static final int jconnect_droid_feedbackmain_webview1=0x7f070015;
        public static final int jconnect_droid_feedbacksend_btnImage1=0x7f070028;
        public static final int jconnect_droid_feedbacksend_feedback1=0x7f070027;
        public static final int jconnect_droid_feedbacksend_imageView1=0x7f070029;
        public static final int jconnect_droid_feedbacksend_imageView2=0x7f07002a;
        public static final int jconnect_droid_feedbacksend_imageView3=0x7f07002b;
        public static final int jconnect_droid_feedbacksend_imageView4=0x7f07002c;
        public static final int jconnect_droid_feedbacksend_return1=0x7f070024;
        public static final int jconnect_droid_feedbacksend_send1=0x7f070025;
        public static final int jconnect_droid_feedbacksend_title1=0x7f070023;
        public static final int jconnect_droid_feedbacksend_type=0x7f070026;
        public static final int jconnect_droid_id_new_feedback_notification=0x7f070000;
        public static final int jconnect_droid_viewfeedback_contents=0x7f07002f;
        public static final int jconnect_droid_viewfeedback_date=0x7f070030;
        public static final int jconnect_droid_viewfeedback_main_contents1=0x7f07003f;
        public static final int jconnect_droid_viewfeedback_main_contents2=0x7f070040;
        public static final int jconnect_droid_viewfeedback_main_date=0x7f07003d;
        public static final int jconnect_droid_viewfeedback_main_imageView1=0x7f070039;
        public static final int jconnect_droid_viewfeedback_main_imageView2=0x7f07003a;
        public static final int jconnect_droid_viewfeedback_main_imageView3=0x7f07003b;
        public static final int jconnect_droid_viewfeedback_main_imageView4=0x7f07003c;
        public static final int jconnect_droid_viewfeedback_main_image_button=0x7f070035;
        public static final int jconnect_droid_viewfeedback_main_layout1=0x7f07003e;
        public static final int jconnect_droid_viewfeedback_main_linearLayout1=0x7f070031;
        public static final int jconnect_droid_viewfeedback_main_linearLayout2=0x7f070034;
        public static final int jconnect_droid_viewfeedback_main_linearLayout3=0x7f070038;
        public static final int jconnect_droid_viewfeedback_main_reply_button=0x7f070037;
        public static final int jconnect_droid_viewfeedback_main_reply_text=0x7f070036;
        public static final int jconnect_droid_viewfeedback_main_return1=0x7f070033;
        public static final int jconnect_droid_viewfeedback_main_title1=0x7f070032;
        public static final int jconnect_droid_viewfeedback_reply_button=0x7f07002e;
        public static final int jconnect_droid_viewfeedback_reply_text=0x7f07002d;
        public static final int progressBar=0x7f070004;
        public static final int scrollView=0x7f070005;
        public static final int sendButton=0x7f070008;
        public static final int submit_button=0x7f07000d;
        public static final int tabFirst=0x7f070012;
        public static final int tabSecond=0x7f070016;
        public static final int tabThird=0x7f07001a;
        public static final int textView=0x7f070006;
        public static final int textView1=0x7f070001;
        public static final int textView2=0x7f070002;
        public static final int touchView=0x7f070009;
        public static final int view1=0x7f070041;
        public static final int view2=0x7f070042;
        public static final int view3=0x7f070043;
    }
    public static final class layout {
        public static final int activity_main=0x7f030000;
        public static final int downloadingbar=0x7f030001;
        public static final int editlayout=0x7f030002;
        public static final int jconnect_droid_contact_us=0x7f030003;
        public static final int jconnect_droid_feedback=0x7f030004;
        public static final int jconnect_droid_feedback_inbox=0x7f030005;
        public static final int jconnect_droid_feedback_list_item=0x7f030006;
        public static final int jconnect_droid_feedback_main=0x7f030007;
        public static final int jconnect_droid_feedback_main_listitem=0x7f030008;
        public static final int jconnect_droid_feedback_main_listitem1=0x7f030009;
        public static final int jconnect_droid_feedback_send=0x7f03000a;
        public static final int jconnect_droid_view_feedback=0x7f03000b;
        public static final int jconnect_droid_view_feedback_list_item=0x7f03000c;
        public static final int jconnect_droid_view_feedback_main=0x7f03000d;
        public static final int jconnect_droid_view_feedback_main_listitem=0x7f03000e;
        public static final int mainlayout=0x7f03000f;
    }
    public static final class menu {
        public static final int jconnect_feedback_attach=0x7f0b0000;
        public static final int jconnect_feedback_inbox_menu=0x7f0b0001;
        public static final int jconnect_feedback_mainmenu=0x7f0b0002;
        public static final int main=0x7f0b0003;
    }
    public static final class string {
        public static final int CHANNEL_ID=0x7f050048;
        public static final int CHANNEL_SIGN=0x7f050049;
        public static final int CIServiceUrl=0x7f050042;
        public static final int DcUniqueKey=0x7f050044;
        public static final int DcUrl=0x7f050043;
        public static final int LogUploadUrl=0x7f050041;
        public static final int PlatFormID=0x7f050047;
        public static final int PoseidonAppId=0x7f050045;
        public static final int PoseidonAppKey=0x7f050046;
        public static final int action_settings=0x7f05002e;
        public static final int alipay_confirm_install=0x7f050040;
        public static final int alipay_confirm_install_hint=0x7f05003f;
        public static final int alipay_remote_call_failed=0x7f05003e;
        public static final int app_id=0x7f05004b;
        public static final int app_name=0x7f05004a;
        public static final int check_usertoken_fail=0x7f05003b;
        public static final int check_usertoken_message=0x7f05003a;
        public static final int check_usertoken_title=0x7f050039;
        public static final int copy=0x7f050001;
        public static final int download_initstate=0x7f05004c;
        public static final int get_code_fail=0x7f050036;
        public static final int get_orderid_message=0x7f05003d;
        public static final int get_orderid_title=0x7f05003c;
        public static final int get_token_fail=0x7f050037;
        public static final int get_token_message=0x7f050033;
        public static final int get_token_title=0x7f050032;
        public static final int get_user_fail=0x7f050038;
        public static final int get_user_message=0x7f050035;
        public static final int get_user_title=0x7f050034;
        public static final int gsp_android_app_name=0x7f05002d;
        public static final int hello_world_cn=0x7f05002f;
        public static final int hello_world_en=0x7f050030;
        public static final int jconnect_droid_app_name=0x7f050003;
        public static final int jconnect_droid_attach=0x7f050016;
        public static final int jconnect_droid_audio=0x7f050018;
        public static final int jconnect_droid_btn_return=0x7f050021;
        public static final int jconnect_droid_cancel_recording=0x7f05001b;
        public static final int jconnect_droid_chat_title=0x7f050023;
        public static final int jconnect_droid_content_tips1=0x7f05001f;
        public static final int jconnect_droid_create_feedback=0x7f050004;
        public static final int jconnect_droid_create_feedback_desc=0x7f050005;
        public static final int jconnect_droid_del_dialog_ok=0x7f050029;
        public static final int jconnect_droid_del_dialog_text=0x7f050028;
        public static final int jconnect_droid_del_dialog_title=0x7f050027;
        public static final int jconnect_droid_fc=0x7f05001e;
        public static final int jconnect_droid_feedback_inbox=0x7f050006;
        public static final int jconnect_droid_feedback_placeholder=0x7f050007;
        public static final int jconnect_droid_feedback_retrieving_failed=0x7f050011;
        public static final int jconnect_droid_feedback_sending_failed=0x7f05000e;
        public static final int jconnect_droid_feedback_sent=0x7f05000d;
        public static final int jconnect_droid_finish_recording=0x7f05001a;
        public static final int jconnect_droid_image=0x7f050017;
        public static final int jconnect_droid_invalid_image=0x7f05002a;
        public static final int jconnect_droid_me=0x7f050015;
        public static final int jconnect_droid_no_config_property=0x7f050009;
        public static final int jconnect_droid_no_config_property_x=0x7f05000a;
        public static final int jconnect_droid_no_network_tips=0x7f050024;
        public static final int jconnect_droid_no_response=0x7f050012;
        public static final int jconnect_droid_question_type=0x7f050025;
        public static final int jconnect_droid_record_feedback=0x7f050019;
        public static final int jconnect_droid_recording_failed=0x7f05001c;
        public static final int jconnect_droid_refreshing_feedback=0x7f05000c;
        public static final int jconnect_droid_reply_placeholder=0x7f050008;
        public static final int jconnect_droid_reply_sending_failed=0x7f050010;
        public static final int jconnect_droid_reply_sent=0x7f05000f;
        public static final int jconnect_droid_send=0x7f050013;
        public static final int jconnect_droid_send_feed_tips=0x7f050022;
        public static final int jconnect_droid_sending_feedback=0x7f05000b;
        public static final int jconnect_droid_sent=0x7f050014;
        public static final int jconnect_droid_tab_help=0x7f050020;
        public static final int jconnect_droid_updating_feedback_inbox=0x7f05001d;
        public static final int jconnect_droid_upload_image_tips=0x7f050026;
        public static final int optionTitle=0x7f050000;
        public static final int paste=0x7f050002;
        public static final int pay_callback_toast=0x7f050031;
        public static final int str_feedback=0x7f05002b;
        public static final int str_inbox=0x7f05002c;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f09000e;
        public static final int AppTheme=0x7f09000f;
        public static final int dialogWindowAnim=0x7f09000d;
        public static final int jconnect=0x7f090000;
        public static final int jconnect_droid=0x7f090001;
        public static final int jconnect_droid_style=0x7f090002;
        public static final int jconnect_droid_style_divider=0x7f090008;
        public static final int jconnect_droid_style_header_item=0x7f090007;
        public static final int jconnect_droid_style_input_container=0x7f090005;
        public static final int jconnect_droid_style_light_divider=0x7f09000a;
        public static final int jconnect_droid_style_main=0x7f090003;
        public static final int jconnect_droid_style_main_font=0x7f09000b;
        public static final int jconnect_droid_style_message_item=0x7f090006;
        public static final int jconnect_droid_style_padded_divider_container=0x7f090009;
        public static final int jconnect_droid_style_secondary=0x7f090004;
        public static final int jconnect_droid_style_secondary_font=0x7f09000c;
    }
}
