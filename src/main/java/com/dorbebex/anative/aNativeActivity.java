/*
 * Abstract base activity that owns one ANative bridge and forwards its start, resume, pause, stop,
 * destroy, back-press, configuration and activity-result callbacks to it. Subclasses must supply
 * the NativeConfig and may override share, invite and getNotificationIcon, whose defaults return
 * false or 0. Play Games sign-in outcomes are passed to the GameLib component as a login status.
 */
package com.dorbebex.anative;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.lanrano.helper.ScreenInfo;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.example.games.basegameutils.BaseGameActivity;
import com.dorbebex.anative.components.GameLib;

public abstract class aNativeActivity extends BaseGameActivity {
    private ANative an;
    private NativeConfig nConfig;

    @Override
    protected void onCreate(Bundle state) {
        super.onCreate(state);

        ScreenInfo.init(this);

        // ANative's constructor reads getNativeConfig, so initNativeConfig first runs here, after
        // super.onCreate and ScreenInfo.init.
        an = new ANative(this);
        // Zero attempts turns automatic sign-in off; a session starts only through
        // beginUserInitiatedSignIn.
        getGameHelper().setMaxAutoSignInAttempts(0);
    }

    public boolean share(String text, String subject) {
        return false;
    }

    public boolean invite(boolean playOnly, String inviteTitle, String inviteMessage) {
        return false;
    }

    public int getNotificationIcon() {
        return 0;
    }

    @Override
    protected void initPlayServices() {
        // client flags: 1 = games, 8 = added when cloud storage is enabled
        int c = CLIENT_GAMES;
        if (getNativeConfig().enableCloudStorage) c |= 8;
        setRequestedClients(c);
        super.initPlayServices();
    }

    @Override
    public View getViewForPopups() {
        return getRootContentView();
    }

    public FrameLayout getRootContentView() {
        return (FrameLayout)findViewById(android.R.id.content);
    }

    public NativeConfig getNativeConfig() {
        // Cached after the first non-null result, so initNativeConfig is not consulted again once
        // it has returned a config.
        if (nConfig == null) nConfig = initNativeConfig();
        return nConfig;
    }

    protected abstract NativeConfig initNativeConfig();

    @Override
    protected void onStart() {
        super.onStart();
        an.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        an.onResume();
    }

    @Override
    protected void onPause() {
        // Pause, stop and destroy reach ANative before the superclass, the reverse of start and
        // resume, so teardown runs in the opposite order to setup.
        an.onPause();
        super.onPause();
    }

    @Override
    protected void onStop() {
        an.onStop();
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        // The superclass handles the press only when no ad lifecycle listener consumed it.
        if (!an.onBackPressed()) super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        an.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        an.onConfigChanged(newConfig);
    }

    @Override
    public void beginUserInitiatedSignIn() {
        super.beginUserInitiatedSignIn();
    }

    @Override
    public void signOut() {
        super.signOut();
    }

    @Override
    public GoogleApiClient getApiClient() {
        return super.getApiClient();
    }

    @Override
    protected void onActivityResult(int request, int response, Intent data) {
        super.onActivityResult(request, response, data);
        an.onActivityResult(request, response, data);
    }

    /**
     * Called when we are unable to sign in, either because the user refused
     * to log in, because an error occurred, or because authentication fails,
     * etc.
     */
    @Override
    public void onSignInFailed() {
        // Fetching the component creates GameLib on first use, so the status is delivered even if
        // the game has not requested that component yet.
        getGLib().onLoginStatus(false);
    }

    /**
     * Called when we are connected.
     */
    @Override
    public void onSignInSucceeded() {
        getGLib().onLoginStatus(true);
    }

    private GameLib getGLib() {
        return (GameLib)an.getComponent(ANative.COMP_GAME_LIB);
    }
}
