/*
 * A TextView badge with white text on red that attaches itself over a target view. It either wraps
 * the target in a new FrameLayout placed in the target's old slot, or adds a FrameLayout over one
 * tab's view. It stays GONE until show, which builds FrameLayout params from the current position
 * and margins, so position and margin changes take effect only on the next show call.
 */
package com.icbc.im.ui.support;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TabWidget;
import android.widget.TextView;

/**
 * 标徽：显示在目标控件角上的小标记（数字、认证图标等）
 */
public class BadgeView extends TextView {

	private static final int POSITION_TOP_LEFT = 1;
	private static final int POSITION_TOP_RIGHT = 2;
	private static final int POSITION_BOTTOM_LEFT = 3;
	private static final int POSITION_BOTTOM_RIGHT = 4;
	private static final int POSITION_CENTER = 5;
	/** 顶部居中，水平边距从中线向右计 */
	private static final int POSITION_TOP_CENTER = 6;

	/**
	 * Top right is the default placement.
	 */
	private int badgePosition = POSITION_TOP_RIGHT;
	private int badgeMarginH;
	private int badgeMarginV;

	public BadgeView(Context context, View target) {
		super(context);
		init();
		applyTo(target);
	}

	public BadgeView(Context context, TabWidget target, int tabIndex) {
		super(context);
		init();
		// 标签页：标徽放在该标签的视图上
		FrameLayout container = new FrameLayout(context);
		((ViewGroup) target.getChildTabViewAt(tabIndex)).addView(container,
				new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		container.addView(this);
	}

	private void init() {
		// 5 dp converted to pixels; for example, density 2.0 gives 10 px.
		int margin = (int) (5 * getResources().getDisplayMetrics().density);
		badgeMarginH = margin;
		badgeMarginV = margin;
		setTextColor(Color.WHITE);
		setBackgroundColor(Color.RED);
		setGravity(Gravity.CENTER);
		setVisibility(View.GONE);
	}

	/**
	 * 用一个FrameLayout替换目标控件，把目标控件和标徽都放进去
	 */
	private void applyTo(View target) {
		// If the target has no ViewGroup parent, the badge is not added to any layout.
		if (!(target.getParent() instanceof ViewGroup)) {
			return;
		}
		ViewGroup group = (ViewGroup) target.getParent();
		// The index and layout params are read before removal, so the container takes exactly the
		// target's slot and size.
		int index = group.indexOfChild(target);
		ViewGroup.LayoutParams lp = target.getLayoutParams();
		group.removeView(target);
		FrameLayout container = new FrameLayout(getContext());
		group.addView(container, index, lp);
		container.addView(target);
		container.addView(this);
	}

	public void show() {
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		switch (badgePosition) {
		case POSITION_TOP_LEFT:
			lp.gravity = Gravity.LEFT | Gravity.TOP;
			lp.setMargins(badgeMarginH, badgeMarginV, 0, 0);
			break;
		case POSITION_BOTTOM_LEFT:
			lp.gravity = Gravity.LEFT | Gravity.BOTTOM;
			lp.setMargins(badgeMarginH, 0, 0, badgeMarginV);
			break;
		case POSITION_BOTTOM_RIGHT:
			lp.gravity = Gravity.RIGHT | Gravity.BOTTOM;
			lp.setMargins(0, 0, badgeMarginH, badgeMarginV);
			break;
		case POSITION_CENTER:
			// Centered placement uses no margins.
			lp.gravity = Gravity.CENTER;
			break;
		case POSITION_TOP_CENTER:
			lp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
			lp.setMargins(badgeMarginH, badgeMarginV, 0, 0);
			break;
		// Covers POSITION_TOP_RIGHT and any unrecognized value.
		default:
			lp.gravity = Gravity.RIGHT | Gravity.TOP;
			lp.setMargins(0, badgeMarginV, badgeMarginH, 0);
			break;
		}
		setLayoutParams(lp);
		setVisibility(View.VISIBLE);
	}

	public void hide() {
		setVisibility(View.GONE);
	}

	public void setBadgePosition(int layoutPosition) {
		// Only stored here; it is applied on the next show call.
		this.badgePosition = layoutPosition;
	}

	public void setBadgeMargin(int badgeMargin) {
		setBadgeMargin(badgeMargin, badgeMargin);
	}

	public void setBadgeMargin(int horizontal, int vertical) {
		this.badgeMarginH = horizontal;
		this.badgeMarginV = vertical;
	}
}
