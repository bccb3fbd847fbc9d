/*
 * Masks a password field by showing a fixed symbol in place of every character, keeping the
 * source's length.
 */
package com.icbc.im.ui.activity.bindcard;

import android.text.method.PasswordTransformationMethod;
import android.view.View;

public class CustomPasswordTransformationMethod extends PasswordTransformationMethod
{
	private char	mSymbol;

	public CustomPasswordTransformationMethod(char symbol)
	{
		this.mSymbol = symbol;
	}

	@Override
	public CharSequence getTransformation(CharSequence source, View view)
	{
		return new PasswordCharsequence(source);
	}

	private class PasswordCharsequence implements CharSequence
	{

		private CharSequence	mSource;

		public PasswordCharsequence(CharSequence source)
		{
			this.mSource = source;
		}

		@Override
		public int length()
		{
			// Reads the source live, so the masked length follows edits.
			return mSource.length();
		}

		@Override
		public char charAt(int index)
		{
			// The index is ignored, so every position yields mSymbol.
			return mSymbol;
		}

		@Override
		public CharSequence subSequence(int start, int end)
		{
			// Builds end-start null chars and replaces them with the symbol; start 2 and end 5
			// with '*' give ***.
			return new String(new char[end - start]).replace('\0', mSymbol);
		}

	}

}
