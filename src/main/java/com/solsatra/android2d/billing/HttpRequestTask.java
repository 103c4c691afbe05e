/*
 * Runs one HTTP or HTTPS request on a worker thread and reports the outcome through the shared
 * GzipReader owner. start() waits while an earlier request is still busy, builds the final URL
 * from the method mode, schedules a TimeoutWatchdog for 60 seconds and starts a new Thread on this
 * object. run() picks the plain or TLS branch from the URL text, sets a fixed group of request
 * headers, writes the body for POST and PUT, and stores the status code, the parsed error and
 * success bodies and some response headers in the owner. Callers poll the busy and failed flags.
 * Each return path of run() resets the connection fields through cancel(), clears busy and stops
 * the timer, so one instance can be reused for the next start().
 */
package com.solsatra.android2d.billing;

import android.os.Build;
import android.support.v4.app.aa;
import android.text.TextUtils;

import com.solsatra.android.ANMP.GloftZZHM.R;
import com.solsatra.android.wrapper.ConfigFlags;
import com.solsatra.android2d.billing2.BillingHelper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.SocketException;
import java.net.URL;
import java.net.UnknownHostException;
import java.security.SecureRandom;
import java.util.Timer;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

/**
 * Асинхронный HTTP-запрос к серверу.
 *
 * <p>Запускается в отдельном потоке.
 * Собирает стандартные заголовки: User-Agent, IMEI, MSISDN и др.
 *
 * <p>Режимы метода: 0=GET, 1=POST, 2=PUT.
 * Принимает http:// и https://.
 */
public final class HttpRequestTask implements Runnable {
    /**
     * Indexed directly by methodIndex in run(). A value outside 0..2 throws there, inside the try,
     * so the request ends with failed set and no resultCode.
     */
    private static String[] METHOD_NAMES = {"GET", "POST", "PUT"};
    /**
     * Built by start() before the worker begins. For GET it already carries the body as its query
     * string, and its text alone decides which branch of run() is taken.
     */
    private String url;
    /**
     * Assigned by start() only for POST and PUT. For GET the payload goes into url instead.
     */
    private String body;
    // Ответ сервера
    public String response;
    // Ссылка на управляющий объект
    private GzipReader owner = null;
    // Таймер таймаута (60 сек)
    private TimeoutWatchdog timeout = null;
    /**
     * Must be set before start(), because both start() and run() read it. 1 and 2 both send a
     * body; start() treats every other value as GET.
     */
    int methodIndex = 0; // 0=GET, 1=POST, 2=PUT
    /**
     * An empty value means no Accept-Encoding header, and the response bytes are turned into text
     * with ByteArrayOutputStream.toString(). Any other value is sent as the header, and the bytes
     * go through g.b. A null here would throw inside run()'s try and mark the request failed.
     */
    private String acceptEncoding = "";
    // Рабочий поток
    private Thread worker = null;
    // Соединения (HTTP / HTTPS)
    private HttpURLConnection connection = null;
    /**
     * Only one of httpConn and httpsConn is used per run, chosen by the branch. cancel() does not
     * clear either of them, so each keeps its last value until the next run of the same branch
     * replaces it.
     */
    private HttpURLConnection httpConn = null;
    private HttpsURLConnection httpsConn = null;
    /**
     * Cleared by cancel(). requestStream is only reassigned on the next POST or PUT.
     */
    private InputStream responseStream = null;
    private OutputStream requestStream = null;
    /**
     * Set by start() before the worker starts and cleared on every way out of run(). While it is
     * true, a new start() waits in a polling loop.
     */
    boolean busy = false;
    /**
     * Reset to false by start() and again at the top of each branch. It becomes true for a null
     * POST or PUT body, a status other than 200 or 201, or any caught exception.
     */
    public boolean failed = false;
    // Добавлять ли префикс "b=" к данным тела запроса
    private boolean prefixBody;

    /**
     * Конструктор.
     * Устанавливает TLS-контекст по умолчанию для HTTPS-соединений.
     */
    public HttpRequestTask(GzipReader ctx, boolean usePrefix, String encoding) {
        // The owner supplies startTime for the wait in start(). It also receives resultCode,
        // serverStatus and the parsed bodies, and provides serverMessage for a header.
        owner = ctx;
        prefixBody = usePrefix;
        acceptEncoding = encoding;

        // Для HTTPS используем TLS с кастомным TrustManager
        try {
            // setDefaultSSLSocketFactory changes the default for every later HttpsURLConnection in
            // the process, not only for this task. The HTTPS branch of run() installs its own
            // context again before each request.
            SSLContext tls = SSLContext.getInstance("TLS");
            tls.init(null, new javax.net.ssl.TrustManager[]{new PermissiveTrustManager(this)},
                    new SecureRandom());
            HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());
            // Reinstalls the current default hostname verifier, so the verifier in effect does not
            // change. Any exception in this block is ignored, and the previous process defaults
            // then stay in place.
            HttpsURLConnection.setDefaultHostnameVerifier(HttpsURLConnection.getDefaultHostnameVerifier());
        } catch (Exception ignored) {
        }
    }

    /**
     * Drops the references to the worker thread, the generic connection and the response stream,
     * resets ConfigFlags' network state and clears busy. start() calls it when a previous request
     * has run longer than 60 seconds, and run() calls it when it finishes.
     */
    public final void cancel() {
        responseStream = null;
        connection = null;
        worker = null;
        ConfigFlags.resetNetworkState();
        busy = false;
    }

    /**
     * params is the base URL and body is the payload. For POST and PUT they stay separate; for GET
     * they are joined into one URL.
     */
    public final void start(String params, String body) {
        // Если предыдущий запрос ещё выполняется — ждём (но не больше 60 сек)
        while (busy) {
            try {
                // The age is measured from owner.startTime, a value kept outside this class. Once
                // more than 60000 ms have passed, cancel() clears busy and the loop ends on its
                // next check.
                if (System.currentTimeMillis() - owner.startTime > 60000L) {
                    cancel();
                }
                synchronized (this) {
                    // wait() needs this object's monitor, hence the synchronized block. Each pass
                    // waits up to 50 ms, and any exception, including an interrupt, is ignored so
                    // the loop keeps polling.
                    wait(50L); // проверяем каждые 50мс
                }
            } catch (Exception ignored) {
            }
        }

        // Set before the worker is started, so a concurrent start() already sees this request as
        // running.
        busy = true;
        if (methodIndex == 1 || methodIndex == 2) {
            this.url = params;    // POST/PUT: URL и тело раздельно
            this.body = body;
        } else {
            if (params.indexOf("?") != -1) {
                this.url = params + "&" + body;
            } else {
                this.url = params + "?" + body;
            }
        }

        // equals is case-sensitive, so only these three spellings add the flag. "Texthtml", for
        // example, adds nothing. The flag is appended with "&" whatever the method.
        if (GzipReader.baseUrl.equals("TextHtml")
                || GzipReader.baseUrl.equals("texthtml")
                || GzipReader.baseUrl.equals("TEXTHTML")) {
            this.url += "&texthtml=1";
        } else if (GzipReader.baseUrl.equals("TextPlain")
                || GzipReader.baseUrl.equals("textplain")
                || GzipReader.baseUrl.equals("TEXTPLAIN")) {
            this.url += "&textplain=1";
        }

        // Ждём завершения предыдущего потока
        if (worker != null) {
            // run() calls cancel() when it finishes, which nulls worker, so this join only waits
            // if a previous worker reference is still set.
            try {
                worker.join();
            } catch (Exception ignored) {
            }
        }
        // Запускаем таймер таймаута (60 сек)
        timeout = new TimeoutWatchdog();
        timeout.request = this;
        timeout.timer = new Timer();
        timeout.timer.schedule(timeout, 60000L);
        failed = false;
        // The worker runs this object's run(), which reads the url, body and methodIndex fixed
        // above.
        worker = new Thread(this);
        worker.start();
    }

    @Override
    public final void run() {
        // Any URL that contains the text "https" takes the TLS branch further down; all others use
        // this plain branch.
        if (url.indexOf("https") == -1) {
            if (methodIndex == 1 || methodIndex == 2) {
                // A POST or PUT with no body ends at once without opening a connection, and is
                // reported as failed.
                if (body == null) {
                    cancel();
                    failed = true;
                    busy = false;
                    cancelTimeout();
                    return;
                }
            }

            try {
                failed = false;
                DeviceIds proxy = GzipReader.getManager();
                // http.keepAlive is a process-wide system property. Together with the "Connection:
                // close" header set below, it stops connections from being reused between
                // requests.
                System.setProperty("http.keepAlive", "false");
                URL urlObj = new URL(url);
                // The HTTP proxy is used only when the manager enables it and the device is on a
                // mobile network; otherwise the connection is direct. A proxy host that cannot be
                // resolved throws UnknownHostException, which gives resultCode -2.
                if (proxy.enabled && AppUtils.isMobileNetworkConnected()) {
                    InetAddress proxyAddr = InetAddress.getByName(proxy.host);
                    InetSocketAddress socketAddr = new InetSocketAddress(proxyAddr, proxy.port);
                    httpConn = (HttpURLConnection) urlObj.openConnection(new Proxy(Proxy.Type.HTTP, socketAddr));
                } else {
                    httpConn = (HttpURLConnection) urlObj.openConnection();
                }

                httpConn.setRequestMethod(METHOD_NAMES[methodIndex]);
                httpConn.setDoInput(true);
                if (methodIndex == 1 || methodIndex == 2) {
                    httpConn.setDoOutput(true);
                }

                httpConn.setRequestProperty("Connection", "close");
                // ── Стандартные заголовки ─────────────────────────
                if (BillingHelper.gameId != null && !BillingHelper.gameId.equals("")) {
                    httpConn.setRequestProperty(AppUtils.getResourceString(R.string.k_headerUserAgent),
                            BillingHelper.gameId);
                } else {
                    httpConn.setRequestProperty(AppUtils.getResourceString(R.string.k_headerUserAgent),
                            DeviceIds.getUserAgent());
                }
                httpConn.setRequestProperty(AppUtils.getResourceString(R.string.k_headerBuildModel), Build.MODEL);
                httpConn.setRequestProperty(AppUtils.getResourceString(R.string.k_headerSubno), DeviceIds.getSubno());
                // The SDK mode picks which identifier headers are sent. Mode 0 sends only IMEI,
                // mode 2 sends only HDIDFV, and any other mode, such as 1, sends both.
                if (BillingHelper.getSdkMode() != 2) {
                    httpConn.setRequestProperty(AppUtils.getResourceString(R.string.k_headerIMEI), DeviceIds.getImei());
                }
                if (BillingHelper.getSdkMode() != 0) {
                    httpConn.setRequestProperty(AppUtils.getResourceString(R.string.k_headerHDIDFV), DeviceIds.getHdidfv());
                }
                // The D, LineID and MSISDN headers are added only when Wi-Fi is connected. D is
                // also skipped when readSerialKey() returns null.
                if (AppUtils.isWifiConnected()) {
                    if (AppUtils.readSerialKey() != null) {
                        httpConn.setRequestProperty(AppUtils.getResourceString(R.string.k_headerD),
                                AppUtils.readSerialKey());
                    }
                    httpConn.setRequestProperty(AppUtils.getResourceString(R.string.k_headerLineID),
                            DeviceIds.getSubno());
                    httpConn.setRequestProperty(AppUtils.getResourceString(R.string.k_headerMSISDN),
                            DeviceIds.getSubno());
                }

                // An empty value, or "null:null" in any letter case, is replaced by "". This
                // header is therefore always sent, possibly empty.
                String credential = aa.aM();
                if (TextUtils.isEmpty(credential) || credential.equalsIgnoreCase("null:null")) {
                    credential = "";
                }
                // Federation-токены
                httpConn.setRequestProperty(AppUtils.getResourceString(R.string.k_headerCredential),
                        credential);
                httpConn.setRequestProperty(AppUtils.getResourceString(R.string.k_headerFedClientID),
                        aa.aL());
                httpConn.setRequestProperty(AppUtils.getResourceString(R.string.k_headerFederationDC),
                        aa.aJ());
                // Данные о SIM-карте и сети
                httpConn.setRequestProperty(AppUtils.getResourceString(R.string.k_headerSimOperator),
                        DeviceIds.getSimOperator());
                httpConn.setRequestProperty(AppUtils.getResourceString(R.string.k_headerSimOperatorName),
                        DeviceIds.getSimOperatorName());
                httpConn.setRequestProperty(AppUtils.getResourceString(R.string.k_headerSimCountryIso),
                        DeviceIds.getSimCountryIso());
                // Данные о сети оператора
                httpConn.setRequestProperty(AppUtils.getResourceString(R.string.k_headerNetworkOperator),
                        DeviceIds.getNetworkOperator());
                httpConn.setRequestProperty(AppUtils.getResourceString(R.string.k_headerNetworkOperatorName),
                        DeviceIds.getNetworkOperatorName());
                httpConn.setRequestProperty(AppUtils.getResourceString(R.string.k_headerNetworkCountryIso),
                        DeviceIds.getNetworkCountryIso());
                httpConn.setRequestProperty(AppUtils.getResourceString(R.string.k_headerNetworkRoaming),
                        DeviceIds.getNetworkRoaming() + "");
                httpConn.setRequestProperty(AppUtils.getResourceString(R.string.k_headerTime), "1");
                String ggi = AppUtils.getPlatformProperty(AppUtils.getResourceString(R.string.k_getJADGameGGI));
                // Falls back to "0" when the platform property is missing, so the GGI header is
                // always present.
                if (ggi == null) {
                    ggi = "0";
                }
                httpConn.setRequestProperty(AppUtils.getResourceString(R.string.k_headerGGI), ggi);
                httpConn.setRequestProperty(AppUtils.getResourceString(R.string.k_headerPurchaseID),
                        SecurePrefs.getOptionalValue());
                httpConn.setRequestProperty(AppUtils.getResourceString(R.string.k_headerAccept),
                        BillingHelper.jsonContentType);
                // The value sent here is overwritten further down by any ETag in the response.
                // Each request therefore echoes the ETag of the last response that carried one.
                httpConn.setRequestProperty(AppUtils.getResourceString(R.string.k_headerIfNoneMatch),
                        BillingHelper.pendingPurchase);

                // This plain branch sends three X-App headers. The HTTPS branch also sends the
                // k_headerXApp and k_headerXAmazonUserId headers.
                if (BillingHelper.defaultFlag) {
                    httpConn.setRequestProperty(AppUtils.getResourceString(R.string.k_headerXAppVersion),
                            BillingHelper.getShopKey());
                    httpConn.setRequestProperty(AppUtils.getResourceString(R.string.k_headerXAppProductId),
                            AppUtils.getPlatformProperty(AppUtils.getResourceString(R.string.k_getJADGameProductId)));
                    httpConn.setRequestProperty(AppUtils.getResourceString(R.string.k_headerXAppNounce),
                            owner.serverMessage);
                }

                if (!acceptEncoding.equalsIgnoreCase("")) {
                    httpConn.setRequestProperty(AppUtils.getResourceString(R.string.k_headerAcceptEncoding),
                            acceptEncoding);
                }

                // Unlike the credential header above, this header is left out entirely when its
                // value is empty or "null:null".
                String glCredential = aa.aN();
                if (!TextUtils.isEmpty(glCredential) && !glCredential.equalsIgnoreCase("null:null")) {
                    httpConn.setRequestProperty(AppUtils.getResourceString(R.string.k_headerGLAnonCredentials),
                            glCredential);
                }

                // ── POST/PUT: отправляем тело запроса ────────────
                if (methodIndex == 1 || methodIndex == 2) {
                    // With prefixBody set, body "abc" becomes "b=abc" and is sent with
                    // Content-Length 5.
                    httpConn.setRequestProperty(AppUtils.getResourceString(R.string.k_headerContentType),
                            BillingHelper.htmlContentType);
                    // При prefixBody тело передаётся как "b=<body>"
                    String bodyData = prefixBody ? "b=" + body : body;
                    httpConn.setRequestProperty(AppUtils.getResourceString(R.string.k_headerContentLength),
                            String.valueOf(bodyData.length()));
                    // getOutputStream() opens the connection. The headers must therefore all be
                    // set before this step.
                    requestStream = httpConn.getOutputStream();
                    requestStream.write(bodyData.getBytes(), 0, bodyData.length());
                    requestStream.flush();
                }

                // ── Читаем заголовки ответа ───────────────────────
                String etag = httpConn.getHeaderField(AppUtils.getResourceString(R.string.k_headerEtag));
                if (etag != null) {
                    BillingHelper.pendingPurchase = etag;
                }
                if (BillingHelper.defaultFlag) {
                    // Set to null when the response lacks this header.
                    owner.serverStatus = httpConn.getHeaderField(AppUtils.getResourceString(R.string.k_headerXInAppHash));
                }
                // ── Читаем тело ответа ────────────────────────────
                String errorBody = AppUtils.readStreamToString(httpConn.getErrorStream());
                owner.parseResponse(errorBody);

                // A 409 whose parsed body has a non-empty "message" is recorded as 429; every
                // other status is stored as it is. Example: 409 with a message gives 429, and 409
                // without one stays 409.
                if (!TextUtils.isEmpty(owner.getResponseField("message"))
                        && httpConn.getResponseCode() == 409) {
                    owner.resultCode = 429;
                } else {
                    owner.resultCode = httpConn.getResponseCode();
                }
                // Успех: HTTP 200 или 201
                if (httpConn.getResponseCode() == 200 || httpConn.getResponseCode() == 201) {
                    synchronized (httpConn) {
                        responseStream = httpConn.getInputStream();
                    }
                    // Читаем ответ целиком (по 16 байт)
                    ByteArrayOutputStream buf = new ByteArrayOutputStream();
                    // Reads until read() returns -1, appending only the bytes actually read on
                    // each pass.
                    byte[] chunk = new byte[16];
                    int bytesRead = 0;
                    while (bytesRead != -1) {
                        bytesRead = responseStream.read(chunk, 0, 16);
                        if (bytesRead != -1) {
                            buf.write(chunk, 0, bytesRead);
                        }
                    }
                    if (acceptEncoding.equalsIgnoreCase("")) {
                        response = buf.toString();
                    } else {
                        response = android.support.v4.app.g.b(buf.toByteArray());
                    }
                    // This second parse of the owner, now with the success body, follows the
                    // earlier parse of the error body.
                    owner.parseResponse(response);
                } else {
                    // This cleanup matches the final block, but it also sets failed before
                    // returning early.
                    cancel();
                    failed = true;
                    busy = false;
                    cancelTimeout();
                    return;
                }
            } catch (SocketException e) {
                // Socket errors and DNS failures both set resultCode to -2. Any other exception
                // leaves resultCode at whatever was set before, which may be the HTTP status.
                failed = true;
                busy = false;
                // Ошибка сокета → resultCode = -2 (нет сети)
                owner.resultCode = -2;
            } catch (UnknownHostException e) {
                // DNS не нашёл хост → тоже нет сети
                failed = true;
                busy = false;
                owner.resultCode = -2;
            } catch (Exception e) {
                failed = true;
                busy = false;
            }

            // Reached after success or after a caught exception. It releases the references,
            // clears busy and stops the watchdog.
            cancel();
            busy = false;
            cancelTimeout();
            return;
        }
        // ══════════════════════════════════════════════════════
        // Ветка HTTPS
        // ══════════════════════════════════════════════════════
        if (methodIndex == 1 || methodIndex == 2) {
            // The HTTPS branch applies the same null-body check as the plain branch above.
            if (body == null) {
                cancel();
                failed = true;
                busy = false;
                cancelTimeout();
                return;
            }
        }

        try {
            failed = false;

            // Replaces the process-wide default TLS socket factory again on every HTTPS run, this
            // time with LenientTrustManager. Passing null for the random source makes init use its
            // default source.
            SSLContext tls = SSLContext.getInstance("TLS");
            tls.init(null, new javax.net.ssl.TrustManager[]{new LenientTrustManager(this)}, null);
            HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());
            HttpsURLConnection.setDefaultHostnameVerifier(HttpsURLConnection.getDefaultHostnameVerifier());

            DeviceIds proxy = GzipReader.getManager();
            System.setProperty("http.keepAlive", "false");
            URL urlObj = new URL(url);
            // Proxy selection works the same way as in the plain branch.
            if (proxy.enabled && AppUtils.isMobileNetworkConnected()) {
                InetAddress proxyAddr = InetAddress.getByName(proxy.host);
                InetSocketAddress socketAddr = new InetSocketAddress(proxyAddr, proxy.port);
                httpsConn = (HttpsURLConnection) urlObj.openConnection(new Proxy(Proxy.Type.HTTP, socketAddr));
            } else {
                httpsConn = (HttpsURLConnection) urlObj.openConnection();
            }

            httpsConn.setRequestMethod(METHOD_NAMES[methodIndex]);
            httpsConn.setDoInput(true);
            if (methodIndex == 1 || methodIndex == 2) {
                httpsConn.setDoOutput(true);
            }

            httpsConn.setRequestProperty("Connection", "close");
            if (BillingHelper.gameId != null && !BillingHelper.gameId.equals("")) {
                httpsConn.setRequestProperty(AppUtils.getResourceString(R.string.k_headerUserAgent),
                        BillingHelper.gameId);
            } else {
                httpsConn.setRequestProperty(AppUtils.getResourceString(R.string.k_headerUserAgent),
                        DeviceIds.getUserAgent());
            }

            httpsConn.setRequestProperty(AppUtils.getResourceString(R.string.k_headerBuildModel), Build.MODEL);
            httpsConn.setRequestProperty(AppUtils.getResourceString(R.string.k_headerSubno), DeviceIds.getSubno());
            if (BillingHelper.getSdkMode() != 2) {
                httpsConn.setRequestProperty(AppUtils.getResourceString(R.string.k_headerIMEI), DeviceIds.getImei());
            }
            if (BillingHelper.getSdkMode() != 0) {
                httpsConn.setRequestProperty(AppUtils.getResourceString(R.string.k_headerHDIDFV), DeviceIds.getHdidfv());
            }
            if (AppUtils.isWifiConnected()) {
                if (AppUtils.readSerialKey() != null) {
                    httpsConn.setRequestProperty(AppUtils.getResourceString(R.string.k_headerD),
                            AppUtils.readSerialKey());
                }
                httpsConn.setRequestProperty(AppUtils.getResourceString(R.string.k_headerLineID),
                        DeviceIds.getSubno());
                httpsConn.setRequestProperty(AppUtils.getResourceString(R.string.k_headerMSISDN),
                        DeviceIds.getSubno());
            }

            String credential = aa.aM();
            if (TextUtils.isEmpty(credential) || credential.equalsIgnoreCase("null:null")) {
                credential = "";
            }

            httpsConn.setRequestProperty(AppUtils.getResourceString(R.string.k_headerCredential),
                    credential);
            httpsConn.setRequestProperty(AppUtils.getResourceString(R.string.k_headerFedClientID),
                    aa.aL());
            httpsConn.setRequestProperty(AppUtils.getResourceString(R.string.k_headerFederationDC),
                    aa.aJ());
            httpsConn.setRequestProperty(AppUtils.getResourceString(R.string.k_headerSimOperator),
                    DeviceIds.getSimOperator());
            httpsConn.setRequestProperty(AppUtils.getResourceString(R.string.k_headerSimOperatorName),
                    DeviceIds.getSimOperatorName());
            httpsConn.setRequestProperty(AppUtils.getResourceString(R.string.k_headerSimCountryIso),
                    DeviceIds.getSimCountryIso());
            httpsConn.setRequestProperty(AppUtils.getResourceString(R.string.k_headerNetworkOperator),
                    DeviceIds.getNetworkOperator());
            httpsConn.setRequestProperty(AppUtils.getResourceString(R.string.k_headerNetworkOperatorName),
                    DeviceIds.getNetworkOperatorName());
            httpsConn.setRequestProperty(AppUtils.getResourceString(R.string.k_headerNetworkCountryIso),
                    DeviceIds.getNetworkCountryIso());
            httpsConn.setRequestProperty(AppUtils.getResourceString(R.string.k_headerNetworkRoaming),
                    DeviceIds.getNetworkRoaming() + "");
            httpsConn.setRequestProperty(AppUtils.getResourceString(R.string.k_headerTime), "1");
            String ggi = AppUtils.getPlatformProperty(AppUtils.getResourceString(R.string.k_getJADGameGGI));
            if (ggi == null) {
                ggi = "0";
            }
            httpsConn.setRequestProperty(AppUtils.getResourceString(R.string.k_headerGGI), ggi);
            httpsConn.setRequestProperty(AppUtils.getResourceString(R.string.k_headerPurchaseID),
                    SecurePrefs.getOptionalValue());
            httpsConn.setRequestProperty(AppUtils.getResourceString(R.string.k_headerAccept),
                    BillingHelper.jsonContentType);
            httpsConn.setRequestProperty(AppUtils.getResourceString(R.string.k_headerIfNoneMatch),
                    BillingHelper.pendingPurchase);

            // X-App заголовки
            if (BillingHelper.defaultFlag) {
                // Beyond the plain branch's set, HTTPS requests also send k_headerXApp (the game
                // code) and k_headerXAmazonUserId (SecurePrefs.getUserID()).
                httpsConn.setRequestProperty(AppUtils.getResourceString(R.string.k_headerXApp),
                        BillingHelper.getGameCode());
                httpsConn.setRequestProperty(AppUtils.getResourceString(R.string.k_headerXAppVersion),
                        BillingHelper.getShopKey());
                httpsConn.setRequestProperty(AppUtils.getResourceString(R.string.k_headerXAppProductId),
                        AppUtils.getPlatformProperty(AppUtils.getResourceString(R.string.k_getJADGameProductId)));
                httpsConn.setRequestProperty(AppUtils.getResourceString(R.string.k_headerXAppNounce),
                        owner.serverMessage);
                httpsConn.setRequestProperty(AppUtils.getResourceString(R.string.k_headerXAmazonUserId),
                        SecurePrefs.getUserID());
            }

            if (!acceptEncoding.equalsIgnoreCase("")) {
                httpsConn.setRequestProperty(AppUtils.getResourceString(R.string.k_headerAcceptEncoding),
                        acceptEncoding);
            }

            String glCredential = aa.aN();
            if (!TextUtils.isEmpty(glCredential) && !glCredential.equalsIgnoreCase("null:null")) {
                httpsConn.setRequestProperty(AppUtils.getResourceString(R.string.k_headerGLAnonCredentials),
                        glCredential);
            }

            // ── POST/PUT: отправляем тело запроса ────────────
            if (methodIndex == 1 || methodIndex == 2) {
                httpsConn.setRequestProperty(AppUtils.getResourceString(R.string.k_headerContentType),
                        BillingHelper.htmlContentType);
                String bodyData = prefixBody ? "b=" + body : body;
                httpsConn.setRequestProperty(AppUtils.getResourceString(R.string.k_headerContentLength),
                        String.valueOf(bodyData.length()));
                // The body is written with the same "b=" prefix rule and length calculation as in
                // the plain branch.
                requestStream = httpsConn.getOutputStream();
                requestStream.write(bodyData.getBytes(), 0, bodyData.length());
                requestStream.flush();
            }

            // ── Читаем заголовки ответа ───────────────────────
            String etag = httpsConn.getHeaderField(AppUtils.getResourceString(R.string.k_headerEtag));
            if (etag != null) {
                BillingHelper.pendingPurchase = etag;
            }
            if (BillingHelper.defaultFlag) {
                owner.serverStatus = httpsConn.getHeaderField(AppUtils.getResourceString(R.string.k_headerXInAppHash));
            }
            // ── Читаем тело ответа ────────────────────────────
            String errorBody = AppUtils.readStreamToString(httpsConn.getErrorStream());
            owner.parseResponse(errorBody);
            if (!TextUtils.isEmpty(owner.getResponseField("message"))
                    && httpsConn.getResponseCode() == 409) {
                owner.resultCode = 429;
            } else {
                owner.resultCode = httpsConn.getResponseCode();
            }
            // Успех: HTTP 200 или 201
            if (httpsConn.getResponseCode() == 200 || httpsConn.getResponseCode() == 201) {
                synchronized (httpsConn) {
                    responseStream = httpsConn.getInputStream();
                }
                // Читаем ответ целиком (по 16 байт)
                ByteArrayOutputStream buf = new ByteArrayOutputStream();
                byte[] chunk = new byte[16];
                int bytesRead = 0;
                while (bytesRead != -1) {
                    bytesRead = responseStream.read(chunk, 0, 16);
                    if (bytesRead != -1) {
                        buf.write(chunk, 0, bytesRead);
                    }
                }
                if (acceptEncoding.equalsIgnoreCase("")) {
                    response = buf.toString();
                } else {
                    response = android.support.v4.app.g.b(buf.toByteArray());
                }

                owner.parseResponse(response);
                response.split("\n");
            } else {
                cancel();
                failed = true;
                busy = false;
                cancelTimeout();
                return;
            }
        } catch (SocketException e) {
            failed = true;
            busy = false;
            owner.resultCode = -2;
        } catch (UnknownHostException e) {
            failed = true;
            busy = false;
            owner.resultCode = -2;
        } catch (Exception e) {
            // Прочие ошибки — failed=true без resultCode
            failed = true;
            busy = false;
        }
        // Final cleanup for the HTTPS branch, reached after success or a caught exception.
        cancel();
        busy = false;
        cancelTimeout();
    }

    /**
     * Stops the watchdog's Timer so it does not fire after the request has ended. It relies on
     * timeout having been set by start(), so run() must only be reached through start().
     */
    private void cancelTimeout() {
        if (timeout.timer != null) {
            timeout.timer.cancel();
        }
    }
}
