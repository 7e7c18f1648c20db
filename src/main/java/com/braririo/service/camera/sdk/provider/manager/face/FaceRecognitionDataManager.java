/*
 * Keeps face-recognition records in a content provider reached through four table URIs under one
 * base URI: faces, users, groups and user-to-group bindings. A single shared instance holds the
 * ContentResolver that init supplies, so init must come before any other call. importUsers is the
 * main path: it clears any existing group of the same name together with its bindings, users and
 * faces, recreates the group, then inserts faces, users and bindings in that order, returning 0
 * when a step does not cover every user.
 */
package com.braririo.service.camera.sdk.provider.manager.face;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import com.braririo.service.camera.common.ModuleParam;
import com.braririo.service.camera.common.provider.ModuleProviderConstants;
import com.braririo.service.camera.common.provider.model.face.FaceData;
import com.braririo.service.camera.common.provider.model.face.Group;
import com.braririo.service.camera.common.provider.model.face.User;
import com.braririo.service.camera.common.provider.model.face.UserGroup;

import java.sql.Blob;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FaceRecognitionDataManager {
    private static final String TAG = FaceRecognitionDataManager.class.getSimpleName();

    /**
     * Returns the one instance created at class load; it has no resolver until init is called.
     */
    public static FaceRecognitionDataManager getInstance() {
        return ourInstance;
    }

    /**
     * Each table URI is this base URI with the simple class name of its model appended, so the
     * user table is the base URI followed by /User.
     */
    private static final Uri BASE_URI = ModuleProviderConstants.ModuleProvider.getUri(
            ModuleParam.Type.FACE_RECOGNITION);
    private static final Uri TABLE_FACE_URI = Uri.withAppendedPath(BASE_URI, FaceData.class.getSimpleName());
    private static final Uri TABLE_USER_URI = Uri.withAppendedPath(BASE_URI, User.class.getSimpleName());
    private static final Uri TABLE_GROUP_URI = Uri.withAppendedPath(BASE_URI, Group.class.getSimpleName());
    private static final Uri TABLE_USER_GROUP_URI = Uri.withAppendedPath(BASE_URI, UserGroup.class.getSimpleName());

    private static final FaceRecognitionDataManager ourInstance = new FaceRecognitionDataManager();
    private ContentResolver mContentResolver;

    /**
     * Methods that check for a null resolver return 0 or null before this runs; the others call
     * the resolver directly and rely on it being set.
     */
    public void init(ContentResolver resolver) {
        mContentResolver = resolver;
    }

    /**
     * Builds one row per face and bulk-inserts them in one call. The returned count is the number
     * of rows queued, which leaves out faces whose picture blob threw SQLException, not the number
     * the provider reports inserted; importUsers treats a count equal to its user count as
     * complete.
     */
    private int importFaces(FaceData[] facesList) {
        if (mContentResolver == null) {
            return 0;
        }
        List<ContentValues> cvList = new ArrayList<>();
        int fail_count = 0;
        for (FaceData faceData : facesList) {
            ContentValues cv = new ContentValues();
            cv.put("owner_pkg", faceData.getOwner_pkg());
            cv.put("face_id", faceData.getFace_id());
            cv.put("feature_data", faceData.getFeature_data().toString());
            // An update_time of 0 means unset and is replaced by the current wall-clock time in
            // milliseconds.
            if (faceData.getUpdate_time() == 0L) {
                cv.put("update_time", System.currentTimeMillis());
            } else {
                cv.put("update_time", faceData.getUpdate_time());
            }
            try {
                Blob facePic_blob = faceData.getFace_pic();
                if (facePic_blob != null) {
                    // Blob positions start at 1, so this reads the whole picture; the length is
                    // narrowed to int.
                    byte[] pic_byte = facePic_blob.getBytes(1, (int) facePic_blob.length());
                    cv.put("face_pic", pic_byte);
                }
            } catch (SQLException e) {
                Log.d(TAG, "Exception in read face_pic blob: " + e);
                // A face whose picture cannot be read is left out of both the insert and the
                // count.
                continue;
            }
            cvList.add(cv);
            fail_count++;
        }
        mContentResolver.bulkInsert(TABLE_FACE_URI, cvList.toArray(new ContentValues[0]));

        return fail_count;
    }

    private int updateFace(FaceData faceData) {
        return 0;
    }

    /**
     * Inserts a single face row and returns the provider's URI for it, or null without a resolver;
     * a picture that fails to read is logged and the row goes in without face_pic.
     */
    private Uri addFace(FaceData faceData) {
        if (mContentResolver == null) {
            return null;
        }
        ContentValues cv = new ContentValues();
        cv.put("owner_pkg", faceData.getOwner_pkg());
        cv.put("face_id", faceData.getFace_id());
        cv.put("feature_data", faceData.getFeature_data().toString());
        if (faceData.getUpdate_time() == 0L) {
            cv.put("update_time", System.currentTimeMillis());
        }
        try {
            Blob facePic_blob = faceData.getFace_pic();
            if (facePic_blob != null) {
                byte[] pic_byte = facePic_blob.getBytes(1, (int) facePic_blob.length());
                cv.put("face_pic", pic_byte);
            }
        } catch (SQLException e) {
            Log.d(TAG, "Exception in read face_pic blob: " + e);
        }
        return mContentResolver.insert(TABLE_FACE_URI, cv);
    }


    /**
     * Deletes the face keyed by the pair (owner_pkg, face_id) and returns the provider's
     * deleted-row count; both parts of the key must be non-null.
     */
    private int deleteFace(String owner_pkg, String face_id) {
        if (mContentResolver == null) {
            return 0;
        }
        if (owner_pkg == null || face_id == null) {
            throw new IllegalArgumentException(
                    "Neither owner_pkg(" + owner_pkg + ") or face_id(" + face_id + ") shouldn't be null");
        }

        // Row-value IN with a single tuple, so a row matches only when both columns equal their
        // arguments together.
        String whereClause = "(owner_pkg,face_id) IN ((?,?))";

        String whereArgs[] = {
                owner_pkg, face_id
        };
        return mContentResolver.delete(TABLE_FACE_URI, whereClause, whereArgs);
    }

    /**
     * Deletes the listed faces in one statement: a null list deletes every face, an empty list
     * deletes nothing and returns 0.
     */
    private int bulkDeleteFaces(List<FaceData> faceDataList) {
        if (mContentResolver == null) {
            return 0;
        }

        if (faceDataList != null) {
            if (faceDataList.size() == 0) {
                return 0;
            }
            // For two faces the clause becomes (owner_pkg,face_id) IN ((?,?),(?,?)) with arguments
            // ordered pkg0, id0, pkg1, id1, as the loop below fills them.
            String whereClause = "(owner_pkg,face_id) IN (" + makePlaceholders(faceDataList.size(), 2) + ")";
            String whereArgs[] = new String[faceDataList.size() * 2];
            for (int i = 0; i < faceDataList.size(); i++) {
                whereArgs[2 * i] = faceDataList.get(i).getOwner_pkg();
                whereArgs[2 * i + 1] = faceDataList.get(i).getFace_id();
            }
            return mContentResolver.delete(TABLE_FACE_URI, whereClause, whereArgs);

        }
        return mContentResolver.delete(TABLE_FACE_URI, null, null);
    }

    /*
        input list null, delete all of faces
        input List, delete list of specific faces
     */
    private int deleteFacesRecursive(List<FaceData> faceDataList) {
        // Unlike bulkDeleteFaces, this makes one deleteFace call per entry and sums the counts, so
        // an entry with a null owner_pkg or face_id throws IllegalArgumentException.
        int delete_rows = 0;
        if (faceDataList != null) {
            if (faceDataList.size() == 0) {
                return 0;
            }
            for (FaceData faceData : faceDataList) {
                delete_rows += deleteFace(faceData.getOwner_pkg(), faceData.getFace_id());
            }
            return delete_rows;
        }
        return mContentResolver.delete(TABLE_FACE_URI, null, null);
    }

    /**
     * Returns userList.length when faces, users and bindings were all stored, otherwise 0. Each
     * user must carry FaceData with owner_pkg and face_id, because that pair links its face row,
     * user row and binding.
     */
    public int importUsers(String group_name, User[] userList) {
        if (group_name == null) {
            group_name = "default";
        }

        long group_id = -1L;
        // get group_id by group_name
        String selection = "group_name=?";
        // Only the first matching group row is read; group_id stays -1 when none exists or the
        // cursor is null.
        Cursor cursor = mContentResolver.query(TABLE_GROUP_URI, null, selection, new String[]{group_name}, null);
        if (cursor != null) {
            List<User> userIdList = new ArrayList<>();
            if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                group_id = cursor.getLong(cursor.getColumnIndex("group_id"));
            }
            cursor.close();
            Log.d(TAG, "importUsers(): got group_id " + group_id + " by group_name " + group_name);

            // The users are collected through the bindings before those bindings are deleted.
            // Without any binding, only the group row is removed.
            if (group_id != -1L) { // delete
                // get user_ids by group_id
                selection = "group_id=" + "'" + group_id + "'";
                cursor = mContentResolver.query(TABLE_USER_GROUP_URI, null, selection, null, null);
                if (cursor != null) {
                    if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                        do {
                            long user_id = cursor.getLong(cursor.getColumnIndex("user_id"));
                            User u = new User();
                            u.setUser_id(user_id);
                            // Loads only owner_pkg and face_id, enough to delete the face row
                            // later; a user_id with no user row yields null here.
                            u.setFace_data(getFaceDataWithoutFeatureAndPic(user_id));

                            userIdList.add(u);
                        } while (cursor.moveToNext());
                    }
                    cursor.close();
                }

                Log.d(TAG, "importUsers(): got " + userIdList.size() + " users: " + Arrays.toString(userIdList.toArray()) + " by group_id " + group_id);
                Log.d(TAG, "importUsers(): start to deleting ...");

                int delete_rows = deleteUsersInUserGroup(group_id);
                if (delete_rows > 0) {
                    Log.d(TAG, "importUsers(): deleteUsersInUserGroup by group_id " + group_id + ", successfully delete " + delete_rows + " row");
                    delete_rows = deleteGroup(group_id);
                    if (delete_rows > 0) {
                        Log.d(TAG, "importUsers(): deleteGroup by group_id " + group_id + ", successfully delete " + delete_rows + " row");
                    }
                    delete_rows = deleteUsers(userIdList);
                    if (delete_rows > 0) {
                        Log.d(TAG, "importUsers(): deleteUsers() by userIdList " + Arrays.toString(userIdList.toArray()) + ", successfully delete " + delete_rows + " row");
                        if (userIdList.size() != delete_rows) {
                            Log.e(TAG, "delete inconsistent, wish " + userIdList.size() + " but " + delete_rows);
                        }
                    }
                    List<FaceData> faceDataList_for_delete = new ArrayList<>();
                    for (User u : userIdList) {
                        faceDataList_for_delete.add(u.getFace_data());
                    }
                    delete_rows = deleteFacesRecursive(faceDataList_for_delete);
                    if (delete_rows > 0) {
                        Log.d(TAG, "importUsers(): deleteFaces() by faceDataList " + Arrays.toString(faceDataList_for_delete.toArray()) + ", successfully delete " + delete_rows + " row");
                        if (userIdList.size() != delete_rows) {
                            Log.e(TAG, "delete inconsistent, wish " + faceDataList_for_delete.size() + " but " + delete_rows);
                        }
                    }
                } else {
                    deleteGroup(group_id);
                }
                group_id = -1L; //re-create mode
            }
        }

        // create group
        if (group_id == -1L) {
            // The new group's id is read back from the provider; if that fails, the import ends
            // before any face is written.
            group_id = addGroup(group_name);
            if (group_id == -1L) {
                Log.e(TAG, "group name not found and created fail");
                return 0;
            }
        }

        // add FaceData
        List<FaceData> faceDataList = new ArrayList<>();
        for (User user : userList) {
            faceDataList.add(user.getFace_data());
        }
        // With three users whose pictures all read, importFaces returns 3 and users are inserted;
        // if one picture throws, it returns 2, users are skipped and the faces are deleted below.
        int fail_faces = importFaces(faceDataList.toArray(new FaceData[0]));
        if (fail_faces == userList.length) {
            // add User with local_id
            List<ContentValues> cvList = new ArrayList<>();
            for (User user : userList) {
                ContentValues cv = new ContentValues();
                cv.put("user_name", user.getUser_name());
                cv.put("owner_pkg", user.getFace_data().getOwner_pkg());
                cv.put("face_id", user.getFace_data().getFace_id());
                cvList.add(cv);
            }
            // No user_id is supplied; it is looked up afterwards by owner_pkg and face_id through
            // getUserId.
            int success_count = mContentResolver.bulkInsert(TABLE_USER_URI, cvList.toArray(new ContentValues[0]));
            // If fewer than all users insert, no binding is made and control falls through to the
            // face deletion, returning 0.
            if (success_count == userList.length) {
                // bind users to group
                int bind_success_count = bindUsersWithGroup(userList, group_id);
                // On a partial bind, all bindings of the group are removed, and the users and
                // faces are reverted below.
                if (bind_success_count != userList.length) {
                    // bindUsersWithGroup inserts nothing when any user lookup fails, so bindings
                    // are removed only when some were added.
                    if (bind_success_count > 0) {
                        deleteUsersInUserGroup(group_id);
                    }
                    List<User> userIdList_for_revert = new ArrayList<>();
                    for (User user : userList) {
                        User u = new User();
                        // Ids are looked up again by face key because bulkInsert returns only a
                        // count, not the new rows' ids.
                        u.setUser_id(getUserId(user.getFace_data().getOwner_pkg(), user.getFace_data().getFace_id()));
                        userIdList_for_revert.add(u);
                    }
                    deleteUsers(userIdList_for_revert);
                } else {
                    return bind_success_count;
                }
            }
        }
        // partial or complete fail, do revert
        if (fail_faces > 0) {
            // Deletes every face in the request by its key; reached on each failure path where at
            // least one face row was queued.
            deleteFacesRecursive(faceDataList);
        }
        return 0;
    }

    public int updateGroup(Group group) {
        return 0;
    }

    public int deleteUser(long user_id) {
        return 0;
    }

    /**
     * Inserts one user row linked to its face by owner_pkg and face_id and returns its URI; null
     * without a resolver or when either key is null.
     */
    public Uri addUser(User user) {
        if (mContentResolver == null) {
            return null;
        }
        if (user.getFace_data().getOwner_pkg() == null || user.getFace_data().getFace_id() == null) {
            return null;
        }
        ContentValues cv = new ContentValues();

        cv.put("user_name", user.getUser_name());
        cv.put("owner_pkg", user.getFace_data().getOwner_pkg());
        cv.put("face_id", user.getFace_data().getFace_id());

        return mContentResolver.insert(TABLE_USER_URI, cv);
    }

    /**
     * A null list deletes every user and an empty list returns 0; for ids 5 and 9 the selection is
     * user_id IN (?,?) with arguments "5" and "9".
     */
    public int deleteUsers(List<User> userIdList) {
        if (mContentResolver == null) {
            return 0;
        }
        String selectionArgs[] = null;
        if (userIdList != null) {
            if (userIdList.size() == 0) {
                return 0;
            }
            selectionArgs = new String[userIdList.size()];
            for (int i = 0; i < userIdList.size(); i++) {
                selectionArgs[i] = String.valueOf(userIdList.get(i).getUser_id());
            }
        } else {
            Log.d(TAG, "deleteUsers with user_id_list null, delete all");
            return mContentResolver.delete(TABLE_USER_URI, null, null);
        }
        String selection = "user_id" + " IN " + "(" + makePlaceholders(selectionArgs.length) + ")";
        return mContentResolver.delete(TABLE_USER_URI, selection, selectionArgs);
    }

    /**
     * Looks up each user's user_id by face key and bulk-inserts one (group_id, user_id) row per
     * user; if any user has no user row it returns 0 before inserting anything, otherwise the
     * provider's inserted count.
     */
    public int bindUsersWithGroup(User[] userList, long group_id) {
        List<ContentValues> cvList = new ArrayList<>();
        for (User user : userList) {
            long user_id = getUserId(user.getFace_data().getOwner_pkg(), user.getFace_data().getFace_id());
            if (user_id == -1L) {
                Log.e(TAG, "bindUserWithGroup failed, cannot find user_id for " + user.getUser_name());
                return 0;
            }

            ContentValues cv = new ContentValues();
            cv.put("group_id", group_id);
            cv.put("user_id", user_id);
            cvList.add(cv);
        }
        return mContentResolver.bulkInsert(TABLE_USER_GROUP_URI, cvList.toArray(new ContentValues[0]));
    }

    /**
     * Returns the user_id of the first user row with this face key, or -1 when none;
     * String.valueOf turns a null key into the text null, which is then matched literally.
     */
    private long getUserId(String ownerPkg, String faceId) {
        long user_id = -1L;

        String selection = "owner_pkg=?" + " AND " + "face_id=?";
        String[] selectionArgs = {String.valueOf(ownerPkg), String.valueOf(faceId)};
        Cursor cursor = mContentResolver.query(TABLE_USER_URI, null, selection, selectionArgs, null);
        if (cursor != null) {
            if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                user_id = cursor.getLong(cursor.getColumnIndex("user_id"));
            }
            cursor.close();
        }
        return user_id;
    }

    /**
     * Returns a FaceData holding only the owner_pkg and face_id of the user row with this id, or
     * null when no such row exists.
     */
    private FaceData getFaceDataWithoutFeatureAndPic(long user_id) {
        FaceData faceData = null;
        String selection = "user_id=" + "'" + user_id + "'";
        Cursor cursor = mContentResolver.query(TABLE_USER_URI, null, selection, null, null);
        if (cursor != null) {
            if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                faceData = new FaceData();
                faceData.setOwner_pkg(cursor.getString(cursor.getColumnIndex("owner_pkg")));
                faceData.setFace_id(cursor.getString(cursor.getColumnIndex("face_id")));
            }
            cursor.close();
        }
        return faceData;
    }


    /**
     * Inserts a group row, then queries the returned row URI to read the group_id the provider
     * assigned; returns -1 when either step yields nothing.
     */
    public long addGroup(String group_name) {
        ContentValues cv = new ContentValues();
        cv.put("group_name", group_name);
        Uri uri = mContentResolver.insert(TABLE_GROUP_URI, cv);
        long group_id = -1;
        if (uri != null) {
            Cursor cursor = mContentResolver.query(uri, null, null, null, null);
            if (cursor != null) {
                if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                    group_id = cursor.getLong(cursor.getColumnIndex("group_id"));
                }
                cursor.close();
            }
        }
        return group_id;
    }

    /**
     * Returns the provider's count of deleted group rows; the id is written into the clause rather
     * than passed as an argument.
     */
    public int deleteGroup(long group_id) {
        return mContentResolver.delete(TABLE_GROUP_URI, "group_id=" + "'" + group_id + "'", null);
    }

    /**
     * Removes every binding of the group and leaves its user and face rows in place.
     */
    private int deleteUsersInUserGroup(long group_id) {
        return mContentResolver.delete(TABLE_USER_GROUP_URI, "group_id=" + "'" + group_id + "'", null);
    }

    /**
     * Joins len question marks with commas, so len 3 gives ?,?,?; callers pass at least 1, since
     * len 0 would ask StringBuilder for capacity -1 and throw.
     */
    private String makePlaceholders(int len) {
        StringBuilder sb = new StringBuilder(len * 2 - 1);
        sb.append("?");
        for (int i = 1; i < len; i++) {
            sb.append(",?");
        }
        return sb.toString();
    }

    /**
     * Builds top_len parenthesised groups of low_len placeholders: (2, 2) gives (?,?),(?,?), (1,
     * 3) gives (?,?,?), and top_len 0 gives an empty string.
     */
    private String makePlaceholders(int top_len, int low_len) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < top_len; i++) {
            sb.append("(");
            for (int j = 0; j < low_len; j++) {
                sb.append(j == 0 ? "?" : ",?");
            }

            if (i == top_len - 1) {
                sb.append(")");
            } else {
                sb.append("),");
            }
        }
        return sb.toString();
    }

    public User[] exportUsers(String name) {
        return null;
    }
}
