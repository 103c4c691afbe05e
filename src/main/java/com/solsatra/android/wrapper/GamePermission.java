/*
 * Runs the in-game runtime permission flow as an activity. On creation it picks a message
 * language, works out which of the permissions passed in its launch intent are still missing, and
 * posts ShowBeginExplainDialog, ShowExplainDialog or ShowRedirectDialog runnables on the UI
 * thread. Results for six recognized permissions are recorded in ConfigFlags granted flags and in
 * a stored per-permission denied flag. requestPendingPermissions then re-filters the shared
 * pendingPermissions list and either asks again, redirects, or finishes with RESULT_OK. Static
 * fields hold the shared state (currentActivity, pendingPermissions, languageIndex), and onCreate
 * must set currentActivity before processPermissions runs, since every runnable is posted through
 * it.
 */
package com.solsatra.android.wrapper;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.solsatra.android.ANMP.GloftZZHM.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity ends through finish() in every shown outcome except one: when a null permission
 * list is passed, nothing is set and nothing is finished. It finishes with RESULT_OK once no
 * requestable permission is left. It finishes at once, after starting the package's Start
 * activity, when the game has not been started.
 */
public class GamePermission extends javax.microedition.gameui.GameActivity {

	/**
	 * Set to the running instance in onCreate. Every runnable in this class is posted with
	 * currentActivity.runOnUiThread, so it must be assigned before processPermissions is called.
	 */
	public static Activity currentActivity;
	/**
	 * Cleared after processPermissions on the normal onCreate path; within this class it is
	 * otherwise only read in onResume.
	 */
	public static boolean resumeFlag = false;
	/**
	 * Permissions still missing after filterNeededPermissions, or null when none are. It is set
	 * once in processPermissions and read by requestPendingPermissions after each system result,
	 * which filters it again so that granted entries drop out on each pass.
	 */
	public static String[] pendingPermissions;

	/**
	 * Row of languageStringIds to use. processPermissions sets it to the position of the resolved
	 * code in languageCodes and falls back to 0 (EN) when no code matches.
	 */
	public static int languageIndex = 0;
	/**
	 * Lookup keys for processPermissions, in the same order as the rows of languageStringIds.
	 * Position 4 is SP and holds the row of _ES strings, so a device language of ES is rewritten
	 * to SP before the search. Codes are compared after uppercasing, so entries must stay
	 * uppercase.
	 */
	public static String[] languageCodes = new String[]{
		"EN", "FR", "DE", "IT", 
		"SP", "JP", "KR", "BR", 
		"PT", "RU", "PL", "TR", 
		"AR", "TH", "VI", "SC",
		"ES_LATAM", "CN"
	};

	/**
	 * One row per entry of languageCodes (18 rows), each listing the same 39 message resource ids
	 * in the same order, so a fixed column gives the same message in every language. Adding a
	 * language means adding a code and a row at the same position. Adding a message means
	 * appending it to every row, since a column past the end of a shorter row would throw
	 * ArrayIndexOutOfBoundsException.
	 */
	public static int[][] languageStringIds = new int[][]{// EN		FR		DE		IT		ES		JP		KR		BR		PT		RU		PL		TR		AR		TH		VI		SC		ES_LATAM		CN, 
		{
		  R.string.GP_SETTING_EN,
		  R.string.GP_CANCEL_EN,
		  R.string.GP_EXIT_EN,
		  R.string.GP_RETRY_EN,
		  R.string.GP_DENIED_EN,
		  R.string.GP_DESCRIPTION_DENY_EN,
		  R.string.GP_PHONE_EN,
		  R.string.GP_STORAGE_EN,
		  R.string.GP_LOCATION_EN,
		  R.string.GP_SMS_EN,
		  R.string.GP_CONTACTS_EN,
		  R.string.GP_DESCRIPTION_EXIT_EN,
		  R.string.GP_DENY_PHONE_EN,
		  R.string.GP_DENY_STORAGE_EN,
		  R.string.GP_DENY_LOCATION_EN,
		  R.string.GP_DENY_SMS_EN,
		  R.string.GP_DENY_CONTACTS_EN,
		  R.string.GP_DESCRIPTION_CONTINUE_EN,
		  R.string.GP_EXPLAIN_PHONE_EN,
		  R.string.GP_EXPLAIN_STORAGE_EN,
		  R.string.GP_EXPLAIN_LOCATION_EN,
		  R.string.GP_EXPLAIN_SMS_EN,
		  R.string.GP_EXPLAIN_CONTACTS_EN,
		  R.string.GP_DESCRIPTION_ALLOW_EN,
		  R.string.GP_CANNOT_GO_BACK_EN,
		  R.string.GP_FIRST_EXPLAIN_PHONE_EN,
		  R.string.GP_FIRST_EXPLAIN_STORAGE_EN,
		  R.string.GP_FIRST_EXPLAIN_LOCATION_EN,
		  R.string.GP_FIRST_EXPLAIN_SMS_EN,
		  R.string.GP_FIRST_EXPLAIN_CONTACTS_EN,
		  R.string.GP_REQUEST_TITLE_EN,
		  R.string.GP_OK_EN,
		  R.string.GP_CAMERA_EN,
		  R.string.GP_DENY_CAMERA_EN,
		  R.string.GP_EXPLAIN_CAMERA_EN,
		  R.string.GP_FIRST_EXPLAIN_CAMERA_EN,
		  R.string.GP_DENY_SMS_AND_PHONE_EN,
		  R.string.GP_EXPLAIN_SMS_AND_PHONE_EN,
		  R.string.GP_FIRST_EXPLAIN_SMS_AND_PHONE_EN
		},{
		  R.string.GP_SETTING_FR, 
		  R.string.GP_CANCEL_FR,  
		  R.string.GP_EXIT_FR,
		  R.string.GP_RETRY_FR,
		  R.string.GP_DENIED_FR,
		  R.string.GP_DESCRIPTION_DENY_FR,
		  R.string.GP_PHONE_FR,
		  R.string.GP_STORAGE_FR,
		  R.string.GP_LOCATION_FR,
		  R.string.GP_SMS_FR,
		  R.string.GP_CONTACTS_FR,
		  R.string.GP_DESCRIPTION_EXIT_FR,
		  R.string.GP_DENY_PHONE_FR,
		  R.string.GP_DENY_STORAGE_FR,
		  R.string.GP_DENY_LOCATION_FR,
		  R.string.GP_DENY_SMS_FR,
		  R.string.GP_DENY_CONTACTS_FR,
		  R.string.GP_DESCRIPTION_CONTINUE_FR,
		  R.string.GP_EXPLAIN_PHONE_FR,
		  R.string.GP_EXPLAIN_STORAGE_FR,
		  R.string.GP_EXPLAIN_LOCATION_FR,
		  R.string.GP_EXPLAIN_SMS_FR,
		  R.string.GP_EXPLAIN_CONTACTS_FR,
		  R.string.GP_DESCRIPTION_ALLOW_FR,
		  R.string.GP_CANNOT_GO_BACK_FR,
		  R.string.GP_FIRST_EXPLAIN_PHONE_FR,
		  R.string.GP_FIRST_EXPLAIN_STORAGE_FR,
		  R.string.GP_FIRST_EXPLAIN_LOCATION_FR,
		  R.string.GP_FIRST_EXPLAIN_SMS_FR,
		  R.string.GP_FIRST_EXPLAIN_CONTACTS_FR,
		  R.string.GP_REQUEST_TITLE_FR,
		  R.string.GP_OK_FR,
		  R.string.GP_CAMERA_FR,
		  R.string.GP_DENY_CAMERA_FR,
		  R.string.GP_EXPLAIN_CAMERA_FR,
		  R.string.GP_FIRST_EXPLAIN_CAMERA_FR,
		  R.string.GP_DENY_SMS_AND_PHONE_FR,
		  R.string.GP_EXPLAIN_SMS_AND_PHONE_FR,
		  R.string.GP_FIRST_EXPLAIN_SMS_AND_PHONE_FR
		},{
		  R.string.GP_SETTING_DE, 
		  R.string.GP_CANCEL_DE,  
		  R.string.GP_EXIT_DE,
		  R.string.GP_RETRY_DE,
		  R.string.GP_DENIED_DE,
		  R.string.GP_DESCRIPTION_DENY_DE,
		  R.string.GP_PHONE_DE,
		  R.string.GP_STORAGE_DE,
		  R.string.GP_LOCATION_DE,
		  R.string.GP_SMS_DE,
		  R.string.GP_CONTACTS_DE,
		  R.string.GP_DESCRIPTION_EXIT_DE,
		  R.string.GP_DENY_PHONE_DE,
		  R.string.GP_DENY_STORAGE_DE,
		  R.string.GP_DENY_LOCATION_DE,
		  R.string.GP_DENY_SMS_DE,
		  R.string.GP_DENY_CONTACTS_DE,
		  R.string.GP_DESCRIPTION_CONTINUE_DE,
		  R.string.GP_EXPLAIN_PHONE_DE,
		  R.string.GP_EXPLAIN_STORAGE_DE,
		  R.string.GP_EXPLAIN_LOCATION_DE,
		  R.string.GP_EXPLAIN_SMS_DE,
		  R.string.GP_EXPLAIN_CONTACTS_DE,
		  R.string.GP_DESCRIPTION_ALLOW_DE,
		  R.string.GP_CANNOT_GO_BACK_DE,
		  R.string.GP_FIRST_EXPLAIN_PHONE_DE,
		  R.string.GP_FIRST_EXPLAIN_STORAGE_DE,
		  R.string.GP_FIRST_EXPLAIN_LOCATION_DE,
		  R.string.GP_FIRST_EXPLAIN_SMS_DE,
		  R.string.GP_FIRST_EXPLAIN_CONTACTS_DE,
		  R.string.GP_REQUEST_TITLE_DE,
		  R.string.GP_OK_DE,
		  R.string.GP_CAMERA_DE,
		  R.string.GP_DENY_CAMERA_DE,
		  R.string.GP_EXPLAIN_CAMERA_DE,
		  R.string.GP_FIRST_EXPLAIN_CAMERA_DE,
		  R.string.GP_DENY_SMS_AND_PHONE_DE,
		  R.string.GP_EXPLAIN_SMS_AND_PHONE_DE,
		  R.string.GP_FIRST_EXPLAIN_SMS_AND_PHONE_DE
		},{
		  R.string.GP_SETTING_IT, 
		  R.string.GP_CANCEL_IT,  
		  R.string.GP_EXIT_IT,
		  R.string.GP_RETRY_IT,
		  R.string.GP_DENIED_IT,
		  R.string.GP_DESCRIPTION_DENY_IT,
		  R.string.GP_PHONE_IT,
		  R.string.GP_STORAGE_IT,
		  R.string.GP_LOCATION_IT,
		  R.string.GP_SMS_IT,
		  R.string.GP_CONTACTS_IT,
		  R.string.GP_DESCRIPTION_EXIT_IT,
		  R.string.GP_DENY_PHONE_IT,
		  R.string.GP_DENY_STORAGE_IT,
		  R.string.GP_DENY_LOCATION_IT,
		  R.string.GP_DENY_SMS_IT,
		  R.string.GP_DENY_CONTACTS_IT,
		  R.string.GP_DESCRIPTION_CONTINUE_IT,
		  R.string.GP_EXPLAIN_PHONE_IT,
		  R.string.GP_EXPLAIN_STORAGE_IT,
		  R.string.GP_EXPLAIN_LOCATION_IT,
		  R.string.GP_EXPLAIN_SMS_IT,
		  R.string.GP_EXPLAIN_CONTACTS_IT,
		  R.string.GP_DESCRIPTION_ALLOW_IT,
		  R.string.GP_CANNOT_GO_BACK_IT,
		  R.string.GP_FIRST_EXPLAIN_PHONE_IT,
		  R.string.GP_FIRST_EXPLAIN_STORAGE_IT,
		  R.string.GP_FIRST_EXPLAIN_LOCATION_IT,
		  R.string.GP_FIRST_EXPLAIN_SMS_IT,
		  R.string.GP_FIRST_EXPLAIN_CONTACTS_IT,
		  R.string.GP_REQUEST_TITLE_IT,
		  R.string.GP_OK_IT,
		  R.string.GP_CAMERA_IT,
		  R.string.GP_DENY_CAMERA_IT,
		  R.string.GP_EXPLAIN_CAMERA_IT,
		  R.string.GP_FIRST_EXPLAIN_CAMERA_IT,
		  R.string.GP_DENY_SMS_AND_PHONE_IT,
		  R.string.GP_EXPLAIN_SMS_AND_PHONE_IT,
		  R.string.GP_FIRST_EXPLAIN_SMS_AND_PHONE_IT
		},{
		  R.string.GP_SETTING_ES, 
		  R.string.GP_CANCEL_ES,  
		  R.string.GP_EXIT_ES,
		  R.string.GP_RETRY_ES,
		  R.string.GP_DENIED_ES,
		  R.string.GP_DESCRIPTION_DENY_ES,
		  R.string.GP_PHONE_ES,
		  R.string.GP_STORAGE_ES,
		  R.string.GP_LOCATION_ES,
		  R.string.GP_SMS_ES,
		  R.string.GP_CONTACTS_ES,
		  R.string.GP_DESCRIPTION_EXIT_ES,
		  R.string.GP_DENY_PHONE_ES,
		  R.string.GP_DENY_STORAGE_ES,
		  R.string.GP_DENY_LOCATION_ES,
		  R.string.GP_DENY_SMS_ES,
		  R.string.GP_DENY_CONTACTS_ES,
		  R.string.GP_DESCRIPTION_CONTINUE_ES,
		  R.string.GP_EXPLAIN_PHONE_ES,
		  R.string.GP_EXPLAIN_STORAGE_ES,
		  R.string.GP_EXPLAIN_LOCATION_ES,
		  R.string.GP_EXPLAIN_SMS_ES,
		  R.string.GP_EXPLAIN_CONTACTS_ES,
		  R.string.GP_DESCRIPTION_ALLOW_ES,
		  R.string.GP_CANNOT_GO_BACK_ES,
		  R.string.GP_FIRST_EXPLAIN_PHONE_ES,
		  R.string.GP_FIRST_EXPLAIN_STORAGE_ES,
		  R.string.GP_FIRST_EXPLAIN_LOCATION_ES,
		  R.string.GP_FIRST_EXPLAIN_SMS_ES,
		  R.string.GP_FIRST_EXPLAIN_CONTACTS_ES,
		  R.string.GP_REQUEST_TITLE_ES,
		  R.string.GP_OK_ES,
		  R.string.GP_CAMERA_ES,
		  R.string.GP_DENY_CAMERA_ES,
		  R.string.GP_EXPLAIN_CAMERA_ES,
		  R.string.GP_FIRST_EXPLAIN_CAMERA_ES,
		  R.string.GP_DENY_SMS_AND_PHONE_ES,
		  R.string.GP_EXPLAIN_SMS_AND_PHONE_ES,
		  R.string.GP_FIRST_EXPLAIN_SMS_AND_PHONE_ES
		},{
		  R.string.GP_SETTING_JP, 
		  R.string.GP_CANCEL_JP,  
		  R.string.GP_EXIT_JP,
		  R.string.GP_RETRY_JP,
		  R.string.GP_DENIED_JP,
		  R.string.GP_DESCRIPTION_DENY_JP,
		  R.string.GP_PHONE_JP,
		  R.string.GP_STORAGE_JP,
		  R.string.GP_LOCATION_JP,
		  R.string.GP_SMS_JP,
		  R.string.GP_CONTACTS_JP,
		  R.string.GP_DESCRIPTION_EXIT_JP,
		  R.string.GP_DENY_PHONE_JP,
		  R.string.GP_DENY_STORAGE_JP,
		  R.string.GP_DENY_LOCATION_JP,
		  R.string.GP_DENY_SMS_JP,
		  R.string.GP_DENY_CONTACTS_JP,
		  R.string.GP_DESCRIPTION_CONTINUE_JP,
		  R.string.GP_EXPLAIN_PHONE_JP,
		  R.string.GP_EXPLAIN_STORAGE_JP,
		  R.string.GP_EXPLAIN_LOCATION_JP,
		  R.string.GP_EXPLAIN_SMS_JP,
		  R.string.GP_EXPLAIN_CONTACTS_JP,
		  R.string.GP_DESCRIPTION_ALLOW_JP,
		  R.string.GP_CANNOT_GO_BACK_JP,
		  R.string.GP_FIRST_EXPLAIN_PHONE_JP,
		  R.string.GP_FIRST_EXPLAIN_STORAGE_JP,
		  R.string.GP_FIRST_EXPLAIN_LOCATION_JP,
		  R.string.GP_FIRST_EXPLAIN_SMS_JP,
		  R.string.GP_FIRST_EXPLAIN_CONTACTS_JP,
		  R.string.GP_REQUEST_TITLE_JP,
		  R.string.GP_OK_JP,
		  R.string.GP_CAMERA_JP,
		  R.string.GP_DENY_CAMERA_JP,
		  R.string.GP_EXPLAIN_CAMERA_JP,
		  R.string.GP_FIRST_EXPLAIN_CAMERA_JP,
		  R.string.GP_DENY_SMS_AND_PHONE_JP,
		  R.string.GP_EXPLAIN_SMS_AND_PHONE_JP,
		  R.string.GP_FIRST_EXPLAIN_SMS_AND_PHONE_JP
		},{
		  R.string.GP_SETTING_KR, 
		  R.string.GP_CANCEL_KR,  
		  R.string.GP_EXIT_KR,
		  R.string.GP_RETRY_KR,
		  R.string.GP_DENIED_KR,
		  R.string.GP_DESCRIPTION_DENY_KR,
		  R.string.GP_PHONE_KR,
		  R.string.GP_STORAGE_KR,
		  R.string.GP_LOCATION_KR,
		  R.string.GP_SMS_KR,
		  R.string.GP_CONTACTS_KR,
		  R.string.GP_DESCRIPTION_EXIT_KR,
		  R.string.GP_DENY_PHONE_KR,
		  R.string.GP_DENY_STORAGE_KR,
		  R.string.GP_DENY_LOCATION_KR,
		  R.string.GP_DENY_SMS_KR,
		  R.string.GP_DENY_CONTACTS_KR,
		  R.string.GP_DESCRIPTION_CONTINUE_KR,
		  R.string.GP_EXPLAIN_PHONE_KR,
		  R.string.GP_EXPLAIN_STORAGE_KR,
		  R.string.GP_EXPLAIN_LOCATION_KR,
		  R.string.GP_EXPLAIN_SMS_KR,
		  R.string.GP_EXPLAIN_CONTACTS_KR,
		  R.string.GP_DESCRIPTION_ALLOW_KR,
		  R.string.GP_CANNOT_GO_BACK_KR,
		  R.string.GP_FIRST_EXPLAIN_PHONE_KR,
		  R.string.GP_FIRST_EXPLAIN_STORAGE_KR,
		  R.string.GP_FIRST_EXPLAIN_LOCATION_KR,
		  R.string.GP_FIRST_EXPLAIN_SMS_KR,
		  R.string.GP_FIRST_EXPLAIN_CONTACTS_KR,
		  R.string.GP_REQUEST_TITLE_KR,
		  R.string.GP_OK_KR,
		  R.string.GP_CAMERA_KR,
		  R.string.GP_DENY_CAMERA_KR,
		  R.string.GP_EXPLAIN_CAMERA_KR,
		  R.string.GP_FIRST_EXPLAIN_CAMERA_KR,
		  R.string.GP_DENY_SMS_AND_PHONE_KR,
		  R.string.GP_EXPLAIN_SMS_AND_PHONE_KR,
		  R.string.GP_FIRST_EXPLAIN_SMS_AND_PHONE_KR
		},{
		  R.string.GP_SETTING_BR, 
		  R.string.GP_CANCEL_BR,  
		  R.string.GP_EXIT_BR,
		  R.string.GP_RETRY_BR,
		  R.string.GP_DENIED_BR,
		  R.string.GP_DESCRIPTION_DENY_BR,
		  R.string.GP_PHONE_BR,
		  R.string.GP_STORAGE_BR,
		  R.string.GP_LOCATION_BR,
		  R.string.GP_SMS_BR,
		  R.string.GP_CONTACTS_BR,
		  R.string.GP_DESCRIPTION_EXIT_BR,
		  R.string.GP_DENY_PHONE_BR,
		  R.string.GP_DENY_STORAGE_BR,
		  R.string.GP_DENY_LOCATION_BR,
		  R.string.GP_DENY_SMS_BR,
		  R.string.GP_DENY_CONTACTS_BR,
		  R.string.GP_DESCRIPTION_CONTINUE_BR,
		  R.string.GP_EXPLAIN_PHONE_BR,
		  R.string.GP_EXPLAIN_STORAGE_BR,
		  R.string.GP_EXPLAIN_LOCATION_BR,
		  R.string.GP_EXPLAIN_SMS_BR,
		  R.string.GP_EXPLAIN_CONTACTS_BR,
		  R.string.GP_DESCRIPTION_ALLOW_BR,
		  R.string.GP_CANNOT_GO_BACK_BR,
		  R.string.GP_FIRST_EXPLAIN_PHONE_BR,
		  R.string.GP_FIRST_EXPLAIN_STORAGE_BR,
		  R.string.GP_FIRST_EXPLAIN_LOCATION_BR,
		  R.string.GP_FIRST_EXPLAIN_SMS_BR,
		  R.string.GP_FIRST_EXPLAIN_CONTACTS_BR,
		  R.string.GP_REQUEST_TITLE_BR,
		  R.string.GP_OK_BR,
		  R.string.GP_CAMERA_BR,
		  R.string.GP_DENY_CAMERA_BR,
		  R.string.GP_EXPLAIN_CAMERA_BR,
		  R.string.GP_FIRST_EXPLAIN_CAMERA_BR,
		  R.string.GP_DENY_SMS_AND_PHONE_BR,
		  R.string.GP_EXPLAIN_SMS_AND_PHONE_BR,
		  R.string.GP_FIRST_EXPLAIN_SMS_AND_PHONE_BR
		},{
		  R.string.GP_SETTING_PT, 
		  R.string.GP_CANCEL_PT,  
		  R.string.GP_EXIT_PT,
		  R.string.GP_RETRY_PT,
		  R.string.GP_DENIED_PT,
		  R.string.GP_DESCRIPTION_DENY_PT,
		  R.string.GP_PHONE_PT,
		  R.string.GP_STORAGE_PT,
		  R.string.GP_LOCATION_PT,
		  R.string.GP_SMS_PT,
		  R.string.GP_CONTACTS_PT,
		  R.string.GP_DESCRIPTION_EXIT_PT,
		  R.string.GP_DENY_PHONE_PT,
		  R.string.GP_DENY_STORAGE_PT,
		  R.string.GP_DENY_LOCATION_PT,
		  R.string.GP_DENY_SMS_PT,
		  R.string.GP_DENY_CONTACTS_PT,
		  R.string.GP_DESCRIPTION_CONTINUE_PT,
		  R.string.GP_EXPLAIN_PHONE_PT,
		  R.string.GP_EXPLAIN_STORAGE_PT,
		  R.string.GP_EXPLAIN_LOCATION_PT,
		  R.string.GP_EXPLAIN_SMS_PT,
		  R.string.GP_EXPLAIN_CONTACTS_PT,
		  R.string.GP_DESCRIPTION_ALLOW_PT,
		  R.string.GP_CANNOT_GO_BACK_PT,
		  R.string.GP_FIRST_EXPLAIN_PHONE_PT,
		  R.string.GP_FIRST_EXPLAIN_STORAGE_PT,
		  R.string.GP_FIRST_EXPLAIN_LOCATION_PT,
		  R.string.GP_FIRST_EXPLAIN_SMS_PT,
		  R.string.GP_FIRST_EXPLAIN_CONTACTS_PT,
		  R.string.GP_REQUEST_TITLE_PT,
		  R.string.GP_OK_PT,
		  R.string.GP_CAMERA_PT,
		  R.string.GP_DENY_CAMERA_PT,
		  R.string.GP_EXPLAIN_CAMERA_PT,
		  R.string.GP_FIRST_EXPLAIN_CAMERA_PT,
		  R.string.GP_DENY_SMS_AND_PHONE_PT,
		  R.string.GP_EXPLAIN_SMS_AND_PHONE_PT,
		  R.string.GP_FIRST_EXPLAIN_SMS_AND_PHONE_PT
		},{
		  R.string.GP_SETTING_RU, 
		  R.string.GP_CANCEL_RU,  
		  R.string.GP_EXIT_RU,
		  R.string.GP_RETRY_RU,
		  R.string.GP_DENIED_RU,
		  R.string.GP_DESCRIPTION_DENY_RU,
		  R.string.GP_PHONE_RU,
		  R.string.GP_STORAGE_RU,
		  R.string.GP_LOCATION_RU,
		  R.string.GP_SMS_RU,
		  R.string.GP_CONTACTS_RU,
		  R.string.GP_DESCRIPTION_EXIT_RU,
		  R.string.GP_DENY_PHONE_RU,
		  R.string.GP_DENY_STORAGE_RU,
		  R.string.GP_DENY_LOCATION_RU,
		  R.string.GP_DENY_SMS_RU,
		  R.string.GP_DENY_CONTACTS_RU,
		  R.string.GP_DESCRIPTION_CONTINUE_RU,
		  R.string.GP_EXPLAIN_PHONE_RU,
		  R.string.GP_EXPLAIN_STORAGE_RU,
		  R.string.GP_EXPLAIN_LOCATION_RU,
		  R.string.GP_EXPLAIN_SMS_RU,
		  R.string.GP_EXPLAIN_CONTACTS_RU,
		  R.string.GP_DESCRIPTION_ALLOW_RU,
		  R.string.GP_CANNOT_GO_BACK_RU,
		  R.string.GP_FIRST_EXPLAIN_PHONE_RU,
		  R.string.GP_FIRST_EXPLAIN_STORAGE_RU,
		  R.string.GP_FIRST_EXPLAIN_LOCATION_RU,
		  R.string.GP_FIRST_EXPLAIN_SMS_RU,
		  R.string.GP_FIRST_EXPLAIN_CONTACTS_RU,
		  R.string.GP_REQUEST_TITLE_RU,
		  R.string.GP_OK_RU,
		  R.string.GP_CAMERA_RU,
		  R.string.GP_DENY_CAMERA_RU,
		  R.string.GP_EXPLAIN_CAMERA_RU,
		  R.string.GP_FIRST_EXPLAIN_CAMERA_RU,
		  R.string.GP_DENY_SMS_AND_PHONE_RU,
		  R.string.GP_EXPLAIN_SMS_AND_PHONE_RU,
		  R.string.GP_FIRST_EXPLAIN_SMS_AND_PHONE_RU
		},{
		  R.string.GP_SETTING_PL, 
		  R.string.GP_CANCEL_PL,  
		  R.string.GP_EXIT_PL,
		  R.string.GP_RETRY_PL,
		  R.string.GP_DENIED_PL,
		  R.string.GP_DESCRIPTION_DENY_PL,
		  R.string.GP_PHONE_PL,
		  R.string.GP_STORAGE_PL,
		  R.string.GP_LOCATION_PL,
		  R.string.GP_SMS_PL,
		  R.string.GP_CONTACTS_PL,
		  R.string.GP_DESCRIPTION_EXIT_PL,
		  R.string.GP_DENY_PHONE_PL,
		  R.string.GP_DENY_STORAGE_PL,
		  R.string.GP_DENY_LOCATION_PL,
		  R.string.GP_DENY_SMS_PL,
		  R.string.GP_DENY_CONTACTS_PL,
		  R.string.GP_DESCRIPTION_CONTINUE_PL,
		  R.string.GP_EXPLAIN_PHONE_PL,
		  R.string.GP_EXPLAIN_STORAGE_PL,
		  R.string.GP_EXPLAIN_LOCATION_PL,
		  R.string.GP_EXPLAIN_SMS_PL,
		  R.string.GP_EXPLAIN_CONTACTS_PL,
		  R.string.GP_DESCRIPTION_ALLOW_PL,
		  R.string.GP_CANNOT_GO_BACK_PL,
		  R.string.GP_FIRST_EXPLAIN_PHONE_PL,
		  R.string.GP_FIRST_EXPLAIN_STORAGE_PL,
		  R.string.GP_FIRST_EXPLAIN_LOCATION_PL,
		  R.string.GP_FIRST_EXPLAIN_SMS_PL,
		  R.string.GP_FIRST_EXPLAIN_CONTACTS_PL,
		  R.string.GP_REQUEST_TITLE_PL,
		  R.string.GP_OK_PL,
		  R.string.GP_CAMERA_PL,
		  R.string.GP_DENY_CAMERA_PL,
		  R.string.GP_EXPLAIN_CAMERA_PL,
		  R.string.GP_FIRST_EXPLAIN_CAMERA_PL,
		  R.string.GP_DENY_SMS_AND_PHONE_PL,
		  R.string.GP_EXPLAIN_SMS_AND_PHONE_PL,
		  R.string.GP_FIRST_EXPLAIN_SMS_AND_PHONE_PL
		},{
		  R.string.GP_SETTING_TR, 
		  R.string.GP_CANCEL_TR,  
		  R.string.GP_EXIT_TR,
		  R.string.GP_RETRY_TR,
		  R.string.GP_DENIED_TR,
		  R.string.GP_DESCRIPTION_DENY_TR,
		  R.string.GP_PHONE_TR,
		  R.string.GP_STORAGE_TR,
		  R.string.GP_LOCATION_TR,
		  R.string.GP_SMS_TR,
		  R.string.GP_CONTACTS_TR,
		  R.string.GP_DESCRIPTION_EXIT_TR,
		  R.string.GP_DENY_PHONE_TR,
		  R.string.GP_DENY_STORAGE_TR,
		  R.string.GP_DENY_LOCATION_TR,
		  R.string.GP_DENY_SMS_TR,
		  R.string.GP_DENY_CONTACTS_TR,
		  R.string.GP_DESCRIPTION_CONTINUE_TR,
		  R.string.GP_EXPLAIN_PHONE_TR,
		  R.string.GP_EXPLAIN_STORAGE_TR,
		  R.string.GP_EXPLAIN_LOCATION_TR,
		  R.string.GP_EXPLAIN_SMS_TR,
		  R.string.GP_EXPLAIN_CONTACTS_TR,
		  R.string.GP_DESCRIPTION_ALLOW_TR,
		  R.string.GP_CANNOT_GO_BACK_TR,
		  R.string.GP_FIRST_EXPLAIN_PHONE_TR,
		  R.string.GP_FIRST_EXPLAIN_STORAGE_TR,
		  R.string.GP_FIRST_EXPLAIN_LOCATION_TR,
		  R.string.GP_FIRST_EXPLAIN_SMS_TR,
		  R.string.GP_FIRST_EXPLAIN_CONTACTS_TR,
		  R.string.GP_REQUEST_TITLE_TR,
		  R.string.GP_OK_TR,
		  R.string.GP_CAMERA_TR,
		  R.string.GP_DENY_CAMERA_TR,
		  R.string.GP_EXPLAIN_CAMERA_TR,
		  R.string.GP_FIRST_EXPLAIN_CAMERA_TR,
		  R.string.GP_DENY_SMS_AND_PHONE_TR,
		  R.string.GP_EXPLAIN_SMS_AND_PHONE_TR,
		  R.string.GP_FIRST_EXPLAIN_SMS_AND_PHONE_TR
		},{
		  R.string.GP_SETTING_AR, 
		  R.string.GP_CANCEL_AR,  
		  R.string.GP_EXIT_AR,
		  R.string.GP_RETRY_AR,
		  R.string.GP_DENIED_AR,
		  R.string.GP_DESCRIPTION_DENY_AR,
		  R.string.GP_PHONE_AR,
		  R.string.GP_STORAGE_AR,
		  R.string.GP_LOCATION_AR,
		  R.string.GP_SMS_AR,
		  R.string.GP_CONTACTS_AR,
		  R.string.GP_DESCRIPTION_EXIT_AR,
		  R.string.GP_DENY_PHONE_AR,
		  R.string.GP_DENY_STORAGE_AR,
		  R.string.GP_DENY_LOCATION_AR,
		  R.string.GP_DENY_SMS_AR,
		  R.string.GP_DENY_CONTACTS_AR,
		  R.string.GP_DESCRIPTION_CONTINUE_AR,
		  R.string.GP_EXPLAIN_PHONE_AR,
		  R.string.GP_EXPLAIN_STORAGE_AR,
		  R.string.GP_EXPLAIN_LOCATION_AR,
		  R.string.GP_EXPLAIN_SMS_AR,
		  R.string.GP_EXPLAIN_CONTACTS_AR,
		  R.string.GP_DESCRIPTION_ALLOW_AR,
		  R.string.GP_CANNOT_GO_BACK_AR,
		  R.string.GP_FIRST_EXPLAIN_PHONE_AR,
		  R.string.GP_FIRST_EXPLAIN_STORAGE_AR,
		  R.string.GP_FIRST_EXPLAIN_LOCATION_AR,
		  R.string.GP_FIRST_EXPLAIN_SMS_AR,
		  R.string.GP_FIRST_EXPLAIN_CONTACTS_AR,
		  R.string.GP_REQUEST_TITLE_AR,
		  R.string.GP_OK_AR,
		  R.string.GP_CAMERA_AR,
		  R.string.GP_DENY_CAMERA_AR,
		  R.string.GP_EXPLAIN_CAMERA_AR,
		  R.string.GP_FIRST_EXPLAIN_CAMERA_AR,
		  R.string.GP_DENY_SMS_AND_PHONE_AR,
		  R.string.GP_EXPLAIN_SMS_AND_PHONE_AR,
		  R.string.GP_FIRST_EXPLAIN_SMS_AND_PHONE_AR
		},{
		  R.string.GP_SETTING_TH, 
		  R.string.GP_CANCEL_TH,  
		  R.string.GP_EXIT_TH,
		  R.string.GP_RETRY_TH,
		  R.string.GP_DENIED_TH,
		  R.string.GP_DESCRIPTION_DENY_TH,
		  R.string.GP_PHONE_TH,
		  R.string.GP_STORAGE_TH,
		  R.string.GP_LOCATION_TH,
		  R.string.GP_SMS_TH,
		  R.string.GP_CONTACTS_TH,
		  R.string.GP_DESCRIPTION_EXIT_TH,
		  R.string.GP_DENY_PHONE_TH,
		  R.string.GP_DENY_STORAGE_TH,
		  R.string.GP_DENY_LOCATION_TH,
		  R.string.GP_DENY_SMS_TH,
		  R.string.GP_DENY_CONTACTS_TH,
		  R.string.GP_DESCRIPTION_CONTINUE_TH,
		  R.string.GP_EXPLAIN_PHONE_TH,
		  R.string.GP_EXPLAIN_STORAGE_TH,
		  R.string.GP_EXPLAIN_LOCATION_TH,
		  R.string.GP_EXPLAIN_SMS_TH,
		  R.string.GP_EXPLAIN_CONTACTS_TH,
		  R.string.GP_DESCRIPTION_ALLOW_TH,
		  R.string.GP_CANNOT_GO_BACK_TH,
		  R.string.GP_FIRST_EXPLAIN_PHONE_TH,
		  R.string.GP_FIRST_EXPLAIN_STORAGE_TH,
		  R.string.GP_FIRST_EXPLAIN_LOCATION_TH,
		  R.string.GP_FIRST_EXPLAIN_SMS_TH,
		  R.string.GP_FIRST_EXPLAIN_CONTACTS_TH,
		  R.string.GP_REQUEST_TITLE_TH,
		  R.string.GP_OK_TH,
		  R.string.GP_CAMERA_TH,
		  R.string.GP_DENY_CAMERA_TH,
		  R.string.GP_EXPLAIN_CAMERA_TH,
		  R.string.GP_FIRST_EXPLAIN_CAMERA_TH,
		  R.string.GP_DENY_SMS_AND_PHONE_TH,
		  R.string.GP_EXPLAIN_SMS_AND_PHONE_TH,
		  R.string.GP_FIRST_EXPLAIN_SMS_AND_PHONE_TH
		},{
		  R.string.GP_SETTING_VI, 
		  R.string.GP_CANCEL_VI,  
		  R.string.GP_EXIT_VI,
		  R.string.GP_RETRY_VI,
		  R.string.GP_DENIED_VI,
		  R.string.GP_DESCRIPTION_DENY_VI,
		  R.string.GP_PHONE_VI,
		  R.string.GP_STORAGE_VI,
		  R.string.GP_LOCATION_VI,
		  R.string.GP_SMS_VI,
		  R.string.GP_CONTACTS_VI,
		  R.string.GP_DESCRIPTION_EXIT_VI,
		  R.string.GP_DENY_PHONE_VI,
		  R.string.GP_DENY_STORAGE_VI,
		  R.string.GP_DENY_LOCATION_VI,
		  R.string.GP_DENY_SMS_VI,
		  R.string.GP_DENY_CONTACTS_VI,
		  R.string.GP_DESCRIPTION_CONTINUE_VI,
		  R.string.GP_EXPLAIN_PHONE_VI,
		  R.string.GP_EXPLAIN_STORAGE_VI,
		  R.string.GP_EXPLAIN_LOCATION_VI,
		  R.string.GP_EXPLAIN_SMS_VI,
		  R.string.GP_EXPLAIN_CONTACTS_VI,
		  R.string.GP_DESCRIPTION_ALLOW_VI,
		  R.string.GP_CANNOT_GO_BACK_VI,
		  R.string.GP_FIRST_EXPLAIN_PHONE_VI,
		  R.string.GP_FIRST_EXPLAIN_STORAGE_VI,
		  R.string.GP_FIRST_EXPLAIN_LOCATION_VI,
		  R.string.GP_FIRST_EXPLAIN_SMS_VI,
		  R.string.GP_FIRST_EXPLAIN_CONTACTS_VI,
		  R.string.GP_REQUEST_TITLE_VI,
		  R.string.GP_OK_VI,
		  R.string.GP_CAMERA_VI,
		  R.string.GP_DENY_CAMERA_VI,
		  R.string.GP_EXPLAIN_CAMERA_VI,
		  R.string.GP_FIRST_EXPLAIN_CAMERA_VI,
		  R.string.GP_DENY_SMS_AND_PHONE_VI,
		  R.string.GP_EXPLAIN_SMS_AND_PHONE_VI,
		  R.string.GP_FIRST_EXPLAIN_SMS_AND_PHONE_VI
		},{
		  R.string.GP_SETTING_SC, 
		  R.string.GP_CANCEL_SC,  
		  R.string.GP_EXIT_SC,
		  R.string.GP_RETRY_SC,
		  R.string.GP_DENIED_SC,
		  R.string.GP_DESCRIPTION_DENY_SC,
		  R.string.GP_PHONE_SC,
		  R.string.GP_STORAGE_SC,
		  R.string.GP_LOCATION_SC,
		  R.string.GP_SMS_SC,
		  R.string.GP_CONTACTS_SC,
		  R.string.GP_DESCRIPTION_EXIT_SC,
		  R.string.GP_DENY_PHONE_SC,
		  R.string.GP_DENY_STORAGE_SC,
		  R.string.GP_DENY_LOCATION_SC,
		  R.string.GP_DENY_SMS_SC,
		  R.string.GP_DENY_CONTACTS_SC,
		  R.string.GP_DESCRIPTION_CONTINUE_SC,
		  R.string.GP_EXPLAIN_PHONE_SC,
		  R.string.GP_EXPLAIN_STORAGE_SC,
		  R.string.GP_EXPLAIN_LOCATION_SC,
		  R.string.GP_EXPLAIN_SMS_SC,
		  R.string.GP_EXPLAIN_CONTACTS_SC,
		  R.string.GP_DESCRIPTION_ALLOW_SC,
		  R.string.GP_CANNOT_GO_BACK_SC,
		  R.string.GP_FIRST_EXPLAIN_PHONE_SC,
		  R.string.GP_FIRST_EXPLAIN_STORAGE_SC,
		  R.string.GP_FIRST_EXPLAIN_LOCATION_SC,
		  R.string.GP_FIRST_EXPLAIN_SMS_SC,
		  R.string.GP_FIRST_EXPLAIN_CONTACTS_SC,
		  R.string.GP_REQUEST_TITLE_SC,
		  R.string.GP_OK_SC,
		  R.string.GP_CAMERA_SC,
		  R.string.GP_DENY_CAMERA_SC,
		  R.string.GP_EXPLAIN_CAMERA_SC,
		  R.string.GP_FIRST_EXPLAIN_CAMERA_SC,
		  R.string.GP_DENY_SMS_AND_PHONE_SC,
		  R.string.GP_EXPLAIN_SMS_AND_PHONE_SC,
		  R.string.GP_FIRST_EXPLAIN_SMS_AND_PHONE_SC
		},{
		  R.string.GP_SETTING_ES_LATAM, 
		  R.string.GP_CANCEL_ES_LATAM,  
		  R.string.GP_EXIT_ES_LATAM,
		  R.string.GP_RETRY_ES_LATAM,
		  R.string.GP_DENIED_ES_LATAM,
		  R.string.GP_DESCRIPTION_DENY_ES_LATAM,
		  R.string.GP_PHONE_ES_LATAM,
		  R.string.GP_STORAGE_ES_LATAM,
		  R.string.GP_LOCATION_ES_LATAM,
		  R.string.GP_SMS_ES_LATAM,
		  R.string.GP_CONTACTS_ES_LATAM,
		  R.string.GP_DESCRIPTION_EXIT_ES_LATAM,
		  R.string.GP_DENY_PHONE_ES_LATAM,
		  R.string.GP_DENY_STORAGE_ES_LATAM,
		  R.string.GP_DENY_LOCATION_ES_LATAM,
		  R.string.GP_DENY_SMS_ES_LATAM,
		  R.string.GP_DENY_CONTACTS_ES_LATAM,
		  R.string.GP_DESCRIPTION_CONTINUE_ES_LATAM,
		  R.string.GP_EXPLAIN_PHONE_ES_LATAM,
		  R.string.GP_EXPLAIN_STORAGE_ES_LATAM,
		  R.string.GP_EXPLAIN_LOCATION_ES_LATAM,
		  R.string.GP_EXPLAIN_SMS_ES_LATAM,
		  R.string.GP_EXPLAIN_CONTACTS_ES_LATAM,
		  R.string.GP_DESCRIPTION_ALLOW_ES_LATAM,
		  R.string.GP_CANNOT_GO_BACK_ES_LATAM,
		  R.string.GP_FIRST_EXPLAIN_PHONE_ES_LATAM,
		  R.string.GP_FIRST_EXPLAIN_STORAGE_ES_LATAM,
		  R.string.GP_FIRST_EXPLAIN_LOCATION_ES_LATAM,
		  R.string.GP_FIRST_EXPLAIN_SMS_ES_LATAM,
		  R.string.GP_FIRST_EXPLAIN_CONTACTS_ES_LATAM,
		  R.string.GP_REQUEST_TITLE_ES_LATAM,
		  R.string.GP_OK_ES_LATAM,
		  R.string.GP_CAMERA_ES_LATAM,
		  R.string.GP_DENY_CAMERA_ES_LATAM,
		  R.string.GP_EXPLAIN_CAMERA_ES_LATAM,
		  R.string.GP_FIRST_EXPLAIN_CAMERA_ES_LATAM,
		  R.string.GP_DENY_SMS_AND_PHONE_ES_LATAM,
		  R.string.GP_EXPLAIN_SMS_AND_PHONE_ES_LATAM,
		  R.string.GP_FIRST_EXPLAIN_SMS_AND_PHONE_ES_LATAM
		},{
		  R.string.GP_SETTING_CN, 
		  R.string.GP_CANCEL_CN,  
		  R.string.GP_EXIT_CN,
		  R.string.GP_RETRY_CN,
		  R.string.GP_DENIED_CN,
		  R.string.GP_DESCRIPTION_DENY_CN,
		  R.string.GP_PHONE_CN,
		  R.string.GP_STORAGE_CN,
		  R.string.GP_LOCATION_CN,
		  R.string.GP_SMS_CN,
		  R.string.GP_CONTACTS_CN,
		  R.string.GP_DESCRIPTION_EXIT_CN,
		  R.string.GP_DENY_PHONE_CN,
		  R.string.GP_DENY_STORAGE_CN,
		  R.string.GP_DENY_LOCATION_CN,
		  R.string.GP_DENY_SMS_CN,
		  R.string.GP_DENY_CONTACTS_CN,
		  R.string.GP_DESCRIPTION_CONTINUE_CN,
		  R.string.GP_EXPLAIN_PHONE_CN,
		  R.string.GP_EXPLAIN_STORAGE_CN,
		  R.string.GP_EXPLAIN_LOCATION_CN,
		  R.string.GP_EXPLAIN_SMS_CN,
		  R.string.GP_EXPLAIN_CONTACTS_CN,
		  R.string.GP_DESCRIPTION_ALLOW_CN,
		  R.string.GP_CANNOT_GO_BACK_CN,
		  R.string.GP_FIRST_EXPLAIN_PHONE_CN,
		  R.string.GP_FIRST_EXPLAIN_STORAGE_CN,
		  R.string.GP_FIRST_EXPLAIN_LOCATION_CN,
		  R.string.GP_FIRST_EXPLAIN_SMS_CN,
		  R.string.GP_FIRST_EXPLAIN_CONTACTS_CN,
		  R.string.GP_REQUEST_TITLE_CN,
		  R.string.GP_OK_CN,
		  R.string.GP_CAMERA_CN,
		  R.string.GP_DENY_CAMERA_CN,
		  R.string.GP_EXPLAIN_CAMERA_CN,
		  R.string.GP_FIRST_EXPLAIN_CAMERA_CN,
		  R.string.GP_DENY_SMS_AND_PHONE_CN,
		  R.string.GP_EXPLAIN_SMS_AND_PHONE_CN,
		  R.string.GP_FIRST_EXPLAIN_SMS_AND_PHONE_CN
		},
	};

	/**
	 * Two paths: a redirect to the Start activity when ConfigFlags.gameStarted is false, otherwise
	 * the permission flow for the permissions named in the launch intent.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// When the game has not been started, no permission work is done here. The class name is
		// built as the package name plus .Start, and the extra StartFromOutMem=Yes is added before
		// launching it.
		if (!ConfigFlags.gameStarted) {
			Intent intent = new Intent();
			intent.putExtra("StartFromOutMem", "Yes");
			intent.setClassName(getPackageName(), getPackageName() + ".Start");
			// CLEAR_TASK only takes effect together with NEW_TASK; the pair makes Start the root
			// of a fresh task, removing the existing task's activities.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(intent);
			finish();
			onDestroy();
		} else {
			// Must come before processPermissions, which posts its runnables through
			// currentActivity.
			currentActivity = this;
			// 截取需要申请的权限类型
			String[] permissions = getIntent().getExtras().getStringArray("permission");
			processPermissions(permissions);
			resumeFlag = false;
		}
	}
	@Override
    protected void onResume() {
        super.onResume();
        new StringBuilder().append("On Resume:").append(resumeFlag);
    }
    /**
     * 权限处理
     * @param permissions 需要申请的所有权限
     */
    private void processPermissions(String[] permissions) {
        //判断是否需要申请权限
        if (permissions != null) {
            // The message language is resolved in order: a saved game language wins, otherwise the
            // device language is used. Either one is uppercased and mapped onto a languageCodes
            // entry before the index search below.
            String languageCode;
            try {
                // Stored under key save_game_language, with getPackageName() passed as the last
                // argument; an empty string default means no language was saved.
                String gameLanguage = ConfigFlags.getPreferenceString("save_game_language", "", getPackageName());
                new StringBuilder().append("gamelanguage:").append(gameLanguage);
                if (gameLanguage == null || gameLanguage.equals("")) {
                    languageCode = ConfigFlags.getDeviceLanguage().toUpperCase();
                    // Device language codes that differ from the table keys are rewritten one by
                    // one; e.g. KO becomes KR (index 6) and JA becomes JP (index 5).
                    if (languageCode.equals("KO")) {
                        languageCode = "KR";
                    }
                    if (languageCode.equals("JA")) {
                        languageCode = "JP";
                    }
                    if (languageCode.equals("ZH")) {
                        // ZH is split by country: TW maps to CN (index 17), any other country to
                        // SC (index 15).
                        if (ConfigFlags.getDeviceCountry().toUpperCase().equals("TW")) {
                            languageCode = "CN";
                        } else {
                            languageCode = "SC";
                        }
                    }
                    // Device ES maps to SP, the key at index 4 that selects the row of _ES
                    // strings.
                    if (languageCode.equals("ES")) {
                        languageCode = "SP";
                    }
                    // EC is rewritten to ES_LATAM (index 16), the only way the device path reaches
                    // that row.
                    if (languageCode.equals("EC")) {
                        languageCode = "ES_LATAM";
                    }
                    // PT selects the BR row (index 7) only when the device country is BR;
                    // otherwise it stays PT and matches index 8.
                    if (languageCode.equals("PT")) {
                        if (ConfigFlags.getDeviceCountry().toUpperCase().equals("BR")) {
                            languageCode = "BR";
                        }
                    }
                } else {
                    // A saved language is only uppercased, with two codes remapped: ZH to SC and
                    // ZT to CN. For example, saved 'fr' becomes FR, index 1; any other value must
                    // already equal a languageCodes entry to be used.
                    languageCode = gameLanguage.toUpperCase();
                    if (languageCode.equals("ZH")) {
                        languageCode = "SC";
                    }
                    if (languageCode.equals("ZT")) {
                        languageCode = "CN";
                    }
                }
            } catch (Exception e) {
                // If reading the saved language or the device locale throws, English is used.
                languageCode = "EN";
            }
            // Linear search over languageCodes; e.g. device language 'nl' gives NL, which matches
            // no entry, so the index stays -1 and is reset to 0 below.
            languageIndex = -1;
            for (int i = 0; i < languageCodes.length; i++) {
                if (languageCode.equals(languageCodes[i])) {
                    languageIndex = i;
                    break;
                }
            }
            if (languageIndex == -1) {
                languageIndex = 0;
            }
            new StringBuilder().append("languageIndex:").append(languageIndex);
            // pendingPermissions keeps only permissions not yet granted whose ConfigFlags level is
            // above 0. If it is null, or every entry in it can still be asked, the request branch
            // below runs. Otherwise at least one pending permission is blocked and the settings
            // redirect is shown instead.
            pendingPermissions = null;
            
            //判断用户是否授予权限，如果已授予权限，则不申请
            pendingPermissions = filterNeededPermissions(permissions, 0);
            
            //判断是否需要设置权限
            if (pendingPermissions == null || canRequestPermissions(pendingPermissions)) {
                // The full requested list is checked again here, not just pendingPermissions. A
                // blocked permission whose level is 0 never enters pendingPermissions but still
                // fails this check, and the activity then finishes with RESULT_OK without showing
                // anything. When it passes, the begin runnable receives the whole original list,
                // including permissions already granted.
                if (canRequestPermissions(permissions)) {
                    currentActivity.runOnUiThread(new ShowBeginExplainDialog(this, permissions));
                } else {
                    setResult(RESULT_OK);
                    finish();
                }
                return;
            }
            // At least one pending permission failed canRequestPermissions, so the redirect
            // runnable gets the pending list instead of a request being made.
            showSettingsDialog(pendingPermissions);
        }
    }
    /**
     * Returns false at the first permission that is not granted, has no rationale to show and is
     * stored as denied. Granted permissions always pass, and an empty array returns true. Example:
     * {CAMERA} with camera not granted, no rationale and a stored flag of true gives false; the
     * same case with the flag unset gives true.
     */
    private boolean canRequestPermissions(String[] permissions) {
        for (int i = 0; i < permissions.length; i++) {
            // The stored flag is keyed by the permission name and defaults to false. A permission
            // whose result onRequestPermissionsResult never recorded therefore always counts as
            // requestable.
            boolean denied = ConfigFlags.getPreferenceBoolean("game_permission_denied", false, permissions[i]);
            // A permission not yet granted counts as no longer requestable only when both hold: its stored
            // game_permission_denied flag is true and the system says no rationale should be
            // shown. The system gives no rationale for a permission that was never asked either.
            // The stored flag is what tells those apart from one the user blocked for good.
            // Without it, first-time users would be sent to the settings dialog.
            if (checkSelfPermission(permissions[i]) != 0 && !shouldShowRequestPermissionRationale(permissions[i]) && denied) {
                return false;
            }
        }
        return true;
    }

    /**
     * Both callers reach this only after canRequestPermissions returned false for at least one
     * entry of the list they pass.
     */
    private void showSettingsDialog(String[] permissions) {
        currentActivity.runOnUiThread(new ShowRedirectDialog(this, permissions));
    }

    /**
     * Runs after every system result. It filters pendingPermissions again against the current
     * grants, but never reassigns the field. A permission the user keeps denying therefore shows
     * up again on each pass, while granted ones drop out.
     */
    private void requestPendingPermissions() {
        String[] needPermissions = filterNeededPermissions(pendingPermissions, 0);
        // A null result means every pending permission is now granted or has a level of 0, which
        // falls through to finishing with RESULT_OK.
        if (needPermissions != null) {
            for (int i = 0; i < needPermissions.length; i++) {
                new StringBuilder().append("Need Allow:")
                		.append(needPermissions[i]);
            }
            // Each still-needed permission can be asked again, so the explain runnable is posted
            // with only the remaining subset, not the full pending list.
            if (canRequestPermissions(needPermissions)) {
                currentActivity.runOnUiThread(new ShowExplainDialog(this, needPermissions));
                 return;
            }
            // At least one remaining permission is now blocked, either by the stored denied flag
            // just saved or by the system offering no rationale. The flow switches to the settings
            // redirect for all remaining permissions.
            showSettingsDialog(needPermissions);
            return;
        }
        // Nothing is left to ask.
        setResult(RESULT_OK);
        finish();
    }

    /**
     * requestCode is not consulted. Results from the follow-up requests made below arrive here too
     * and go through the same bookkeeping and another requestPendingPermissions pass.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        for (int i = 0; i < permissions.length; i++) {
            new StringBuilder().append("Permission: ")
            .append(permissions[i])
            .append(" is ")
            .append(grantResults[0] == 0 ? "ALLOWED" : "DENIED");
        }
        // For each of the six recognized permissions, grantResults[i] == 0 (PERMISSION_GRANTED)
        // sets its ConfigFlags granted flag. The inverse is saved as game_permission_denied under
        // the permission name, which canRequestPermissions reads later. Permissions outside these
        // six are skipped.
        for (int i = 0; i < permissions.length; i++) {
            if (permissions[i].equals("android.permission.READ_PHONE_STATE")) {
                if (grantResults[i] == 0) {
                    ConfigFlags.phonePermissionGranted = true;
                } else {
                    ConfigFlags.phonePermissionGranted = false;
                }	
                ConfigFlags.savePreference("game_permission_denied", Boolean.valueOf(!ConfigFlags.phonePermissionGranted), permissions[i]);
            }
            if (permissions[i].equals("android.permission.WRITE_EXTERNAL_STORAGE")) {
                if (grantResults[i] == 0) {
                    ConfigFlags.storagePermissionGranted = true;
                    // On API 26 and above (SDK_INT > 25), a granted write-storage permission
                    // triggers a separate request for READ_EXTERNAL_STORAGE. Its result re-enters
                    // this method, matches no branch, and only causes another
                    // requestPendingPermissions pass.
                    if (Build.VERSION.SDK_INT > 25) {
                        requestPermissions(new String[]{"android.permission.READ_EXTERNAL_STORAGE"}, 0);
                        ConfigFlags.readStoragePermissionRequested = true;
                    }
                } else {
                    ConfigFlags.storagePermissionGranted = false;
                }
                // Saved for both outcomes: a grant stores false, so a later denial is the only way
                // the flag turns true.
                ConfigFlags.savePreference("game_permission_denied", Boolean.valueOf(!ConfigFlags.storagePermissionGranted), permissions[i]);
            }
            if (permissions[i].equals("android.permission.ACCESS_COARSE_LOCATION")) {
                if (grantResults[i] == 0) {
                    ConfigFlags.locationPermissionGranted = true;
                } else {
                    ConfigFlags.locationPermissionGranted = false;
                }
                ConfigFlags.savePreference("game_permission_denied", Boolean.valueOf(!ConfigFlags.locationPermissionGranted), permissions[i]);
            }
            if (permissions[i].equals("android.permission.SEND_SMS")) {
                if (grantResults[i] == 0) {
                    ConfigFlags.smsPermissionGranted = true;
                    // As with storage, a granted SEND_SMS on API 26+ triggers a follow-up request
                    // for READ_SMS and RECEIVE_SMS, and the requested flags are set right after
                    // the call is issued rather than when its result arrives.
                    if (Build.VERSION.SDK_INT > 25) {
                        requestPermissions(new String[]{"android.permission.READ_SMS", "android.permission.RECEIVE_SMS"}, 0);
                        ConfigFlags.readSmsPermissionRequested = true;
                        ConfigFlags.receiveSmsPermissionRequested = true;
                    }
                } else {
                    ConfigFlags.smsPermissionGranted = false;
                }
                ConfigFlags.savePreference("game_permission_denied", Boolean.valueOf(!ConfigFlags.smsPermissionGranted), permissions[i]);
            }
            if (permissions[i].equals("android.permission.GET_ACCOUNTS")) {
                if (grantResults[i] == 0) {
                    ConfigFlags.accountsPermissionGranted = true;
                } else {
                    ConfigFlags.accountsPermissionGranted = false;
                }
                ConfigFlags.savePreference("game_permission_denied", Boolean.valueOf(!ConfigFlags.accountsPermissionGranted), permissions[i]);
            }
            if (permissions[i].equals("android.permission.CAMERA")) {
                if (grantResults[i] == 0) {
                    ConfigFlags.cameraPermissionGranted = true;
                } else {
                    ConfigFlags.cameraPermissionGranted = false;
                }
                ConfigFlags.savePreference("game_permission_denied", Boolean.valueOf(!ConfigFlags.cameraPermissionGranted), permissions[i]);
            }
        }
        // Runs only after all results in this batch are recorded, so the denied flags that
        // canRequestPermissions reads are current.
        requestPendingPermissions();
    }
    
    /**
     * 过滤不需要的权限
     * @param flag 过滤条件
     */
    public final String[] filterNeededPermissions(String[] permissions, int flag) {
        String[] needs = null;
        try {
            List<String> needAlbum = new ArrayList();
            if (permissions != null) {
                for (String permission : permissions) {
                	//判断授权结果，只判断授权通过状态
                    if (checkSelfPermission(permission) != 0) {
                        if (permission.equals("android.permission.READ_PHONE_STATE")) {
                            if (ConfigFlags.phonePermissionLevel > flag) {
                                needAlbum.add("android.permission.READ_PHONE_STATE");
                            }
                        }
                        if (permission.equals("android.permission.WRITE_EXTERNAL_STORAGE") && ConfigFlags.storagePermissionLevel > flag) {
                            needAlbum.add("android.permission.WRITE_EXTERNAL_STORAGE");
                        }
                        if (permission.equals("android.permission.ACCESS_COARSE_LOCATION") && ConfigFlags.locationPermissionLevel > flag) {
                            needAlbum.add("android.permission.ACCESS_COARSE_LOCATION");
                        }
                        if (permission.equals("android.permission.SEND_SMS") && ConfigFlags.smsPermissionLevel > flag) {
                            needAlbum.add("android.permission.SEND_SMS");
                        }
                        if (permission.equals("android.permission.GET_ACCOUNTS") && ConfigFlags.accountsPermissionLevel > flag) {
                            needAlbum.add("android.permission.GET_ACCOUNTS");
                        }
                        if (permission.equals("android.permission.CAMERA") && ConfigFlags.cameraPermissionLevel > flag) {
                            needAlbum.add("android.permission.CAMERA");
                        }
                    }
                }
            }
            // An empty result is returned as null rather than a zero-length array. Every caller
            // here tests for null, and the same null comes back when permissions is null or an
            // exception is caught.
            if (needAlbum.size() > 0) {
                needs = (String[]) needAlbum.toArray(new String[needAlbum.size()]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return needs;
    }
}
