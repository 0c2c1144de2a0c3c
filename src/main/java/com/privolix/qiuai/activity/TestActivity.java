/*
 * Shows a screen built from the test layout when the activity is created, and holds an HTML notice
 * string; messages it receives through the base class callback change nothing.
 */
package com.privolix.qiuai.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.privolix.qiuai.R;

public class TestActivity extends BaseActivity{
	private TextView textView;
	
	// HTML notice text describing the client release
	private String res = "星海客户端第1版正式上线<br/>  " +
			"使用客户端访问星海每天可获得500积分<br/><br/>    " +
			"安装要求:Android2.2系统<br/>  " +
			"软件大小:4.6M<br/>  " +
			"<a href=\"http://img.xinghai.example/img/android/apk/xh-android.apk?\">﹥﹥下载</a><br/>  " +
			"已安装过老版本的可以直接更新<br/>" +
			"不支持IPHONE手机、Ipad及诺基亚等非android系统手机下载安装 <br/> " +
			"IOS、塞班、WP版本仍在研发...<br/><br/>    " +
			"首页：功能便捷找寻，一触即可<br/>  " +
			"<a href='http://img.xinghai.example/img/android/notice/001.jpg'><img src='http://img.xinghai.example/img/android/notice/001.jpg' alt='图片'/></a><br/>  " +
			"消息：点击头像可进入个人中心，点击列表可进行聊天，长按列表可对聊天记录进行删除<br/>  " +
			"<a href='http://img.xinghai.example/img/android/notice/002.jpg'><img src='http://img.xinghai.example/img/android/notice/002.jpg' alt='图片'/></a><br/>";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The superclass creation step must run first, since Android throws if an activity's
		// onCreate skips the super call.
		super.onCreate(savedInstanceState);
		// Inflates the test layout and makes it this screen's whole view hierarchy.
		this.setContentView(R.layout.test);
	}

	/**
	 * Any param, including null, is ignored and has no effect.
	 */
	@Override
	public void receiveMessage(Object param) {
		
	}

}
