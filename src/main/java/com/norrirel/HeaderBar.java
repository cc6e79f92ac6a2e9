package com.norrirel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The screen header (layout header): a title with the refresh and upload buttons.
 */
public class HeaderBar extends LinearLayout {

	public HeaderBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The header is inflated into this view itself, so findViewById on this finds
		// txtScreenTitle.
		LayoutInflater.from(context).inflate(R.layout.header, this);
	}

	public void SetHeaderTitle(String title) {
		((TextView) findViewById(R.id.txtScreenTitle)).setText(title);
	}
}
