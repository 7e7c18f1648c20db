/*
 * Defines the typed keys for stored app properties. Each constant pairs a string name with the
 * class of its value and the default for that value. The type parameter lets a lookup return the
 * value already typed, as DialogueFragment does with
 * getProperty(PropertyKey.AUTHORIZATION).getAccess_token(). The constructor is private, so the
 * constants declared here are the only keys that can exist.
 */
package com.braririo.android.kiwigarden.data.settings;

import com.braririo.android.kiwigarden.data.connection.ConnectionStatus;
import com.braririo.android.kiwigarden.data.model.AlbumInfo;
import com.braririo.android.kiwigarden.data.model.Contact;
import com.braririo.android.kiwigarden.data.model.Robot;
import com.braririo.android.kiwigarden.data.push.PushInfo;
import com.braririo.lib.gallery.xiaomi.data.AlbumData;
import com.braririo.lib.nuwaoauthjavaclient.data.account.NuwaUserProfile;
import com.braririo.lib.nuwaoauthjavaclient.data.oauth.NuwaOAuthAuthorize;
import com.braririo.lib.nuwaoauthjavaclient.data.oauth.NuwaOAuthDevice;

/**
 * T ties the value class to the default, so a key cannot be declared with a default of the wrong
 * type.
 */
public final class PropertyKey<T> {

    /**
     * The fields are public and not final, so code that holds a key can reassign its name, type or
     * default.
     */
    public String name;
    public Class<T> valueType;
    public T defaultValue;

    private PropertyKey(String name, Class<T> valueType, T defaultValue) {
        this.name = name;
        this.valueType = valueType;
        this.defaultValue = defaultValue;
    }

    /**
     * String keys default to the empty string rather than null.
     */
    public static final PropertyKey<String> SKU_ID = new PropertyKey<String>("sku_id", String.class, "");
    public static final PropertyKey<String> ADMIN_ID = new PropertyKey<String>("admin_id", String.class, "");

    /**
     * Object-valued keys default to null, so callers that dereference the result must handle the
     * case where nothing has been stored.
     */
    public static final PropertyKey<Robot> ROBOT = new PropertyKey<>("robot", Robot.class, null);
    public static final PropertyKey<Contact> USER = new PropertyKey<>("user", Contact.class, null);
    public static final PropertyKey<NuwaOAuthAuthorize> AUTHORIZATION = new PropertyKey<>("authorization", NuwaOAuthAuthorize.class, null);
    public static final PropertyKey<NuwaUserProfile> USER_PROFILE = new PropertyKey<>("user_profile", NuwaUserProfile.class, null);
    public static final PropertyKey<NuwaOAuthDevice> DEVICE_INFO = new PropertyKey<>("device_info", NuwaOAuthDevice.class, null);
    public static final PropertyKey<PushInfo> PUSH_INFO = new PropertyKey<>("push_info", PushInfo.class, null);
    public static final PropertyKey<String> REFRESH_TOKEN = new PropertyKey<>("refresh_token", String.class, "");

    /**
     * Boolean keys default to false, except FIRST_LAUNCH, which defaults to true.
     */
    public static final PropertyKey<Boolean> PRELOAD_ASSETS_INSTALLED = new PropertyKey<>("preload_assets_installed", Boolean.class, false);
    public static final PropertyKey<Boolean> FIRST_LAUNCH = new PropertyKey<>("is_first_launch", Boolean.class, true);
    public static final PropertyKey<Boolean> ALREADY_OOBE = new PropertyKey<>("already_oobe", Boolean.class, false);

    /**
     * DialogueFragment passes this value to Long.parseLong, so it must hold a decimal number
     * before a dialogue request is built. With the empty default, parsing throws
     * NumberFormatException.
     */
    public static final PropertyKey<String> MIBO_ID = new PropertyKey<>("mibo_id", String.class, "");
    public static final PropertyKey<String> PRODUCT = new PropertyKey<>("product", String.class, "");
    public static final PropertyKey<String> SCAN_QR_RESULT = new PropertyKey<>("scan_qr_result", String.class, "");
    public static final PropertyKey<Robot> SCAN_WIFI_RESULT = new PropertyKey<>("scan_wifi_result", Robot.class, null);


    public static final PropertyKey<AlbumData> ALBUM_DATA = new PropertyKey<>("album_data", AlbumData.class, null);
    public static final PropertyKey<AlbumInfo> ALBUM_INFO = new PropertyKey<>("album_info", AlbumInfo.class, null);
    /**
     * Integer keys are stored boxed, and their defaults are autoboxed from int literals or
     * constants.
     */
    public static final PropertyKey<Integer> CALL_DIRECTION = new PropertyKey<>("call_direction", Integer.class, 0);
    public static final PropertyKey<Boolean> DIRECTLY_EXIT_VIDEO_CALL = new PropertyKey<>("directly_exit_video_call", Boolean.class, false);
    public static final PropertyKey<Boolean> PHONE_UNLOCK_STATUS = new PropertyKey<>("phone_unlock_status", Boolean.class, false);
    /**
     * The default comes from ConnectionStatus, so it follows whatever that constant holds.
     */
    public static final PropertyKey<Integer> CONNECTION_STATUS = new PropertyKey<>("connection_status", Integer.class, ConnectionStatus.DISCONNECTION_STATUS);
    public static final PropertyKey<Boolean> MIJIA_AUTHORIZATION = new PropertyKey<>("mijia_authorization", Boolean.class, false);
    public static final PropertyKey<Boolean> ENABLE_GOD_MODE = new PropertyKey<>("enable_god_mode", Boolean.class, false);
    public static final PropertyKey<Boolean> AGREE_POLICY = new PropertyKey<>("agree_policy", Boolean.class, false);
    public static final PropertyKey<String> ACTIVATION_CODE = new PropertyKey<>("activation_code", String.class, "");
    public static final PropertyKey<Boolean> REMIND_XIAOMI_HOME = new PropertyKey<>("remind_xiaomi_home", Boolean.class, false);
}
