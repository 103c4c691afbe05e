/*
 * Compares a checksum of a file in the app with an expected value parsed from a string. On a
 * mismatch it marks the OfflineBanChecker owner and shows its ban message. Otherwise it saves the
 * "tz_param" preference as "yes", and showBanMessage later checks that preference before it reads
 * a saved game language.
 */
package com.solsatra.android.ANMP.GloftZZHM;

import com.solsatra.android.wrapper.ConfigFlags;
import com.solsatra.android.wrapper.FileChecksum;

public final class OfflineBanCheckTask implements Runnable
{
    private OfflineBanChecker owner;
    
    public OfflineBanCheckTask(OfflineBanChecker checker) 
    {
        owner = checker;
    }

    @Override
    public final void run() 
    {
        // Get the expected file hash
        String fileHashStr = javax.microedition.gameui.GameMainActivity.c(javax.microedition.gameui.GameMainActivity.ccB, new String(owner.hashKey));
        // If the string is null or not numeric, the expected value stays 0.
        long receivedFileHash = 0l;
                
        if (fileHashStr != null) {
            try
            {
                receivedFileHash = Long.parseLong(fileHashStr);
                
                // xor it with 0x0002 26BC
                int realValue = OfflineBanChecker.bytesToInt(owner.offsetBytes);
                // The parsed value is XORed with the big-endian int from offsetBytes to get the
                // expected checksum.
                receivedFileHash = receivedFileHash ^ realValue;
            }
            catch (NumberFormatException e)
            {
                // keep the default hash
            }
        }

        long calculatedFileHashValue = FileChecksum.getInstance().getChecksum(new String(owner.fileName));

        if (calculatedFileHashValue != receivedFileHash) {
            owner.warningShown = true;
            OfflineBanChecker.showBanMessage();
        }
    
        // warningShown lives on the shared owner, so a mismatch from any earlier run also blocks
        // the save.
        if (owner.warningShown == false) {
            ConfigFlags.savePreference("tz_param", "yes", ConfigFlags.getContext().getPackageName());
        }
    }
}
