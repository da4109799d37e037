package tech.teltario.draberen;

public final class R {
  private R() {}

  public static final class color {
    public static int colorPrimary = 0x7f060036;

    public static int iconBackground = 0x7f060077;

    public static int splashscreen_background = 0x7f0603c1;

    private color() {}
  }

  public static final class drawable {
    public static int __node_modules_exporouter_assets_arrow_down = 0x7f080028;

    public static int __node_modules_exporouter_assets_arrow_right = 0x7f080029;

    public static int __node_modules_exporouter_assets_checkmark = 0x7f08002a;

    public static int __node_modules_exporouter_assets_error = 0x7f08002b;

    public static int __node_modules_exporouter_assets_file = 0x7f08002c;

    public static int __node_modules_exporouter_assets_forward = 0x7f08002d;

    public static int __node_modules_exporouter_assets_pkg = 0x7f08002e;

    public static int __node_modules_exporouter_assets_reactnavigation_elements_backicon = 0x7f08002f;

    public static int __node_modules_exporouter_assets_reactnavigation_elements_backiconmask = 0x7f080030;

    public static int __node_modules_exporouter_assets_reactnavigation_elements_clearicon = 0x7f080031;

    public static int __node_modules_exporouter_assets_reactnavigation_elements_closeicon = 0x7f080032;

    public static int __node_modules_exporouter_assets_reactnavigation_elements_searchicon = 0x7f080033;

    public static int __node_modules_exporouter_assets_sitemap = 0x7f080034;

    public static int __node_modules_exporouter_assets_unmatched = 0x7f080035;

    public static int assets_images_icon = 0x7f080085;

    public static int ic_launcher_background = 0x7f0800bd;

    public static int rn_edit_text_material = 0x7f08011b;

    public static int splashscreen_logo = 0x7f08011d;

    private drawable() {}
  }

  public static final class integer {
    public static int react_native_dev_server_port = 0x7f0a0048;

    private integer() {}
  }

  public static final class mipmap {
    public static int ic_launcher = 0x7f0f0000;

    public static int ic_launcher_background = 0x7f0f0001;

    public static int ic_launcher_foreground = 0x7f0f0002;

    public static int ic_launcher_monochrome = 0x7f0f0003;

    public static int ic_launcher_round = 0x7f0f0004;

    private mipmap() {}
  }

  public static final class raw {
    public static int __node_modules_expogooglefonts_materialsymbols_400regular_materialsymbols_400regular = 0x7f110000;

    public static int __node_modules_expogooglefonts_poppins_100thin_italic_poppins_100thin_italic = 0x7f110001;

    public static int __node_modules_expogooglefonts_poppins_100thin_poppins_100thin = 0x7f110002;

    public static int __node_modules_expogooglefonts_poppins_200extralight_italic_poppins_200extralight_italic = 0x7f110003;

    public static int __node_modules_expogooglefonts_poppins_200extralight_poppins_200extralight = 0x7f110004;

    public static int __node_modules_expogooglefonts_poppins_300light_italic_poppins_300light_italic = 0x7f110005;

    public static int __node_modules_expogooglefonts_poppins_300light_poppins_300light = 0x7f110006;

    public static int __node_modules_expogooglefonts_poppins_400regular_italic_poppins_400regular_italic = 0x7f110007;

    public static int __node_modules_expogooglefonts_poppins_400regular_poppins_400regular = 0x7f110008;

    public static int __node_modules_expogooglefonts_poppins_500medium_italic_poppins_500medium_italic = 0x7f110009;

    public static int __node_modules_expogooglefonts_poppins_500medium_poppins_500medium = 0x7f11000a;

    public static int __node_modules_expogooglefonts_poppins_600semibold_italic_poppins_600semibold_italic = 0x7f11000b;

    public static int __node_modules_expogooglefonts_poppins_600semibold_poppins_600semibold = 0x7f11000c;

    public static int __node_modules_expogooglefonts_poppins_700bold_italic_poppins_700bold_italic = 0x7f11000d;

    public static int __node_modules_expogooglefonts_poppins_700bold_poppins_700bold = 0x7f11000e;

    public static int __node_modules_expogooglefonts_poppins_800extrabold_italic_poppins_800extrabold_italic = 0x7f11000f;

    public static int __node_modules_expogooglefonts_poppins_800extrabold_poppins_800extrabold = 0x7f110010;

    public static int __node_modules_expogooglefonts_poppins_900black_italic_poppins_900black_italic = 0x7f110011;

    public static int __node_modules_expogooglefonts_poppins_900black_poppins_900black = 0x7f110012;

    public static int keep = 0x7f110013;

    private raw() {}
  }

  public static final class string {
    public static int app_name = 0x7f12001f;

    public static int expo_splash_screen_resize_mode = 0x7f120074;

    public static int expo_system_ui_user_interface_style = 0x7f120075;

    public static int react_native_dev_server_ip = 0x7f120158;

    private string() {}
  }

  public static final class style {
    public static int AppTheme = 0x7f13000d;

    public static int Theme_App_SplashScreen = 0x7f130265;

    private style() {}
  }
}
