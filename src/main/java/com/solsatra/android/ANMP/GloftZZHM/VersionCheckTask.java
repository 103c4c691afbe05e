/*
 * Background check started by AutoUpdater.startVersionCheck. It fills a URL template with the
 * device serial and SIM/network details, POSTs to it and parses the reply. An update is recorded
 * when the stored status is positive, the reply is not "0", has no "Error", and either has no
 * parsed version or a newer one than MIDlet-Version. In that case the text from the first "http"
 * onward becomes the download URL, or the status becomes -1 when there is no "http". Otherwise the
 * status is cleared. The result is written to AutoUpdater's fields and saved, and any exception is
 * printed while the earlier state is kept.
 */
package com.solsatra.android.ANMP.GloftZZHM;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;


import com.solsatra.android.wrapper.ConfigFlags;

final class VersionCheckTask implements Runnable
{
    private String serverUrl;
    
    VersionCheckTask(String url)
    {
        serverUrl = url;
    }
    
    public final void run()
    {
        try
        {
            String versionAvailable = "";
            String versionLogMidlet = ConfigFlags.readValue("MIDlet-Version");
            String key = ConfigFlags.getSerial();

            // NETWORK_OPERATOR_NAME is replaced before NETWORK_OPERATOR, and SIM_OPERATOR_NAME
            // before SIM_OPERATOR, because each shorter token is a prefix of the longer one;
            // swapping them would leave "_NAME" in the URL. collectSimInfo must run first so the
            // fields are filled.
            String requestUrl = serverUrl.replace("SERIALKEY", key);
            AutoUpdater.collectSimInfo();
            requestUrl = requestUrl.replace("NETWORK_COUNTRY_ISO",
						AutoUpdater.networkCountryIso)
					.replace("NETWORK_OPERATOR_NAME",
							AutoUpdater.networkOperatorName)
					.replace("NETWORK_OPERATOR", AutoUpdater.networkOperator)
					.replace("SIM_COUNTRY_ISO", AutoUpdater.simCountryIso)
					.replace("SIM_OPERATOR_NAME", AutoUpdater.simOperatorName)
					.replace("SIM_OPERATOR", AutoUpdater.simOperator)
					.replace("IS_NETWORK_ROAMING",
							"" + AutoUpdater.isNetworkRoaming).replaceAll(" ", "%20");

			URL url = new URL(requestUrl);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setRequestMethod("POST");
			// A timeout after 15 seconds ends the run in the SocketTimeoutException handler, and
			// no status is saved.
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			conn.setDoInput(true);
			conn.setUseCaches(false);
			conn.setRequestProperty("Charset", "UTF-8");
			conn.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded");
			conn.connect();
			String responseMsg = "";
			int responseCode = conn.getResponseCode();
			// A non-200 reply leaves responseMsg empty; with a positive stored status this leads
			// to the no-"http" branch and updateStatus -1.
			if (responseCode == HttpURLConnection.HTTP_OK)
				responseMsg = AutoUpdater.readStream(conn.getInputStream());
			
			// check [VERSION_AVAILABLE] value
			int vStart = "[VERSION_AVAILABLE]=".length() + 
					responseMsg
						.indexOf("[VERSION_AVAILABLE]=");
			// Example: for "[VERSION_AVAILABLE]=1.2.0[DOWNLOAD_URL]" followed by the URL, vStart
			// is 20 and vEnd is 25, which gives "1.2.0".
			int vEnd = responseMsg
					.indexOf("[DOWNLOAD_URL]");
			if (vStart >= 0 && vEnd >= 0)
				versionAvailable = responseMsg.substring(
						vStart, vEnd);

			// This is a reference comparison with "", true only for the initial literal. The
			// version check compares dot-separated parts numerically, so "10" sorts after "9".
			if (AutoUpdater.getStatus() > 0
					&& responseMsg.equals("0") == false
					&& responseMsg.contains("Error") == false
					&& ((versionAvailable == "") || compareVersions(
							versionAvailable, versionLogMidlet) > 0)) {
				// The download URL runs from the first "http" to the end of the reply, including
				// anything after the link.
				if (responseMsg.indexOf("http") >= 0) {
					/* UPGRADES AVAILABLE ! ! ! */
					AutoUpdater.downloadUrl = responseMsg
							.substring(responseMsg.indexOf("http"));
					AutoUpdater.updateStatus = AutoUpdater.getStatus();
				} else {
					// An update is indicated but there is no link, so -1 is kept in memory only.
					AutoUpdater.updateStatus = -1;
					AutoUpdater.downloadUrl = "";
				}
			} else {
				AutoUpdater.getStatus();
				AutoUpdater.updateStatus = 0;
				AutoUpdater.downloadUrl = "";
			}
			// saveUpdateStatus stores -1 as 0, so a later getStatus returns 0 and the next check
			// takes the else branch.
			AutoUpdater.saveUpdateStatus(AutoUpdater.updateStatus);
			AutoUpdater.saveDownloadLink(AutoUpdater.downloadUrl);
        }
        catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
        }
        catch (SocketTimeoutException e)
        {
            e.printStackTrace();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Splits both versions on dots and treats missing parts as 0, comparing each numeric part as a
     * long. A part that is not a number falls back to String.compareTo, which can return any
     * value, not only ±1. Examples: "1.10" against "1.9" gives 1, "1.2" against "1.2.0" gives 0,
     * and "1.2b" against "1.2a" is positive.
     */
    private static int compareVersions(String a, String b)
    {
        String[] pa = a.trim().split("\\.");
        String[] pb = b.trim().split("\\.");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++)
        {
            String sa = i < pa.length ? pa[i].trim() : "0";
            String sb = i < pb.length ? pb[i].trim() : "0";
            try
            {
                long na = Long.parseLong(sa);
                long nb = Long.parseLong(sb);
                if (na != nb)
                    return na < nb ? -1 : 1;
            }
            catch (NumberFormatException e)
            {
                int c = sa.compareTo(sb);
                if (c != 0)
                    return c;
            }
        }
        return 0;
    }
}
