package com.lanrano.ads;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

/**
 * View based ads manager.
 */
public class AdsManager extends FrameLayout {
	/**
	 * Internal message codes; only this class sends them.
	 */
	private static final int MSG_LOAD = 1;
	private static final int MSG_DELAY = 2;
	
	/**
	 * Public codes: each provider is constructed with this manager's handler, and MSG_START_OK is
	 * never sent from this class itself.
	 */
	public static final int MSG_LOAD_FAILED = 3;
	public static final int MSG_START_OK = 4;
	
	/**
	 * Slide duration in milliseconds for both show and hide.
	 */
	protected static final int DURATION = 400;
	
	/**
	 * Null whenever hasAds is false; every path that uses it is reached only when hasAds is true.
	 */
	private final AdsHandler handler;
	private final boolean hasAds;
	
	private final AdsInfo[] info;
	
	/**
	 * Index of the next entry to try, not of the loaded one. It only grows, so once it passes the
	 * last entry no further provider is loaded.
	 */
	private int currentProviderIndex = 0;
	private BaseAd currentProvider;
	
	private long currentDelay;
	
	private AdsInfo delayedInfo;
	
	private boolean 
		isVisible, 
		isLive, 
		isLoading,
		isAnimVisible,
		currentProviderOk,
		currentProviderStarted,
		currentProviderAdded;
	
	/**
	 * released is also read on the loader thread, so late results are dropped there or in
	 * handleMessage.
	 */
	private boolean hasLayout, released;
	
	/**
	 * Constructor
	 * 
	 * @param ctx
	 * @param info
	 */
	public AdsManager(Context ctx, AdsInfo[] info) {
		// When the list is null or empty, or a monkey test is running, ads stay off for the
		// lifetime of this object.
		super(ctx);
		
		// make sure that the ads configuration passed is OK
		if (info != null && info.length > 0 && !isMonkey()) {
			// we have ads, mark them
			hasAds = true;
			
			// lets use this info
			this.info = info;
			
			// create a handler to control messages
			handler = new AdsHandler(this, Looper.getMainLooper());
		} else {
			// we don't have any ads
			hasAds = false;
			this.info = null;
			handler = null;
		}
	}
	
	
	/**
	 * Call this function to check if there are ads.
	 * */
	public boolean hasAds() {
		return hasAds;
	}

	/**
	 * Show the banner ad without an auto-hide delay.
	 * */
	public void show() {
		// act as the call was show(0)
		show(0);
	}
	
	/**
	 * Show the banner ad.
	 * 
	 * @param delay Hide the ad after this many milliseconds. 
	 * Set 0 for no delay, or -1 to keep the current delay.
	 * */
	public void show(long delay) {
		// A repeat call with the same delay while visible does nothing. Any other call re-arms the
		// auto-hide: with currentDelay 5000, show(-1) while visible restarts a 5000 ms timer.
		if (hasAds && (!isVisible || currentDelay != delay)) {
			isVisible = true;
			/*
			 * you can pass -1 to not change the delay
			 */
			if (delay > -1) currentDelay = delay;
			
			// Dropping the pending hide first keeps at most one auto-hide queued.
			handler.removeMessages(MSG_DELAY);
			
			// show current provider
			if (currentProviderOk) {
				playShowAnimation();
				
				// if there is a delay, schedule the auto-hide
				if (currentDelay > 0) {
					handler.sendEmptyMessageDelayed(MSG_DELAY, currentDelay);
				}
			} else {
				// no provider is loaded, start the fetch process
				if (currentProvider == null) {
					// If a provider exists and is started but not yet OK, nothing is done here;
					// its MSG_START_OK or MSG_LOAD_FAILED continues the flow.
					loadNextProvider();
				} else if (!currentProviderStarted) {
					// we have a provider but it is not started, this can occur if it was hidden while loading
					startProvider();
				}
			}
		}
	}

	/**
	 * Hide the banner ad.
	 * */
	public void hide() {
		// Hiding does not cancel a load in progress; a provider that finishes loading while hidden
		// is kept but not started.
		if (isVisible && hasAds) {
			isVisible = false;
			
			/*
			 * when we call hide force clear 
			 * any delay Msg we might have
			 */
			handler.removeMessages(MSG_DELAY);
			
			if (currentProviderOk) {
				// make current provider as hidden
				playHideAnimation();
			}
		}
	}


	/**
	 * Resumes the current ad.
	 * */
	public void resume() {
		// A hidden ad is left paused; showAnimation resumes it when it slides back in.
		isLive = true;
		if (currentProviderOk && currentProvider != null && 
			/* also set the live for the provider if not already */
			!currentProvider.isLive()) {
			
			if (isAnimVisible) {
				// ad is shown, resume it
				currentProvider.resume();
			}
		}
	}
	
	
	public boolean isLive() {
		return isLive;
	}


	/**
	 * Pause the ad.
	 * */
	public void pause() {
		if (currentProviderOk && currentProvider != null && currentProvider.isLive()) {
			currentProvider.pause();
		}
		isLive = false;
	}

	/**
	 * Frees some resources.
	 * This method should be called in Activity.onDestroy() or just
	 * before the activity should be garbage collected.
	 * */
	public void release() {
		// released is set first so the loader thread and handleMessage ignore anything still in
		// flight; the provider is paused before it is released.
		if (hasAds) {
			// mark as released
			released = true;
			
			// pause our stuff first if live
			if (isLive) pause();
			
			// release our current provider
			clearCurrentProvider();
			
			// remove any pending messages
			handler.removeMessages(MSG_DELAY);
			handler.removeMessages(MSG_LOAD);
			handler.removeMessages(MSG_LOAD_FAILED);			
		}
	}

	/**
	 * Clear the current provider if we have one.
	 */
	private void clearCurrentProvider() {
		if (currentProvider != null) {
			// mark provider as not started
			currentProviderStarted = false;
			// pause it
			if (currentProvider.isLive()) {
				currentProvider.pause();
			}
			// remove from the view holder
			if (currentProviderAdded) {
				currentProviderAdded = false;
				removeView(currentProvider);
			}
			currentProvider.release();
			currentProvider = null;
		}
	}
	
	/**
	 * Load the next provider.
	 */
	private void loadNextProvider() {
		/*
		 * loads the next non-null provider from the list,
		 * does nothing if there are no more providers to load
		 */
		
		if (!isLoading) {
			// Null entries are skipped. The index is advanced before loading, so the next call
			// continues after this entry; with {null, A, B} and index 0, A loads and the index
			// becomes 2. If only nulls remain, nothing loads and isLoading stays false.
			AdsInfo inf;
			int 
				cnt = info.length;
			int i = currentProviderIndex;
			for (; i < cnt ; ++i) {
				inf = info[i];
				currentProviderIndex = i + 1;
				if (inf != null) {
					loadProvider(inf);
					break;
				}
			}
		}
	}
	
	/**
	 * Load the given provider configuration.
	 * 
	 * @param providerConfiguration
	 */
	private void loadProvider(final AdsInfo providerConfiguration) {
		// Set before a possible deferral so a second load cannot start while waiting for
		// attachment.
		isLoading = true;
		
		// The count is how many times the view has been attached, so loads are deferred only
		// before the first attach.
		if (getWindowAttachCount() == 0) {
			/*
			 * the manager is not attached,
			 * delay the load until the view is attached
			 */
			delayedInfo = providerConfiguration;
		} else {
			// load the provider 
			loadProviderDelayed(providerConfiguration);
		}
	}

	/**
	 * Starts a delayed provider load, if any.
	 */
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		
		/*
		 * the view was attached, let's check if we need to call a delayed load
		 */
		if (delayedInfo != null) {
			// Posted so the load starts after attachment finishes; cleared so a later reattach
			// does not load it again.
			final AdsInfo pending = delayedInfo;
			post(new Runnable() {
				@Override
				public void run() {
					loadProviderDelayed(pending);
				}
			});
			delayedInfo = null;
		}
	}
	
	/**
	 * Creates the provider on a background thread and reports the result to the handler.
	 * @param providerConfiguration The configuration for the provider that needs to be loaded.
	 */
	private void loadProviderDelayed(final AdsInfo providerConfiguration) {
		// Provider classes are resolved by name in this package and need a public (Context,
		// AdsInfo, Handler) constructor. Any exception, an unknown type or an unavailable provider
		// ends in MSG_LOAD_FAILED.
		Thread th = new Thread(new Runnable() {
			@Override
			public void run() {
				/*
				 * don't try to load 
				 * if the ad is released
				 */
				if (!released) {
					/*
					 * create the provider 
					 * choose the correct one
					 */
					BaseAd ba;
					String pName = getProviderById(providerConfiguration.type);
					if (pName == null) {
						// send fail message
						handler.sendEmptyMessage(MSG_LOAD_FAILED);
					} else {
						try {
							@SuppressWarnings("unchecked")
							Class<BaseAd> cls = (Class<BaseAd>) Class.forName("com.lanrano.ads." + pName);

							Constructor<BaseAd> ctor = cls.getConstructor(
									new Class<?>[] { Context.class, AdsInfo.class, Handler.class });

							ba = ctor.newInstance(
									new Object[] { getContext(), providerConfiguration, handler });

							/*
							 * request the fetch only if the provider is available 
							 * on OS
							 */
							if (!ba.isAvailable()) {
								// send fail message
								handler.sendEmptyMessage(MSG_LOAD_FAILED);
							} else {
								// load the provider data
								Message msg = Message.obtain(null, MSG_LOAD, ba);
								// send to handle
								handler.sendMessage(msg);
							}
						} catch (Exception e) { 
							// send fail message
							handler.sendEmptyMessage(MSG_LOAD_FAILED);
						}
					}
				}
			}
		});
		th.start();
	}
	
	/**
	 * Runs on onProviderLoaded message.
	 * @param provider
	 */
	private void onProviderLoaded(BaseAd provider) {
		/*
		 * last load was finished
		 */
		isLoading = false;
		
		// isLoading is cleared even after release. The provider is started only when visible;
		// otherwise show() starts it later.
		if (!released) {
			// set current provider
			currentProvider = provider;
			/*
			 *  if the ad should be visible, start the provider;
			 *  the start ok message will start the animation
			 */
			if (isVisible) {
				startProvider();
			}
		}
	}
	
	private void onProviderLoadFailed() {
		/*
		 * last load failed 
		 * last load was finished
		 */
		isLoading = false;
		
		// Ignored once a provider has started OK. When hidden, the next show() finds no provider
		// and loads the next entry.
		if (!released && !currentProviderOk) {
			/*
			 * clear the failed provider
			 */
			clearCurrentProvider();
			/*
			 * go to the next provider only if we show the ad
			 */
			if (isVisible) {
				loadNextProvider();
			}
		}
		
	}
	
	
	private void playShowAnimation() {
		/*
		 * if is not visible, show the ad
		 */
		if (!isAnimVisible) {
			isAnimVisible = true;
			
			// Undo the focus block set by playHideAnimation.
			setDescendantFocusability(FOCUS_BEFORE_DESCENDANTS);
			
			/*
			 * if currentProvider is not added 
			 * add it
			 */
			if (!currentProviderAdded) {
				// The provider is added once, invisible, and stays a child across hides.
				setInitialState(currentProvider, getHeight());
				currentProviderAdded = true;
				addView(currentProvider);
			}
			
			/*
			 * post the show so it runs after the provider view is added
			 */
			currentProvider.post(new Runnable() {
				
				@Override
				public void run() {
					// start animation
					if (isAnimVisible && currentProvider != null) {
						
						/*
						 * only request layout once
						 */
						if (!hasLayout) {
							// One layout request on the first show only; the check above also
							// drops the slide if a hide or clear happened before the runnable ran.
							hasLayout = true;
							requestLayout();
						}
						
						// Height is read when the runnable runs, after the child was added.
						showAnimation(currentProvider, getHeight());
					}
				}
			});
		}
	}
	
	private void playHideAnimation() {
		if (isAnimVisible) {
			isAnimVisible = false;
			
			/*
			 * block focus for the hidden descendants
			 */
			setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
			
			// The provider stays added; it is only paused and slid out.
			hideAnimation(currentProvider, getHeight());
		}
	}
	
	private void startProvider() {
		// load() is called at most once per provider; clearing resets the flag for the next one.
		if (!currentProviderStarted) {
			currentProviderStarted = true;
			currentProvider.load();
		}
	}
	
	/**
	 * Called when the provider was started and it's time to move forward.
	 */
	private void onProviderStartOk() {
		// The auto-hide is scheduled here because show() only schedules it when the provider was
		// already OK.
		currentProviderOk = true;
		/*
		 * show the ad if it was requested to be visible
		 */
		if (isVisible) {
			playShowAnimation();
			
			if (currentDelay > 0) { 
				/*
				 * post a delayed(hide) message to auto-hide the ad after a set delay
				 */
				handler.sendEmptyMessageDelayed(MSG_DELAY, currentDelay);
			}
		}
	}
	
	/**
	 * Fetch the provider name on a given id.
	 * 
	 * @param id The provider id definition.
	 * @return The provider name or null if not set.
	 */
	private String getProviderById(int id) {
		// Unknown ids give null, which the loader turns into MSG_LOAD_FAILED so the next entry is
		// tried.
		String s = null;
		switch (id) {
		case 1:
			s = "Admob";
			break;

		case 2:
			s = "MMedia";
			break;

		case 3:
			s = "Amazon";
			break;

		case 4:
			s = "InMobi";
			break;
			
		case 5:
			s = "Smaato";
			break;
		}
		return s;
	}

	// ------------------------------------------
	// ANIMATOR PROVIDER 
	// ------------------------------------------
	
	/**
	 * Sets the initial state for a given view.
	 * 
	 * @param view The view to hide.
	 */
	private void setInitialState(View view, int height) {
		view.setVisibility(View.INVISIBLE);
	}
	
	
	/**
	 * Fire up a TranslateAnimation to show the given view.
	 * 
	 * @param view
	 */
	private void showAnimation(BaseAd view, int height) {
		// Starts height pixels below its place and ends at it; with a 50 px tall manager the ad
		// rises 50 px.
		TranslateAnimation inAnimation = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.ABSOLUTE, height, Animation.RELATIVE_TO_SELF, 0.0f);
        inAnimation.setDuration(DURATION);
        view.startAnimation(inAnimation);
        // Visible is set after starting the animation, which then plays from the offset start.
        view.setVisibility(View.VISIBLE);
        
        /*
         * resume the ad if the manager is live but the ad is not
         */
        if (isLive && !view.isLive()) view.resume();
	}
	
	/**
	 * Fire up a TranslateAnimation to hide the given view.
	 * 
	 * @param view The view to animate.
	 */
	private void hideAnimation(BaseAd view, int height) {
		TranslateAnimation outAnimation = new TranslateAnimation(
	    		Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 
	    		0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.ABSOLUTE, height);
		outAnimation.setDuration(DURATION);
		/*
		 * we don't remove the view, we pause and hide it
		 */
		if (view.isLive())view.pause();
        view.startAnimation(outAnimation);
		view.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * Called if the message queue receives a msg.
	 * 
	 * @param msg
	 */
	public void handleMessage(Message msg) {
		/*
		 * ignore messages that arrive after the manager was released
		 */
		if (!released) {	
			// After release every message is dropped, including MSG_START_OK, which release does
			// not remove from the queue; a provider that the loader thread built meanwhile is released.
			switch (msg.what) {
				case MSG_LOAD:
					onProviderLoaded((BaseAd) msg.obj);
				break;
		
				case MSG_LOAD_FAILED:
					onProviderLoadFailed();
				break;
				
				case MSG_START_OK:
					onProviderStartOk();
				break;
				
				case MSG_DELAY:
					// auto-hide the ad; cleared so a later show() with the same delay shows it again
					isVisible = false;
					playHideAnimation();
				break;
			}
		} else if (msg.what == MSG_LOAD) {
			((BaseAd) msg.obj).release();
		}
	}

	
    static private boolean  monkeyChecked;
    static private Method   isUserAMonkey;

    /**
     * isUserAMonkey is looked up by reflection once and cached; if the lookup or the call fails,
     * the answer is false.
     */
    public static boolean isMonkey(){
        if(!monkeyChecked){
            monkeyChecked = true;
            try{
                isUserAMonkey = ActivityManager.class.getMethod("isUserAMonkey");
            }catch(Exception e){}
        }
        if(isUserAMonkey != null){
            try{
                return (Boolean)isUserAMonkey.invoke(null);
            }catch(Exception e){}
        }
        return false;
    }
}
