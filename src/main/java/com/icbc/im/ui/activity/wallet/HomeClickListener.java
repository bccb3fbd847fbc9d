/*
 * Declares a single no-argument callback, onclick, for implementers.
 */
package com.icbc.im.ui.activity.wallet;

public interface HomeClickListener
{
	public void onclick();
	
}
