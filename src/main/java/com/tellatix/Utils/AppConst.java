package com.tellatix.Utils;

import com.tellatix.Model.CityInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Holds shared constants and process-wide state. The nested classes other than DateFormat are
 * inner classes; they can still hold these static finals because each is a compile-time constant.
 */
public class AppConst {

    public class IntentParam {
        public static final String ID = "id";
        public static final String DATA = "data";
        public static final String POSITION = "position";
        public static final String PUSH = "push";
    }

    /**
     * Each value is the literal key. Names and values differ in places: DOCUMENT is "id_proof",
     * FAMILY_MEMBER is "family_members" and OTHER_INFO is "other_detail". Match keys by value, not
     * by constant name.
     */
    public class Params {


        public static final String USERID = "userId";
        public static final String TOKEN = "token";
        public static final String EMAIL = "email";
        public static final String PASSWORD = "password";
        public static final String CONFIRM_PASSWORD = "confirm_password";
        public static final String USER_BY = "user_by";
        public static final String NAME = "name";
        public static final String ADDRESS = "address";
        public static final String MOBILE = "mobile";
        public static final String DOCUMENT = "id_proof";
        public static final String OTP = "otp";
        public static final String TERM = "term";
        public static final String DATE_TIME = "datetime";
        public static final String BUSINESS = "business";
        public static final String BUSINESS_ID = "businessuser_id";
        public static final String RESUME = "resume";

        public static final String BUSINESS_ADDRESS = "business_address";
        public static final String BUSINESS_MOBILE = "business_mobile";
        public static final String USER_TO = "user_to";
        public static final String USER_ID = "user_id";
        public static final String MESSAGE = "message";
        public static final String TYPE_ID = "type_id";
        public static final String CATEGORY_ID = "category_id";
        public static final String DATE = "date";

        public static final String SURNAME = "sur_name";
        public static final String CITY_ID = "city_id";
        public static final String FATHER_NAME = "father_name";
        public static final String MOTHER_NAME = "mother_name";
        public static final String FAMILY_MEMBER = "family_members";
        public static final String OTHER_INFO = "other_detail";

        public static final String BLOOD_GROUP = "blood_group";
        public static final String WIFE = "wife";
        public static final String BOYS = "boys";
        public static final String GIRLS = "girls";

        public static final String M_GRAND_F_NAME = "nana";
        public static final String M_GRAND_M_NAME = "nani";
        public static final String P_GRAND_F_NAME = "dada";
        public static final String P_GRAND_M_NAME = "dadi";

        public static final String M_GRAND_F_SURNAME = "nana_surname";
        public static final String M_GRAND_F_CITY = "nana_city";
        public static final String M_GRAND_F_ADDRESS = "nana_address";
        public static final String M_GRAND_F_BUSINESS = "nana_business";

        public static final String P_GRAND_F_CITY = "dada_city";

        public static final String IMAGE = "image";
        public static final String MARRIAGE_STATUS = "marriage_status";
        public static final String ANNIVERSARY_DATE = "anniversary_date";
        public static final String BIRTH_DATE = "birth_date";
        public static final String GENDER = "gender";

        public static final String CATEGORY_NAME = "category_name";

    }

    public class LanguageCode
    {
        public static final String GUJARATI = "gu";
        public static final String ENGLISH = "en";
    }

    public class BackHandle {
        public static final int BACK = 1;
    }

    public class FragmentTag {
        public static final String FRAGMENT_HOME = "fragmentHome";
        public static final String FRAGMENT_APPTS_HISTORY = "fragmentApptsHistory";
        public static final String FRAGMENT_BIRTH_WISH = "fragmentBirthWish";
        public static final String FRAGMENT_DEATH_WISH = "fragmentDeathWish";
    }

    /**
     * There is one shared formatter per pattern. Locale.ENGLISH keeps month names and digits in
     * English even when the app runs in Gujarati. AppUtils.parseDate and parseDisplayDate change
     * the time zone of fullDateFormat and DateFormat in place, then set it back to the device
     * default.
     */
    public static class DateFormat {
        public static final SimpleDateFormat fullDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        /**
         * The field has the same name as its enclosing class, so AppConst.DateFormat.DateFormat
         * reaches this formatter.
         */
        public static final SimpleDateFormat DateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        public static final SimpleDateFormat displayDateFormat = new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH);
        /**
         * hh with aa is a 12-hour clock with an AM/PM marker, unlike the 24-hour HH above.
         */
        public static final SimpleDateFormat displayFullDateFormat = new SimpleDateFormat("dd MMM yyyy,hh:mm aa", Locale.ENGLISH);
    }

    public class RecordType {
        public static final String CATEGORY = "category";
        public static final String SPONSOR = "sponsor";
        public static final String USER = "user";
        public static final String BROCHURE = "brochure";
        public static final String RESUME = "resume";
        public static final String BUSINESS_USER = "business-user-registration";
        public static final String ADVERTISEMENT = "advertisement";
        public static final String DEATH_NOTE = "death-note";
        public static final String BIRTHDAY = "birthday";
        public static final String BIRTH_WISH = "birthday-wish";
        public static final String DEATH_NOTE_WISH = "death-note-wish";
    }

    public class SponsorAdsID {
        public static final String MAIN_CAT_TAB = "main_cat";
        public static final String ADS_TAB = "ads";
        public static final String BIRTH_DEATH_TAB = "birth_death";
        public static final String SUB_CAT = "sub_cat";
        public static final String LOGIN = "login";
        public static final String REGISTER = "register";
        public static final String FORGOT_PASSWORD = "forgot";
        public static final String BUSINESS_DIR = "business_dir";
        public static final String NOTIFICATION = "notification";
        public static final String APPT_HISTORY = "appt_history";
        public static final String PROFILE = "profile";
        public static final String LANGUAGE = "language";
        public static final String BUSINESS_LIST = "business_list";
        public static final String BLOOD_GROUP = "blood_group";
        public static final String BOOK_APPT = "book_appt";
        public static final String MEMBER_LIST = "member_list";
        public static final String PDF = "pdf";
        public static final String DOWNLOAD_FORM = "download_form";
        public static final String ABOUT_US = "about_us";
        public static final String BIRTH = "birth";
        public static final String DEATH = "death";
    }

    /**
     * The values are distinct so a result handler can tell gallery, camera, crop and PDF results
     * apart by code.
     */
    public static final int REQUEST_IMAGE_GALLERY = 1;
    public static final int REQUEST_IMAGE_CAMERA = 2;
    public static final int REQUEST_IMAGE_CROP = 3;
    public static final int REQUEST_PDF = 4;

    public static final String APP_NAME = "Hu chu Tellatix";


    /**
     * Mutable and shared across the process. A recreated process starts again from these initial
     * values.
     */
    public static int selectedCityID = 0;
    public static String selectedCityName = "";

    /**
     * Both end in "id=" so the package name can be appended directly. The web link starts with a
     * newline and a space so it sits on its own line when added to other text.
     */
    public static String PLAY_STORE_LINK = "market://details?id=";
    public static String GOOGLE_APP_LINK = "\n https://play.google.com/store/apps/details?id=";

    public static ArrayList<CityInfo> cityInfoList = new ArrayList<>();

    /**
     * Kept apart from the 1 to 4 activity request codes.
     */
    public final static int PERMISSION_FOR_CAMERA_AND_EXTERNAL_STORAGE = 1001;
}
