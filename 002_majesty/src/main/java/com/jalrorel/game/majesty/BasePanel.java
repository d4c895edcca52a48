package com.jalrorel.game.majesty;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Base of the dialog items: a vertical container (tagged with its panel) holding an optional
 * title line and one body view. screenInfo is the ListMenu the panel was added to.
 */
public abstract class BasePanel {
	protected DialogScreen screenInfo = null;
	protected Command defaultCommand = null;
	protected String title = null;
	protected final LinearLayout container;
	protected final TextView titleView;
	protected View bodyView = null;

	public BasePanel() {
		container = new LinearLayout(AppCtrl.activity);
		container.setOrientation(LinearLayout.VERTICAL);
		container.setTag(this);
		titleView = new TextView(AppCtrl.activity);
		titleView.setVisibility(View.GONE);
		container.addView(titleView);
	}

	public void setTitle(String title) {
		this.title = title;
		titleView.setText(title == null ? "" : title);
		titleView.setVisibility(title == null ? View.GONE : View.VISIBLE);
	}

	public String getTitle() {
		return title;
	}

	/**
	 * Replaces the body view below the title.
	 */
	public void setBodyView(View view) {
		if (bodyView != null) {
			container.removeView(bodyView);
		}
		bodyView = view;
		if (view != null) {
			container.addView(view);
		}
	}

	/**
	 * MIDP layout: 1 left, 2 right, 3 centre.
	 */
	public void setAlignment(int layout) {
		switch (layout & 3) {
			case 1:
				container.setGravity(android.view.Gravity.LEFT);
				break;
			case 2:
				container.setGravity(android.view.Gravity.RIGHT);
				break;
			case 3:
				container.setGravity(android.view.Gravity.CENTER_HORIZONTAL);
				break;
			default:
				break;
		}
	}

	public View getContainer() {
		return container;
	}

	/**
	 * Tells the listener of the ListMenu holding this panel that its state changed.
	 */
	public void notifyOwner() {
		if (screenInfo instanceof ListMenu && ((ListMenu) screenInfo).eventListener != null) {
			((ListMenu) screenInfo).eventListener.itemStateChanged(this);
		}
	}

	protected int mixBytes(byte first, byte second) {
		return (first + second) & 255;
	}

	protected byte[] getKeyBytes(String s) {
		return s.getBytes();
	}
}
