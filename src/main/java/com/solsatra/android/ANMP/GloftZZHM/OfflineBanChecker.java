/*
 * Singleton that holds the byte-array inputs for OfflineBanCheckTask and shows a localized warning
 * screen. getInstance must run before showBanMessage, because it also stores the current Activity
 * in a static field that showBanMessage uses to start ActivityMessage. The language comes from the
 * saved game language when "tz_param" is set. Otherwise it comes from the device language mapped
 * to the game's codes, and messageIds gives the text.
 */
package com.solsatra.android.ANMP.GloftZZHM;

import android.app.Activity;
import android.content.Intent;

import com.solsatra.android.wrapper.ConfigFlags;

import java.nio.ByteBuffer;

public final class OfflineBanChecker
{
   
    private static OfflineBanChecker instance = null;
    
    public boolean banned = false;
    
    byte[] hashKey = { 'R', 'E', 'V', 'I', 'S', 'I', 'O' , 'N', '-', '2', '4', '0', '8' };
    

    byte[] fileName = {'c', 'l', 'a', 's', 's', 'e', 's', '.', 'd', 'e', 'x' };

    /**
     * bytesToInt reads these four bytes big-endian into the XOR mask that OfflineBanCheckTask
     * uses.
     */
    byte[] offsetBytes = { 0, 2, 38, -68 };
    
    /**
     * Set by OfflineBanCheckTask on a checksum mismatch; while true, the "tz_param" save is
     * skipped.
     */
    public boolean warningShown = false;

    private OfflineBanChecker()
    {
    }

    public static OfflineBanChecker getInstance() 
    {
        if(instance == null)
        {
            instance = new OfflineBanChecker();
            // Assumes the ConfigFlags context is an Activity on the first call; later calls do not
            // refresh it.
            activity = (Activity) ConfigFlags.getContext();
        }
        return instance;
    }
    
    /**
     * Writes the bytes at positions 0 to n-1 of a zeroed 4-byte buffer and reads them back as a
     * big-endian int. {0,0,1,2} gives 258, {1} gives 16777216, and more than four bytes throws
     * IndexOutOfBoundsException.
     */
    public static int bytesToInt(byte[] bytes) 
    {

        ByteBuffer byteBuffer = ByteBuffer.allocate(4);
        
        for(int i = 0 ; i< bytes.length ; ++i){

            byteBuffer.put(i, bytes[i]);
        }
        return byteBuffer.getInt();
    }
    
    private static Activity activity;

    /**
     * Indexed by ConfigFlags.getLanguageIndex, so the order must match that index; positions 13
     * and 14 reuse the English text.
     */
    private static int[] messageIds = 
    {
        R.string.OFFLINE_BAN_MESSAGE_EN, 
        R.string.OFFLINE_BAN_MESSAGE_DE, 
        R.string.OFFLINE_BAN_MESSAGE_FR, 
        R.string.OFFLINE_BAN_MESSAGE_IT,
        R.string.OFFLINE_BAN_MESSAGE_SP,
        R.string.OFFLINE_BAN_MESSAGE_BR, 
        R.string.OFFLINE_BAN_MESSAGE_PT,
        R.string.OFFLINE_BAN_MESSAGE_JP,
        R.string.OFFLINE_BAN_MESSAGE_CN,
        R.string.OFFLINE_BAN_MESSAGE_KR,
        R.string.OFFLINE_BAN_MESSAGE_RU,
        R.string.OFFLINE_BAN_MESSAGE_TR,
        R.string.OFFLINE_BAN_MESSAGE_PL,
        R.string.OFFLINE_BAN_MESSAGE_EN, 
        R.string.OFFLINE_BAN_MESSAGE_EN, 
        R.string.OFFLINE_BAN_MESSAGE_TH,
        R.string.OFFLINE_BAN_MESSAGE_VI,
        R.string.OFFLINE_BAN_MESSAGE_AR,
        R.string.OFFLINE_BAN_MESSAGE_ID,
        R.string.OFFLINE_BAN_MESSAGE_ZT,
        R.string.OFFLINE_BAN_MESSAGE_SC,
        R.string.OFFLINE_BAN_MESSAGE_TC,
        R.string.OFFLINE_BAN_MESSAGE_ES_LATAM
        };

    public static void showBanMessage() 
    {
        int languageId = 0;
     
        String packageName = ConfigFlags.getContext().getPackageName();
        String saveGameLanguage = "";
        
        // "tz_param" is saved only after a check with matching checksums.
        String launchData =  ConfigFlags.getPreferenceString("tz_param", "", packageName);
        
        // without launch data the saved game language is not trusted
        if(!launchData.isEmpty()) 
        {
            saveGameLanguage = ConfigFlags.getPreferenceString("save_game_language", "", packageName);     
        }
        
        new StringBuilder("Game language saved: = ").append(saveGameLanguage);
        
        String deviceLanguage = ConfigFlags.getDeviceLanguage();

        if (saveGameLanguage.isEmpty()) // there is no saved language. We need to check the system language.
        {
            new StringBuilder("Device language: ").append(deviceLanguage);
            // Examples: "ja" becomes "jp"; "pt" becomes "br" only when the country is "br"; "ch"
            // becomes "zh", and then, like "zh", becomes "sc" unless the country is "tw".
            if (deviceLanguage.equalsIgnoreCase("ja")) {
                deviceLanguage = "jp";
            } else if (deviceLanguage.equalsIgnoreCase("ch")) {
                deviceLanguage = "zh";
            } else if (deviceLanguage.equalsIgnoreCase("in")) {
                deviceLanguage = "id";
            } else if (deviceLanguage.equalsIgnoreCase("es")) {
                deviceLanguage = "sp";
            } else if (deviceLanguage.equalsIgnoreCase("ko")) {
                deviceLanguage = "kr";
            } else if (deviceLanguage.equalsIgnoreCase("ec")) {
                deviceLanguage = "es_latam";
            } else if (deviceLanguage.equalsIgnoreCase("pt")) {
                if (ConfigFlags.getDeviceCountry().equalsIgnoreCase("br"))
                    deviceLanguage = "br";
            }

            if (deviceLanguage.equalsIgnoreCase("zh")) {
                if (!ConfigFlags.getDeviceCountry().equalsIgnoreCase("tw"))
                    deviceLanguage = "sc";
            }
            
            new StringBuilder("Converted device language: ").append(deviceLanguage);

            languageId = ConfigFlags.getLanguageIndex(deviceLanguage);
            // An unknown device language falls back to index 0, the English message.
            if (languageId<0) languageId = 0;
            new StringBuilder("Language index: ").append(languageId);
        } else {
            languageId = ConfigFlags.getLanguageIndex(saveGameLanguage);
            new StringBuilder("Language index: ").append(languageId);
        }
        
        // The text comes from ConfigFlags.getActivity(), while the intent is started from the
        // Activity stored by getInstance.
        String message = ConfigFlags.getActivity().getString(messageIds[languageId]);

        Intent banActivity = new Intent(activity, ActivityMessage.class);
        // ActivityMessage receives the text and the screen orientation as the "warning_message"
        // and "orientation" extras.
        banActivity.putExtra("warning_message", message);
        banActivity.putExtra("orientation", com.solsatra.android.wrapper.ScreenOptions.orientation);
        activity.startActivity(banActivity);
    }
}
