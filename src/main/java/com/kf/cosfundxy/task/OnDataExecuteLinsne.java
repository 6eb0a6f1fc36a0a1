/*
 * Callback for a request's start, its successful data with page count, or an error code.
 */
package com.kf.cosfundxy.task;

import com.google.gson.Gson;

public interface OnDataExecuteLinsne {

	public void onStata();// 开始

	public void onResult(String dataString, Gson gson, int pageCount);// 正常数据返回

	public void onErro(String errString);// 数据有错返回码

}
