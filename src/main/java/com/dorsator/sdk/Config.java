/*
 * Holds the SDK's shared constants as static fields of one class with no methods. These are
 * version values, Bluetooth names and UUIDs, and string keys and action names that tag stored
 * settings, broadcasts and events. The rest are small integer and byte codes for connection
 * states, device commands, lane arrows and navigation-eye modes. Other classes read these fields
 * directly, so a changed value reaches every user at once. Most fields are final, but the SPP
 * UUID, the three BLE UUID strings and the three TTS credential strings are plain public statics
 * that any class may reassign at run time, and the TTS ones stay null until set.
 */
package com.dorsator.sdk;

import java.util.UUID;

public class Config {

    /**
     * Integer version code, paired with the dotted name below; the two are separate literals, so
     * raising one leaves the other unchanged.
     */
    public static final int SDK_VERSION_CODE = 164; // sdk 版本号
    public static final String SDK_VERSION_NAME = "2.0.1";//sdk 版本名称

    public static final String APP_ROOT_FILES = "HUD"; //App 根文件夹名称
    /**
     * Ends in a slash, so a relative path joined to it should not start with one, or the result
     * holds a double slash.
     */
    public static final String BASE_SERVICE_ADDRESS = "http://203.0.113.10:8086/hud-app/"; //http 基本的url

    /**
     * Same text as HUD_BLE_NAME further down; they are independent literals, so editing one does
     * not update the other.
     */
    public static final String BLE_DEVICE_NAME = "CMTHUD";  //蓝牙名称
    public static final String C2_BT1 = "C2-BT1";
    public static final String CONNECT_DEVICE = "connect_device";      //连接设备
    public static final String CONNECT_ERROR = "CONNECT_ERROR";        //连接错误
    public static final String DEVICE_ADDRESS = "DEVICE_ADDRESS";      //设备地址
    /**
     * The key string carries a suffix that the field name lacks; code that goes through this
     * constant gets the suffixed key, while a hand-typed key without it would address a different
     * stored entry.
     */
    public static final String IS_USER_MANUALLY_DISCONNECTED = "IS_USER_MANUALLY_DISCONNECTED_V2";//是否蓝牙手动断开连接
    public static final String BLUETOOTH_SHUTDOWN = "BLUETOOTH_SHUTDOWN"; // 蓝牙关闭
    public static final int BLUE_TOOTH_OPEN = 1000; // 打开蓝牙标识
    /**
     * Each code after BLUE_TOOTH_OPEN adds one to the previous, so open, close, search, my search
     * and clear become 1000, 1001, 1002, 1003 and 1004; changing the base of 1000 shifts all five
     * together.
     */
    public static final int BLUE_TOOTH_CLOSE = BLUE_TOOTH_OPEN + 1;// 关闭蓝牙标识
    public static final int BLUE_TOOTH_SEARTH = BLUE_TOOTH_CLOSE + 1;
    public static final int BLUE_TOOTH_MY_SEARTH = BLUE_TOOTH_SEARTH + 1;
    /**
     * Last link of the chain, at 1004; a new code placed after it should add one to this field to
     * stay distinct from the others.
     */
    public static final int BLUE_TOOTH_CLEAR = BLUE_TOOTH_MY_SEARTH + 1;   //清除蓝牙缓存数据

    public static final String DEVICE_ONSERVICESDISCOVERED = "onServicesDiscovered";
    public static final String AUTHENTICATION_CONFIRMATION_GET_DEVICE_INFO = "AUTHENTICATION_CONFIRMATION_GET_DEVICE_INFO";
    public static final String ANALOG_NAVIGATION_SPEED = "ANALOG_NAVIGATION_SPEED";
    /**
     * The well-known Bluetooth Serial Port Profile UUID, used for classic RFCOMM links rather than
     * BLE; it is not final, so a reassignment changes what later readers get.
     */
    public static UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");    //蓝牙 spp uuid

    /**
     * The notify, service and write UUIDs are kept as strings, so each user must parse them into
     * UUID objects itself; since they are not final, replacing one affects only reads made after
     * the change.
     */
    public static String BLE_NOTIFY_UUID_STRING = "49535343-1e4d-4bd9-ba61-23c647249616"; // uuid
    public static String BLE_SERVICE_UUID_STRING = "49535343-FE7D-4AE5-8FA9-9FAFD205E455"; // uuid
    public static String BLE_WRITE_UUID_STRING = "49535343-8841-43F4-A8D4-ECBE34729BB3"; // uuid

    public static final String HUD_BLE_NAME = "CMTHUD";
    public static final String HUD_NAME = "HUD";
    public static final String HUD_DC = "HUD-DC";

    public static final String NAVIGATION_BACKSTAGE_YOU = "NAVIGATION_BACKSTAGE_YOU"; //后台导航记录


    public static final String LOCATION_NAME = "LOCATION_NAME";                //位置名称
    public static final String LOCATION_ADDRESS = "LOCATION_ADDRESS";        //详细地址
    public static final String LOCATION_LATITUDE = "LOCATION_LATITUDE";       //纬度
    public static final String LOCATION_LONGITUDE = "LOCATION_LONGITUDE";     //经度

    public static final String GET_DEIVCE_ID = "GET_DEIVCE_ID"; // 获取设备ID
    public static final String GET_DEVICE_VERSION = "get_device_version"; // 获取设备版本

    /**
     * 导航设置广播
     */
    public static final String NAVI_SETTING_NAVI_EYE_TYPE = "NAVI_SETTING_NAVI_EYE_TYPE"; // 导航眼
    /**
     * Setting keys for what the HUD shows (road name, clock, temperature, fuel use, remaining
     * time, traffic); each string must stay unique, or two settings would share one stored value
     * or broadcast.
     */
    public static final String NAVI_SETTING_AMAP_CROSS = "NAVI_SETTING_AMAP_CROSS"; // 高德路口放大图
    public static final String HUD_SETTING_ROAD_NAME = "HUD_SETTING_ROAD_NAME"; // 路名
    public static final String HUD_SETTING_CLOCK = "HUD_SETTING_CLOCK"; // 时钟
    public static final String HUD_SETTING_TEMP = "HUD_SETTING_TEMP"; // 温度
    public static final String HUD_SETTING_OIL = "HUD_SETTING_OIL"; // 油耗
    public static final String HUD_SETTING_REMAINING_TIME = "HUD_SETTING_REMAINING_TIME"; // 剩余时间
    public static final String HUD_SETTING_ROAD = "HUD_SETTING_ROAD"; // 路况
    public static final String HUD_SETTING_DEBUG_MODEL = "HUD_SETTING_DEBUG_MODEL"; // 调试模式
    public static final String DEVICE_UPDATE_SOFT_STATE = "DEVICE_UPDATE_SOFT_STATE"; // 更新中

    public static final String FLAG_GET_DEVICE_NAME = "FLAG_GET_DEVICE_NAME"; //选择连接的设备名称标记

    /**
     * In these speed-alert keys the Java names start with HUD but the string values start with
     * DEVICE; only the string is seen at run time, and its trailing number ties each key to one
     * alert speed: 60, 80, 100 or 120.
     */
    public static final String HUD_SPEED_LIMIT_60 = "DEVICE_SPEED_LIMIT_60";  //车速报警 往前，60
    public static final String HUD_SPEED_LIMIT_80 = "DEVICE_SPEED_LIMIT_80";  //车速报警 往前，80
    public static final String HUD_SPEED_LIMIT_100 = "DEVICE_SPEED_LIMIT_100";  //车速报警 往前，100
    public static final String HUD_SPEED_LIMIT_120 = "DEVICE_SPEED_LIMIT_120";  //车速报警 往前，120

    public static final String EXIT_IN_NAVIGATION = "EXIT_IN_NAVIGATION";  //导航中点击退出应用
    public static final String LOCATION = "LOCATION";
    public static final String CIRCLE_ACCURACY = "CIRCLE_ACCURACY"; // 定位精度圈

    /**
     * These navigation setting keys are lowercase strings, unlike most keys here; lookups match
     * the exact text, so the case matters.
     */
    public static final String NAVIGATION_TYPE = "navi";                      //导航类型
    public static final String NAVI_HUD_SWITCH = "navi_hud_switch";           //发送数据到HUD开关
    public static final String NAVI_VOICE_SWITCH = "navi_voice_switch";      //语音搜索开关
    public static final String NAVI_SETTING_DAY_NIGHT = "navi_setting_day_night";    //地图的白天和黑夜
    public static final String NAVI_SETTING_ELECTRONIC_EYES = "navi_setting_electronic_eyes"; // 电子眼开启、关闭
    public static final String NAVI_SETTING_NAVI_EYES = "navi_setting_navi_eyes";  //导航眼开启、关闭
    public static final String NAVI_SETTING_ROAD_AHEAD = "navi_setting_road_ahead";  //前方路况
    public static final String NAVI_SETTING_PLANNING_MODE = "navi_setting_planning_mode";  //规划模式
    public static final String NAVI_LU_KOU_MONI_IMG = "navi_lu_kou_mo_ni_img";  // 模拟放大图
    public static final String NAVIGATION_FINISH = "NAVIGATION_FINISH";//监听退出程序，结束导航
    public static final String RECEIVE_DEVICE_CHECK = "receive_device_check";
    public static final String DEVICE_CHECK_BY_ID = "DEVICE_CHECK_BY_ID";

    public static final String APP_FIRST_START = "app_first_start";  //app第一次打开
    public static final String ACTIVITY_FINISH = "ACTIVITY_FINISH"; //销毁界面
    public static final String ACTION_SDK_INTO = "ACTION_SDK_INTO";
    public static final String FLAG_SDK_INTO = "FLAG_SDK_INTO";

    public static final String SETTING_MAIN_ACTIVITY_SWITCH = "setting_main_activity_switch";//主界面的设置开关

    public static final String NAVIGATION_STATE = "NAVIGATION_STATE";
    public static final String DEVICE_CONNECTED_SUCCESS = "device_connected_success"; //设备连接成功的Action


    public static final String EVENT_DEBUG_PACK = "EVENT_DEBUG_PACK";
    public static final String EVENT_DEBUG_ERROR_PACK = "EVENT_DEBUG_ERROR_PACK";
    public static final String EVENT_DEBUG = "EVENT_DEBUG";
    public static final String EVENTBUS_GET_SERVER_VERSION = "EVENTBUS_GET_SERVER_VERSION";

    public static final String DIALOG_SHOW_HINT = "dialog_show_hint";
    public static final String DIALOG_SHOW_CODE = "dialog_show_code";
    public static final String DEVICE_ROAD_NAME_REPLY = "DEVICE_ROAD_NAME_REPLY";

    public static final String APP_TYPE_ONE = "APP_TYPE_ONE";
    public static final String APP_TYPE_HUD = "APP_TYPE_HUD";
    public static final String APP_TYPE_DINA = "APP_TYPE_DINA";
    /**
     * The three TTS credential fields have no initializer and hold null until some code assigns
     * them, so a reader must not use them before that.
     */
    public static String HUD_TTS_APP_ID;
    public static String HUD_TTS_APP_KEY;
    public static String HUD_TTS_APP_SECRETKEY;

    public static final String VOICE_APP_KEY = "YOUR_VOICE_APP_KEY";
    public static final String VOICE_SEARCH_RESULT_LIST_CLICK_ITEM = "voice_search_result_list_click_item"; //语音搜索结果列表点击其中某一个

    public static final String DEVICE_SEND_DISCONNECT = "device_send_disconnect"; //HUD断开连接的Action

    public static final String DEVICE_DISCONNECTED = "device_disconnected";  //设备断开连接
    public static final String DEVICE_NOTIFY_RESPONSE_SUCCESS = "device_notify_response_success";  //设备通知响应成功

    public static final String ROUTE_ID = "ROUTE_ID"; //路线ID
    public static final String HAVE_INSTALL_PERMISSION = "have_install_permission"; //是否有安装应用的权限
    public static final String APP_AGREE_DISCLAIMER = "APP_AGREE_DISCLAIMER"; //用户同意免责声明
    public static final String KEY_SESSION_CLIENT_IP = "KEY_SESSION_CLIENT_IP";
    public static final String KEY_LOCATION = "KEY_LOCATION";
    public static final String KEY_ODB_UPLOAD = "KEY_ODB_UPLOAD";

    public static final String DEVICE_UPGRADE_FILE_PATH = "device_upgrade_file_path"; //升级文件路径
    public static final String CRUISE_STATE_CHANGE = "CRUISE_STATE_CHANGE"; //巡航状态改变
    public static final String CRUISE_ELECTRONIC_EYE_SHOW = "cruise_electronic_eye_show"; //巡航是否显示电子眼
    public static final String CRUISE_ROAD_CONDITION_AHEAD = "cruise_road_condition_ahead";  //巡航显示路况
    public static final String CRUISE_SECURITY_BROADCAST = "cruise_security_broadcast";//巡航安全播报标识
    public static final String CRUISE_ELECTRONIC_EYE_BROADCAST = "CRUISE_ELECTRONIC_EYE_BROADCAST"; //巡航，电子眼播报
    public static final String NEXT_ROAD_NAME = "NEXT_ROAD_NAME"; //巡航时的路口名称
    public static final String CRUISE_VISUAL_ANGLE = "cruise_visual_angle";  //巡航视角


    /**
     * Socket states form an ordered scale: 0 not connected, 1 connecting, 2 connected.
     */
    public static final int SOCKET_UNCONNECTED = 0;//Socket未连接
    public static final int SOCKET_CONNECTION = 1;//Socket 正在连接
    public static final int SOCKET_CONNECT = 2;//Socket 已连接

    //命令
    public static final byte COMMAND_TURN_INFO = 1; // 拐弯信息命令
    public static final byte COMMAND_SPEED_LIMIT = 2; // 限速命令
    public static final byte COMMAND_CAMERA = 3; // 电子眼命令
    public static final byte COMMAND_LANE = 4; // 当前车道命令
    public static final byte COMMAND_SET_NAVI = 5; // 导航设置命令
    public static final byte COMMAND_ROAD_NAME = 6; // 路名命令

    /**
     * Navigation command bytes use 1 to 6 above, 9 here and 7 and 8 just below, so together they
     * cover 1 through 9 with no gaps even though they are declared out of order.
     */
    public static final byte COMMAND_TIME_DISTANCE = 9; // 到达时间和剩余距离更新命令

    public static final byte COMMAND_CONNECT = 7; // 连接命令
    public static final byte COMMAND_TWINKLE = 8; // 拐弯诱导眼闪烁

    /**
     * Cruise command bytes reuse 1 and 2, the same values as turn info and speed limit, so the
     * byte alone does not tell which family a command belongs to.
     */
    public static final byte COMMAND_SET_CRUISE = 1; // 巡航设置命令
    public static final byte COMMAND_SET_CRUISE_INFO = 2; // 巡航信息命令

    /**
     * Folder name for HUD upgrade files, kept apart from APP_ROOT_FILES, which names the app's
     * root folder.
     */
    public static final String DEVICE_FILE_UPDATE_DIR = "updateFile"; // hud 升级文件存放文件夹名称
    public static final String DEVICE_AUTHENTICATION_STATE = "device_authentication_state";// 设备的鉴权状态

    public static final String DEVICE_VERSION = "device_version"; // 设备的当前版本
    public static final String DEVICE_UPGRADE_PROGRESS = "device_upgrade_progress"; // 设备升级进度
    public static final String DEVICE_FIND = "device_find"; // 设备发现
    public static final String DEVICE_SCANNING = "device_scanning"; // 设备正在扫描
    public static final String DEVICE_SERVICE_LABEL = "device_service_label";      //设备的服务版本标签

    public static final String DEVICE_SERVICE_VERSION = "device_service_version";       //设备的服务版本
    public static final String DEVICE_BACKSTAGE_UPGRADE = "DEVICE_BACKSTAGE_UPGRADE";       //设备正在后台升级
    public static final String DEVICE_CANCEL_UPGRADE = "DEVICE_CANCEL_UPGRADE";         //取消升级
    public static final String DEVICE_ID_STATE = "DEVICE_ID_STATE";                 //设备ID状态
    /**
     * Upgrade and device-info command bytes are 1, 3, 4, 6 and 12; the first four equal navigation
     * command codes, so these too can be told apart only by where they are used.
     */
    public static final byte COMMAND_DEVICE_START_UPDATE = 1;                            //升级命令

    public static final byte COMMAND_DEVICE_VERSION = 3;    //获取版本命令

    public static final byte COMMAND_DEVICE_VERIFICATION_UPDATE = 4;    //升级验证命令

    public static final byte COMMAND_DEVICE_UPDATE_DATA = 6;    //升级数据命令

    public static final byte COMMAND_DEVICE_ID = 12;    //获取设备ID命令

    /**
     * Event keys for the upgrade flow and device parameters; DEVICE_RESTART is marked as the event
     * for a passed upgrade check, not a plain reboot.
     */
    public static final String DEVICE_CONNECT_OVERTIME = "DEVICE_CONNECT_OVERTIME"; //设备连接超时

    public static final String DEVICE_RESTART = "DEVICE_RESTART"; // 升级验证成功

    public static final String DEVICE_UPDATA_INFO = "DEVICE_UPDATA_INFO"; //回传设备升级HTTP信息
    public static final String DEVICE_UPDATE_SUCCESS = "DEVICE_UPDATE_SUCCESS"; // 设备升级成功
    public static final String DEVICE_OBD_PARAMETER = "DEVICE_OBD_PARAMETER"; // 设备 OBD 参数
    public static final String DEVICE_GET_INFO = "DEVICE_GET_INFO"; // 设备 信息
    public static final String DEVICE_SPEED_LIMIT_PARAMETER = "DEVICE_SPEED_LIMIT_PARAMETER"; // 设备限速参数
    public static final String DEVICE_LIGHT_PARAMETER = "DEVICE_LIGHT_PARAMETER"; // 设备亮度参数
    public static final String DEVICE_BRIGHTNESS_AUTOMATIC = "DEVICE_BRIGHTNESS_AUTOMATIC"; // 设备亮度自动参数
    public static final String DEVICE_UPDATE_APP_DATA = "DEVICE_UPDATE_APP_DATA"; // 升级 APP 数据
    public static final String DEVICE_VOLUME_PARAMETER = "DEVICE_VOLUME_PARAMETER"; // 设备音量参数
    public static final String DEVICE_SPEED_CORRECTION_PARAMETER = "DEVICE_SPEED_CORRECTION_PARAMETER"; // 设备车速校正参数
    public static final String DEVICE_OBD_INFO = "DEVICE_OBD_INFO"; // 设备车的OBD信息

    //连接设备的位置
    public static final int LOCATION_TYPE = 1;
    /**
     * Location kinds run 1 to 4, with REQUEST_LOCATION last; none uses 0.
     */
    public static final int LOCATION_START = 2;
    public static final int LOCATION_END = 3;
    public static final int REQUEST_LOCATION = 4; // 请求位置

    //获取自己公司
    public static final String NAVIGATION_COMPANY = "navigation_company";
    //是否设置家、公司
    public static final String GO_HOME = "go_home";
    public static final String GO_COMPANY = "go_company";

    /**
     * 指令各个类型
     */
    // 拐弯信息命令
    public static final int LANE_HIDE = 0; // 隐藏
    /**
     * Lane types 1 to 4 are allowed moves and 6 to 9 the matching forbidden ones, in the same
     * order: straight, left, right, U-turn; 0 hides the arrow and 5 marks a bus lane.
     */
    public static final int LANE_GO_STRAIGHT = 1;// 直行
    public static final int LANE_TURN_LEFT = 2;// 左转
    public static final int LANE_TURN_RIGHT = 3;// 右转
    public static final int LANE_U_TURN = 4;// U-TURN
    public static final int LANE_BUS = 5;// BUS
    public static final int LANE_NO_GO_STRAIGHT = 6;// 禁止直行
    public static final int LANE_NO_TURN_LEFT = 7;// 禁止左转
    public static final int LANE_NO_TURN_RIGHT = 8;// 禁止右转
    public static final int LANE_NO_U_TURN = 9;// 禁止调头
    /**
     * Derived as LANE_NO_U_TURN plus 3, so 9 + 3 = 12; no constant here is named for 10 or 11, and
     * the comment marks this value as the largest illegal type.
     */
    public static final int LANE_MAX = LANE_NO_U_TURN + 3;// 最大非法类型

    //导航眼的状态
    public static final int ALL_EYE = 0; //导航眼都显示
    /**
     * Navigation-eye modes are 0 to show all eyes, 1 to show only electronic eyes, 2 to show none.
     */
    public static final int SPEED_LIMIT_EYE = 1; //显示电子眼
    public static final int NO_EYE = 2; //导航眼都不显示

    //指令的总数
    public static final int NR_COMMANDS = 8; // 指令总数

    /**
     * Keys for the chosen start and end addresses, with CHOOSE_LOCATION_FLAG marking which of the
     * two is being picked.
     */
    public static final String START_LOCATION = "START_LOCATION"; //起始地址
    public static final String END_LOCATION = "END_LOCATION";  //结束地址

    public static final String CHOOSE_LOCATION_FLAG = "CHOOSE_LOCATION_FLAG";//选择起始地址标签
    /**
     * Broadcast key to refresh the GPS status and accuracy display.
     */
    public static final String REFRESH_GPS_ACCURACY_STATUS = "REFRESH_GPS_ACCURACY_STATUS";//刷新GPS,gps精度
    /**
     * Key for whether the whole-route view dialog is shown.
     */
    public static final String SHOW_ALL_VIEW_DIALOG = "SHOW_ALL_VIEW_DIALOG";//是否显示全程

}
