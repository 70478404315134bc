/*
 * Keeps the driver app's account, vehicle, bank, order, tracking and location values in one
 * private SharedPreferences file, with one key per value. init must run with a Context before any
 * save or read, because every accessor goes through the sharedPreferences field, which stays null
 * until then. Each save method opens an editor, writes one key and commits synchronously, and each
 * read returns the stored value or a fixed default when the key was never written. The three
 * password setters first pass their input through hashPassword, so the matching readers return a
 * salt and hash pair, not the text that was saved. readUUid also reaches the application-wide
 * context held by WXApplication instead of the one passed to init.
 */
package com.brilalix.driver.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.util.Base64;

import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

/**
 * Instances hold no data of their own beyond the preferences handle. Two instances initialised
 * from the same app read and write the same keys, because Android looks the file up by name and
 * returns the same SharedPreferences object within a process.
 */
public class UserPF {
    /**
     * Null until init runs. Every method except hashPassword dereferences it, so calling one of
     * them first throws NullPointerException.
     */
    private SharedPreferences sharedPreferences;
    /**
     * Android stores the data as this name plus ".xml" in the app's shared_prefs directory.
     */
    private static final String PREFS_NAME = "ZJWLDRIVER PROJECT SHAREPREFERENCE";

    /**
     * Each key string below is the persisted name of its value. Renaming one strands data saved
     * under the old name, and two fields holding the same string would share one slot. The fields
     * are per-instance and non-final, but nothing here reassigns them.
     */
    private String CARD_NUMBER = "CARD_NUMBER";
    private String CAR_LENGTH = "CAR_LENGTH";
    private String CAR_MODEL = "CAR_MODEL";
    private String MODEL_ID1 = "MODEL_ID1";

    private String PLATE_NUMBER = "PLATE_NUMBER";

    private String USER_ID = "USER_ID";

    private String USER_ID_NUMBER = "USER_ID_NUMBER";

    private String USER_BALANCE = "USER_BALANCE";

    private String USER_TRUE_NAME = "USER_TRUE_NAME";

    private String USER_PASSWORD = "USER_PASSWORD";

    /**
     * USER_PWD is a password slot separate from USER_PASSWORD. Both are written through
     * hashPassword, each with its own fresh salt.
     */
    private String USER_PWD = "USER_PWD";

    private String STOP = "STOP";

    private String USER_TEL = "USER_TEL";

    private String USER_TYPE = "USER_TYPE";

    private String WORK_TYPE = "WORK_TYPE";

    private String RECOMMENDED_DRIVER_PHONE = "RECOMMENDED_DRIVER_PHONE";

    private String PIC1_LOCATION = "PIC1_LOCATION";

    private String PIC2_LOCATION = "PIC2_LOCATION";

    private String PIC3_LOCATION = "PIC3_LOCATION";
	
    private String PIC4_LOCATION = "PIC4_LOCATION";
	
    private String PIC5_LOCATION = "PIC5_LOCATION";
	
    private String PIC6_LOCATION = "PIC6_LOCATION";

    private String USER_TYPE_RES = "USER_TYPE_RES";
	
    private String USER_CITY_ID = "USER_CITY_ID";
    private String USER_CITY_NAME = "USER_CITY_NAME";


    private String SESSION_KEY = "SESSION_KEY";
    /**
     * These key strings are stored exactly as written. Changing their spelling would make existing
     * saved values unreachable.
     */
    private String USER_INTERGRAL = "USER_INTERGRAL";
    private String USER_VIP_LEVEEL = "USER_VIP_LEVEEL";
    private String BANK_NAME = "BANK_NAME";
    private String BANK_ID = "BANK_ID";
    private String MAIN_BANKID = "MAIN_BANKID";

    private String USER_CANCEL = "USER_CANCEL";
    private String USER_DISPARITY = "USER_DISPARITY";
    private String NOW_MONTH = "NOW_MONTH";
    private String NOW_MONTH_NUM = "NOW_MONTH_NUM";
    private String TODAY_ORDER_NUM = "TODAY_ORDER_NUM";

    private String ABOUT_URL = "ABOUT_URL";
    private String OP_URL = "OP_URL";

    private String PROBLEM_CANCEL_URL = "PROBLEM_CANCEL_URL";
    private String PROBLEM_INFO_URL = "PROBLEM_INFO_URL";
    private String PROBLEM_ORDER_URL = "PROBLEM_ORDER_URL";
    private String SERVICE_URL = "SERVICE_URL";

    private String FREEZE_MONEY = "FREEZE_MONEY";
    private String CAN_DRAW_CASH_OUT = "CAN_DRAW_CASH_OUT";
    private String MAIN_BANK_CITY_ID = "MAIN_BANK_CITY_ID";
    private String MAIN_BANK_CITY_NAME = "MAIN_BANK_CITY_NAME";
    private String MAIN_BANK_USER_NAME = "MAIN_BANK_USER_NAME";

    private String DELIVER_GOODS_TIME = "DELIVER_GOODS_TIME";
    private String OVER_ORDER_TIME = "OVER_ORDER_TIME";

    private String PAY_GO_ONE_ORDER_ID = "PAY_GO_ONE_ORDER_ID";

    /** 高德IDTracker */
    private String AMAP_TRACK_ID = "AMAP_TRACK_ID";
    /**
     * Stored as a String, unlike the int-valued time keys further down, so its reader returns ""
     * rather than 0 when absent.
     */
    private String AMAP_TRACK_UPLOAD_LONG_TIME = "AMAP_TRACK_UPLOAD_LONG_TIME";
    private String T_ID = "T_ID";
    private String ORDER_REAL_PRICE = "ORDER_REAL_PRICE";
    private String ORDER_REAL_KM = "ORDER_REAL_KM";
    /**
     * ORDER_REAL_M is written with putInt while ORDER_REAL_KM is written with putString. Reading a
     * key with a getter of a different type throws ClassCastException, so each key must be read
     * with the type it was saved with.
     */
    private String ORDER_REAL_M = "ORDER_REAL_M";
    private String DELIVERY_ADDRESS_TIME = "DELIVERY_ADDRESS_TIME";
    private String REACH_DESTINATION_TIME = "REACH_DESTINATION_TIME";
    private String TRACE_LOCATION_SIZE = "TRACE_LOCATION_SIZE";

    private String USER_LNG = "USER_LNG";
    private String USER_LAT = "USER_LAT";
    private String USER_SPEED = "USER_SPEED";
    private String USER_BEARING = "USER_BEARING";
    private String USER_TIME = "USER_TIME";

    private String IS_FIRST_COME_APP = "IS_FIRST_COME_APP";

    private String USER_NAME = "USER_NAME";

    private String IS_LOGIN = "IS_LOGIN";

    /**
     * Nothing in this class writes this key, so readUUid returns its fallback unless something
     * else has written UUID into the same file.
     */
    private String UUID = "UUID";

    private String USER_ICON_PIC = "USER_ICON_PIC";

    private String USER_NICK_NAME = "USER_NICK_NAME";

    private String USER_SEX = "USER_SEX";

    private String USER_BIRTHDAY = "USER_BIRTHDAY";

    private String USER_ADDRESS = "USER_ADDRESS";

    private String USER_ADDRESSID = "USER_ADDRESSID";

    private String USER_ADDRESS_NAME = "USER_ADDRESS_NAME";

    private String USER_ADDRESS_PHONE = "USER_ADDRESS_PHONE";

    private String VERSION_NUM = "VERSION_NUM";

    /**
     * Written by saveUserLocationLat and saveUserLocationLon, whose readers default to "".
     * USER_LAT and USER_LNG are different keys whose readers default to "0", so the two coordinate
     * pairs never overwrite each other.
     */
    private String USER_ADDRESS_LAT = "USER_ADDRESS_LAT";
    private String USER_ADDRESS_LON = "USER_ADDRESS_LON";

    private String IS_FIRST_USE_YUE_PAY = "IS_FIRST_USE_YUE_PAY";

    private String USER_PASSWORD_YUE_PAY = "USER_PASSWORD_YUE_PAY";

    public void init(Context context) {
        // The file name is the persisted identity of this store. Changing PREFS_NAME opens a
        // different, empty file, so every read falls back to its default. MODE_PRIVATE keeps the
        // file to this app's own user id.
        sharedPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * commit() writes synchronously on the calling thread and returns a success flag, which is
     * dropped here. A failed write keeps the old value and gives the caller no signal. Passing
     * null to putString removes the entry, so the next readSessionKey returns "".
     */
    public void saveSessionKey(String session_key) {
        sharedPreferences.edit().putString(SESSION_KEY, session_key).commit();
    }

    public String readSessionKey() {
        return sharedPreferences.getString(SESSION_KEY, "");

    }

    /**
     * The Boolean wrapper is unboxed when passed to putBoolean, so a null argument throws
     * NullPointerException before anything is written.
     */
    public void saveIsFirstComeApp(Boolean is_first_come_app) {
        sharedPreferences.edit().putBoolean(IS_FIRST_COME_APP, is_first_come_app).commit();
    }

    public Boolean readIsFirstComeApp() {
        // Defaults to true, so a fresh install or cleared app data reads as a first launch until
        // false is saved.
        return sharedPreferences.getBoolean(IS_FIRST_COME_APP, true);

    }

    public void saveUserId(String user_id) {
        sharedPreferences.edit().putString(USER_ID, user_id).commit();
    }

    public String readUserId() {
        // Defaults to "0" rather than "", so a caller that tests for an empty string will not
        // detect a missing user id.
        return sharedPreferences.getString(USER_ID, "0");
    }

    public void saveUserName(String user_name) {
        sharedPreferences.edit().putString(USER_NAME, user_name).commit();
    }

    public String readUserName() {
        return sharedPreferences.getString(USER_NAME, "");
    }

    public void saveUserPassword(String user_pass) {
        // Stores hashPassword's salted output. Saving the same password twice gives two different
        // strings because each call draws a new salt, so stored values cannot be compared with
        // each other or with plain text.
        sharedPreferences.edit().putString(USER_PASSWORD, hashPassword(user_pass)).commit();
    }

    public String readUserPassword() {
        // Returns the "salt:hash" text. It returns "" when nothing was saved, when an empty
        // password was saved, and after saving null, since null removes the key. Checking a
        // candidate means splitting on ':', Base64-decoding the salt, and rerunning PBKDF2 with
        // 10000 iterations and a 256-bit length.
        return sharedPreferences.getString(USER_PASSWORD, "");
    }

    /** Passwords are kept only as "salt:hash" (PBKDF2, Base64); an empty one stays empty. */
    private static String hashPassword(String pass) {
        // Null or empty input is returned unchanged. Null then reaches putString and drops the
        // key, and "" is stored as "", so readers cannot tell either case from an unset value.
        if (pass == null || pass.isEmpty()) {
            return pass;
        }
        try {
            // Draws 16 fresh random bytes on every call, so equal passwords never produce equal
            // stored strings.
            byte[] salt = new byte[16];
            new SecureRandom().nextBytes(salt);
            // HMAC-SHA1 runs for 10000 iterations and derives 256 bits, which getEncoded returns
            // as 32 bytes.
            byte[] hash = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1")
                    .generateSecret(new PBEKeySpec(pass.toCharArray(), salt, 10000, 256)).getEncoded();
            // NO_WRAP keeps each part on one line. The 16-byte salt becomes 24 Base64 characters
            // and the 32-byte hash becomes 44, so with the colon the stored text is 69 characters
            // long.
            return Base64.encodeToString(salt, Base64.NO_WRAP) + ":" + Base64.encodeToString(hash, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            // Thrown when the platform lacks a PBKDF2WithHmacSHA1 factory or rejects the key spec.
            // Because it is unchecked, it propagates out of the save method before commit, so
            // nothing is written.
            throw new IllegalStateException(e);
        }
    }

    public void saveLogin(boolean is_login) {
        sharedPreferences.edit().putBoolean(IS_LOGIN, is_login).commit();
    }

    public boolean readLogin() {
        // Defaults to false, so the absence of a saved flag reads as logged out.
        return sharedPreferences.getBoolean(IS_LOGIN, false);
    }

    public String readUUid() {
        // Queries the Android id through the application-wide context on every call, even when a
        // UUID is already stored. WXApplication.context must therefore be set before this runs.
        String androidId = Settings.System.getString(WXApplication.context.getContentResolver(), Settings.Secure.ANDROID_ID);

        // The Android id is only the fallback; a value stored under UUID takes precedence.
        return sharedPreferences.getString(UUID, androidId);
    }

    public void saveUserIcon(String user_icon_pic) {
        sharedPreferences.edit().putString(USER_ICON_PIC, user_icon_pic).commit();
    }

    public String readUserIcon() {
        return sharedPreferences.getString(USER_ICON_PIC, "");
    }

    public void saveUserNickName(String user_nickname) {
        sharedPreferences.edit().putString(USER_NICK_NAME, user_nickname).commit();
    }

    public String readUserNickName() {
        return sharedPreferences.getString(USER_NICK_NAME, "");
    }


    public void saveUserIntegral(String user_integral) {
        sharedPreferences.edit().putString(USER_INTERGRAL, user_integral).commit();
    }

    public String readUserIntegral() {
        // Counter-like strings default to "0", while money-like ones such as the balance below
        // default to "0.00". Both forms parse to zero.
        return sharedPreferences.getString(USER_INTERGRAL, "0");
    }

    public void saveUserBalance(String user_balance) {
        sharedPreferences.edit().putString(USER_BALANCE, user_balance).commit();
    }

    public String readUserBalance() {
        return sharedPreferences.getString(USER_BALANCE, "0.00");
    }

    public void saveUserSex(String user_sex) {
        sharedPreferences.edit().putString(USER_SEX, user_sex).commit();
    }

    public String readUserSex() {
        // An unset sex reads as "0", the same as an explicitly saved "0".
        return sharedPreferences.getString(USER_SEX, "0");

    }

    public void saveUserBirth(String user_birthday) {
        sharedPreferences.edit().putString(USER_BIRTHDAY, user_birthday).commit();
    }

    public String readUserBirth() {
        return sharedPreferences.getString(USER_BIRTHDAY, "");
    }

    public void saveUserAddressId(String user_address_id) {
        sharedPreferences.edit().putString(USER_ADDRESSID, user_address_id).commit();
    }

    public String readUserAddressId() {
        return sharedPreferences.getString(USER_ADDRESSID, "");
    }

    public void saveUserAddress(String user_address) {
        sharedPreferences.edit().putString(USER_ADDRESS, user_address).commit();
    }

    public String readUserAddress() {
        return sharedPreferences.getString(USER_ADDRESS, "");
    }

    public void saveUserAddressName(String user_address_name) {
        sharedPreferences.edit().putString(USER_ADDRESS_NAME, user_address_name).commit();
    }

    public String readUserAddressName() {
        return sharedPreferences.getString(USER_ADDRESS_NAME, "");
    }

    public void saveUserAddressPhone(String user_address_phone) {
        sharedPreferences.edit().putString(USER_ADDRESS_PHONE, user_address_phone).commit();
    }

    public String readUserAddressPhone() {
        return sharedPreferences.getString(USER_ADDRESS_PHONE, "");
    }

    public void saveUserVipLevel(String user_viplevel) {
        sharedPreferences.edit().putString(USER_VIP_LEVEEL, user_viplevel).commit();
    }

    public String readUserVipLevel() {
        // Defaults to "1" rather than "0", so an unset level reads as level one.
        return sharedPreferences.getString(USER_VIP_LEVEEL, "1");
    }

    public void saveVersionNum(String version_num) {
        sharedPreferences.edit().putString(VERSION_NUM, version_num).commit();
    }

    public String readVersionNum() {
        return sharedPreferences.getString(VERSION_NUM, "");
    }

    public void saveUserLocationLat(String lat) {
        // Coordinates are kept as text exactly as passed in, with no parsing or range check.
        sharedPreferences.edit().putString(USER_ADDRESS_LAT, lat).commit();
    }

    public String readUserLocationLat() {
        return sharedPreferences.getString(USER_ADDRESS_LAT, "");
    }

    public void saveUserLocationLon(String lon) {
        sharedPreferences.edit().putString(USER_ADDRESS_LON, lon).commit();
    }

    public String readUserLocationLon() {
        return sharedPreferences.getString(USER_ADDRESS_LON, "");
    }


    public void saveUserCityName(String name) {
        sharedPreferences.edit().putString(USER_CITY_NAME, name).commit();
    }

    public String readUserCityName() {
        return sharedPreferences.getString(USER_CITY_NAME, "");
    }

    public void saveUserCityId(String id) {
        sharedPreferences.edit().putString(USER_CITY_ID, id).commit();
    }

    public String readUserCityId() {
        return sharedPreferences.getString(USER_CITY_ID, "");
    }

    public void saveIsFirstUseYuePay(boolean is_yue_pay) {
        sharedPreferences.edit().putBoolean(IS_FIRST_USE_YUE_PAY, is_yue_pay).commit();
    }

    public boolean readIsFirstUseYuePay() {
        // Defaults to true, mirroring readIsFirstComeApp, so it stays true until false is saved.
        return sharedPreferences.getBoolean(IS_FIRST_USE_YUE_PAY, true);
    }

    public void savePasswordYuePay(String yuePass) {
        // Uses the same salted PBKDF2 encoding as the login password but with its own salt. The
        // stored value therefore differs from the login password's value even when both texts
        // match.
        sharedPreferences.edit().putString(USER_PASSWORD_YUE_PAY, hashPassword(yuePass)).commit();
    }

    public String readPasswordYuePay() {
        return sharedPreferences.getString(USER_PASSWORD_YUE_PAY, "");
    }

    public void saveUserCardNumber(String card_number) {
        sharedPreferences.edit().putString(CARD_NUMBER, card_number).commit();
    }

    public String readUserCardNumber() {
        return sharedPreferences.getString(CARD_NUMBER, "");
    }

    public void saveUserCarLength(String carlength) {
        sharedPreferences.edit().putString(CAR_LENGTH, carlength).commit();
    }

    public String readUserCarLength() {
        return sharedPreferences.getString(CAR_LENGTH, "");
    }

    public void saveUserCarModel(String carmodel) {
        sharedPreferences.edit().putString(CAR_MODEL, carmodel).commit();
    }

    public String readUserCarModel() {
        return sharedPreferences.getString(CAR_MODEL, "");
    }

    public void saveUserIdNumber(String idnumber) {
        sharedPreferences.edit().putString(USER_ID_NUMBER, idnumber).commit();
    }

    public String readUserIdNumber() {
        return sharedPreferences.getString(USER_ID_NUMBER, "");
    }

    public void saveUserTrueName(String true_name) {
        sharedPreferences.edit().putString(USER_TRUE_NAME, true_name).commit();
    }

    public String readUserTrueName() {
        return sharedPreferences.getString(USER_TRUE_NAME, "");
    }

    public void saveUserPlateNumber(String plate_number) {
        sharedPreferences.edit().putString(PLATE_NUMBER, plate_number).commit();
    }

    public String readUserPlateNumber() {
        return sharedPreferences.getString(PLATE_NUMBER, "");
    }

    public void saveUserPWD(String user_pwd) {
        // Hashed like USER_PASSWORD. Reading it back gives "salt:hash" text, or "" for an empty or
        // null input.
        sharedPreferences.edit().putString(USER_PWD, hashPassword(user_pwd)).commit();
    }

    public String readUserPWD() {
        return sharedPreferences.getString(USER_PWD, "");
    }

    public void saveUserStop(String stop) {
        sharedPreferences.edit().putString(STOP, stop).commit();
    }

    public String readUserStop() {
        return sharedPreferences.getString(STOP, "");
    }

    public void saveUserTel(String user_tel) {
        sharedPreferences.edit().putString(USER_TEL, user_tel).commit();
    }

    public String readUserTel() {
        return sharedPreferences.getString(USER_TEL, "");
    }

    public void saveUserType(String user_type) {
        sharedPreferences.edit().putString(USER_TYPE, user_type).commit();
    }

    public String readUserType() {
        return sharedPreferences.getString(USER_TYPE, "");
    }

    public void saveWorkType(String work_type) {
        sharedPreferences.edit().putString(WORK_TYPE, work_type).commit();
    }

    public String readWorkType() {
        // Defaults to "0", so an unset work type reads the same as a saved "0".
        return sharedPreferences.getString(WORK_TYPE, "0");
    }

    public void saveRecommendedDriverPhone(String recommended_driver_phone) {
        sharedPreferences.edit().putString(RECOMMENDED_DRIVER_PHONE, recommended_driver_phone).commit();
    }

    public String readRecommendedDriverPhone() {
        return sharedPreferences.getString(RECOMMENDED_DRIVER_PHONE, "");
    }

    /**
     * The six picture slots are independent keys. Each defaults to "", and saving one never clears
     * or shifts another.
     */
    public void savePic1Location(String pic1_location) {
        sharedPreferences.edit().putString(PIC1_LOCATION, pic1_location).commit();
    }

    public String readPic1Location() {
        return sharedPreferences.getString(PIC1_LOCATION, "");
    }

    public void savePic2Location(String pic2_location) {
        sharedPreferences.edit().putString(PIC2_LOCATION, pic2_location).commit();
    }

    public String readPic2Location() {
        return sharedPreferences.getString(PIC2_LOCATION, "");
    }

    public void savePic3Location(String pic3_location) {
        sharedPreferences.edit().putString(PIC3_LOCATION, pic3_location).commit();
    }

    public String readPic3Location() {
        return sharedPreferences.getString(PIC3_LOCATION, "");
    }

    public void savePic4Location(String pic4_location) {
        sharedPreferences.edit().putString(PIC4_LOCATION, pic4_location).commit();
    }

    public String readPic4Location() {
        return sharedPreferences.getString(PIC4_LOCATION, "");
    }

    public void savePic5Location(String pic5_location) {
        sharedPreferences.edit().putString(PIC5_LOCATION, pic5_location).commit();
    }

    public String readPic5Location() {
        return sharedPreferences.getString(PIC5_LOCATION, "");
    }

    public void savePic6Location(String pic6_location) {
        sharedPreferences.edit().putString(PIC6_LOCATION, pic6_location).commit();
    }

    public String readPic6Location() {
        return sharedPreferences.getString(PIC6_LOCATION, "");
    }

    public void saveUserTypeRes(String type_res) {
        sharedPreferences.edit().putString(USER_TYPE_RES, type_res).commit();
    }

    public String readUserTypeRes() {
        return sharedPreferences.getString(USER_TYPE_RES, "");
    }


    public void saveBankName(String bank_name) {
        sharedPreferences.edit().putString(BANK_NAME, bank_name).commit();
    }

    public String readBankName() {
        return sharedPreferences.getString(BANK_NAME, "");
    }

    public void saveBankID(String bankid) {
        sharedPreferences.edit().putString(BANK_ID, bankid).commit();
    }

    public String readBankID() {
        return sharedPreferences.getString(BANK_ID, "");
    }

    public void saveModelId1(String model_id1) {
        sharedPreferences.edit().putString(MODEL_ID1, model_id1).commit();
    }

    public String readModelId1() {
        return sharedPreferences.getString(MODEL_ID1, "");
    }

    public void saveUserCancel(String user_cancel) {
        sharedPreferences.edit().putString(USER_CANCEL, user_cancel).commit();
    }

    public String readUserCancel() {
        // Defaults to "0", as does readUserDisparity below.
        return sharedPreferences.getString(USER_CANCEL, "0");
    }

    public void saveUserDisparity(String user_disparity) {
        sharedPreferences.edit().putString(USER_DISPARITY, user_disparity).commit();
    }

    public String readUserDisparity() {
        return sharedPreferences.getString(USER_DISPARITY, "0");
    }

    public void saveNowMonth(String now_month) {
        sharedPreferences.edit().putString(NOW_MONTH, now_month).commit();
    }

    public String readNowMonth() {
        // Stored as a String with the money-style default "0.00". NOW_MONTH_NUM is a separate int
        // key, so the two are saved and read with different types.
        return sharedPreferences.getString(NOW_MONTH, "0.00");
    }

    public void saveTodayOrderNum(int today_order_num) {
        // Stored with putInt, so it must be read only through getInt. An unset value reads as 0,
        // which is indistinguishable from a saved 0.
        sharedPreferences.edit().putInt(TODAY_ORDER_NUM, today_order_num).commit();
    }

    public int readTodayOrderNum() {
        return sharedPreferences.getInt(TODAY_ORDER_NUM, 0);
    }

    public void saveAboutURL(String about_str) {
        sharedPreferences.edit().putString(ABOUT_URL, about_str).commit();
    }

    public String readAboutURL() {
        return sharedPreferences.getString(ABOUT_URL, "");
    }

    public void saveOpURL(String op_str) {
        sharedPreferences.edit().putString(OP_URL, op_str).commit();
    }

    public String readOpURL() {
        return sharedPreferences.getString(OP_URL, "");
    }

    public void saveProblemCancelURL(String problem_cancel_str) {
        sharedPreferences.edit().putString(PROBLEM_CANCEL_URL, problem_cancel_str).commit();
    }

    public String readProblemCancelURL() {
        return sharedPreferences.getString(PROBLEM_CANCEL_URL, "");
    }

    public void saveProblemInfoURL(String problem_info_str) {
        sharedPreferences.edit().putString(PROBLEM_INFO_URL, problem_info_str).commit();
    }

    public String readProblemInfoURL() {
        return sharedPreferences.getString(PROBLEM_INFO_URL, "");
    }

    public void saveProblemOrderURL(String problem_order_str) {
        sharedPreferences.edit().putString(PROBLEM_ORDER_URL, problem_order_str).commit();
    }

    public String readProblemOrderURL() {
        return sharedPreferences.getString(PROBLEM_ORDER_URL, "");
    }

    public void saveServiceURL(String service_str) {
        sharedPreferences.edit().putString(SERVICE_URL, service_str).commit();
    }

    public String readServiceURL() {
        return sharedPreferences.getString(SERVICE_URL, "");
    }

    public void saveFreezeMoney(String freeze_money) {
        sharedPreferences.edit().putString(FREEZE_MONEY, freeze_money).commit();
    }

    public String readFreezeMoney() {
        // Money amounts are kept as the strings passed in. An unset value reads as "0.00".
        return sharedPreferences.getString(FREEZE_MONEY, "0.00");
    }

    public void saveCanDrawCashOut(String can_draw_cash_out) {
        sharedPreferences.edit().putString(CAN_DRAW_CASH_OUT, can_draw_cash_out).commit();
    }

    public String readCanDrawCashOut() {
        // Defaults to "0.00", like readFreezeMoney. Neither reader relates the two values to each
        // other or to the balance.
        return sharedPreferences.getString(CAN_DRAW_CASH_OUT, "0.00");
    }

    public void saveMainBankCityId(String main_bank_city_id) {
        sharedPreferences.edit().putString(MAIN_BANK_CITY_ID, main_bank_city_id).commit();
    }

    public String readMainBankCityId() {
        return sharedPreferences.getString(MAIN_BANK_CITY_ID, "");
    }

    public void saveMainBankCityName(String main_bank_city_name) {
        sharedPreferences.edit().putString(MAIN_BANK_CITY_NAME, main_bank_city_name).commit();
    }

    public String readMainBankCityName() {
        return sharedPreferences.getString(MAIN_BANK_CITY_NAME, "");
    }

    public void saveMainBankUserName(String main_bank_user_name) {
        sharedPreferences.edit().putString(MAIN_BANK_USER_NAME, main_bank_user_name).commit();
    }

    public String readMainBankUserName() {
        return sharedPreferences.getString(MAIN_BANK_USER_NAME, "");
    }

    public void saveNowMonthNum(int now_month_num) {
        // An int key. An unset value reads as 0, separate from the string under NOW_MONTH.
        sharedPreferences.edit().putInt(NOW_MONTH_NUM, now_month_num).commit();
    }

    public int readNowMonthNum() {
        return sharedPreferences.getInt(NOW_MONTH_NUM, 0);
    }

    public void saveMainBankID(String main_bankid) {
        sharedPreferences.edit().putString(MAIN_BANKID, main_bankid).commit();
    }

    public String readMainBankID() {
        return sharedPreferences.getString(MAIN_BANKID, "");
    }


    public void saveUserLAT(String user_lat) {
        sharedPreferences.edit().putString(USER_LAT, user_lat).commit();
    }

    public String readUserLAT() {
        // Defaults to "0", unlike readUserLocationLat, which returns "" for an unset value.
        return sharedPreferences.getString(USER_LAT, "0");
    }


    public void saveUserLNG(String user_lng) {
        sharedPreferences.edit().putString(USER_LNG, user_lng).commit();
    }

    public String readUserLNG() {
        return sharedPreferences.getString(USER_LNG, "0");
    }


    public void saveDeliverGoodsTime(int deliver_goods_time) {
        // These time values are plain ints. Nothing here records their unit, and an unset one
        // reads as 0.
        sharedPreferences.edit().putInt(DELIVER_GOODS_TIME, deliver_goods_time).commit();
    }

    public int readDeliverGoodsTime() {
        return sharedPreferences.getInt(DELIVER_GOODS_TIME, 0);
    }

    public void saveOverOrderTime(int over_order_time) {
        sharedPreferences.edit().putInt(OVER_ORDER_TIME, over_order_time).commit();
    }

    public int readOverOrderTime() {
        return sharedPreferences.getInt(OVER_ORDER_TIME, 0);
    }

    public void savePayGoOneOrderID(String pay_go_one_order_id) {
        sharedPreferences.edit().putString(PAY_GO_ONE_ORDER_ID, pay_go_one_order_id).commit();
    }

    public String readPayGoOneOrderID() {
        // Defaults to "0" rather than "", so a missing order id reads as the string "0".
        return sharedPreferences.getString(PAY_GO_ONE_ORDER_ID, "0");
    }



    /**
     * 高德IDTracker
     */
    public void saveAMapTrackID(String amap_track_id) {
        sharedPreferences.edit().putString(AMAP_TRACK_ID, amap_track_id).commit();
    }

    public String readAMapTrackID() {
        // Defaults to "" when no track id has been saved.
        return sharedPreferences.getString(AMAP_TRACK_ID, "");
    }

    public void saveOrderRealPrice(String order_real_price) {
        sharedPreferences.edit().putString(ORDER_REAL_PRICE, order_real_price).commit();
    }

    public String readOrderRealPrice() {
        return sharedPreferences.getString(ORDER_REAL_PRICE, "");
    }


    public void saveAmapTrackUploadLongTime(String amap_track_upload_long_time) {
        sharedPreferences.edit().putString(AMAP_TRACK_UPLOAD_LONG_TIME, amap_track_upload_long_time).commit();
    }
    public String readAmapTrackUploadLongTime() {
        return sharedPreferences.getString(AMAP_TRACK_UPLOAD_LONG_TIME, "");
    }

    public void saveTID(String t_id) {
        sharedPreferences.edit().putString(T_ID, t_id).commit();
    }
    public String readTID() {
        return sharedPreferences.getString(T_ID, "");
    }

    public void saveOrderRealKm(String order_real_km) {
        sharedPreferences.edit().putString(ORDER_REAL_KM, order_real_km).commit();
    }

    public String readOrderRealKm() {
        // Defaults to the string "0", while the companion readOrderRealM returns the int 0.
        return sharedPreferences.getString(ORDER_REAL_KM, "0");
    }


    public void saveOrderRealM(int order_real_m) {
        sharedPreferences.edit().putInt(ORDER_REAL_M, order_real_m).commit();
    }

    public int readOrderRealM() {
        return sharedPreferences.getInt(ORDER_REAL_M, 0);
    }

    public void saveDeliveryAddressTime(int delivery_address_time) {
        sharedPreferences.edit().putInt(DELIVERY_ADDRESS_TIME, delivery_address_time).commit();
    }

    public int readDeliveryAddressTime() {
        return sharedPreferences.getInt(DELIVERY_ADDRESS_TIME, 0);
    }


    public void saveReachDestinationTime(int reach_destination_time) {
        sharedPreferences.edit().putInt(REACH_DESTINATION_TIME, reach_destination_time).commit();
    }

    public int readReachDestinationTime() {
        return sharedPreferences.getInt(REACH_DESTINATION_TIME, 0);
    }


    public void saveTraceLocationSize(int trace_location_size) {
        sharedPreferences.edit().putInt(TRACE_LOCATION_SIZE, trace_location_size).commit();
    }

    public int readTraceLocationSize() {
        // An int counter with a default of 0. Each save replaces the value and nothing here
        // increments it.
        return sharedPreferences.getInt(TRACE_LOCATION_SIZE, 0);
    }


    public void saveUserSpeed(String user_speed) {
        sharedPreferences.edit().putString(USER_SPEED, user_speed).commit();
    }

    public String readUserSpeed() {
        // Speed, bearing and time are stored as text with the default "0", so callers that need
        // numbers must parse them.
        return sharedPreferences.getString(USER_SPEED, "0");
    }


    public void saveUserBearing(String user_bearing) {
        sharedPreferences.edit().putString(USER_BEARING, user_bearing).commit();
    }

    public String readUserBearing() {
        return sharedPreferences.getString(USER_BEARING, "0");
    }


    public void saveUserTime(String user_time) {
        sharedPreferences.edit().putString(USER_TIME, user_time).commit();
    }

    public String readUserTime() {
        // A String rather than a long, so "0" is returned when unset, and any numeric comparison
        // needs the caller to parse it first.
        return sharedPreferences.getString(USER_TIME, "0");
    }



}
