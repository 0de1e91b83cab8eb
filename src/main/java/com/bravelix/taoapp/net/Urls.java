/*
 * Holds the server endpoint addresses as string constants, each made by appending a path to
 * BASE_URL. Request classes take one of these and append their own query string, so the path text,
 * letter case and trailing slash reach the server exactly as written here. Interface fields are
 * implicitly public, static and final, and each value is a compile-time constant expression. Java
 * copies such constants into the classes that use them, so changing one requires recompiling those
 * callers as well.
 */
package com.bravelix.taoapp.net;

/**
 * Carries only constants and declares no methods; classes read the values through Urls.NAME.
 */
public interface Urls {
    /**
     * Ends with a slash, so every path below starts without one; "checkversion.php", for example,
     * resolves directly under the host root.
     */
    public static final String BASE_URL = "http://m.shopping.example/";

    /**
     * Account endpoints; they have no trailing slash, so a caller's query string follows the last
     * path segment directly.
     */
    public static final String URL_LOGIN = BASE_URL + "bbs/index.php/App/Account/login";
    public static final String URL_REGIST = BASE_URL + "bbs/index.php/App/Account/reg";
    public static final String URL_REGIST_VERIFICATION_CODE = BASE_URL + "bbs/index.php/App/Account/sedregphone";
    public static final String URL_PASSWORD_VERIFICATION_CODE = BASE_URL + "bbs/index.php/App/Account/sedphone";
    public static final String URL_RETRIEVE_PASSWORD = BASE_URL + "bbs/index.php/App/Account/fixpass";
    public static final String URL_EXIT = BASE_URL + "bbs/index.php/App/Account/loginout";
    /**
     * Uses lower-case "app/tui" while later paths such as URL_PERCENT_POPULARIZE_API use
     * "App/tui"; each is kept exactly as written.
     */
    public static final String URL_SAVE_POPULARIZE = BASE_URL + "bbs/index.php/app/tui/index";

    /**
     * Has no trailing slash and is a textual prefix of the Member paths that follow.
     */
    public static final String URL_PERCENT_CONTENT = BASE_URL + "bbs/index.php/App/Member";
    public static final String URL_STORE_GOODS = BASE_URL + "bbs/index.php/App/Index/collect";
    public static final String URL_PERCENT_ADVERTISE = BASE_URL + "bbs/index.php/App/Member/advertise_url";
    /**
     * Ends with a slash, so appending "?a=b" gives ".../jifen_log/?a=b" rather than
     * ".../jifen_log?a=b".
     */
    public static final String URL_PERCENT_INTEGRAL_RECORD = BASE_URL + "bbs/index.php/App/Member/jifen_log/";
    public static final String URL_PERCENT_AUCTION_RECORD = BASE_URL + "bbs/index.php/App/Member/jingpai/";
    public static final String URL_PERCENT_MY_STORE = BASE_URL + "bbs/index.php/App/Member/my_collect";
    public static final String URL_PERCENT_CENTERNT_SIGN = BASE_URL + "bbs/index.php/App/Member/qiandao/";
    public static final String URL_PERCENT_CENTERNT_MORE_AUCTION = BASE_URL + "bbs/index.php/App/Member/ajaxprice/";
    public static final String URL_THE_LOTTERY = BASE_URL + "bbs/index.php/App/Member/zidong/";
    public static final String URL_PERCENT_INTEGRAL_MORE_RECORD = BASE_URL + "bbs/index.php/App/Member/ajaxjifen/";
    public static final String URL_PERCENT_HARVEST_ADDRESS = BASE_URL + "bbs/index.php/App/Member/address/";
    public static final String URL_EDIT_ADDRESS = BASE_URL + "bbs/index.php/App/Member/changeaddress/";
    public static final String URL_PERCENT_INTEGRAL_ORDER_API = BASE_URL + "bbs/index.php/App/Member/dingdan/";
    public static final String URL_PERCENT_JINGBAO_ORDER_API = BASE_URL + "bbs/index.php/App/Member/jingbao_dingdan/";
    /**
     * These two have no trailing slash, unlike most other Member endpoints around them.
     */
    public static final String URL_SETTING_TBORDERID_API = BASE_URL + "bbs/index.php/App/Member/find_dingid";
    public static final String URL_SETTING_JBORDERID_API = BASE_URL + "bbs/index.php/App/Member/add_dingid";
    public static final String URL_GET_SIGN_CHANCE = BASE_URL + "bbs/index.php/App/Member/fuhuo";
    public static final String URL_GET_SIGN_HISTORY = BASE_URL + "bbs/index.php/App/Member/mouth_history";

    public static final String URL_INTEGRAL_AUCTION = BASE_URL + "bbs/index.php/App/Member/jingpai_index/";
    public static final String URL_INTEGRAL_AUCTION_MORE_DATA = BASE_URL + "bbs/index.php/App/Member/jingpai_ajax/";
    public static final String URL_INTEGRAL_AUCTION_DETAIL = BASE_URL + "bbs/index.php/App/Member/pay/";
    public static final String URL_INTEGRAL_BID_RECORD = BASE_URL + "bbs/index.php/App/Member/log_index/";
    public static final String URL_MORE_INTEGRAL_BID_PRICE = BASE_URL + "bbs/index.php/App/Member/log_ajax/";

    /**
     * Written with a lower-case "app/member" path, unlike the "App/Member" entries above.
     */
    public static final String URL_TUCAO = BASE_URL + "bbs/index.php/app/member/spit";
    public static final String URL_LUCK_BABY = BASE_URL + "bbs/index.php/App/Dui/lottery_add";
    public static final String URL_INTEGRAL_EXCHANGE = BASE_URL + "bbs/index.php/App/Dui/show/";
    public static final String URL_INTEGRAL_LUCK = BASE_URL + "bbs/index.php/App/Dui/lottery/";

    /**
     * These Buylog paths have no trailing slash.
     */
    public static final String URL_GETUSEMONEY_API = BASE_URL + "bbs/index.php/App/Buylog/get_use_money";
    public static final String URL_PERCENT_JIFENBAO_LOG_API = BASE_URL + "bbs/index.php/App/Buylog/jifenbao_log_list";
    public static final String URL_PERCENT_EXTRACTJIFENBAO_API = BASE_URL + "bbs/index.php/App/Buylog/extract_jifenbao";
    public static final String URL_SETTING_BUYLOG_API = BASE_URL + "bbs/index.php/App/Buylog/buy_log_add";
    public static final String URL_PERCENT_TAOBAO_ORDER_API = BASE_URL + "bbs/index.php/App/Buylog/tao_order_list";


    /**
     * Has no trailing slash; AttentionResquest appends "/?key=", which gives
     * ".../renwu_code/?key=...&type=...".
     */
    public static final String URL_ATTENTION_API = BASE_URL + "bbs/index.php/App/Member/renwu_code";


    public static final String URL_SAVE_SHOPLOG_API = BASE_URL + "bbs/index.php/App/Account/saveShopLog";
    public static final String URL_PERCENT_POPULARIZE_API = BASE_URL + "bbs/index.php/App/tui/tui_index";
    public static final String URL_PERCENT_EXTRACT_API = BASE_URL + "bbs/index.php/App/tui/tui_cash";
    public static final String URL_PERCENT_EXTRACTMONEY_API = BASE_URL + "bbs/index.php/App/tui/tui_xian";
    public static final String URL_TUI_CONTENT_DETAIL = BASE_URL + "bbs/index.php/App/tui/tui_content";
    public static final String URL_TUI_URL_CREATE = BASE_URL + "bbs/index.php/App/tui/tui_url";

    /**
     * The only path outside "bbs/index.php"; it sits directly under BASE_URL.
     */
    public static final String URL_CHEACK_UPDATA = BASE_URL + "checkversion.php";
    public static final String URL_UPDATE_TIME = BASE_URL + "bbs/index.php/App/Member/updatereadtime";
    public static final String URL_SAVE_SHOPLOG_API_NEW = BASE_URL + "bbs/index.php/App/Account/saveShopLogNew";
    /**
     * Read by AliwwAccountListRequest, which appends "?key=" and "&jifen=" to it.
     */
    public static final String URL_GETTING_ALIWWACCOUNT_API = BASE_URL + "bbs/index.php/App/Account/gettingAliwwAccount";
    /**
     * Read by AliwwAccountSetRequest with "?name=" and "&key=" appended.
     */
    public static final String URL_SETTING_ALIWWACCOUNT_API = BASE_URL + "bbs/index.php/App/Account/settingAliwwAccount";
    /**
     * Read by AlipayAccountSettingRequest, which appends five encoded query parameters.
     */
    public static final String URL_SETTING_ALIPAYACCOUNT_API = BASE_URL + "bbs/index.php/App/Account/settingAlipayAccount";

    /**
     * Ends with a slash; BidRequest appends "?id=7&key=k&jifen=10", which gives
     * ".../userpay/?id=7&key=k&jifen=10".
     */
    public static final String URL_BID = BASE_URL + "bbs/index.php/App/Member/userpay/";
    public static final String URL_GET_LOGO_AD = BASE_URL + "bbs/index.php/App/Index/StartAds";
    /**
     * Another lower-case "app/dui" path, kept separate from the "App/Dui" ones.
     */
    public static final String URL_SIGN_PARAMS = BASE_URL + "bbs/index.php/app/dui/duihuan_get";
    public static final String URL_EXCHANGE_BABY = BASE_URL + "bbs/index.php/App/Dui/deal";
    public static final String URL_LIKE = BASE_URL + "bbs/index.php/App/Shai/like";
    public static final String URL_CPMMENT_SUBIT = BASE_URL + "bbs/index.php/App/Shai/comment";
    public static final String URL_STORE_SUN_SINGLE_MESSAGE = BASE_URL + "bbs/index.php/App/Shai/singleinsert";
    public static final String URL_EDIT_SUN_SINGLE_MESSAGE = BASE_URL + "bbs/index.php/App/Shai/singleedit";
    public static final String URL_ADD_SUN_SINGLE_PICTURE = BASE_URL + "bbs/index.php/App/Shai/singphotoup";
    public static final String URL_DELETE_SUN_SINGLE_PICTURE = BASE_URL + "bbs/index.php/App/Shai/singdel";
    public static final String URL_HAVE_SUN_SINGLE_LIST = BASE_URL + "bbs/index.php/App/Shai/postsinglelist";
    public static final String URL_NO_SUN_SINGLE_LIST = BASE_URL + "bbs/index.php/App/Shai/nopostsinglelist";
    public static final String URL_ORDER_GET_PAY_INFO = BASE_URL + "bbs/index.php/app/dui/ding_get";
    public static final String URL_PERCENT_LUCK_ORDER_API = BASE_URL + "bbs/index.php/App/dui/lottery_list";
    /**
     * Read by BaoMingRequest, which appends "?key=".
     */
    public static final String URL_BAO_MING_GOODS = BASE_URL + "bbs/index.php/app/member/good_search";
    public static final String URL_DELETE_MYSTORE_GOODS = BASE_URL + "bbs/index.php/App/Member/del_collect";


    /**
     * These constants use lower-case names, unlike the URL_ prefix used elsewhere; the names are
     * referenced as they stand.
     */
    public static final String search_goods = BASE_URL + "bbs/index.php/App/Index/search";
    public static final String index_source = BASE_URL + "bbs/index.php/App/Index/index_android_new";
    public static final String brand_detail = BASE_URL + "bbs/index.php/App/Brand/brand_detail";
    public static final String index_goods_more = BASE_URL + "bbs/index.php/App/Index/indexmore/";
    /**
     * Stops at the controller segment with a trailing slash, so any appended text becomes the next
     * path segment.
     */
    public static final String category_goods = BASE_URL + "bbs/index.php/App/Category/";
    /**
     * Has no trailing slash, while URL_SUN_SINGLE_SHARE below has one; the two spellings produce
     * different request paths.
     */
    public static final String URL_BRAND_PRODUCT = BASE_URL + "bbs/index.php/App/Brand";
    public static final String URL_SUN_SINGLE_SHARE = BASE_URL + "bbs/index.php/App/Shai/";
    public static final String URL_SUN_SINGLE_MORE_COMMENT = BASE_URL + "bbs/index.php/App/Shai/commentajax";
    public static final String URL_SUNSINGLE_SHARE_DETAIL = BASE_URL + "bbs/index.php/App/Shai/detail";



}
