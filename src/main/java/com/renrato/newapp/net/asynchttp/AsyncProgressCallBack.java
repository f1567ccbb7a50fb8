/*
 * Callback contract: failure text, success text and an integer progress value.
 */
package com.renrato.newapp.net.asynchttp;

public interface AsyncProgressCallBack {
	public void onFail(String message);
	public void onSuccess(String message);
	public void progress(int progress);
}
