/*
 * Keeps a map from spoken command text to an Action that launches a component in another app, used
 * as a process-wide singleton. init stores the context and calls reload. reload clears the map and
 * rebuilds it by scanning installed activities, receivers and services that answer LAUNCH_INTENT.
 * When checkContentAvailable allows it, a background task then adds rows from a content provider.
 * While mIsSyncing is set, the three lookup methods report nothing, so callers never see a
 * half-built map. insertCommand, queryCommand and deleteCommands read and write only the provider
 * rows stamped with this app's package name.
 */
package com.braririo.lib.action.manager;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;

import com.braririo.lib.action.act.Action;
import com.braririo.lib.action.act.system.StartActivityAction;
import com.braririo.lib.action.act.system.StartRecevierAction;
import com.braririo.lib.action.act.system.StartServiceAction;
import com.braririo.utils.Debug;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class UnivCmdManager {
    private static final String TAG = "UnivCmdManager";

    /**
     * Used twice: as the intent action that components are matched against, and as the meta-data
     * key whose string value lists that component's commands, separated by commas.
     */
    public static final String LAUNCH_INTENT = "com.braririo.api.action.VOICE_COMMAND";

    private static final String CONTENT_PACKAGE_NAME = "com.braririo.app.home";
    /**
     * Rows from this provider are read by column position: command, type, packageName, info, data.
     */
    private static final String CONTENT_URI = "content://com.braririo.data.command/Commands";

    /**
     * With a minimum of 1, only empty strings fail the length checks.
     */
    private static final int MIN_CMD_LENGTH = 1;

    /**
     * Created eagerly when the class loads; init must still be called before anything else does
     * useful work.
     */
    private static final UnivCmdManager ourInstance = new UnivCmdManager();

    public static UnivCmdManager getInstance() {
        return ourInstance;
    }

    private Context mContext;
    private Uri mContentUri;
    private String mThisPackageName;
    /**
     * Both flags are volatile because mIsSyncing is set on the calling thread and read by the
     * lookup methods while the provider task may be running.
     */
    private volatile boolean mIsInit = false;
    private volatile boolean mIsSyncing = false;
    /**
     * Stays null until init, so before init the lookups return false or null instead of throwing.
     */
    private HashMap<String, Action> mUniversalCmdMap = null;

    private UnivCmdManager() {
        mThisPackageName = null;
        mUniversalCmdMap = null;
        Debug.logD(TAG, "UnivCmdManager");
    }

    /**
     * Only the first call has any effect; a context passed later is ignored. The map is created
     * before reload because reload clears it. Returns this so calls can be chained.
     */
    public UnivCmdManager init(Context context) {
        Debug.logD(TAG, "init");
        if (!mIsInit) {
            mContext = context;
            mContentUri = Uri.parse(CONTENT_URI);
            mThisPackageName = mContext.getPackageName();
            mIsInit = true;
            mUniversalCmdMap = new HashMap<>();
            reload();
        }
        return this;
    }

    private boolean checkContentAvailable() {
        return false;
    }

    /**
     * Returns false while a reload is running, even for a command that was already present.
     */
    public boolean containsCmd(String cmd) {
        Debug.logD(TAG, "containsCmd.mIsSyncing = " + mIsSyncing);
        if (mUniversalCmdMap == null || mIsSyncing) return false;
        return mUniversalCmdMap.containsKey(cmd);
    }

    /**
     * Returns the map's live key view rather than a snapshot, or null before init or during a
     * reload.
     */
    public Set<String> getCmdSet() {
        Debug.logD(TAG, "getCmdSet.mIsSyncing = " + mIsSyncing);
        if (mUniversalCmdMap == null || mIsSyncing) return null;
        return mUniversalCmdMap.keySet();
    }

    public Action getAction(String cmd) {
        Debug.logD(TAG, "getAction.mIsSyncing = " + mIsSyncing);
        if (mUniversalCmdMap == null || mIsSyncing) return null;
        return mUniversalCmdMap.get(cmd);
    }

    /**
     * Returning early when a sync is already running keeps two rebuilds from overlapping. The flag
     * is cleared right away when no provider task starts; otherwise the task's onPostExecute
     * clears it.
     */
    public void reload() {
        if (mIsSyncing) return;
        mIsSyncing = true;
        mUniversalCmdMap.clear();
        reloadManifest();
        if (checkContentAvailable()) {
            new ReloadDBAsyncTask().execute();
        } else {
            mIsSyncing = false;
        }
    }

    /**
     * Runs the provider query off the main thread and adds its rows on top of the manifest entries
     * that are already in the map.
     */
    private class ReloadDBAsyncTask extends AsyncTask {

        @Override
        protected Object doInBackground(Object[] params) {
            Cursor cursor = mContext.getContentResolver().query(mContentUri, null,
                    null, null, null);
            if (cursor != null) {
                Debug.logD(TAG, "queryCommand.cursor = " + cursor.toString());
                Debug.logD(TAG, "queryCommand.cursor.getCount() = " + cursor.getCount());
                cursor.moveToFirst();
                UnivCmdParam param = new UnivCmdParam();
                // The loop runs getCount times, and the cursor is advanced right after the columns
                // are read, so rows that are later skipped still move it forward.
                for (int i = 0; i < cursor.getCount(); i++) {
                    String command = cursor.getString(0);
                    int type = cursor.getInt(1);
                    String packageName = cursor.getString(2);
                    String info = cursor.getString(3);
                    String data = cursor.getString(4);
                    Debug.logD(TAG, "reloadDB.command = " + command);
                    Debug.logD(TAG, "reloadDB.type = " + type);
                    Debug.logD(TAG, "reloadDB.packageName = " + packageName);
                    Debug.logD(TAG, "reloadDB.info = " + info);
                    Debug.logD(TAG, "reloadDB.data = " + data);
                    cursor.moveToNext();

                    // Rows stamped with this app's package are skipped, so the map holds only
                    // commands that other apps provide.
                    if (!mThisPackageName.equals(packageName)) {
                        if (command.length() < MIN_CMD_LENGTH) {
                            Debug.logE(TAG, "\"" + command + "\" insert failed: Command is too short");
                        } else {
                            Bundle bundle = new Bundle();
                            bundle.putString("data", data);
                            // Only the activity and service types are mapped; a row with any other
                            // type is dropped without a log. The row's data column goes into the
                            // action's bundle under the key "data".
                            switch (type) {
                                case UnivCmdParam.TYPE_ACTIVITY: {
                                    StartActivityAction action = new StartActivityAction(mContext, packageName, info, bundle);
                                    // put overwrites, so a provider row replaces a manifest entry
                                    // with the same command text, and a later row replaces an
                                    // earlier one.
                                    mUniversalCmdMap.put(command, action);
                                    break;
                                }
                                case UnivCmdParam.TYPE_SERVICE:{
                                    StartServiceAction action = new StartServiceAction(mContext, packageName, info, bundle);
                                    mUniversalCmdMap.put(command, action);
                                    break;
                                }
                            }
                        }
                    }
                }
                cursor.close();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            // Runs on the main thread after the task finishes, which opens the lookups again.
            mIsSyncing = false;
        }
    }


    /**
     * The packageName column is always this app's own name, whatever the param holds, so
     * deleteCommands and queryCommand can later find the row. Returns the provider's URI for the
     * new row, or null when the content check fails.
     */
    public Uri insertCommand(UnivCmdParam param) {
        if (!checkContentAvailable()) return null;

        ContentValues values = new ContentValues();
        values.put("_command", param.command);
        values.put("type", param.type);
        values.put("packageName", mThisPackageName);
        values.put("info", param.info);
        values.put("data", param.data);
        Uri uri = mContext.getContentResolver().insert(mContentUri, values);
        Debug.logD(TAG, "insertCommand.uri = " + uri);

        return uri;
    }

    /**
     * Returns this app's own rows as params. The packageName column is read only for logging and
     * is not stored. Returns null when the content check fails, and an empty list when the cursor
     * is null.
     */
    public List<UnivCmdParam> queryCommand() {
        if (!checkContentAvailable()) return null;

        Cursor cursor = mContext.getContentResolver().query(mContentUri, null,
                "packageName=?",
                new String[]{mThisPackageName}, null);
        List<UnivCmdParam> list = new ArrayList<>();
        if (cursor != null) {
            Debug.logD(TAG, "queryCommand.cursor = " + cursor.toString());
            Debug.logD(TAG, "queryCommand.cursor.getCount() = " + cursor.getCount());
            cursor.moveToFirst();
            for (int i = 0; i < cursor.getCount(); i++) {
                UnivCmdParam param = new UnivCmdParam();
                param.command = cursor.getString(0);
                param.type = cursor.getInt(1);
                String packageName = cursor.getString(2);
                param.info = cursor.getString(3);
                param.data = cursor.getString(4);
                list.add(param);
                Debug.logD(TAG, "queryCommand.command = " + param.command);
                Debug.logD(TAG, "queryCommand.type = " + cursor.getInt(1));
                Debug.logD(TAG, "queryCommand.packageName = " + packageName);
                Debug.logD(TAG, "queryCommand.info = " + param.info);
                Debug.logD(TAG, "queryCommand.data = " + param.data);
                cursor.moveToNext();
            }
            cursor.close();
        }
        return list;
    }

    /**
     * Deletes only this app's rows and returns the provider's count of deleted rows, or 0 when the
     * content check fails.
     */
    public int deleteCommands() {
        if (!checkContentAvailable()) return 0;

        int row = mContext.getContentResolver().delete(mContentUri,
                "packageName=?",
                new String[]{mThisPackageName});
        return row;
    }

    /**
     * Activities, receivers and services are handled in that order, so when an activity and a
     * receiver declare the same command, the receiver's action wins the map entry.
     */
    private void reloadManifest() {
        Debug.logD(TAG, "reload");
        if (mContext == null) {
            return;
        }
        mUniversalCmdMap.clear();
        Intent intent = new Intent(LAUNCH_INTENT, null);
        PackageManager pm = mContext.getPackageManager();

        List<ResolveInfo> activities = pm.queryIntentActivities(intent, PackageManager.GET_META_DATA);
        List<ResolveInfo> receivers = pm.queryBroadcastReceivers(intent, PackageManager.GET_META_DATA);
        List<ResolveInfo> services = pm.queryIntentServices(intent, PackageManager.GET_META_DATA);

        if (activities != null) {
            for (int i = 0; i < activities.size(); i++) {
                ResolveInfo info = activities.get(i);
                ActivityInfo activityInfo = info.activityInfo;
                // This app's own components are skipped, as the provider rows are.
                if (mThisPackageName.equals(activityInfo.packageName)) {
                    continue;
                }
                Bundle metaBundle = activityInfo.metaData;
                String cmdString = metaBundle != null ? metaBundle.getString(LAUNCH_INTENT) : null;

                String packageName = activityInfo.packageName;
                String className = activityInfo.name;
                Bundle extra = null;
                if (packageName == null || className == null || cmdString == null) {
                    continue;
                }

                // The split does not trim. For "hello,good night, bye", "hello" is registered,
                // "good night" is rejected for its space, and " bye" is rejected for its leading
                // space. A trailing comma yields no empty piece, because split drops trailing
                // empty strings.
                String[] cmds = cmdString.split(",");
                // A single action object is shared by every command of this activity, with no
                // extras.
                StartActivityAction action = new StartActivityAction(mContext, packageName, className, extra);
                for (String cmd : cmds) {
                    Debug.logD(TAG, "StartActivityAction.Activity.cmd = " + cmd);
                    if (cmd == null) {
                        Debug.logE(TAG, "\"" + cmd + "\" insert failed: null");
                    } else if (cmd.length() < MIN_CMD_LENGTH) {
                        Debug.logE(TAG, "\"" + cmd + "\" insert failed: Command is too short");
                    } else if (cmd.contains(" ")) {
                        Debug.logE(TAG, "\"" +cmd + "\" insert failed: Contains space");
                    } else {
                        mUniversalCmdMap.put(cmd, action);
                    }
                }
            }
        }

        if (receivers != null) {
            Debug.logD(TAG, "StartActivityAction.Receiver");
            for (int i = 0; i < receivers.size(); i++) {
                ResolveInfo info = receivers.get(i);
                ActivityInfo activityInfo = info.activityInfo;
                if (mThisPackageName.equals(activityInfo.packageName)) {
                    continue;
                }

                Bundle metaBundle = activityInfo.metaData;
                String cmdString = metaBundle != null ? metaBundle.getString(LAUNCH_INTENT) : null;
                Debug.logD(TAG, "StartActivityAction.Receiver.cmdString = " + cmdString);

                String packageName = activityInfo.packageName;
                String className = activityInfo.name;
                Bundle extra = null;
                if (packageName == null || className == null || cmdString == null) {
                    continue;
                }

                String[] cmds = cmdString.split(",");
                for (String cmd : cmds) {
                    Debug.logD(TAG, "StartActivityAction.Receiver.cmd = " + cmd);
                    if (cmd == null) {
                        Debug.logE(TAG, "\"" + cmd + "\" insert failed: null");
                    } else if (cmd.length() < MIN_CMD_LENGTH) {
                        Debug.logE(TAG, "\"" + cmd + "\" insert failed: Command is too short");
                    } else if (cmd.contains(" ")) {
                        Debug.logE(TAG, "\"" +cmd + "\" insert failed: Contains space");
                    } else {
                        // Unlike activities, each receiver command gets its own action, which
                        // carries the command text.
                        StartRecevierAction action = new StartRecevierAction(mContext, packageName, className, extra, cmd);
                        mUniversalCmdMap.put(cmd, action);
                    }

                }
            }
        }

        if (services != null) {
            for (int i = 0; i < services.size(); i++) {
                ResolveInfo info = services.get(i);
                ServiceInfo serviceInfo = info.serviceInfo;
                if (mThisPackageName.equals(serviceInfo.packageName)) {
                    continue;
                }

                if (serviceInfo != null) {
                    String packageName = serviceInfo.packageName;
                    String className = serviceInfo.name;
                    Bundle bundle = serviceInfo.metaData;
                    if (bundle != null) {
                        // Service commands are read but not registered
                        String service = bundle.getString(LAUNCH_INTENT);
                    }
                }
            }
        }
    }


    /**
     * Carries one provider row. type must be TYPE_ACTIVITY or TYPE_SERVICE to be mapped on reload.
     * info becomes the target class name of the action, and data becomes the bundle's "data"
     * string.
     */
    public static class UnivCmdParam {
        public static final int TYPE_ACTIVITY = 0;
        public static final int TYPE_SERVICE = 1;

        public String command;
        public int type;
        public String info;
        public String data;
    }
}
