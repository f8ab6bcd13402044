/*
 * Builds and shows Android alert dialogs: plain confirms and messages, text prompts, and dialogs
 * driven by an AlertContext. Every dialog starts in buildDialog, which sets only the title,
 * message and cancelability. Each show method then adds its buttons, calls disableAllCaps and
 * finally calls show. Methods that take a DialogCallback pass it the Android button constant, plus
 * the field's text for showInput. Methods that take an AlertContext instead send a button index,
 * and in mode 2 the entered text, as JSON through reportResult.
 */
package com.uzmap.pkg.uzcore.external;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.widget.Button;
import android.widget.EditText;

import com.uzmap.pkg.uzcore.LocalizedStrings;
import com.uzmap.pkg.uzcore.uzmodule.params.AlertContext;

public class AlertDialogs {

	/**
	 * A typed null, so that setButton(int, CharSequence, OnClickListener) is chosen over the
	 * Message overload; a bare null would be ambiguous. A button given this listener just
	 * dismisses the dialog and reports nothing.
	 */
	public final static DialogInterface.OnClickListener nullListener = null;

	/**
	 * Drops the DialogInterface argument, so handlers see only the button constant
	 * (BUTTON_POSITIVE -1, BUTTON_NEGATIVE -2, BUTTON_NEUTRAL -3).
	 */
	private static abstract class ButtonHandler  implements DialogInterface.OnClickListener {

		abstract void onButtonClick(int which);

		@Override
		public void onClick(DialogInterface dialog, int which) {
			onButtonClick(which);
		}
	}

	/**
	 * which is the Android button constant; text is non-null only when the call comes from
	 * showInput.
	 */
	public static interface DialogCallback {
		void onResult(int which, String text);
	}

	/**
	 * Chained builder whose setters return this; the title can only be set in the constructor, and
	 * cancelable defaults to false.
	 */
	public static class DialogOptions {

		private String title;
		private String message;
		private boolean cancelable = false;
		private String positiveText;
		private String negativeText;

		public DialogOptions(String title, String message) {
			this.title = title;
			this.message = message;
		}

		public DialogOptions setMessage(String message) {
			this.message = message;
			return this;
		}

		public DialogOptions setCancelable(boolean cancelable) {
			this.cancelable = cancelable;
			return this;
		}

		public DialogOptions setPositiveText(String positiveText) {
			this.positiveText = positiveText;
			return this;
		}

		public DialogOptions setNegativeText(String negativeText) {
			this.negativeText = negativeText;
			return this;
		}

	}

	/**
	 * Turns a null title or message into an empty string before building the dialog.
	 */
	private static AlertDialog createDialog(Context context, DialogOptions options) {
		String title = options.title != null ? options.title : "";
		String message = options.message != null ? options.message : "";
		return buildDialog(context, title, message, options.cancelable);
	}

	/**
	 * Returns a dialog with no buttons; callers must add them with setButton before it is shown.
	 */
	public static AlertDialog buildDialog(Context context, String title, String message, boolean cancelable) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title);
		builder.setMessage(message);
		builder.setCancelable(cancelable);
		return builder.create();
	}

	public static DialogOptions newOptions(String title, String message) {
		return new DialogOptions(title, message);
	}

	/**
	 * Only a positive button is added, labelled with options.positiveText as given, even when that
	 * is null.
	 */
	public static void showConfirm(Context context, DialogOptions options, final DialogCallback callback) {
		AlertDialog dialog = createDialog(context, options);
		dialog.setButton(AlertDialog.BUTTON_POSITIVE, options.positiveText, new ButtonHandler() {
			@Override
			void onButtonClick(int which) {
				if (callback != null) {
					callback.onResult(which, null);
				}
			}
		});
		// Buttons are set before this call, so the dialog that disableAllCaps creates already
		// contains them.
		disableAllCaps(dialog);
		dialog.show();
	}

	/**
	 * Cancelable. Cancel has no listener, so only an OK click reaches the callback, and back or an
	 * outside touch closes the dialog silently.
	 */
	public static void showOkCancel(Context context, final DialogCallback callback) {
		AlertDialog dialog = buildDialog(context, LocalizedStrings.exitTitle, LocalizedStrings.exitConfirmMessage, true);
		dialog.setButton(AlertDialog.BUTTON_NEGATIVE, LocalizedStrings.cancel, nullListener);
		dialog.setButton(AlertDialog.BUTTON_POSITIVE, LocalizedStrings.ok, new ButtonHandler() {
			@Override
			void onButtonClick(int which) {
				if (callback != null) {
					callback.onResult(which, null);
				}
			}
		});
		disableAllCaps(dialog);
		dialog.show();
	}

	/**
	 * Not cancelable, so back and outside touches do not close it; OK is the way out.
	 */
	public static void showMessage(Context context, String message, final DialogCallback callback) {
		AlertDialog dialog = buildDialog(context, LocalizedStrings.alert, message, false);
		dialog.setButton(AlertDialog.BUTTON_POSITIVE, LocalizedStrings.ok, new ButtonHandler() {
			@Override
			void onButtonClick(int which) {
				if (callback != null) {
					callback.onResult(which, null);
				}
			}
		});
		disableAllCaps(dialog);
		dialog.show();
	}

	/**
	 * Both buttons share one handler that reads the field at click time, so Cancel also delivers
	 * the typed text; the caller tells the two apart by which.
	 */
	public static void showInput(Context context, String message, String defValue, final DialogCallback callback) {
		AlertDialog dialog = buildDialog(context, null, message, false);
		final EditText input = new EditText(context);
		if (defValue != null) {
			input.setText(defValue);
		}
		// A default value is fully selected on focus, so typing replaces it rather than appending.
		input.setSelectAllOnFocus(true);
		dialog.setView(input);
		ButtonHandler handler = new ButtonHandler() {
			@Override
			void onButtonClick(int which) {
				if (callback != null) {
					String text = input.getText().toString();
					callback.onResult(which, text);
				}
			}
		};
		dialog.setButton(AlertDialog.BUTTON_POSITIVE, LocalizedStrings.ok, handler);
		dialog.setButton(AlertDialog.BUTTON_NEGATIVE, LocalizedStrings.cancel, handler);
		disableAllCaps(dialog);
		dialog.show();
	}

	/**
	 * A cancel reports button index 0; the single button, labelled buttons[0], reports index 1.
	 * The buttons array must have at least one entry.
	 */
	public static void showAlertWithCancel(final AlertContext alertContext) {
		AlertDialog dialog = buildDialog(alertContext.getContext(), alertContext.title, alertContext.message, false);
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				reportResult(alertContext, 0, null);
			}
		});
		dialog.setButton(AlertDialog.BUTTON_POSITIVE, alertContext.buttons[0], new ButtonHandler() {
			@Override
			void onButtonClick(int which) {
				reportResult(alertContext, 1, null);
			}
		});
		disableAllCaps(dialog);
		dialog.show();
	}

	/**
	 * Returns the shown dialog so the caller can dismiss it later; a button whose text is null is
	 * left out, so both null gives a dialog with no buttons.
	 */
	public static AlertDialog showOptionsDialog(final Context context,
			DialogOptions options,
			final DialogCallback callback) {
		AlertDialog dialog = createDialog(context, options);
		ButtonHandler handler = new ButtonHandler() {
			@Override
			void onButtonClick(int which) {
				if (callback != null) {
					callback.onResult(which, null);
				}
			}
		};
		if (options.positiveText != null) {
			dialog.setButton(AlertDialog.BUTTON_POSITIVE, options.positiveText, handler);
		}
		if (options.negativeText != null) {
			dialog.setButton(AlertDialog.BUTTON_NEGATIVE, options.negativeText, handler);
		}
		disableAllCaps(dialog);
		dialog.show();
		return dialog;
	}

	public static void showNotice(Context context, String message, final DialogCallback callback) {
		AlertDialog dialog = buildDialog(context, LocalizedStrings.confirm, message, false);
		ButtonHandler handler = new ButtonHandler() {
			@Override
			void onButtonClick(int which) {
				if (callback != null) {
					callback.onResult(which, null);
				}
			}
		};
		dialog.setButton(AlertDialog.BUTTON_POSITIVE, LocalizedStrings.ok, handler);
		dialog.setButton(AlertDialog.BUTTON_NEGATIVE, LocalizedStrings.cancel, handler);
		disableAllCaps(dialog);
		dialog.show();
	}

	/**
	 * buttons[0] goes on the negative slot, buttons[1] on neutral and buttons[2], if present, on
	 * positive, so at least two entries are required and any beyond three are ignored. A cancel
	 * reports index 0.
	 */
	public static void showListChoice(final AlertContext alertContext) {
		final AlertDialog dialog = buildDialog(alertContext.getContext(),
				alertContext.title, alertContext.message, true);
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				reportResult(alertContext, 0, null);
			}
		});

		ButtonHandler handler = new ButtonHandler() {
			@Override
			void onButtonClick(int which) {
				// The clicked button's own label is looked up through indexOfButton, so the index
				// reported depends on the label, not on which slot holds it.
				Button button = dialog.getButton(which);
				String text = button.getText().toString();
				int index = alertContext.indexOfButton(text);
				reportResult(alertContext, index, null);
			}
		};

		String[] buttons = alertContext.buttons;
		dialog.setButton(AlertDialog.BUTTON_NEGATIVE, buttons[0], handler);
		dialog.setButton(AlertDialog.BUTTON_NEUTRAL, buttons[1], handler);
		if (buttons.length >= 3) {
			dialog.setButton(AlertDialog.BUTTON_POSITIVE, buttons[2], handler);
		}

		disableAllCaps(dialog);
		dialog.show();
	}

	/**
	 * Sends {"buttonIndex": index}. In mode 2 it also adds "text", with null turned into "", so a
	 * cancel in that mode still carries "text": "".
	 */
	private static void reportResult(final AlertContext alertContext, int index, String text) {
		JsonParams params = new JsonParams();
		params.putInt("buttonIndex", index);
		// mode 2 also reports the entered text
		if (alertContext.mode == 2) {
			if (text == null) {
				text = "";
			}
			params.putValue("text", text);
		}
		alertContext.success(params.toJson(), true);
	}

	/**
	 * Uses the same button layout and label lookup as showListChoice, plus an EditText whose input
	 * type comes from alertContext.type and which is prefilled with alertContext.text when set.
	 * The field's text is read at click time; a cancel passes null, which reportResult sends as ""
	 * in mode 2.
	 */
	public static void showPromptInput(final AlertContext alertContext) {
		final AlertDialog dialog = buildDialog(alertContext.getContext(),
				alertContext.title, alertContext.message, true);

		final EditText input = new EditText(alertContext.getContext());
		input.setInputType(alertContext.type);
		input.setSelectAllOnFocus(true);
		if (alertContext.text != null) {
			input.setText(alertContext.text);
		}
		dialog.setView(input);

		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				reportResult(alertContext, 0, null);
			}
		});

		ButtonHandler handler = new ButtonHandler() {
			@Override
			void onButtonClick(int which) {
				Button button = dialog.getButton(which);
				String label = button.getText().toString();
				int index = alertContext.indexOfButton(label);
				String text = input.getText().toString();
				reportResult(alertContext, index, text);
			}
		};

		String[] buttons = alertContext.buttons;
		dialog.setButton(AlertDialog.BUTTON_NEGATIVE, buttons[0], handler);
		dialog.setButton(AlertDialog.BUTTON_NEUTRAL, buttons[1], handler);
		if (buttons.length >= 3) {
			dialog.setButton(AlertDialog.BUTTON_POSITIVE, buttons[2], handler);
		}

		disableAllCaps(dialog);
		dialog.show();
	}

	/**
	 * Does nothing for null or below Lollipop. create() builds the view so that getButton returns
	 * the buttons already set; slots with no button return null and are skipped. Returns its
	 * argument for chaining.
	 */
	public static AlertDialog disableAllCaps(AlertDialog dialog) {
		if (dialog != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			dialog.create();
			Button button = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
			if (button != null) {
				button.setAllCaps(false);
			}
			button = dialog.getButton(AlertDialog.BUTTON_NEUTRAL);
			if (button != null) {
				button.setAllCaps(false);
			}
			button = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
			if (button != null) {
				button.setAllCaps(false);
			}
		}
		return dialog;
	}

}
