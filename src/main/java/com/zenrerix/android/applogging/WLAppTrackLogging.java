/*
 * Collects tracking records in a bounded in-memory queue and sends each one as an HTTP GET from a
 * single daemon thread. startLogging must run first. It stores the context, base URI and app key
 * in static fields, requires the INTERNET permission, builds the shared defaultData, and starts
 * run() on the thread. logging wraps a page URL, title and referrer into a WLAppTrackData and
 * enqueues it, and run() turns each record into a query string against defaultData.
 * setIsRunningFalse stops the thread. Custom cookies can be added only before logging starts, up
 * to eight of them.
 */
package com.zenrerix.android.applogging;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

public class WLAppTrackLogging implements Runnable {

    /**
     * This value in milliseconds is used for both the connect timeout and the socket read timeout
     * of each request.
     */
    private static final int    TIMEOUT         = 3 * 1000;
    /**
     * Once 1000 records are waiting, sendLog drops new ones without any error.
     */
    private static final int    MAX_QUEUE_SIZE  = 1000;

    /**
     * A non-null instance marks logging as started. logging ignores calls while it is null, and
     * startLogging returns early once it is set.
     */
    private static WLAppTrackLogging        instance                = null;
    /**
     * The queue is both the record store and the monitor that sendLog, setIsRunningFalse and run
     * wait and notify on.
     */
    private static Queue<WLAppTrackData>    queue                   = new LinkedBlockingQueue<WLAppTrackData>();
    private static String                   baseURI                 = null;
    private static WLAppTrackBaseData       defaultData             = null;
    private static String                   appKey                  = null;
    /**
     * This is the host part of baseURI. Only the three-argument startLogging sets it.
     */
    private static String                   domain                  = null;
    private static Context                  context                 = null;
    /**
     * The field is volatile so the sender thread sees a stop request made on another thread.
     */
    private static volatile boolean         isRunning               = true;

    /**
     * The key and value limits count bytes from getBytes, not characters. For example, eleven
     * three-byte UTF-8 characters make 33 bytes and exceed the 32-byte key limit.
     */
    private static final int MAX_CUSTOM_COOKIE_KEY_LENGTH           = 32;
    private static final int MAX_CUSTOM_COOKIE_VALUE_LENGTH         = 128;
    /**
     * This is the maximum number of cookies kept, not a length.
     */
    private static final int MAX_CUSTOM_COOKIE_VALUE                = 8;
    private static ArrayList<WLAppCustomCookieKeyValue> customCookies = null;


    /**
     * Creating the instance here also makes it non-null without starting the sender thread. After
     * that, startLogging returns early and logging enqueues records.
     */
    public static synchronized WLAppTrackLogging getInstance() {
        if(instance == null)
            instance = new WLAppTrackLogging();
        return instance;
    }

    // ----------------------------------------------------------
    //                      Logging
    // ----------------------------------------------------------
    public static void logging(Context context, String URL) throws UnsupportedEncodingException,ZenrerixAppLoggingException{
        logging(context, URL, null,null);
    }

    public static void logging(Context context, String URL, String pageTitle) throws UnsupportedEncodingException,ZenrerixAppLoggingException{
        logging(context, URL, pageTitle,null);
    }

    /**
     * When logging has not started, the record is dropped without error.
     */
    public static void logging(Context context, String URL, String pageTitle, String referURL) throws UnsupportedEncodingException,ZenrerixAppLoggingException{
        if(instance == null)
            return;
        WLAppTrackData data = new WLAppTrackData(context, URL, pageTitle, referURL);
        sendLog(data);
    }


    // ----------------------------------------------------------
    //                 Start Logging
    // ----------------------------------------------------------
    public static synchronized void startLogging(Context context, String id, String baseURI)throws Exception {

        // instance is assigned before the permission check. If that check throws, instance stays
        // set and later startLogging calls return early.
        if (instance == null) {
            instance = new WLAppTrackLogging();
        } else {
            // already started. (error)
            return;
        }

        WLAppTrackLogging.context = context;
        WLAppTrackLogging.baseURI = baseURI;
        WLAppTrackLogging.domain = getDomain(baseURI);
        WLAppTrackLogging.appKey = id;

        PackageManager manager = WLAppTrackLogging.context.getPackageManager();
        ApplicationInfo appInfo = WLAppTrackLogging.context.getApplicationInfo();

        // Check to see the package has INTERNET. if Not, Exception is thrown.
        try {
            checkPermissions(manager, appInfo.packageName);
        } catch (Exception e) {
            throw e;
        }

        // Create BaseData. (Root BaseData)
        if(defaultData == null)
            defaultData = new WLAppTrackBaseData(context,id);

        // Start the sender thread
        isRunning = true;
        Thread thread = new Thread(instance);
        // As a daemon, the thread does not keep the process's JVM alive.
        thread.setDaemon(true);
        thread.start();
    }

    public static synchronized void startLogging(Context context, String id, String baseURI, String value1, String value2)throws Exception {

        if (instance == null) {
            instance = new WLAppTrackLogging();
        } else {
            // already started. (error)
            return;
        }

        WLAppTrackLogging.context = context;

        if(baseURI.endsWith("/")) {
            WLAppTrackLogging.baseURI = baseURI.substring(0,baseURI.length()-1);
        } else {
            WLAppTrackLogging.baseURI = baseURI;
        }

        WLAppTrackLogging.appKey = id;

        PackageManager manager = WLAppTrackLogging.context.getPackageManager();
        ApplicationInfo appInfo = WLAppTrackLogging.context.getApplicationInfo();

        // Check to see the package has INTERNET. if Not, Exception is thrown.
        try {
            checkPermissions(manager, appInfo.packageName);
        } catch (Exception e) {
            throw e;
        }

        // Create BaseData. (Root BaseData)
        if(defaultData == null)
            defaultData = new WLAppTrackBaseData(context,id,value1,value2);

        // Start the sender thread
        isRunning = true;
        Thread thread = new Thread(instance);
        thread.setDaemon(true);
        thread.start();
    }

    /**
     * Unlike logging, this does not check that logging has started. notifyAll wakes a sender
     * blocked in wait.
     */
    public static void sendLog(WLAppTrackData data) {
        synchronized (queue) {
            if (queue.size() < MAX_QUEUE_SIZE){
                Log.i("Track", "ADD LOG QUEUE");
                queue.add(data);
                queue.notifyAll();
            }
        }
    }

    /**
     * The sender sees this flag after it finishes a request, or at once when it waits on an
     * empty queue, which this wakes.
     */
    public static void setIsRunningFalse(){
        isRunning = false;
        synchronized (queue) {
            queue.notifyAll();
        }
    }
    

    /**
     * The stop flag is checked at the top of each pass. A sender waiting on an empty queue returns
     * only when it wakes and the flag is false. An interrupt is logged, and the thread waits
     * again.
     */
    public void run() {
        Log.i("THREAD","startThread");
        while (isRunning) {
            WLAppTrackData data = null;
            synchronized (queue) {
                while (queue.isEmpty() == true) {
                    try {
                        queue.wait();
                        if (queue.isEmpty() == true && isRunning == false) {
                            return;
                        }
                    } catch (InterruptedException e) {
                        Log.i("Zenrerix", e.getMessage()==null?"Interrupt/E":e.getMessage());
                    }
                }
            }
            // The poll happens after the monitor is released. A null result just starts the next
            // pass.
            data = queue.poll();
            if (data == null)
                continue;
            HttpClient client = null;
            try {
                // A new client is built per record, and shut down after it. The response is not checked.
                BasicHttpParams basicParams = new BasicHttpParams();
                HttpConnectionParams.setConnectionTimeout(basicParams, TIMEOUT);
                HttpConnectionParams.setSoTimeout(basicParams, TIMEOUT);
                client = new DefaultHttpClient(basicParams);
                // makeRequest builds the query string from this record and the shared defaultData.
                // A null result skips the record.
                String request = data.makeRequest(defaultData);
                // if fail
                if(request == null){
                    continue;
                }
                String tmpbaseURL = baseURI;
                // if fail
                if(tmpbaseURL == null)
                	continue;
                
                String url = tmpbaseURL + "?" + request;
                HttpGet get = new HttpGet(url);
                client.execute(get);
            } catch (MalformedURLException e) {
                Log.i("Zenrerix", e.getMessage()==null?"MalURL/E":e.getMessage());
            } catch (SocketTimeoutException e) {
                Log.i("SocketZenrerix", e.getMessage()==null?"So/E":e.getMessage());
            } catch (IOException e) {
                Log.i("IOZenrerix", e.getMessage()==null?"IO/E":e.getMessage());
            } finally {
                // This also runs when a record is skipped by continue, so every client built is
                // shut down.
                if (client != null)
                    client.getConnectionManager().shutdown();
            }
        }
    }


    // ----------------------------------------------------------
    // get Values
    // ----------------------------------------------------------
    public static String getPcid() {
        // Before startLogging has built defaultData, this getter and the ones below return "".
        if (defaultData == null)
            return "";
        return defaultData.deviceID;
    }

    public static String getModelName() {
        if (defaultData == null)
            return "";
        return defaultData.modelName;
    }

    public static String getManufactureName() {
        if (defaultData == null)
            return "";
        return defaultData.manufacturerName;
    }

    public static String getSystemName() {
        if (defaultData == null)
            return "";
        return "Android";
    }

    public static String getVersionID() {
        if (defaultData == null)
            return "";
        return defaultData.versionID;
    }

    public static String getResolution() {
        if (defaultData == null)
            return "";
        return defaultData.resolution;
    }

    public static String getLocale(){
        if (defaultData == null)
            return "";
        return defaultData.locale;
    }

    public static String getCountry(){
        if (defaultData == null)
            return "";
        return defaultData.country;
    }

    /**
     * The result has the form
     * "wl_mo=<model>|wl_ma=<maker>|wl_sn=Android|wl_v=<version>|wl_r=<resolution>|wl_l=<locale>|wl_c=<country>".
     * A null field appears as the text "null".
     */
    public static String getDeviceInfo () {
        if (defaultData == null)
            return "";
        StringBuffer sb = new StringBuffer();
        sb.append("wl_mo=");
        sb.append(defaultData.modelName);
        sb.append("|wl_ma=");
        sb.append(defaultData.manufacturerName);
        sb.append("|wl_sn=Android");
        sb.append("|wl_v=");
        sb.append(defaultData.versionID);
        sb.append("|wl_r=");
        sb.append(defaultData.resolution);
        sb.append("|wl_l=");
        sb.append(defaultData.locale);
        sb.append("|wl_c=");
        sb.append(defaultData.country);
        return sb.toString();
    }


    // ----------------------------------------------------------
    // Utils
    // ----------------------------------------------------------
    private static String getDomain(String baseStr){
        String tmpDomain = "";
        if(baseStr.startsWith("http://") == true)
            baseStr = baseStr.substring(7);
        else if(baseStr.startsWith("https://") == true)
            baseStr = baseStr.substring(8);
        else if(baseStr.startsWith("/") == true)
            baseStr = baseStr.substring(1);

        int check = baseStr.indexOf('/');
        if(check != -1)
            baseStr = baseStr.substring(0, check);
        check = baseStr.indexOf(':');
        if(check == -1) {
            tmpDomain = baseStr;
        } else {
            tmpDomain = baseStr.substring(0,check);
        }
        return  tmpDomain;
    }

    /**
     * This returns true when the permission is not granted, so true from the caller means fail.
     */
    private static boolean checkPermission(final String permission,final PackageManager manager,final String packageName)
    {
        int result = manager.checkPermission(permission,packageName);
        return result != PackageManager.PERMISSION_GRANTED;
    }

    private static void checkPermissions(final PackageManager manager,final String packageName) throws Exception
    {
        if(checkPermission(android.Manifest.permission.INTERNET,manager,packageName)){
            throw new ZenrerixAppLoggingException("CANNOT ACCESS INTERNET, Check Permission INTERNET");
        }
    }


    // ----------------------------------------------------------
    // Custom Cookie
    // ----------------------------------------------------------
    public static synchronized void appendCookie(String key, String value) throws Exception {
        // Cookies are accepted only before logging starts. After that, the call returns without
        // adding anything.
        if(instance != null) {
            return;
        }

        // check null
        if((WLAppTrackUtils.isNullOrEmpty(key)) || (WLAppTrackUtils.isNullOrEmpty(value))) {
            Log.i("appendCookie","CUSTOMCOOKIE : key or value is Null");
            return;
        }
        // check key
        if(key.getBytes().length > MAX_CUSTOM_COOKIE_KEY_LENGTH) {
            Log.i("appendCookie","CustomCookie : Key is Too Long (MAX : "+MAX_CUSTOM_COOKIE_KEY_LENGTH +")");
            return;
        }
        // check value
        if (value.getBytes().length > MAX_CUSTOM_COOKIE_VALUE_LENGTH) {
            Log.i("appendCookie","Custom Cookie : value is Too Long (MAX : "+MAX_CUSTOM_COOKIE_VALUE_LENGTH +")");
            return;
        }
        if(customCookies == null) {
            customCookies = new ArrayList<WLAppCustomCookieKeyValue>();
        }
        // A ninth and any later cookie is dropped without a log message.
        if (customCookies.size() >= MAX_CUSTOM_COOKIE_VALUE) {
            return;
        }

        WLAppCustomCookieKeyValue kv = new WLAppCustomCookieKeyValue(key, value);
        customCookies.add(kv);
    }

    /**
     * This returns the live list, not a copy, or null if no cookie was ever accepted.
     */
    public static ArrayList<WLAppCustomCookieKeyValue> getCustomCookieList () {
        return customCookies;
    }
}
