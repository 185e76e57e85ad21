package com.gartavia.app.helper;

import android.content.Context;
import android.content.SharedPreferences;

import com.gartavia.app.model.AuthCredentials;

import java.util.HashSet;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * The Class SharedPreferencesManager.
 */
public class SharedPreferencesManager {

	/**
	 * The single editor slot can be in one of these modes at a time. Every put method checks that
	 * the mode matching its file is the one open.
	 */
	private enum EditorType {
		NO_EDITOR,
		EDITOR_USER,
		EDITOR_CREDENTIAL,
		EDITOR_GCM
	}

	/** The Constant TAG. */
	@SuppressWarnings("unused")
	private static final String TAG = SharedPreferencesManager.class.getSimpleName();
	
	/** The Constant SYMBOL_PIPE. */
	private static final String SYMBOL_PIPE = "|";
	
	/** The Constant KEY_ACCESS_TOKEN. */
	private static final String KEY_ACCESS_TOKEN = "access_token";
	
	/** The Constant KEY_TOUR_VISITED. */
	private static final String KEY_TOUR_VISITED = "tour_visited";
	
	/** The Constant SHARED_PREFERENCES_USER. */
	private static final String SHARED_PREFERENCES_USER = "sp_user";
	
	/** The Constant SHARED_PREFERENCES_CREDENTIAL. */
	private static final String SHARED_PREFERENCES_CREDENTIAL = "sp_credential";
	
	/** The Constant SHARED_PREFERENCES_GCM. */
	private static final String SHARED_PREFERENCES_GCM = "sp_gcm";
	
	/** The Constant KEY_REFRESH_TOKEN. */
	private static final String KEY_REFRESH_TOKEN = "refresh_token";
	
	/** The Constant KEY_USER_PICTURE. */
	private static final String KEY_USER_PICTURE = "picture";

	private static final String KEY_USERNAME = "username";

	private static final String KEY_USERMAIL = "usermail";

	private static final String KEY_USERID = "userid";

	/**
	 * The Constant KEY_GCM_TOKEN.
	 */
	private static final String KEY_GCM_TOKEN = "token";

	/**
	 * The Constant KEY_GCM_TOKEN_DIRTY.
	 */
	private static final String KEY_GCM_TOKEN_DIRTY = "token_dirty";

	/**
	 * The Constant KEY_APP_VERSION.
	 */
	private static final String KEY_APP_VERSION = "app_version";

	/** The context. */
	private static Context context = null;
	
	/** The editor. */
	private static SharedPreferences.Editor editor = null;
	
	/** The editor opened. */
	private static EditorType editorOpened;

	/** Checks if SharedPreferencesManager is initialized **/
	private static boolean checkLegalStateSharedPreferencesHelper(){
		// Every read and write goes through this check, so init must run before any other call.
		if(context == null) {
			throw new IllegalStateException("SharedPreferencesManager not initialized");
		}
		return true;
	}

	/** Checks if it's legal to open an editor */
	private static boolean checkLegalStateToOpen(EditorType editorToOpen){
		checkLegalStateSharedPreferencesHelper();
		// Opening while any editor is open throws. The mode is reset to NO_EDITOR before throwing,
		// so the next open can succeed.
		if(editorOpened != EditorType.NO_EDITOR) {
			EditorType oldEditorOpened = editorOpened;
			editorOpened = EditorType.NO_EDITOR;
			throw new IllegalStateException(String.format("Try to open editor in %s mode but it was opened in %s mode", editorToOpen.toString(), oldEditorOpened.toString()));
		}
		return true;
	}

	/** Checks if it's legal to close an editor */
	private static boolean checkLegalStateToClose(EditorType editorToClose){
		checkLegalStateSharedPreferencesHelper();
		// On a mismatch the open editor is dropped without a commit, so everything put since the
		// open is lost before the exception is thrown.
		if(editorOpened != editorToClose) {
			EditorType oldEditorOpened = editorOpened;
			editorOpened = EditorType.NO_EDITOR;
			if (SharedPreferencesManager.editor != null) {
				SharedPreferencesManager.editor.clear();
				SharedPreferencesManager.editor = null;
			}
			throw new IllegalStateException(String.format("Try to close editor in %s mode but it was opened in %s mode", editorToClose.toString(), oldEditorOpened.toString()));
		}
		return true;
	}

	/** Checks if it's legal to edit from the correct editor */
	private static boolean checkLegalStateToEdit(EditorType editorToEdit){
		checkLegalStateSharedPreferencesHelper();
		// Same rule as closing: putting into the wrong file throws and drops all uncommitted puts
		// from the open editor.
		if(editorOpened != editorToEdit) {
			EditorType oldEditorOpened = editorOpened;
			editorOpened = EditorType.NO_EDITOR;
			if (SharedPreferencesManager.editor != null) {
				SharedPreferencesManager.editor.clear();
				SharedPreferencesManager.editor = null;
			}
			throw new IllegalStateException(String.format("Try to edit at editor in %s mode but it was opened in %s mode", editorToEdit.toString(), oldEditorOpened.toString()));
		}
		return true;
	}

	/**
	 * Instantiates a new shared preferences manager.
	 */
	private SharedPreferencesManager() {
	}

	/**
	 * Initializes the manager.
	 *
	 * @param context
	 *            the context
	 */
	public static void init(Context context) {
		SharedPreferencesManager.context = context;
		// Starts with no editor open, so the first open call passes its check.
		editorOpened = EditorType.NO_EDITOR;
	}

	/** Open credentials shared preferences */
	public static boolean openCredentialSP() {
		checkLegalStateToOpen(EditorType.EDITOR_CREDENTIAL);
		SharedPreferences sp = context.getSharedPreferences(SHARED_PREFERENCES_CREDENTIAL, Context.MODE_PRIVATE);
		editor = sp.edit();
		editorOpened = EditorType.EDITOR_CREDENTIAL;
		return true;
	}
	
	/** Open user shared preferences */
	public static boolean openUserSP() {
		checkLegalStateToOpen(EditorType.EDITOR_USER);
		SharedPreferences sp = context.getSharedPreferences(SHARED_PREFERENCES_USER, Context.MODE_PRIVATE);
		editor = sp.edit();
		editorOpened = EditorType.EDITOR_USER;
		return true;
	}
	
	/** Open GCM shared preferences */
	public static boolean openGCMSP() {
		checkLegalStateToOpen(EditorType.EDITOR_GCM);
		SharedPreferences sp = context.getSharedPreferences(SHARED_PREFERENCES_GCM,Context.MODE_PRIVATE);
		editor = sp.edit();
		editorOpened = EditorType.EDITOR_GCM;
		return true;
	}

	/** Close credential shared preferences **/
	public static boolean closeCredentialSP() {
		checkLegalStateToClose(EditorType.EDITOR_CREDENTIAL);
		// Writes synchronously, so the values are on disk when this returns.
		editor.commit();
		editorOpened = EditorType.NO_EDITOR;
		return true;
	}

	/** Close user shared preferences **/
	public static boolean closeUserSP() {
		checkLegalStateToClose(EditorType.EDITOR_USER);
		editor.commit();
		editorOpened = EditorType.NO_EDITOR;
		return true;
	}

	/** Close GCM shared preferences **/
	public static boolean closeGCMSP() {
		checkLegalStateToClose(EditorType.EDITOR_GCM);
		editor.commit();
		editorOpened = EditorType.NO_EDITOR;
		return true;
	}

	/**
	 * Call after a failed sequence so the next open can succeed. Nothing put since the open is
	 * committed. The mode is reset only when an editor exists.
	 */
	public static void closeError(){
		if (SharedPreferencesManager.editor != null) {
			SharedPreferencesManager.editor.clear();
			SharedPreferencesManager.editor = null;
			editorOpened = EditorType.NO_EDITOR;
		}
	}

	/**
	 * Store the token dirty state.
	 *
	 * @param dirty
	 *            the token dirty state
	 */
	public static void putGCMTokenDirty(boolean dirty) {
		checkLegalStateToEdit(EditorType.EDITOR_GCM);
		editor.putBoolean(KEY_GCM_TOKEN_DIRTY, dirty);
	}

	/**
	 * Get the token dirty state.
	 *
	 * @return the token dirty state
	 */
	public static boolean isGCMTokenDirty() {
		checkLegalStateSharedPreferencesHelper();
		// Reads go straight to the file with no editor, so they see only committed values, never
		// pending puts.
		return context.getSharedPreferences(SHARED_PREFERENCES_GCM,	Context.MODE_PRIVATE).getBoolean(KEY_GCM_TOKEN_DIRTY, false);
	}
	
	/**
	 * Put gcm token.
	 *
	 * @param gcmToken the gcm token
	 */
	public static void putGCMToken(String gcmToken) {
		checkLegalStateToEdit(EditorType.EDITOR_GCM);
		editor.putString(KEY_GCM_TOKEN, gcmToken);
	}

	/**
	 * Gets the gcm token.
	 *
	 * @return the gcm token
	 */
	public static String getGCMToken() {
		checkLegalStateSharedPreferencesHelper();
		return context.getSharedPreferences(SHARED_PREFERENCES_GCM,	Context.MODE_PRIVATE).getString(KEY_GCM_TOKEN, "");
	}

	/**
	 * Put app version.
	 *
	 * @param appVersion the app version
	 */
	public static void putAppVersion(int appVersion) {
		checkLegalStateToEdit(EditorType.EDITOR_GCM);
		editor.putInt(KEY_APP_VERSION, appVersion);
	}

	/**
	 * Gets the gcm app version.
	 *
	 * @return the gcm app version
	 */
	public static int getAppVersion() {
		checkLegalStateSharedPreferencesHelper();
		// Returns Integer.MIN_VALUE when no version has been stored.
		return context.getSharedPreferences(SHARED_PREFERENCES_GCM, Context.MODE_PRIVATE).getInt(KEY_APP_VERSION, Integer.MIN_VALUE);
	}

	/**
	 * Store the access token.
	 *
	 * @param accessToken
	 *            the access token
	 */
	public static void putAccessToken(String accessToken) {
		checkLegalStateToEdit(EditorType.EDITOR_CREDENTIAL);
		editor.putString(KEY_ACCESS_TOKEN, accessToken);
	}

	/**
	 * Store the refresh token.
	 *
	 * @param refreshToken
	 *            the refresh token
	 */
	public static void putRefreshToken(String refreshToken) {
		checkLegalStateToEdit(EditorType.EDITOR_CREDENTIAL);
		editor.putString(KEY_REFRESH_TOKEN, refreshToken);
	}

	/**
	 * Get the access token.
	 *
	 * @return the access token
	 */
	public static String getAccessToken() {
		checkLegalStateSharedPreferencesHelper();
		return context.getSharedPreferences(SHARED_PREFERENCES_CREDENTIAL, Context.MODE_PRIVATE).getString(KEY_ACCESS_TOKEN, "");
	}
	
	/**
	 * Put picture to SHARED_PREFERENCES_USER
	 * @param picture
	 */
	public static void putUserPicture(String picture) {
		checkLegalStateToEdit(EditorType.EDITOR_USER);
		editor.putString(KEY_USER_PICTURE, picture);
	}
	
	/**
	 * Get picture from SHARED_PREFERENCES_USER
	 * @return picture
	 */
	public static String getUserPicture() {
		checkLegalStateSharedPreferencesHelper();
		return context.getSharedPreferences(SHARED_PREFERENCES_USER, Context.MODE_PRIVATE).getString(KEY_USER_PICTURE, "");
	}

	/**
	 * Opens and closes the credential editor itself, so it throws if any editor is already open.
	 * Both tokens are saved in one commit.
	 */
	public static void putAuthCredentials(AuthCredentials authCredentials) {
		openCredentialSP();
		putAccessToken(authCredentials.getAccessToken());
		putRefreshToken(authCredentials.getRefreshToken());
		closeCredentialSP();
	}

	/**
	 * Each token is read separately and is an empty string when absent.
	 */
	public static AuthCredentials getAuthCredentials(){
		AuthCredentials authCredentials = new AuthCredentials();
		authCredentials.setAccessToken(getAccessToken());
		authCredentials.setRefreshToken(getRefreshToken());
		return authCredentials;
	}

    /**
     * Commits immediately with an editor of its own, without openCredentialSP, so an open editor
     * keeps its pending puts. The value goes into the credential file next to the tokens.
     */
    public static void putUserName(String userName){
        SharedPreferences sp = context.getSharedPreferences(SHARED_PREFERENCES_CREDENTIAL, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(KEY_USERNAME,userName);
        editor.commit();
    }

    public static void putUserId(String userId){
        SharedPreferences sp = context.getSharedPreferences(SHARED_PREFERENCES_CREDENTIAL, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(KEY_USERID,userId);
        editor.commit();
    }

    public static String getUserId(){
        return context.getSharedPreferences(SHARED_PREFERENCES_CREDENTIAL, Context.MODE_PRIVATE).getString(KEY_USERID, "");
    }

    public static String getUserName(){
        return context.getSharedPreferences(SHARED_PREFERENCES_CREDENTIAL, Context.MODE_PRIVATE).getString(KEY_USERNAME, "");
    }

    public static void putUserEmail(String email){
        SharedPreferences sp = context.getSharedPreferences(SHARED_PREFERENCES_CREDENTIAL, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(KEY_USERMAIL,email);
        editor.commit();
    }

    public static String getUserMail(){
        return context.getSharedPreferences(SHARED_PREFERENCES_CREDENTIAL, Context.MODE_PRIVATE).getString(KEY_USERMAIL, "");
    }

	public static String getRefreshToken() {
		checkLegalStateSharedPreferencesHelper();
		return context.getSharedPreferences(SHARED_PREFERENCES_CREDENTIAL, Context.MODE_PRIVATE).getString(KEY_REFRESH_TOKEN, "");
	}
	
	/**
	 * False until setTourAsVisited has been called and the user editor closed.
	 */
	public static boolean isTourVisited() {
		checkLegalStateSharedPreferencesHelper();
		return context.getSharedPreferences(SHARED_PREFERENCES_USER, Context.MODE_PRIVATE).getBoolean(KEY_TOUR_VISITED, false);
	}
	
	/**
	 * Requires openUserSP first. The flag is only saved by closeUserSP.
	 */
	public static void setTourAsVisited() {
		checkLegalStateToEdit(EditorType.EDITOR_USER);
		editor.putBoolean(KEY_TOUR_VISITED, true);
	}

	/**
	 * Method to build String from Set<String>. Each value in the set separate for pipe.
	 * @param strings - String's Set.
	 * @return String with values separate for pipe.
	 */
	private static String buildStringSet(Set<String> strings) {

		// Returns null for a null set and also for an empty set. Example: {"a"} builds "a|", which
		// is trimmed to "a". {"a","b"} becomes "a|b" in the set's iteration order.
		String solve = null;

		if (strings != null) {
			final StringBuilder data = new StringBuilder();
			for (String string : strings) {
				data.append(string).append(SYMBOL_PIPE);
			}
			// A set holding only "" builds "|", which is not longer than one pipe, so the result
			// is null.
			if (data.length() > SYMBOL_PIPE.length()) {
				solve = data.substring(0, data.length() - SYMBOL_PIPE.length());
			}
		}

		return solve;
	}

	/**
	 * Method to convert String to Set<String>
	 * @param stringSet - String with values separate for pipe.
	 * @return Set with values.
	 */
	private static Set<String> reverseStringSet(String stringSet) {

		Set<String> strings = null;

		if (stringSet != null) {
			strings = new HashSet<String>();
			// split takes a regex, where a bare "|" matches the empty string and would split
			// between every character. Quoting makes it a literal pipe. Values that contain "|"
			// come back as several entries, duplicates collapse, and "" yields {""}.
			final String[] stringArray = stringSet.split(Pattern.quote(SYMBOL_PIPE));
			for (String string : stringArray) {
				strings.add(string);
			}
		}

		return strings;
	}

	/**
	 * Removes only the two tokens, with an editor of its own. Username, id and email stay in the
	 * file.
	 */
	public static void clearAuthCredentials(){
		SharedPreferences sp = context.getSharedPreferences(SHARED_PREFERENCES_CREDENTIAL, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.remove(KEY_ACCESS_TOKEN);
		editor.remove(KEY_REFRESH_TOKEN);
		editor.commit();
	}
}
