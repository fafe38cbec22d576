/*
 * Bridges the Unity player and native Android code: the game calls the static onMessage, which
 * parses the JSON payload and posts it to the UI thread, where it is routed by component id to a
 * lazily created BaseComp, and replies return through send as a JSON string. The owning activity
 * forwards its lifecycle here, and ANative relays it to each loaded component and to ad lifecycle
 * listeners built by reflection in the constructor. The static instance is set on construction and
 * cleared in onDestroy, after which queued messages are dropped.
 */
package com.dorbebex.anative;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.util.SparseArray;

import com.lanrano.ads.AdsInfo;
import com.lanrano.ads.AdsLifecycleInt;
import com.dorbebex.anative.components.Ads;
import com.dorbebex.anative.components.BaseComp;
import com.dorbebex.anative.components.GameLib;
import com.dorbebex.anative.components.Misc;
import com.dorbebex.anative.components.Network;
import com.dorbebex.anative.components.Social;
import com.dorbebex.anative.components.Store;
import com.unity3d.player.UnityPlayer;

import java.lang.reflect.Constructor;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ANative {
    /**
     * Component ids chosen by the game in onMessage and matched in getComponent; only the game and
     * store ids are public, for callers such as the activity.
     */
    private static final int COMP_MISC_LIB = 4;
    private static final int COMP_CUST_LIB = 6;
    private static final int COMP_ADS_LIB = 5;
    private static final int COMP_NETWORK_LIB = 7;

    public static final int COMP_GAME_LIB = 1;
    public static final int COMP_STORE_LIB = 2;
    
    public static final int VARIANT_NONE = 0;
    public static final int VARIANT_PLAY = 1;
    public static final int VARIANT_AMAZON = 2;
    public static final int VARIANT_SAMSUNG = 5;
    public static final int VARIANT_AMAZON_UNDER = 6;
    private static final int COMP_SOCIAL_LIB = 3;
    
    /**
     * Created on the first getComponent call and set to null by onDestroy; keyed by component id.
     */
    private SparseArray<BaseComp> loadedComponents;
    private boolean isLand;
    /**
     * True from the start of onResume to the end of onPause; getComponent reads it to decide
     * whether a new component must be resumed at once.
     */
    private volatile boolean isLive;
    /**
     * Static so the game side can reach the current bridge through onMessage; each construction
     * replaces it and onDestroy clears it.
     */
    private static ANative instance;
    /**
     * Filled only by checkAdsLifecycle during construction and notified in insertion order.
     */
    private ArrayList<AdsLifecycleInt> lifecycleListeners = new ArrayList<AdsLifecycleInt>();

    private aNativeActivity activity;

    public ANative(aNativeActivity act) {
        instance = this;
        activity = act;
        // Stored so onConfigChanged can notify components only when the orientation actually
        // flips.
        isLand = act.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;

        // Each call adds the named listener only when the ads config holds an entry with that type
        // id.
        checkAdsLifecycle(7, "ChartboostLifecycle");
        checkAdsLifecycle(6, "UnityLifecycle");
        checkAdsLifecycle(9, "AppLovinLifecycle");
    }

    public boolean share(String text, String subject) {
        return activity.share(text, subject);
    }

    public boolean invite(boolean playOnly, String inviteTitle, String inviteMessage) {
        return activity.invite(playOnly, inviteTitle, inviteMessage);
    }

    private void addLifecycleListener(AdsLifecycleInt l) {
        lifecycleListeners.add(l);
        // onLifecycleCreate is delivered at registration, so every listener sees create before any
        // start or resume.
        l.onLifecycleCreate(activity);
    }

    public aNativeActivity getActivity() {
        return activity;
    }

    /**
     * May be called from any thread; the work is posted to the UI thread. Null data becomes a null
     * JSONObject, while text that is not valid JSON drops the message, as does a call while no
     * instance exists.
     */
    @SuppressLint("NewApi")
    public static void onMessage(final int component, final int command, final int reqId, final int arg1, final int arg2, final String data) {
        final ANative current = instance;
        if (current != null) {
            JSONObject tmp = null;
            if (data != null) {
                try {
                    tmp = new JSONObject(data);
                } catch (JSONException e) {
                    return;
                }
            }
            final JSONObject object = tmp;

            current.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A message still queued when onDestroy cleared the instance is dropped.
                    if (instance != null) instance.handleCommand(component, command, reqId, arg1, arg2, object);
                }
            });
        }
    }

    public void onStart() {
        for (AdsLifecycleInt l: lifecycleListeners)
            l.onLifecycleStart(activity);
    }

    public void onResume() {
        // Set before any callback so a component created during this resume is itself resumed by
        // getComponent.
        isLive = true;

        for (AdsLifecycleInt l: lifecycleListeners)
            l.onLifecycleResume(activity);

        if (loadedComponents != null) {
            int size = loadedComponents.size();
            for (int x = 0; x < size; x++) {
                loadedComponents.valueAt(x).onResume();
            }
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (loadedComponents != null) {
            int cnt = loadedComponents.size();
            for (int x =0; x < cnt; x++) {
                loadedComponents.valueAt(x).onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    public void onPause() {
        if (loadedComponents != null) {
            int size = loadedComponents.size();
            for (int x = 0; x < size; x++) {
                loadedComponents.valueAt(x).onPause();
            }
        }

        // Teardown mirrors onResume in reverse: components pause first, then ad listeners, and the
        // live flag is cleared last.
        for (AdsLifecycleInt l: lifecycleListeners)
            l.onLifecyclePause(activity);

        isLive = false;
    }

    public void onStop() {
        for (AdsLifecycleInt l: lifecycleListeners)
            l.onLifecycleStop(activity);
    }

    public boolean onBackPressed() {
        boolean result = false;
        for (AdsLifecycleInt l: lifecycleListeners)
            if (l.onLifecycleBackPressed(activity)) {
                result = true;
                break;
            }
        return result;
    }

    public void onDestroy() {
        // Cleared before any component is destroyed, so runnables queued by onMessage stop routing
        // before the components are torn down.
        instance = null;

        if (loadedComponents != null) {
            int size = loadedComponents.size();
            for (int x = 0; x < size; x++) {
                loadedComponents.valueAt(x).onDestroy();
            }
        }
        loadedComponents = null;

        for (AdsLifecycleInt l: lifecycleListeners)
            l.onLifecycleDestroy(activity);

        // getComponent and share go through the activity, so neither may be called after this.
        activity = null;
    }

    public void send(int component, int command, int reqId, int arg1, int arg2, JSONObject object) {
        // For example send(2, 3, 10, 0, 1, null) yields an object with co=2, c=3, r=10, a1=0, a2=1
        // and d=null, sent as text to the onNativeMessage method of the object named
        // [libCoreNativeBehaviour].
        JSONObject obj = new JSONObject();
        try {
            obj.put("co", component);
            obj.put("c", command);
            obj.put("r", reqId);
            obj.put("a1", arg1);
            obj.put("a2", arg2);
            obj.put("d", object == null ? JSONObject.NULL : object);
        } catch (JSONException e) {
            return;
        }

        UnityPlayer.UnitySendMessage("[libCoreNativeBehaviour]", "onNativeMessage", obj.toString());
    }

    private void handleCommand(int component, int command, int reqId, int arg1, int arg2, JSONObject object) {
        BaseComp c = getComponent(component);
        // Commands for an unknown component id, or one with no implementation, are dropped.
        if (c != null) c.handleCommand(command, reqId, arg1, arg2, object);
    }

    public boolean isLandscape() {
        return isLand;
    }

    public void onConfigChanged(Configuration newConfig) {
        // Only ORIENTATION_LANDSCAPE counts as landscape; portrait and undefined both map to
        // false, so a switch between those two is not reported.
        boolean isNewLand = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
        if (isNewLand != isLand) {
            isLand = isNewLand;
            onNewOrientation(isLand);
        }
    }

    private void onNewOrientation(boolean newOrientation) {
        if (loadedComponents != null) {
            int size = loadedComponents.size();
            for (int x = 0; x < size; x++) {
                loadedComponents.valueAt(x).onNewOrientation(newOrientation);
            }
        }
    }

    // NATIVE COMPONENTS *******************************************************

    public BaseComp getComponent(int component) {
        // Returns the cached component for the id, creating it on first request with the shared
        // NativeConfig; the map itself is also created here on first use.
        BaseComp c = null;
        if (loadedComponents == null) loadedComponents = new SparseArray<BaseComp>();
        else c = loadedComponents.get(component);
        if (c == null) {
            NativeConfig conf = getActivity().getNativeConfig();
            switch (component) {
                case COMP_GAME_LIB:
                    c = new GameLib(component, this, conf);
                    break;
                case COMP_MISC_LIB:
                    c = new Misc(component, this, conf);
                    break;
                case COMP_STORE_LIB:
                    c = new Store(component, this, conf);
                    break;
                case COMP_SOCIAL_LIB:
                    c = new Social(component, this, conf);
                    break;
                case COMP_ADS_LIB:
                    c = new Ads(component, this, conf);
                    break;
                case COMP_CUST_LIB:
                    // no custom component is provided
                    break;
                case COMP_NETWORK_LIB:
                    c = new Network(component, this, conf);
                    break;
                default:
                    // Unknown ids return null without being cached, so the switch runs again on
                    // every such request.
                    return null;
            }
            loadedComponents.put(component, c);
            // A component created while live gets the onResume it missed; one created while paused
            // waits for the next onResume.
            if (isLive && c != null) c.onResume();
        }
        return c;
    }

    private BaseComp getComponentByClass(Class<? extends BaseComp> cl, int component, NativeConfig conf) throws Exception {
        Constructor<? extends BaseComp> ctor = cl.getConstructor(Integer.TYPE, ANative.class, NativeConfig.class);
        return ctor.newInstance(component, this, conf);
    }

    private void checkAdsLifecycle(int type, String className) {
        // intAds are searched before rewardAds, and within each list the first matching entry is
        // taken, so an intAds entry wins when both lists hold the type.
        AdsInfo[] arr = activity.getNativeConfig().intAds;
        AdsInfo info = null;
        if (arr != null)
            for (AdsInfo ai : arr) {
                if (ai.type == type) {
                    info = ai;
                    break;
                }
            }
        if (info == null && (arr = activity.getNativeConfig().rewardAds) != null)
            for (AdsInfo ai : arr) {
                if (ai.type == type) {
                    info = ai;
                    break;
                }
            }

        if (info != null) {
            try {
                // The class is looked up by name in com.lanrano.ads. If it is absent or lacks an
                // (Activity, AdsInfo) constructor, no listener is added and no error is raised.
                Class<? extends AdsLifecycleInt> cls = (Class<? extends AdsLifecycleInt>) Class.forName("com.lanrano.ads." + className);
                Constructor<? extends AdsLifecycleInt> ctor = cls.getConstructor(Activity.class, AdsInfo.class);
                AdsLifecycleInt l = ctor.newInstance(getActivity(), info);
                addLifecycleListener(l);
            } catch (Exception ignore) { }
        }
    }
}
