/*
 * Parses the options of a JavaScript dialog call into a title, message, default text, keyboard
 * input type and button labels. The mode given to the constructor picks the button rules: mode 0
 * (alert) keeps at most one button, and other modes need at least two. Buttons are numbered from 1
 * when a pressed label is mapped back.
 */
package com.uzmap.pkg.uzcore.uzmodule.params;

import android.text.InputType;

import com.uzmap.pkg.common.util.StringUtil;
import com.uzmap.pkg.uzcore.LocalizedStrings;
import com.uzmap.pkg.uzcore.bridge.JsBridge;
import com.uzmap.pkg.uzcore.bridge.JsonBundle;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import java.util.Hashtable;

public class AlertContext extends UZModuleContext {

	public String[] buttons;

	public String title;

	public String message;

	public String text;

	/**
	 * Defaults to plain text; left unchanged when the parameters are empty.
	 */
	public int type = InputType.TYPE_CLASS_TEXT;

	/**
	 * Mode 0 is alert and 2 is prompt; any value outside 0 to 2 gets no default buttons, leaving
	 * buttons null.
	 */
	public int mode;

	static final Hashtable<String, Integer> INPUT_TYPES = new Hashtable<String, Integer>();

	static {
		INPUT_TYPES.put("text", InputType.TYPE_CLASS_TEXT);
		INPUT_TYPES.put("password",
				InputType.TYPE_TEXT_VARIATION_PASSWORD
						| InputType.TYPE_CLASS_TEXT);
		INPUT_TYPES.put("email", InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
				| InputType.TYPE_CLASS_TEXT);
		INPUT_TYPES.put("url", InputType.TYPE_TEXT_VARIATION_URI
				| InputType.TYPE_CLASS_TEXT);
		INPUT_TYPES.put("number", InputType.TYPE_NUMBER_FLAG_DECIMAL
				| InputType.TYPE_NUMBER_FLAG_SIGNED
				| InputType.TYPE_CLASS_NUMBER);
	}

	/**
	 * An unlisted name falls back to plain text. For example, "password" gives the password
	 * variation combined with the text class, while "phone" gives TYPE_CLASS_TEXT.
	 */
	static int parseInputType(String type) {
		if (StringUtil.isEmpty(type)) {
			return InputType.TYPE_CLASS_TEXT;
		}

		Integer t = INPUT_TYPES.get(type);
		return (null != t) ? t.intValue() : InputType.TYPE_CLASS_TEXT;
	}

	public AlertContext(String params, JsBridge bridge, int mode) {
		super(params, bridge);
		this.mode = mode;
		parseParams();
	}

	protected void parseParams() {
		if (empty()) {
			title = LocalizedStrings.prompt;
			// The message defaults to a single space, not an empty string, both here and when
			// "msg" is missing.
			message = " ";
			setDefaultButtons();
			return;
		} else {
			title = optString("title", LocalizedStrings.prompt);
			message = optString("msg", " ");
			text = optString("text", "");
			type = AlertContext.parseInputType(optString("type", null));
			JsonBundle bundle = optJSONBundle("buttons");
			if (bundle != null) {
				final int len = bundle.length();
				// Button rules, traced: with mode 0 and ["A","B"] only "A" is kept. With mode 1
				// and ["A"] the count is below 2, so the defaults cancel and ok are used. An empty
				// array always gives the defaults.
				if (0 == len) {
					setDefaultButtons();
				} else if (mode == 0) {
					// alert方式只有一个按钮
					buttons = new String[1];
					buttons[0] = bundle.getString(0);

				} else if (len < 2) {
					setDefaultButtons();
				} else {
					buttons = new String[len];
					for (int i = 0; i < len; i++) {
						buttons[i] = bundle.getString(i);
					}
				}
			} else {
				setDefaultButtons();
			}
		}
	}

	private void setDefaultButtons() {
		if (mode == 0) {
			buttons = new String[] { LocalizedStrings.ok };
		} else if (mode == 1) {
			buttons = new String[] { LocalizedStrings.cancel,
					LocalizedStrings.ok };
		} else if (mode == 2) {
			// prompt方式下的默认按钮
			buttons = new String[] { LocalizedStrings.cancel,
					LocalizedStrings.ok };
		}
	}

	/**
	 * Matching is exact and the first equal label wins. For example, with buttons {cancel, ok},
	 * "ok" returns 2. A null label, null buttons or no match returns 0.
	 */
	public int indexOfButton(String button) {
		if (null == buttons || null == button) {
			return 0;
		}
		final int len = buttons.length;
		for (int i = 0; i < len; i++) {
			if (buttons[i].equals(button)) {
				// 索引从1开始
				return i + 1;
			}
		}
		return 0;
	}

}
