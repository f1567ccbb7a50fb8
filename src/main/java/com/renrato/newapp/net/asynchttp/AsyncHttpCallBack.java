/*
 * Callback that receives a request's response text on success or on failure.
 */
package com.renrato.newapp.net.asynchttp;

public interface AsyncHttpCallBack {
  void onSuccess(String response);
  void onFail(String response);
}
