/*
 * Base class for components that receive numbered commands through handleCommand and answer
 * through send, which adds this component's id and forwards to the shared ANative instance.
 * onResume and onPause toggle a live flag, and the other lifecycle hooks are empty so subclasses
 * override only what they need. Protected helpers wrap Base64 and pass share and invite requests
 * on to ANative.
 */
package com.dorbebex.anative.components;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.util.Base64;

import com.dorbebex.anative.ANative;
import com.dorbebex.anative.NativeConfig;
import com.dorbebex.anative.aNativeActivity;

import org.json.JSONObject;

public abstract class BaseComp {

	/**
	 * Status values that subclasses put into replies, for example the "s" field of a Store
	 * purchase result.
	 */
	protected static final int OK = 1;
	protected static final int ERROR = 2;

	private final ANative aNative;
	private final NativeConfig conf;
	private final int compId;
	/**
	 * False until the first onResume, then follows onResume and onPause.
	 */
	private boolean isLive;

	public BaseComp(int compId, ANative aNative, NativeConfig conf){
		this.compId = compId;
		this.aNative = aNative;
		this.conf = conf;
	}

	public NativeConfig getConfig(){
		return conf;
	}

	public void onResume(){
		isLive = true;
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {

	}

	public void onPause(){
		isLive = false;
	}

	public void onDestroy(){

	}

	public boolean isLandscape() {
		return aNative.isLandscape();
	}

	public void onNewOrientation(boolean isLandscape) {

	}

	public boolean isLive() {
		return isLive;
	}

	public aNativeActivity getActivity() {
		return aNative.getActivity();
	}

	public abstract void handleCommand(int command, int reqId, int arg1, int arg2, JSONObject data);

	/**
	 * Every reply carries compId so it can be routed back to this component; the shorter overloads
	 * fill the missing args with 0 and data with null.
	 */
	public void send(int command, int reqId, int arg1, int arg2, JSONObject data){
		aNative.send(compId, command, reqId, arg1, arg2, data);
	}

	public void send(int command, int reqId, JSONObject data){
		send(command, reqId, 0, 0, data);
	}

	public void send(int command, int reqId){
		send(command, reqId, 0, 0, null);
	}

    public void send(int command, int reqId, int arg1){
        send(command, reqId, arg1, 0, null);
    }

	@TargetApi(Build.VERSION_CODES.FROYO)
	protected String b64(byte[] data){
		return Base64.encodeToString(data, Base64.DEFAULT);
	}

	@TargetApi(Build.VERSION_CODES.FROYO)
	protected byte[] s64(String data){
		return Base64.decode(data, Base64.DEFAULT);
	}

	/**
	 * Takes title first but passes url first to ANative; the boolean result tells Social whether
	 * to fall back to its own share chooser.
	 */
	protected boolean share(String title, String url){
		return aNative.share(url, title);
	}

	protected boolean invite(boolean checkOnly, String url, String imgUrl){
		return aNative.invite(checkOnly, url, imgUrl);
	}

}
