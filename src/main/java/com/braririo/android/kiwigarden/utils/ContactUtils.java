/*
 * Static helpers for the Contact model. They load the signed-in user's contact from stored
 * properties and check names one character at a time or with a regex. They also convert between
 * Contact and User in both directions and look for an existing name or nickname in a list. The
 * class keeps no state and cannot be instantiated.
 */
package com.braririo.android.kiwigarden.utils;

import android.text.TextUtils;
import android.util.Log;

import com.braririo.android.kiwigarden.data.model.Contact;
import com.braririo.android.kiwigarden.data.settings.AppProperties;
import com.braririo.android.kiwigarden.data.settings.PropertyKey;
import com.braririo.lib.miboserviceclient.model.Role;
import com.braririo.lib.miboserviceclient.model.user.User;
import com.braririo.lib.nuwaoauthjavaclient.data.account.NuwaData;
import com.braririo.lib.nuwaoauthjavaclient.data.account.NuwaUserProfile;
import com.braririo.lib.util.Logger;

import java.util.ArrayList;
import java.util.List;

public final class ContactUtils {

    private static final String TAG = ContactUtils.class.getSimpleName();
    /**
     * Characters that isLegalContactNameChar rejects: ASCII punctuation and whitespace plus two
     * non-ASCII punctuation code points. Order does not matter because the check is a linear scan.
     */
    private static final char[] ILLEGAL_CHAR_ARRAY = new char[]{
        '!', '<', '>', '|',
        '[', ']', ':',
        '(', ')', '/', '*', ';',
            ' ', '\n', '\b', '\t',
            '#', '%', '*', '@', '$',
            ',', '\uFF0C', '\u3002',
            '&', '^', '?', '~',
            '-', '_', '=',
            '\"', '.', '\\'
    };

    private ContactUtils() {
    }

    public static Contact loadUserContact(AppProperties properties) {
        // A stored Contact under USER comes first. Otherwise a contact is built from the profile's
        // id, nickname and avatar, and null means neither property is set.
        Contact contact = properties.getProperty(PropertyKey.USER);
        if (contact != null) {
            return contact;
        }

        NuwaUserProfile userProfile = properties.getProperty(PropertyKey.USER_PROFILE);
        if (userProfile != null) {
            NuwaData data = userProfile.getData();
            return new Contact(data.getUserId(), data.getNickName(), data.getAvatar());
        }

        return null;
    }

    /**
     * For example, 'a' gives true, while '_' and ' ' give false.
     */
    public static boolean isLegalContactNameChar(char targetChar) {
        for (char illegalChar : ILLEGAL_CHAR_ARRAY) {
            if (targetChar == illegalChar) {
                return false;
            }
        }
        return true;
    }

    public static boolean isSpecialSymbols(String tmp) {
        Log.d(TAG, "isSpecialSymbols: no space " + tmp);
        if (tmp == null) return false;
        // matches needs the whole string to fit, and + rejects an empty string. The result is true
        // for "" or for any character outside ASCII letters and digits, CJK ideographs, kana and
        // Hangul ranges. For example, "Kiwi" gives false and "Kiwi 1" gives true because of the
        // space.
        String regex = "[a-zA-Z0-9一-龥\u3040-\u30ff\u31f0-\u31ff\u1100-\u11ff\u3130-\u318f\uac00-\ud7af]+";
        return !tmp.matches(regex);
    }

    public static boolean isSpecialSymbolsCanSpace(String tmp) {
        Log.d(TAG, "isSpecialSymbols: can space " + tmp);
        if (tmp == null) return false;
        String regex = "[a-zA-Z0-9\\u4E00-\\u9FA5\\u3040-\\u30ff\u31f0-\u31ff\u1100-\u11ff\u3130-\u318f\uac00-\ud7af \\u3000]+";
        return !tmp.matches(regex);
    }

    public static User contactToUser(Contact contact, long miboId) {
        User user = new User();
        user.setMiboId(miboId);
        String userId = contact.getId();
        // A null or empty id becomes 0, while a non-numeric id throws NumberFormatException from
        // Long.valueOf.
        user.setUserId(TextUtils.isEmpty(userId) ? 0 : Long.valueOf(userId));
        user.setName(contact.getName());
        user.setNickName(contact.getNickName());
        user.setAvatar(contact.getAvatarPath());
        // Only the admin flag carries over: every non-admin contact becomes FAMILY, and
        // userToContact turns only ADMIN back into true.
        user.setRole(contact.isAdmin() ? Role.ADMIN : Role.FAMILY);
        user.setBirthday(contact.getBirthday());
        user.setFaceId(contact.getFaceId());

        List<User.Identity> userIdentities = new ArrayList<>();
        // The provider list must be non-null; each entry becomes one Identity, in the same order.
        for (Contact.ProviderInfo providerInfo : contact.getProviderInfoList()) {
            User.Identity identity = new User.Identity();
            identity.setProvider(providerInfo.getProvider());
            identity.setProviderUserId(providerInfo.getProviderId());
            userIdentities.add(identity);
        }
        user.setIdentities(userIdentities);
        return user;
    }

    public static List<Contact> userListToContactList(List<User> userList) {
        List<Contact> contactList = new ArrayList<>();
        for (User user : userList) {
            contactList.add(userToContact(user));
        }
        return contactList;
    }

    public static Contact userToContact(User user) {
        Contact contact = new Contact();
        // A numeric id of 0 becomes "0" rather than empty, so a contact with an empty id comes
        // back from a round trip with id "0".
        contact.setId(String.valueOf(user.getUserId()));
        contact.setName(user.getName());
        contact.setNickName(user.getNickName());
        contact.setBirthday(user.getBirthday());
        contact.setAvatarPath(user.getAvatar());
        contact.setAdmin(user.getRole() == Role.ADMIN);
        contact.setFaceId(user.getFaceId());

        List<Contact.ProviderInfo> providerInfoList = new ArrayList<>();
        for (User.Identity identity : user.getIdentities()) {
            providerInfoList.add(new Contact.ProviderInfo(identity.getProvider(), identity.getProviderUserId()));
        }
        contact.setProviderInfoList(providerInfoList);

        return contact;
    }

    /**
     * Decides by the leading digits: "7123" gives true and "1712" gives false. Any other id, such
     * as "2000", is logged and gives false, and a null id throws.
     */
    public static boolean isFakeNuwaId(String id) {
        if (id.startsWith("7")) {
            return true;
        } else if (id.startsWith("17")) {
            return false;
        } else {
            Logger.e("Unkown nuwa id: " + id);
            return false;
        }
    }

    /**
     * TextUtils.equals is exact and null-safe, so a null nickName matches a contact whose nickname
     * is null, and names differing only in case do not match.
     */
    public static boolean isNickInUsed(List<Contact> contactList, String nickName) {
        for (Contact contact : contactList) {
            if (TextUtils.equals(contact.getNickName(), nickName)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Uses the same exact, null-safe comparison as isNickInUsed, applied to the full name.
     */
    public static boolean isNameInUsed(List<Contact> contactList, String name) {
        for (Contact contact : contactList) {
            if (TextUtils.equals(contact.getName(), name)) {
                return true;
            }
        }

        return false;
    }
}
