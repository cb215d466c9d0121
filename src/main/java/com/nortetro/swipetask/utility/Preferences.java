/*
 * Keeps the app's session, profile, shift, team and cart state as key-value pairs in one
 * SharedPreferences file named SwipeTaskApp. It does this through static setter and getter pairs
 * that share a key string. Each method that touches the static mSharedPreferences field reopens
 * the file into it first, so no call depends on an earlier one. Readers fall back to false, 0, an
 * empty string or null when a key is absent. Team lists and the cart are stored as Gson JSON
 * strings. The cart methods load the whole list, change it in memory and write the whole list
 * back.
 */
package com.nortetro.swipetask.utility;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nortetro.swipetask.model.Cart.CartModel;
import com.nortetro.swipetask.model.Cart.ImageURLModel;
import com.nortetro.swipetask.model.TeamStatusModel;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class Preferences {

    /**
     * Every method that reads or writes this field assigns it from its own Context argument first,
     * so the value left by a previous call is never used.
     */
    private static SharedPreferences mSharedPreferences;

    /**
     * Removes each named key in one edit; names that are not present are ignored. It returns true
     * after the commit even for an empty argument list, and false if anything throws, for example
     * a null Context or a null key array. The boolean that commit itself returns is not consulted,
     * so the result only reports whether an exception occurred.
     */
    public static boolean clearSharedPref(Context mContext, String ... remove) {
        try {
            mSharedPreferences = mContext.getSharedPreferences("SwipeTaskApp", 0); // 0 - for private mode
            SharedPreferences.Editor editTor = mSharedPreferences.edit();

            for (String res : remove) {
                editTor.remove(res);
            }

            // A single commit applies all the removals as one batch, so readers see either none or
            // all of the listed keys removed.
            editTor.commit();
            return true;
        } catch (Exception ex) {
            return false;
        }
    }

    /**
     * Set if it is first time app launch or not
     *
     * @param context - Context
     * @param IsFirstTime   - if it is first time
     */
    public static void setFirstTime(Context context, boolean IsFirstTime) {
        // isFirstTime reads this key with a default of false, so it reports false until something
        // stores true here.
        mSharedPreferences = context.getSharedPreferences("SwipeTaskApp", 0); // 0 - for private mode
        Editor editor = mSharedPreferences.edit();
        editor.putBoolean("is_first_time", IsFirstTime);
        // commit writes synchronously on the calling thread, so the value is on disk before the
        // method returns; the other setters use the same pattern.
        editor.commit();
    }

    /**
     * Stored under is_DataBaseEntry, the key getDBDate reads.
     */
    public static void setDBDate(Context context, String DBDate) {
        mSharedPreferences = context.getSharedPreferences("SwipeTaskApp", 0);
        Editor editor = mSharedPreferences.edit();
        editor.putString("is_DataBaseEntry", DBDate);
        editor.commit();
    }

    /**
     * The default here is null rather than an empty string, so a caller can tell a never-set date
     * apart from an empty one.
     */
    public static String getDBDate(Context context) {
        mSharedPreferences = context.getSharedPreferences("SwipeTaskApp", 0);
        return mSharedPreferences.getString("is_DataBaseEntry", null);
    }

    /**
     * Read back by isNFCStatus, which returns false when the key is absent.
     */
    public static void setNFCStatus(Context context, boolean Status) {
        mSharedPreferences = context.getSharedPreferences("SwipeTaskApp", 0);
        Editor editor = mSharedPreferences.edit();
        editor.putBoolean("is_nfc_user", Status);
        editor.commit();
    }

    /**
     * Reads the flag written by setSyncingProcessGoingOn; it returns false when that flag was
     * never written or was removed through clearSharedPref.
     */
    public static boolean isSyncingProcessGoingOn(Context context) {
        mSharedPreferences = context.getSharedPreferences("SwipeTaskApp", 0);
        return mSharedPreferences.getBoolean("is_sync", false);
    }

    /**
     * Get if it is first time app launch or not
     *
     * @param context - Context
     */

    public static boolean isFirstTime(Context context) {
        mSharedPreferences = context.getSharedPreferences("SwipeTaskApp", 0);
        return mSharedPreferences.getBoolean("is_first_time", false);
    }

    /**
     * Get if is remember
     *
     * @param context - Context
     */

    public static boolean isRemember(Context context) {
        mSharedPreferences = context.getSharedPreferences("SwipeTaskApp", 0);
        return mSharedPreferences.getBoolean("is_remember", false);
    }

    /**
     * Stores the given boolean under is_sync. Because it lives in the preferences file, it keeps
     * its value across process restarts until it is set again or removed.
     */
    public static void setSyncingProcessGoingOn(Context context, boolean IsFirstTime) {
        mSharedPreferences = context.getSharedPreferences("SwipeTaskApp", 0);
        Editor editor = mSharedPreferences.edit();
        editor.putBoolean("is_sync", IsFirstTime);
        editor.commit();
    }

    /**
     * Set whether the task list fetch is in progress
     *
     * @param context        - Context
     * @param IsGetTaskList - if the task list fetch is in progress
     */
    public static void setGetTaskListProcessGoingOn(Context context, boolean IsGetTaskList) {
        // Read by isGetTaskListProcessGoingOn with a default of false; like is_sync, the value
        // persists in the file between runs.
        mSharedPreferences = context.getSharedPreferences("SwipeTaskApp", 0); // 0 - for private mode
        Editor editor = mSharedPreferences.edit();
        editor.putBoolean("is_get_task_list", IsGetTaskList);
        editor.commit();
    }

    /**
     * Get whether the task list fetch is in progress
     *
     * @param context        - Context
     */
    public static boolean isGetTaskListProcessGoingOn(Context context) {
        mSharedPreferences = context.getSharedPreferences("SwipeTaskApp", 0);
        return mSharedPreferences.getBoolean("is_get_task_list", false);
    }

    /**
     * get NFC Status Mode
     *
     * @param context        - Context
     */
    public static boolean isNFCStatus(Context context) {
        mSharedPreferences = context.getSharedPreferences("SwipeTaskApp", 0);
        return mSharedPreferences.getBoolean("is_nfc_user", false);
    }

    /**
     * Set Remember Mode
     *
     * @param context  - Context
     * @param isRemember - Boolean
     */
    public static void setRemember(Context context, boolean isRemember) {
        mSharedPreferences = context.getSharedPreferences("SwipeTaskApp", 0);
        Editor editor = mSharedPreferences.edit();
        editor.putBoolean("is_remember", isRemember);
        editor.commit();
    }

    /**
     * Set User Id or Only token
     *
     * @param context - Context
     * @param userId  - userId
     */

    public static void setUserId(Context context, int userId) {
        // Opens the same SwipeTaskApp file with flag 4 instead of 0, and getUserId opens it the
        // same way. The token key holds an int, so it must be read with getInt.
        mSharedPreferences = context.getSharedPreferences("SwipeTaskApp", 4); // 4 - multi-process mode
        Editor editor = mSharedPreferences.edit();
        editor.putInt("token", userId);
        editor.commit();
        editor.apply();
    }

    /**
     * Get User Id or Only token
     *
     * @param context - Context
     */
    public static int getUserId(Context context) {
        // Returns 0 when no token has been stored.
        mSharedPreferences = context.getSharedPreferences("SwipeTaskApp", 4);
        return mSharedPreferences.getInt("token", 0);
    }


    /**
     * Reads the long that setSVID writes; it returns 0 when the key is absent.
     */
    public static long getSVID(Context context) {
        mSharedPreferences = context.getSharedPreferences("SwipeTaskApp", 0);
        return mSharedPreferences.getLong("sv_id", 0);
    }

    /**
     * Set Sync Date Time
     * @param context
     * @param mSync_date_time
     */
    public static void setSyncDateTime(Context context, String mSync_date_time) {
        // getSyncDateTime returns an empty string, not null, when this has never been called.
        mSharedPreferences = context.getSharedPreferences("SwipeTaskApp", 0); // 0 - for private mode
        Editor editor = mSharedPreferences.edit();
        editor.putString("sync_date_time", mSync_date_time);
        editor.commit();
    }

    /**
     * Get Sync Date Time
     * @param context
     */
    public static String getSyncDateTime(Context context) {
        mSharedPreferences = context.getSharedPreferences("SwipeTaskApp", 0);
        return mSharedPreferences.getString("sync_date_time", "");
    }

    /**
     * The value is written with putLong, so sv_id must be read with getLong; another typed getter
     * on the same key would throw ClassCastException.
     */
    public static void setSVID(Context context, long sv_id) {
        mSharedPreferences = context.getSharedPreferences("SwipeTaskApp", 0); // 0 - for private mode
        Editor editor = mSharedPreferences.edit();
        editor.putLong("sv_id", sv_id);
        editor.commit();
    }

    /**
     * Returns 0 when no group id has been stored.
     */
    public static long getGroupId(Context context) {
        mSharedPreferences = context.getSharedPreferences("SwipeTaskApp", 0);
        return mSharedPreferences.getLong("group_id", 0);
    }

    public static void setGroupId(Context context, long group_id) {
        mSharedPreferences = context.getSharedPreferences("SwipeTaskApp", 0); // 0 - for private mode
        Editor editor = mSharedPreferences.edit();
        editor.putLong("group_id", group_id);
        editor.commit();
    }

    /**
     * Reads the value setTrainingCount stores under training_count, with 0 as the default.
     */
    public static long getTrainingCount(Context context) {
        mSharedPreferences = context.getSharedPreferences("SwipeTaskApp", 0);
        return mSharedPreferences.getLong("training_count", 0);
    }

    /**
     * The long passed in is stored under training_count, replacing any earlier count.
     */
    public static void setTrainingCount(Context context, long group_id) {
        mSharedPreferences = context.getSharedPreferences("SwipeTaskApp", 0); // 0 - for private mode
        Editor editor = mSharedPreferences.edit();
        editor.putLong("training_count", group_id);
        editor.commit();
    }

    /**
     * Returns 0 when no shift duration has been stored.
     */
    public static long getShiftDuration(Context context) {
        mSharedPreferences = context.getSharedPreferences("SwipeTaskApp", 0);
        return mSharedPreferences.getLong("shift_duration", 0);
    }

    public static void setShiftDuration(Context context, long shiftDuration) {
        mSharedPreferences = context.getSharedPreferences("SwipeTaskApp", 0); // 0 - for private mode
        Editor editor = mSharedPreferences.edit();
        editor.putLong("shift_duration", shiftDuration);
        editor.commit();
    }

    /**
     * Returns 0 when no interval has been stored.
     */
    public static long getInterval(Context context) {
        mSharedPreferences = context.getSharedPreferences("SwipeTaskApp", 0);
        return mSharedPreferences.getLong("interval", 0);
    }

    public static void setInterval(Context context, long interval) {
        mSharedPreferences = context.getSharedPreferences("SwipeTaskApp", 0); // 0 - for private mode
        Editor editor = mSharedPreferences.edit();
        editor.putLong("interval", interval);
        editor.commit();
    }

    /**
     * The team id and team_name are separate keys, so updating one leaves the other unchanged.
     */
    public static void setTeamId(Context context, long group_id) {
        mSharedPreferences = context.getSharedPreferences("SwipeTaskApp", 0); // 0 - for private mode
        Editor editor = mSharedPreferences.edit();
        editor.putLong("team_id", group_id);
        editor.commit();
    }

    public static void setTeamName(Context context, String mTeamName) {
        mSharedPreferences = context.getSharedPreferences("SwipeTaskApp", 0); // 0 - for private mode
        Editor editor = mSharedPreferences.edit();
        editor.putString("team_name", mTeamName);
        editor.commit();
    }

    /**
     * Returns an empty string when no team name has been stored.
     */
    public static String getTeamName(Context context) {
        mSharedPreferences = context.getSharedPreferences("SwipeTaskApp", 0);
        return mSharedPreferences.getString("team_name", "");
    }

    public static long getTeamId(Context context) {
        mSharedPreferences = context.getSharedPreferences("SwipeTaskApp", 0);
        return mSharedPreferences.getLong("team_id", 0);
    }

    /**
     * Serialises the whole list to one JSON string under TeamList, replacing any earlier list; a
     * null list is written as the JSON text null. Errors are printed and swallowed, and the
     * earlier value stays in place.
     */
    public static void setTeamList(Context context, List<TeamStatusModel> mImageURLList) {
        try {
            mSharedPreferences = context.getSharedPreferences("SwipeTaskApp", 0); // 0 - for private mode
            Editor editor = mSharedPreferences.edit();
            Gson gson = new Gson();
            String jsonFavorites = gson.toJson(mImageURLList);
            editor.putString("TeamList", jsonFavorites);
            editor.commit();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Returns the list decoded from TeamList. The empty list created first is returned only when
     * decoding throws. When the key is absent, Gson receives null and returns null, so a caller
     * can get either an empty list or null.
     */
    public static List<TeamStatusModel> getTeamList(Context context) {

        List<TeamStatusModel> favorites = new ArrayList<>();

        try {
            mSharedPreferences = context.getSharedPreferences("SwipeTaskApp", 0);
            String mImageList = mSharedPreferences.getString("TeamList", null);
            // The anonymous TypeToken subclass keeps the generic element type at runtime, so Gson
            // builds TeamStatusModel objects instead of generic maps.
            Type type = new TypeToken<ArrayList<TeamStatusModel>>() {
            }.getType();
            Gson gson = new Gson();
            favorites = gson.fromJson(mImageList, type);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return favorites;
    }

    public static void setStartDate(Context context, String mStartDate) {
        mSharedPreferences = context.getSharedPreferences("SwipeTaskApp", 0); // 0 - for private mode
        Editor editor = mSharedPreferences.edit();
        editor.putString("StartDate", mStartDate);
        editor.commit();
    }

    /**
     * Returns an empty string when no start date has been stored.
     */
    public static String getStartDate(Context context) {
        mSharedPreferences = context.getSharedPreferences("SwipeTaskApp", 0);
        return mSharedPreferences.getString("StartDate", "");
    }


    /**
     * Returns an empty string when no first name has been stored.
     */
    public static String getSVFirstName(Context context) {
        mSharedPreferences = context.getSharedPreferences("SwipeTaskApp", 0);
        return mSharedPreferences.getString("sv_first_name", "");
    }

    public static void setSVFirstName(Context context, String sv_first_name) {
        mSharedPreferences = context.getSharedPreferences("SwipeTaskApp", 0); // 0 - for private mode
        Editor editor = mSharedPreferences.edit();
        editor.putString("sv_first_name", sv_first_name);
        editor.commit();
    }


    /**
     * Reads the key that setSVLastName writes; it returns an empty string when the key is absent.
     */
    public static String getSVLastName(Context context) {
        mSharedPreferences = context.getSharedPreferences("SwipeTaskApp", 0);
        return mSharedPreferences.getString("sv_last_name", "");
    }

    public static void setSVLastName(Context context, String tr_last_name) {
        mSharedPreferences = context.getSharedPreferences("SwipeTaskApp", 0); // 0 - for private mode
        Editor editor = mSharedPreferences.edit();
        editor.putString("sv_last_name", tr_last_name);
        editor.commit();
    }

    /**
     * Returns an empty string when no email address has been stored.
     */
    public static String getEmail(Context context) {
        mSharedPreferences = context.getSharedPreferences("SwipeTaskApp", 0);
        return mSharedPreferences.getString("emailAddress", "");
    }

    public static void setEmail(Context context, String tr_last_name) {
        mSharedPreferences = context.getSharedPreferences("SwipeTaskApp", 0); // 0 - for private mode
        Editor editor = mSharedPreferences.edit();
        editor.putString("emailAddress", tr_last_name);
        editor.commit();
    }

    /**
     * Returns an empty string when no ref_key value has been stored.
     */
    public static String getRefKey(Context context) {
        mSharedPreferences = context.getSharedPreferences("SwipeTaskApp", 0);
        return mSharedPreferences.getString("ref_key", "");
    }

    public static void setRefKey(Context context, String RefKey) {
        mSharedPreferences = context.getSharedPreferences("SwipeTaskApp", 0); // 0 - for private mode
        Editor editor = mSharedPreferences.edit();
        editor.putString("ref_key", RefKey);
        editor.commit();
    }

    /**
     * The int from getInt is boxed into an Integer, so the result is never null; 0 is returned
     * when org_key is absent.
     */
    public static Integer getOrganizationId(Context context) {
        mSharedPreferences = context.getSharedPreferences("SwipeTaskApp", 0);
        return mSharedPreferences.getInt("org_key", 0);
    }

    public static void setOrganizationId(Context context, int organization_id) {
        mSharedPreferences = context.getSharedPreferences("SwipeTaskApp", 0); // 0 - for private mode
        Editor editor = mSharedPreferences.edit();
        editor.putInt("org_key", organization_id);
        editor.commit();
    }

    /**
     * Returns an empty string when no user type has been stored.
     */
    public static String getUserType(Context context) {
        mSharedPreferences = context.getSharedPreferences("SwipeTaskApp", 0);
        return mSharedPreferences.getString("user_type", "");
    }

    public static void setUserType(Context context, String mUserName) {
        mSharedPreferences = context.getSharedPreferences("SwipeTaskApp", 0); // 0 - for private mode
        Editor editor = mSharedPreferences.edit();
        editor.putString("user_type", mUserName);
        editor.commit();
    }

    /**
     * Returns an empty string when no user name has been stored.
     */
    public static String getUserName(Context context) {
        mSharedPreferences = context.getSharedPreferences("SwipeTaskApp", 0);
        return mSharedPreferences.getString("username", "");
    }

    public static void setUserName(Context context, String mUserName) {
        mSharedPreferences = context.getSharedPreferences("SwipeTaskApp", 0); // 0 - for private mode
        Editor editor = mSharedPreferences.edit();
        editor.putString("username", mUserName);
        editor.commit();
    }


    /**
     * Returns the masked string that setPassword writes, or an empty string if nothing has been
     * stored.
     */
    public static String getPassword(Context context) {
        mSharedPreferences = context.getSharedPreferences("SwipeTaskApp", 0);
        return mSharedPreferences.getString("password", "");
    }

    /**
     * Keeps a mask of the password's length, not the password: the profile screens only show it
     * hidden, and nothing signs in with it again.
     */
    public static void setPassword(Context context, String mPassword) {
        // A null password throws a NullPointerException at the replaceAll call below, before
        // anything is written.
        mSharedPreferences = context.getSharedPreferences("SwipeTaskApp", 0); // 0 - for private mode
        Editor editor = mSharedPreferences.edit();
        // The (?s) flag lets the dot match line terminators too, so every character, including a
        // line break, becomes one asterisk. For example, the four characters a, b, a line break
        // and c are stored as four asterisks.
        editor.putString("password", mPassword.replaceAll("(?s).", "*"));
        editor.commit();
    }


    /**
     * Returns an empty string when no first name has been stored.
     */
    public static String getFirstName(Context context) {
        mSharedPreferences = context.getSharedPreferences("SwipeTaskApp", 0);
        return mSharedPreferences.getString("first_name", "");
    }

    public static void setFirstName(Context context, String mUserFirstName) {
        mSharedPreferences = context.getSharedPreferences("SwipeTaskApp", 0); // 0 - for private mode
        Editor editor = mSharedPreferences.edit();
        editor.putString("first_name", mUserFirstName);
        editor.commit();
    }


    /**
     * Returns an empty string when no last name has been stored.
     */
    public static String getLastName(Context context) {
        mSharedPreferences = context.getSharedPreferences("SwipeTaskApp", 0);
        return mSharedPreferences.getString("last_name", "");
    }

    public static void setLastName(Context context, String mUserFirstName) {
        mSharedPreferences = context.getSharedPreferences("SwipeTaskApp", 0); // 0 - for private mode
        Editor editor = mSharedPreferences.edit();
        editor.putString("last_name", mUserFirstName);
        editor.commit();
    }


    /**
     * Returns an empty string when no phone number has been stored.
     */
    public static String getPhone(Context context) {
        mSharedPreferences = context.getSharedPreferences("SwipeTaskApp", 0);
        return mSharedPreferences.getString("phone_number", "");
    }

    public static void setPhone(Context context, String mAccessToken) {
        mSharedPreferences = context.getSharedPreferences("SwipeTaskApp", 0); // 0 - for private mode
        Editor editor = mSharedPreferences.edit();
        editor.putString("phone_number", mAccessToken);
        editor.commit();
    }


    /**
     * The profile image and its name are kept under two separate keys, profile_image and
     * profile_image_name, and each is set on its own.
     */
    public static String getImage(Context context) {
        mSharedPreferences = context.getSharedPreferences("SwipeTaskApp", 0);
        return mSharedPreferences.getString("profile_image", "");
    }

    public static void setImage(Context context, String mAccessToken) {
        mSharedPreferences = context.getSharedPreferences("SwipeTaskApp", 0); // 0 - for private mode
        Editor editor = mSharedPreferences.edit();
        editor.putString("profile_image", mAccessToken);
        editor.commit();
    }


    public static String getImageName(Context context) {
        mSharedPreferences = context.getSharedPreferences("SwipeTaskApp", 0);
        return mSharedPreferences.getString("profile_image_name", "");
    }

    public static void setImageName(Context context, String mAccessToken) {
        mSharedPreferences = context.getSharedPreferences("SwipeTaskApp", 0); // 0 - for private mode
        Editor editor = mSharedPreferences.edit();
        editor.putString("profile_image_name", mAccessToken);
        editor.commit();
    }

    /**
     * The login date is stored as the caller formatted it; getLoginDate returns an empty string
     * when it is absent.
     */
    public static void setLoginDate(Context context, String mAccessToken) {
        mSharedPreferences = context.getSharedPreferences("SwipeTaskApp", 0); // 0 - for private mode
        Editor editor = mSharedPreferences.edit();
        editor.putString("login_date", mAccessToken);
        editor.commit();
    }


    public static String getLoginDate(Context context) {
        mSharedPreferences = context.getSharedPreferences("SwipeTaskApp", 0);
        return mSharedPreferences.getString("login_date", "");
    }

    /**
     * Set Shift Start Time
     *
     * @param context
     * @param islogintime
     */
    public static void setShiftStartTime(Context context, String islogintime) {
        // A null start time is ignored and the earlier value is kept. setShiftEndTime, by
        // contrast, passes null straight through.
        if (islogintime != null) {
            mSharedPreferences = context.getSharedPreferences("SwipeTaskApp", 0); // 0 - for private mode
            Editor editor = mSharedPreferences.edit();
            editor.putString("shift_start_time", islogintime);
            editor.commit();
        }
    }

    /**
     * Set Shift EndTime
     *
     * @param context
     * @param islogintime
     */
    public static void setShiftEndTime(Context context, String islogintime) {
        // Passing null to putString removes the key, so after a null end time getShiftEndTime
        // returns its null default.
        mSharedPreferences = context.getSharedPreferences("SwipeTaskApp", 0); // 0 - for private mode
        Editor editor = mSharedPreferences.edit();
        editor.putString("shift_end_time", islogintime);
        editor.commit();
    }

    /**
     * Get Shift Start Time
     *
     * @param context
     */
    public static String getShiftStartTime(Context context) {
        // The default is null rather than an empty string, and the guard in setShiftStartTime
        // means this key never holds null.
        mSharedPreferences = context.getSharedPreferences("SwipeTaskApp", 0);
        return mSharedPreferences.getString("shift_start_time", null);
    }

    /**
     * Get Shift End Time
     *
     * @param context
     */
    public static String getShiftEndTime(Context context) {
        mSharedPreferences = context.getSharedPreferences("SwipeTaskApp", 0);
        return mSharedPreferences.getString("shift_end_time", null);
    }

    public static void setJobTitle(Context context, String mStopReason) {
        mSharedPreferences = context.getSharedPreferences("SwipeTaskApp", 0);
        Editor editor = mSharedPreferences.edit();
        editor.putString("JobTitle", mStopReason);
        editor.commit();
    }

    /**
     * Returns an empty string when no job title has been stored.
     */
    public static String getJobTitle(Context context) {
        mSharedPreferences = context.getSharedPreferences("SwipeTaskApp", 0);
        return mSharedPreferences.getString("JobTitle", "");
    }


    public static void setLanguage(Context context, String mStopReason) {
        mSharedPreferences = context.getSharedPreferences("SwipeTaskApp", 0);
        Editor editor = mSharedPreferences.edit();
        editor.putString("Language", mStopReason);
        editor.commit();
    }

    /**
     * Returns an empty string when no language has been stored.
     */
    public static String getLanguage(Context context) {
        mSharedPreferences = context.getSharedPreferences("SwipeTaskApp", 0);
        return mSharedPreferences.getString("Language", "");
    }

    public static void setBranchName(Context context, String mStopReason) {
        mSharedPreferences = context.getSharedPreferences("SwipeTaskApp", 0);
        Editor editor = mSharedPreferences.edit();
        editor.putString("branch_name", mStopReason);
        editor.commit();
    }

    /**
     * Returns an empty string when no branch name has been stored.
     */
    public static String getBranchName(Context context) {
        mSharedPreferences = context.getSharedPreferences("SwipeTaskApp", 0);
        return mSharedPreferences.getString("branch_name", "");
    }

    /**
     * The value is stored with putFloat, so ranking must be read with getFloat, as getRanking
     * does; another typed getter on this key would throw ClassCastException.
     */
    public static void setRanking(Context context, float mStopReason) {
        mSharedPreferences = context.getSharedPreferences("SwipeTaskApp", 0);
        Editor editor = mSharedPreferences.edit();
        editor.putFloat("ranking", mStopReason);
        editor.commit();
    }

    public static float getRanking(Context context) {
        mSharedPreferences = context.getSharedPreferences("SwipeTaskApp", 0);
        return mSharedPreferences.getFloat("ranking", 0);
    }

    /**
     * Stores the long passed in under rated_task_count; getRatedTaskCount returns 0 when it is
     * absent.
     */
    public static void setRatedTaskCount(Context context, long group_id) {
        mSharedPreferences = context.getSharedPreferences("SwipeTaskApp", 0); // 0 - for private mode
        Editor editor = mSharedPreferences.edit();
        editor.putLong("rated_task_count", group_id);
        editor.commit();
    }

    public static long getRatedTaskCount(Context context) {
        mSharedPreferences = context.getSharedPreferences("SwipeTaskApp", 0);
        return mSharedPreferences.getLong("rated_task_count", 0);
    }

    /**
     * Writes the whole cart as one JSON string under ImageList, replacing what was there. The cart
     * is a list of CartModel entries, each holding a task id and its image URLs. addFavorite and
     * both addRemoveFavorite overloads end by calling this with the list they loaded and changed.
     */
    public static void storeFavorites(Context context, List<CartModel> mImageURLList) {
        try {
            mSharedPreferences = context.getSharedPreferences("SwipeTaskApp", 0); // 0 - for private mode
            Editor editor = mSharedPreferences.edit();
            Gson gson = new Gson();
            String jsonFavorites = gson.toJson(mImageURLList);
            editor.putString("ImageList", jsonFavorites);
            editor.commit();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Decodes ImageList into a new list on each call, so changes to the result are not saved until
     * it is passed to storeFavorites. It returns null when the key is absent, because Gson turns a
     * null string into null. The empty list is returned only when decoding throws.
     */
    public static List<CartModel> loadFavorites(Context context) {

        List<CartModel> favorites = new ArrayList<>();

        try {
            mSharedPreferences = context.getSharedPreferences("SwipeTaskApp", 0);
            String mImageList = mSharedPreferences.getString("ImageList", null);
            Type type = new TypeToken<ArrayList<CartModel>>() {
            }.getType();
            Gson gson = new Gson();
            favorites = gson.fromJson(mImageList, type);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return favorites;
    }

    /**
     * Removes the whole cart entry for taskId, with all its images, and then saves. The break
     * stops at the first match, and addFavorite creates only one entry per task id. If no entry
     * matches, the unchanged list is still written back. If no cart was stored, an empty JSON
     * array is written.
     */
    public static void addRemoveFavorite(Context context, long taskId) {
        List<CartModel> favorites = loadFavorites(context);
        if (favorites == null)
            favorites = new ArrayList<CartModel>();

        for (int i = 0; i < favorites.size(); i++) {
            if (favorites.get(i).getTask_id() == taskId) {
                favorites.remove(i);
                break;
            }
        }
        storeFavorites(context, favorites);
    }

    /**
     * Adds an image URL to the task's cart entry, creating the entry when the task id is not there
     * yet, then saves the whole cart. URLs are not checked for duplicates. Example: from [{7,
     * [a]}], adding (7, b) gives [{7, [a, b]}], and then adding (9, c) gives [{7, [a, b]}, {9,
     * [c]}].
     */
    public static void addFavorite(Context context, long task_id, String mImageURL) {

        List<CartModel> favorites = loadFavorites(context);
        if (favorites == null)
            favorites = new ArrayList<CartModel>();

        // checkProduct only reports whether the task is present; the loop below scans the list
        // again to find that entry.
        boolean isCheckProduct = checkProduct(task_id, favorites);

        if (isCheckProduct) {
            for (int i = 0; i < favorites.size(); i++) {
                if (favorites.get(i).getTask_id() == task_id) {
                    List<ImageURLModel> mImageList = favorites.get(i).getmImageList();
                    mImageList.add(new ImageURLModel(mImageURL));
                    favorites.get(i).setmImageList(mImageList);
                    break;
                }
            }
        } else {
            CartModel mCartModel = new CartModel();
            mCartModel.setTask_id(task_id);
            List<ImageURLModel> mImageList = new ArrayList<>();
            mImageList.add(new ImageURLModel(mImageURL));
            mCartModel.setmImageList(mImageList);
            favorites.add(mCartModel);
        }
        storeFavorites(context, favorites);

    }


    /**
     * Returns the image list of the first cart entry with this task id, or an empty list when none
     * matches. When no cart has been stored, loadFavorites returns null. The size call then
     * throws, and the catch turns that into the same empty list.
     */
    public static List<ImageURLModel> loadImages(Context context, long task_id) {
        List<ImageURLModel> mImageList = new ArrayList<>();
        try {
            List<CartModel> favorites = loadFavorites(context);
            for (int i = 0; i < favorites.size(); i++) {
                if (favorites.get(i).getTask_id() == task_id) {
                    mImageList = favorites.get(i).getmImageList();
                    return mImageList;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return mImageList;
    }

    /**
     * Removes, from each cart entry with this task id, the first image whose URL equals productId
     * ignoring case, then saves. The entry stays even if its image list becomes empty, so
     * checkProduct still finds the task. Example: {7, [A.png, b.png]} with productId a.png becomes
     * {7, [b.png]}.
     */
    public static void addRemoveFavorite(Context context, long taskId, String productId) {
        List<CartModel> favorites = loadFavorites(context);
        if (favorites == null)
            favorites = new ArrayList<CartModel>();

        for (int i = 0; i < favorites.size(); i++) {
            if (favorites.get(i).getTask_id() == taskId) {
                for (int j = 0; j < favorites.get(i).getmImageList().size(); j++) {
                    if (favorites.get(i).getmImageList().get(j).getImageURL().equalsIgnoreCase(productId)) {
                        favorites.get(i).getmImageList().remove(j);
                        // Leaving the inner loop right after the remove stops it from stepping
                        // past the element that shifted down into index j.
                        break;
                    }
                }
            }
        }
        storeFavorites(context, favorites);
    }


    /**
     * Linear scan for a cart entry with the given task id; it returns false for an empty list. The
     * list must not be null, and addFavorite replaces null with a new list before calling this.
     */
    public static boolean checkProduct(long productId, List<CartModel> favorites) {
        boolean isCheck = false;

        for (int j = 0; j < favorites.size(); j++) {
            if (favorites.get(j).getTask_id() == productId) {
                isCheck = true;
                break;
            }
        }
        return isCheck;
    }

}
