/*
 * Static configuration shared across the app. It holds web-service endpoint templates built on one
 * base address, OAuth client settings, HTTP method codes, and paging and map tuning values. It
 * also holds Bluetooth identifiers and timings, and lookup tables from container codes to string
 * and colour resources. Templates containing %d, %.6f or %s take their arguments through
 * String.format in the order the specifiers appear; the others are used as they are. Many fields
 * are public and not final, so any class can reassign them at runtime and every later reader sees
 * the new value.
 */
package com.evnetor.Cliiink.constants;

import android.content.Context;

import com.evnetor.Cliiink.R;

import java.util.HashMap;
import java.util.Map;

public class Constants {

    public static String API_ERROR = "error";

    /**
     * Container state codes; the same values serve as keys of BT_CONTAINER_STATE and
     * BT_CONTAINER_STATE_COLOR further down.
     */
    public static final int BT_CONTAINER_STATE_AVAILABLE = 1;
    public static final int BT_CONTAINER_STATE_UNAVAILABLE = 2;
    public static final int BT_CONTAINER_STATE_AVAILABLE_DEGRADED = 17;
    public static final int BT_CONTAINER_STATE_UNAVAILABLE_DEGRADED = 18;
    public static final int BT_CONTAINER_STATE_ERROR = 32;
    public static final int BT_CONTAINER_STATE_MAINTENANCE = 48;
    public static final int BT_CONTAINER_STATE_ERROR_UNKNOWN = 16;
    public static final int BT_CONTAINER_STATE_PROGRAM = 64;
    public static final int BT_CONTAINER_STATE_SLEEP = 80;

    /**
     * Each ws_ endpoint below is built by concatenating onto this value, so changing it moves all
     * of them together.
     */
    public static final String baseUrl = "https://api.rewards-service.example";
    public static final String ws_token = baseUrl + "/oauth/v2/token";
    public static final String ws_disconnect = baseUrl + "/oauth/v2/disconnect";
    public static final String ws_register = baseUrl + "/users";
    /**
     * The %d slot needs an integral argument; String.format throws
     * IllegalFormatConversionException for a string or a double.
     */
    public static final String ws_edit_password = baseUrl + "/users/%d/change-password";
    public static final String ws_offers_head = baseUrl + "/offers/head";
    public static final String ws_offers_list_favory = baseUrl + "/offers/favorite";
    public static final String ws_offers_history = baseUrl + "/offers/history";
    public static final String ws_offers_favorite = baseUrl + "/offers/%d/favorite";
    /**
     * Ends in a question mark, so query parameters are appended directly after it with no
     * separator.
     */
    public static final String ws_offers_status_favorite = baseUrl + "/offers/status?";
    /**
     * Takes five arguments in order: three integers, then two floating-point values printed with
     * six decimals, so 1.5 becomes 1.500000.
     */
    public static final String ws_near = baseUrl + "/offers/near?master_category=%d&category=%d&radius=%d&lat=%.6f&lng=%.6f";
    public static final String ws_offer_by_id = baseUrl + "/offers/%d";
    /**
     * Arguments go south-west latitude, south-west longitude, north-east longitude, then
     * north-east latitude, so the north-east pair is reversed compared to the south-west one and
     * callers must pass values in this order.
     */
    public static final String ws_containers = baseUrl + "/containers?sw_lat=%.6f&sw_lon=%.6f&ne_lon=%.6f&ne_lat=%.6f";
    public static final String ws_containers_manager = baseUrl + "/containers/manager?sw_lat=%.6f&sw_lon=%.6f&ne_lon=%.6f&ne_lat=%.6f";
    public static final String ws_config = baseUrl + "/config";
    public static final String ws_forgot_password = baseUrl + "/users/forgot-password";
    public static final String ws_offers = baseUrl + "/category/%d/%d/offers";
    public static final String ws_offers_search = baseUrl + "/offers/search";
    public static final String ws_offers_subscribe = baseUrl + "/offers/subscribe";
    /**
     * Unlike the endpoints around it, this one is not final and can be reassigned at runtime.
     */
    public static String ws_offers_consume_subscription = baseUrl + "/subscription/consume";
    public static final String ws_offers_search_map = baseUrl + "/offers/search/map";
    public static final String ws_code_history = baseUrl + "/codes/history";
    public static final String ws_code_affiliation = baseUrl + "/codes/affiliation-code";
    public static final String ws_add_code = baseUrl + "/codes/process";
    /**
     * Two %d slots, the first in the path and the second in the id query parameter.
     */
    public static final String ws_category_offers = baseUrl + "/category/%d/offers?id=%d";
    public static final String ws_category_offers_map = baseUrl + "/category/%d/offers?id=%d";
    public static final String ws_users = baseUrl + "/users/%d?id=%d";
    /**
     * One integer followed by four six-decimal bounds, in the same sw_lat, sw_lon, ne_lon, ne_lat
     * order as ws_containers.
     */
    public static final String ws_offers_map = baseUrl + "/offers/map?master_category=%d&sw_lat=%.6f&sw_lon=%.6f&ne_lon=%.6f&ne_lat=%.6f";
    public static final String ws_users_delete = baseUrl + "/users/%d/delete";
    public static final String ws_splashscreen = baseUrl + "/offers/splashscreen";
    /**
     * %s inserts the text as given; nothing here URL-encodes it, so spaces or ampersands pass
     * through unchanged.
     */
    public static final String ws_cities = baseUrl + "/cities?q=%s";
    public static final String ws_localities = baseUrl + "/localities";
    public static final String ws_cgu = baseUrl + "/users/validate-legals";
    public static final String ws_languages = baseUrl + "/languages";
    public static final String ws_rankings = baseUrl + "/rankings";
    public static final String ws_user_rank = baseUrl + "/user/rank";
    public static final String ws_offers_sub_categories = baseUrl + "/offers/subcategories";
    public static final String ws_offers_categories = baseUrl + "/offers/categories";
    public static final String ws_containers_categories = baseUrl + "/containers/categories";
    public static final String ws_devices = baseUrl + "/devices";
    public static final String ws_check_login = baseUrl + "/users/check-login/";

    public static final String client_id = "YOUR_CLIENT_ID";
    public static final String client_secret = "YOUR_CLIENT_SECRET";
    public static String scope_front = "front";
    public static String scope_manager = "manager";

    /**
     * Integer codes for HTTP verbs, numbered 1 for GET to 4 for DELETE.
     */
    public static int http_method_get = 1;
    public static int http_method_post = 2;
    public static int http_method_put = 3;
    public static int http_method_delete = 4;

    public static int pagination_page_size = 30;

    public static int locality_near_gps = 1;
    public static int locality_near_user_address = 2;

    public static String defaultCustomFont = "ProximaNova-Regular";

    public static int cacheSize_M = 50;

    private static Context context;

    public static int provider_offerslist_map = 1;
    public static int provider_offerslist_history = 2;

    public static int requestCodeMenu = 1;
    public static int mapExtendedBoundsFactor = 4;
    public static int zoomSwitchView = 8;
    public static Float distancePoiUserM = 25000f;// 50000 = 50KM

    public static final Integer categoryDonationId = 8;

    /** Bluetooth UUIDs of the deposit service */
    public static String BT_SERVICE_DEPOSIT = "9f1485f0-43ed-11e4-916c-0800200c9a66";
    /**
     * These characteristic UUIDs differ from the service UUID above only in the last hex digit of
     * their first group.
     */
    public static String BT_CHARACTERISTIC_WASTEOK = "9f1485f1-43ed-11e4-916c-0800200c9a66";
    public static String BT_CHARACTERISTIC_WASTESIZE = "9f1485f2-43ed-11e4-916c-0800200c9a66";
    public static String BT_CHARACTERISTIC_ID = "9f1485f3-43ed-11e4-916c-0800200c9a66";
    public static String BT_CHARACTERISTIC_CONFIG = "00002902-0000-1000-8000-00805f9b34fb";

    public static long BT_SCAN_PERIOD = 5000;
    public static long BT_SCAN_BOXES_DELAY = 2200;
    public static long BT_SETTINGS_DELAY = 2000;
    public static long BT_SETTINGS_1_N_SCAN_DELAY = 5000;

    public static Integer BT_COMPANY_ID = 21572;// 0x5444;

    /**
     * Maps a waste-type code to its label resource. The combined entries are the sums of single
     * codes, for example 2 plus 4 gives 6, 8 plus 4 gives 12, and 16 plus 2 gives 18. A code with
     * no entry, such as 3, makes get return null.
     */
    public static final Map<Integer, Integer> BT_CONTAINER_WASTETYPE = new HashMap<Integer, Integer>() {
        private static final long serialVersionUID = -7991342750775805180L;

        {
            put(0, R.string.app_container_wastetype_unknown);
            put(1, R.string.app_container_wastetype_glass);
            put(2, R.string.app_container_wastetype_paper);
            put(4, R.string.app_container_wastetype_plastic);
            put(6, R.string.app_container_wastetype_paper_plastic);
            put(8, R.string.app_container_wastetype_metal);
            put(12, R.string.app_container_wastetype_metal_plastic);
            put(16, R.string.app_container_wastetype_carton);
            put(18, R.string.app_container_wastetype_carton_paper);
            put(20, R.string.app_container_wastetype_carton_plastic);
        }
    };

    public static Integer BT_CONTAINER_WASTEOK_ERROR = 0;
    public static Integer BT_CONTAINER_WASTEOK_VALID = 1;
    public static Integer BT_CONTAINER_WASTEOK_INVALID = 2;
    public static Integer BT_CONTAINER_WASTEOK_UNKNOWN = 3;
    public static Integer BT_CONTAINER_WASTEOK_FRAUD = 4;
    public static Integer BT_CONTAINER_WASTEOK_BADUSE = 5;

    public static int BT_WASTE_SIZE_SMALL = 1;
    public static int BT_WASTE_SIZE_MEDIUM = 2;
    public static int BT_WASTE_SIZE_BIG = 3;

    /**
     * Maps a state code to a label resource. AVAILABLE and AVAILABLE_DEGRADED share one label.
     * BT_CONTAINER_STATE_ERROR_UNKNOWN has no entry, so get returns null for 16.
     */
    public static final Map<Integer, Integer> BT_CONTAINER_STATE = new HashMap<Integer, Integer>() {
        private static final long serialVersionUID = -1336328088867166665L;

        {
            put(BT_CONTAINER_STATE_AVAILABLE, R.string.app_container_state_available);
            put(BT_CONTAINER_STATE_UNAVAILABLE, R.string.app_container_state_unavailable);
            put(BT_CONTAINER_STATE_AVAILABLE_DEGRADED, R.string.app_container_state_available);
            put(BT_CONTAINER_STATE_UNAVAILABLE_DEGRADED, R.string.app_container_state_unavailable_degraded);
            put(BT_CONTAINER_STATE_ERROR, R.string.app_container_state_error);
            put(BT_CONTAINER_STATE_MAINTENANCE, R.string.app_container_state_maintenance);
            put(BT_CONTAINER_STATE_PROGRAM, R.string.app_container_state_program);
            put(BT_CONTAINER_STATE_SLEEP, R.string.app_container_state_sleep);
        }
    };
    /**
     * Covers the same eight state codes as BT_CONTAINER_STATE, mapped to colour resources instead
     * of labels, so a code found in one map is found in the other.
     */
    public static final Map<Integer, Integer> BT_CONTAINER_STATE_COLOR = new HashMap<Integer, Integer>() {
        private static final long serialVersionUID = -1336328088867166665L;

        {
            put(BT_CONTAINER_STATE_AVAILABLE, R.color.TDcontainerProgressGreen);
            put(BT_CONTAINER_STATE_UNAVAILABLE, R.color.TDcontainerProgressOrange);
            put(BT_CONTAINER_STATE_AVAILABLE_DEGRADED, R.color.TDcontainerProgressGreen);
            put(BT_CONTAINER_STATE_UNAVAILABLE_DEGRADED, R.color.TDcontainerProgressOrange);
            put(BT_CONTAINER_STATE_MAINTENANCE, R.color.TDcontainerProgressOrange);
            put(BT_CONTAINER_STATE_PROGRAM, R.color.TDcontainerProgressOrange);
            put(BT_CONTAINER_STATE_SLEEP, R.color.TDcontainerProgressGreen);
            put(BT_CONTAINER_STATE_ERROR, R.color.TDcontainerProgressRed);
        }
    };

    public static String CMS_OUR_COMPANY = "http://container-maker.example/mobile/notre_societe";
    public static String CMS_MORE_INFO = "http://container-maker.example/mobile/plus_d_infos";
    public static String CMS_TERMS = "https://www.rewards-service.example/cgv";
    public static String CMS_POLICY = "http://rewards-service.example/confidentiality";

    /**
     * Final string literals, so they are compile-time constants that switch statements can use as
     * case labels.
     */
    public static final String COUPON_TYPE_TEXT = "text";
    public static final String COUPON_TYPE_IMAGE = "image";
    public static final String COUPON_TYPE_LINK = "link";

    public static String CONFIG_DEFAULT_CON_MODE = "1-1";
    /**
     * Copies the value of BT_WASTE_SIZE_MEDIUM when the class is initialised; reassigning
     * BT_WASTE_SIZE_MEDIUM later does not change this field.
     */
    public static int CONFIG_WASTE_SIZE_DEFAULT = BT_WASTE_SIZE_MEDIUM;

    /**
     * The image value ends in a slash and is only a type prefix, while the text value is a
     * complete MIME type.
     */
    public static final String COUPON_MIME_TYPE_IMAGE = "image/";
    public static final String COUPON_MIME_TYPE_TEXT = "text/plain";

}
