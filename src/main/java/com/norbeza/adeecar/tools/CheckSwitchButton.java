/*
 * CheckBox subclass with only the XML inflation constructor, so its checked state and behavior are
 * CheckBox's own.
 */
package com.norbeza.adeecar.tools;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

/**
 * 设置页的开关按钮
 */
public class CheckSwitchButton extends CheckBox {

	public CheckSwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
