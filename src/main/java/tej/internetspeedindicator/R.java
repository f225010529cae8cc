package tej.internetspeedindicator;

public final class R {
  private R() {}

  public static final class color {
    public static final int black=2131034145;
    public static final int ic_launcher_background=2131034231;
    public static final int orange=2131034720;
    public static final int purple_200=2131034729;
    public static final int purple_500=2131034730;
    public static final int purple_700=2131034731;
    public static final int speed_view_green=2131034738;
    public static final int speed_view_red=2131034739;
    public static final int speed_view_yellow=2131034740;
    public static final int teal_200=2131034747;
    public static final int teal_700=2131034748;
    public static final int white=2131034751;

    private color() {}
  }

  public static final class drawable {
    public static final int clear=2131165309;
    public static final int data_usage=2131165329;
    public static final int device_hub=2131165335;
    public static final int refresh=2131165417;
    public static final int router=2131165418;
    public static final int smartphone=2131165419;
    public static final int speed=2131165420;
    public static final int unknown_device=2131165424;

    private drawable() {}
  }

  public static final class font {
    public static final int poppins=2131230720;

    private font() {}
  }

  public static final class id {
    public static final int ad_small_template=2131296355;
    public static final int constraintLayout=2131296419;
    public static final int data_usage_list=2131296435;
    public static final int date=2131296436;
    public static final int divider=2131296457;
    public static final int download_speed=2131296458;
    public static final int download_speed_unit=2131296459;
    public static final int home_menu=2131296514;
    public static final int hostname=2131296517;
    public static final int icon=2131296518;
    public static final int ip_address=2131296531;
    public static final int linearLayout=2131296545;
    public static final int linearLayout2=2131296546;
    public static final int linearLayout3=2131296547;
    public static final int linearLayout4=2131296548;
    public static final int list_network_devices=2131296551;
    public static final int menu_description=2131296576;
    public static final int menu_icon=2131296577;
    public static final int menu_item_layout=2131296578;
    public static final int menu_title=2131296579;
    public static final int mobile_usage=2131296583;
    public static final int refresh=2131296662;
    public static final int reset_data_usage=2131296663;
    public static final int result_view=2131296664;
    public static final int scan_progress_text=2131296677;
    public static final int scan_progressbar=2131296678;
    public static final int server_info=2131296699;
    public static final int speed_test_client_address_info=2131296717;
    public static final int speed_test_download_speed=2131296718;
    public static final int speed_test_progress_status=2131296719;
    public static final int speed_test_restart_button=2131296720;
    public static final int speed_test_servers=2131296721;
    public static final int speed_test_upload_speed=2131296722;
    public static final int speed_test_view=2131296723;
    public static final int textView=2131296766;
    public static final int textView13=2131296767;
    public static final int textView16=2131296768;
    public static final int textView18=2131296769;
    public static final int textView19=2131296770;
    public static final int textView2=2131296771;
    public static final int textView223=2131296772;
    public static final int textView3=2131296773;
    public static final int textView4=2131296774;
    public static final int textView6=2131296775;
    public static final int textView7=2131296776;
    public static final int toggle=2131296790;
    public static final int total_data_usage=2131296793;
    public static final int upload_speed=2131296807;
    public static final int upload_speed_unit=2131296808;
    public static final int wifi_usage=2131296821;

    private id() {}
  }

  public static final class layout {
    public static final int activity_data_usage=2131492892;
    public static final int activity_main=2131492893;
    public static final int activity_scan_device=2131492894;
    public static final int activity_speed_test=2131492895;
    public static final int ad_native_small=2131492896;
    public static final int data_usage_item=2131492900;
    public static final int menu_item=2131492936;
    public static final int network_device_item=2131492967;

    private layout() {}
  }

  public static final class menu {
    public static final int data_usage=2131623936;
    public static final int main=2131623937;
    public static final int network_device_scanner=2131623938;

    private menu() {}
  }

  public static final class mipmap {
    public static final int ic_launcher=2131689472;
    public static final int ic_launcher_foreground=2131689473;
    public static final int ic_launcher_round=2131689474;

    private mipmap() {}
  }

  public static final class string {
    public static final int app_name=2131820572;
    public static final int clear_data_usage=2131820583;
    public static final int connecting_to_the_server=2131820603;
    public static final int data_usage=2131820605;
    public static final int data_usage_description=2131820606;
    public static final int default_web_client_id=2131820607;
    public static final int download=2131820608;
    public static final int gcm_defaultSenderId=2131820617;
    public static final int google_api_key=2131820618;
    public static final int google_app_id=2131820619;
    public static final int google_crash_reporting_api_key=2131820620;
    public static final int google_storage_bucket=2131820621;
    public static final int home_ad=2131820623;
    public static final int home_native_bottom_ad=2131820624;
    public static final int menu_icon=2131820658;
    public static final int project_id=2131820727;
    public static final int refresh=2131820728;
    public static final int restart=2131820729;
    public static final int router_admin=2131820730;
    public static final int scan_device_ad=2131820738;
    public static final int scan_devices=2131820739;
    public static final int scan_devices_description=2131820740;
    public static final int scan_native_bottom_ad=2131820741;
    public static final int scanning=2131820742;
    public static final int server=2131820744;
    public static final int speed_test=2131820745;
    public static final int speed_test_ad=2131820746;
    public static final int speed_test_description=2131820747;
    public static final int test_results=2131820749;
    public static final int upload=2131820750;

    private string() {}
  }

  public static final class style {
    public static final int Theme_InternetSpeedIndicator=2131886594;

    private style() {}
  }

  public static final class xml {
    public static final int backup_rules=2132017152;
    public static final int data_extraction_rules=2132017153;

    private xml() {}
  }
}
