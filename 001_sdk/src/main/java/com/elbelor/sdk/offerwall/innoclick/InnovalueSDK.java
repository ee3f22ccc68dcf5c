/*
 * Gives the host app a single shared entry point to the offerwall. Callers first set the user
 * through setUserName; the variants that take an init listener also look up device and advertising
 * IDs through a background task, which reports back via initListener. Later calls read the same
 * user data to open the offerwall activity, embed a list view, query or spend points, or send
 * tracking events. The activity reads closeListener back from this singleton when it finishes.
 */
package com.elbelor.sdk.offerwall.innoclick;

import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.View;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.elbelor.sdk.offerwall.innoclick.data.InnovalueUserData;
import com.elbelor.sdk.offerwall.innoclick.listener.InnovalueCloseListener;
import com.elbelor.sdk.offerwall.innoclick.listener.InnovalueInitListener;
import com.elbelor.sdk.offerwall.innoclick.listener.InnovalueListViewCallback;
import com.elbelor.sdk.offerwall.innoclick.listener.InnovalueListener;
import com.elbelor.sdk.offerwall.innoclick.logger.Logger;
import com.elbelor.sdk.offerwall.innoclick.network.InnovalueTrackingLoader;
import com.elbelor.sdk.offerwall.innoclick.network.PointBuyLoader;
import com.elbelor.sdk.offerwall.innoclick.network.PointReqLoader;
import com.elbelor.sdk.offerwall.innoclick.resource.ResConst;
import com.elbelor.sdk.offerwall.innoclick.ui.view.InnovalueAdListView;

import java.io.IOException;

public class InnovalueSDK
{
    private static final String LOG_TAG = "InnovalueSDK";
    
    /**
     * Created lazily by getInstance and dropped by clearInstance; every public call works on this
     * one object's user data.
     */
    private static InnovalueSDK instance;
    /**
     * Set by the setUserName variants that start the ID lookup, and read by InnovalueDeviceIdTask
     * when the lookup finishes.
     */
    InnovalueInitListener initListener;
    private InnovalueListener listener;
    private InnovalueAdListView adListView;
    /**
     * Read by InnovalueSDKActivity.onDestroy through getInstance, so it must stay on the singleton
     * that started the activity.
     */
    InnovalueCloseListener closeListener;
    
    InnovalueUserData userData = new InnovalueUserData();
    
    private InnovalueSDK()
    {
    }
    
    public static InnovalueSDK getInstance()
    {
        if (instance == null)
        {
            instance = new InnovalueSDK();
        }
        return instance;
    }
    
    public void setListener(InnovalueListener listener)
    {
        this.listener = listener;
    }
    
    public InnovalueListener getListener()
    {
        return listener;
    }
    
    /**
     * After this, getInstance builds a new object with default user data and no listeners; code
     * holding the old object keeps its state.
     */
    public void clearInstance()
    {
        instance = null;
    }
    
    /**
     * Drops the user data; the next getConf starts from fresh defaults.
     */
    public void clearUserData()
    {
        userData = new InnovalueUserData();
    }
    
    /**
     * Recreates default user data if the field was ever null, so callers always get a usable
     * object.
     */
    public InnovalueUserData getConf()
    {
        if (userData == null)
        {
            userData = new InnovalueUserData();
        }
        return userData;
    }
    
    private void loadDeviceIds(Context context)
    {
        new InnovalueDeviceIdTask(this, context).execute();
    }
    
    /**
     * Clears any earlier user ID. Results arrive later through initListener, so the IDs are not
     * yet set when this returns.
     */
    public void setUserName(Context context, String pid, InnovalueInitListener initListener)
    {
        userData.getUser().setPid(pid);
        userData.getUser().setUserID(null);
        this.initListener = initListener;
        loadDeviceIds(context);
    }
    
    public void setUserName(Context context, String pid, String userID, InnovalueInitListener initListener)
    {
        userData.getUser().setPid(pid);
        userData.getUser().setUserID(userID);
        this.initListener = initListener;
        loadDeviceIds(context);
    }
    
    /**
     * Sets the user ID and the app code (pid) without starting the device ID lookup.
     */
    public void setUserName(String userID, String pid)
    {
        userData.getUser().setPid(pid);
        userData.getUser().setUserID(userID);
    }
    
    /**
     * closeListener hears onClose when the offerwall activity finishes.
     */
    public void startInnovalueActivity(Context context, InnovalueCloseListener closeListener)
    {
        // Only one close listener is kept; starting the activity again replaces the earlier one.
        this.closeListener = closeListener;
        Logger.debug(LOG_TAG, "startInnovalueActivity");
        Intent i = new Intent(context, InnovalueSDKActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The activity reads this extra under the same "mUser" key and closes at once if it is
        // missing.
        i.putExtra("mUser", userData);
        context.startActivity(i);
    }
    
    public void getTotalPoint(Context context, InnovalueListener listener)
    {
        // Sends the stored user to the loader, so setUserName should have run first for the
        // request to carry a user.
        new PointReqLoader(context, userData.getUser(), listener).loadData();
    }
    
    public void getBuyPoint(Context context, int point, InnovalueListener listener)
    {
        new PointBuyLoader(context, point, userData.getUser(), listener).loadData();
    }
    
    /**
     * Action codes are 1 here, 2 for joinComplete and 3 for missionComplete. The result reaches
     * the listener's tracking callbacks.
     */
    public void execute(Context context, InnovalueListener listener)
    {
        new InnovalueTrackingLoader(context, userData.getUser(), listener).doTracking(ResConst.EXECUTE);
    }
    
    public void joinComplete(Context context, InnovalueListener listener)
    {
        new InnovalueTrackingLoader(context, userData.getUser(), listener).doTracking(ResConst.JOIN);
    }
    
    public void missionComplete(Context context, InnovalueListener listener)
    {
        new InnovalueTrackingLoader(context, userData.getUser(), listener).doTracking(ResConst.MISSION);
    }
    
    public View createOfferwallListView(Context context)
    {
        adListView = new InnovalueAdListView(context, userData, null, false);
        return adListView.initView();
    }
    
    public View createOfferwallListView(Context context, InnovalueListViewCallback callback)
    {
        adListView = new InnovalueAdListView(context, userData, callback, false);
        return adListView.initView();
    }
    
    /**
     * Works only after one of the createOfferwallListView calls has set adListView; before that,
     * the field is null and this throws.
     */
    public void refreshOfferwallListView(Context context)
    {
        adListView.refreshView();
    }
    
    /**
     * Any exception from the lookup is printed and turned into a null return, which makes the
     * device ID task report onError.
     */
    final String fetchDeviceId(Context context)
    {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String did = null;
        try
        {
            did = tm.getDeviceId();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        Logger.debug(LOG_TAG, "did=" + did);
        return did;
    }
    
    /**
     * An I/O error or unavailable Google Play services leaves info null, so the method returns
     * null.
     */
    final String fetchAdvertisingId(Context context)
    {
        AdvertisingIdClient.Info info = null;
        try
        {
            info = AdvertisingIdClient.getAdvertisingIdInfo(context);
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        catch (GooglePlayServicesNotAvailableException e)
        {
            e.printStackTrace();
        }
        catch (GooglePlayServicesRepairableException e)
        {
            e.printStackTrace();
        }
        
        if (info != null)
        {
            Logger.debug(LOG_TAG, "aid=" + info.getId());
            return info.getId();
        }
        
        return null;
    }
}
