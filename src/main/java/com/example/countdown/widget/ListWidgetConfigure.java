/*
 * Configuration activity for list widgets; all of its work is done by WidgetHelper.configureWidget
 * with the LIST type.
 */
package com.example.countdown.widget;

import android.app.Activity;
import android.os.Bundle;

import com.example.countdown.bean.enumeration.WidgetType;

/**
 * 列表小部件配置信息
 */
public class ListWidgetConfigure extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        WidgetHelper.configureWidget(this, WidgetType.LIST);
	}

}
