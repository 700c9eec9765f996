/*
 * Listens for connectivity broadcasts and tells registered listeners when the device moves into a
 * connected state. The listener list is static, so every receiver instance notifies the same
 * listeners. Each instance keeps its own last-seen state, and a listener is called only when that
 * state changes to CONNECTED. Losing the network only resets the state and calls no listener.
 * isNetworkActive is a separate, stateless query of the current active network.
 */
package com.mellario.fsutil.cmmn;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.mellario.freesky.basic.FsSdkLog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CmmnNet extends BroadcastReceiver
{
    private static final String LOG_TAG = CmmnNet.class.getName();

    /**
     * Shared by all instances and filled by registerNotifier; elements are cast to CmmnNetChange
     * when notified.
     */
    private static List smNotifyHost = new ArrayList();
    /**
     * Starts as null, so the first connected broadcast an instance receives always notifies the
     * listeners.
     */
    private NetworkInfo.State mCurrentState = null;

    public CmmnNet()
    {
        
    }
    
    
    /**
     * True only when there is an active network and its state is CONNECTED; a missing active
     * network counts as inactive.
     */
    public static boolean isNetworkActive(Context ct)
    {
        ConnectivityManager mgr = (ConnectivityManager) ct.getSystemService(
                Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = mgr.getActiveNetworkInfo();
        if (null != info
                && NetworkInfo.State.CONNECTED == info.getState())
        {
            return true;
        }
        return false;
    }

    /**
     * Listeners are called in registration order, on the thread that runs onReceive; in this class
     * the only caller passes CONNECTED.
     */
    private void notifyChanges(NetworkInfo.State cs)
    {
        Log.d(LOG_TAG, "start to notify the hosts...");
        for (int i = 0; i < smNotifyHost.size(); i++)
        {
            Log.i(LOG_TAG, "notify the host " + smNotifyHost.get(i).toString());
            ((CmmnNetChange) smNotifyHost.get(i)).cmmnNetOnChange(cs);
        }
    }

    /**
     * Duplicates are detected with equals, so the same listener added twice is stored once; the
     * empty-list branch gives the same result the loop would.
     */
    public static void registerNotifier(CmmnNetChange cnc)
    {
        if (0 == smNotifyHost.size())
        {
            smNotifyHost.add(cnc);
        }
        else
        {
            for (Iterator i = smNotifyHost.iterator(); i.hasNext();)
            {
                if (i.next().equals(cnc))
                {
                    return;
                }
            }
            smNotifyHost.add(cnc);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION))
        {
            ConnectivityManager mgr = (ConnectivityManager) context.getSystemService(
                    Context.CONNECTIVITY_SERVICE);

            NetworkInfo currentInfo = mgr.getActiveNetworkInfo();
            
            // No active network is treated as disconnected without notifying anyone, so the next
            // connected broadcast will notify.
            if(currentInfo == null){
                
                mCurrentState = NetworkInfo.State.DISCONNECTED;
                
            }else{

                FsSdkLog.e(LOG_TAG, "onReceive NetWork Broadcast, " + 
                        currentInfo.isConnected() + " ," +
                        currentInfo.getTypeName() + ", " + 
                        currentInfo.getState() + ", "+ 
                        currentInfo.getSubtypeName() + ", "+ 
                        currentInfo.getDetailedState());
                
                // Both the connected flag and the CONNECTED state must hold; a connecting or
                // suspended network falls to the else branch.
                if (currentInfo.isConnected()
                        && currentInfo.getState() == NetworkInfo.State.CONNECTED)
                {
                    // Edge-triggered: further connected broadcasts, such as a switch between
                    // connected networks, call no listener until a disconnect resets the state.
                    if (mCurrentState != NetworkInfo.State.CONNECTED)
                    {
                        mCurrentState = NetworkInfo.State.CONNECTED;
                        this.notifyChanges(mCurrentState);
                    } 
                    
                }else{

                    mCurrentState = NetworkInfo.State.DISCONNECTED;
                }
            }
        } 
    }

    /**
     * Implemented by listeners that want to learn when the network becomes connected.
     */
    public interface CmmnNetChange
    {
        /**
         * @param cs the new network state
         */
        void cmmnNetOnChange(NetworkInfo.State cs);
    }
}
