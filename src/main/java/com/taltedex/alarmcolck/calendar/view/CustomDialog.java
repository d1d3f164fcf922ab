/*
 * Builds a centered, custom-themed dialog from a layout that Builder.create() inflates. create()
 * picks the update layout or the standard one, then shows or hides the title area, button bar,
 * update title, edit area and message according to the values the setters stored. The setters only
 * record values and return the builder, so they can be called in any order before create(); values
 * set afterwards do not reach a dialog that was already created. Each button that create() wires
 * calls its stored listener, if there is one, with the dialog and a DialogInterface button
 * constant, and then cancels the dialog.
 */
package com.taltedex.alarmcolck.calendar.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltedex.alarmcolck.R;

public class CustomDialog extends Dialog{
	
	public CustomDialog(Context context,int theme){
		super(context,theme);
	}
	
	public CustomDialog(Context context){
		super(context);
	}
	
	/**
	 * Holds dialog settings in plain fields. No view is touched until create() reads them, so one
	 * builder can be configured fully before anything is inflated.
	 */
	public static class Builder{
		
		private Context context;
		private String title;
		private String message;
		private String positiveText;
		private String negativeText;
		private String editText;
		private String updateTitle;
		private boolean showEdit;
		private DialogInterface.OnClickListener positiveListener;
		private DialogInterface.OnClickListener negativeListener;
		private DialogInterface.OnClickListener neutralListener;
		private View contentView;
		private EditText editView;
		
		/**
		 * A value of 0 in the title and message style fields means the layout's own value is kept,
		 * because create() skips each style that is 0. For this reason a color int of 0 (fully
		 * transparent) cannot be applied through these setters.
		 */
		private int titleColor = 0;
		private int titleSize = 0;
		private float titleLineSpacing  = 0;
		private int messageColor = 0;
		private int messageSize = 0;
		private float messageLineSpacing  = 0;
		private boolean cancelable = true;//点击空白是否消失
		/**
		 * Left false unless set, so by default touching outside the window does not dismiss the
		 * dialog, while the back key still cancels it because cancelable defaults to true.
		 */
		private boolean canceledOnTouchOutside;
		private boolean centerMessage = false;//居中
		private boolean updateLayout = false;
		public DialogInterface.OnKeyListener keyListener;
		
		public Builder(Context context){
			this.context = context;
		}
		
		/**
		 * The boxed Float is unboxed on assignment, so passing null throws NullPointerException.
		 * create() passes the value as the multiplier argument of setLineSpacing(0, mult), so 1.5f
		 * gives one and a half line heights.
		 */
		public Builder setTitleLineSpacing(Float lineSpacing) {
			this.titleLineSpacing = lineSpacing;
			return this;
		}
		
		public Builder setTitleSize(int size) {
			this.titleSize = size;
			return this;
		}
		public Builder setUpdateTitle(String updateTitle) {
			this.updateTitle = updateTitle;
			return this;
		}
		
		/**
		 * Returns the dialog without showing it, so the caller still has to call show(). Every
		 * view below is found by id with no null check, so both candidate layouts must contain the
		 * ids looked up here.
		 */
		public CustomDialog create(){
			
			LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			final CustomDialog dialog = new CustomDialog(context,R.style.customAlertDialog);
			View layout;
			if(updateLayout){
				layout = inflater.inflate(R.layout.custom_dialog_update_layout, null);
			}else{
				layout = inflater.inflate(R.layout.custom_dialog_layout, null);
			}
			dialog.addContentView(layout, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));

			// The cancel flags and the key listener are copied into the dialog once, here.
			// Changing them on the builder after create() has no effect on the returned dialog.
			dialog.getWindow().setGravity(Gravity.CENTER);
			dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
			dialog.setCancelable(cancelable);
			dialog.setOnKeyListener(keyListener);
			
			// Null and "" both hide the whole top area. The title color, spacing and size are
			// applied only when a title is present.
			if(title != null && !title.equals("")){
				layout.findViewById(R.id.top).setVisibility(View.VISIBLE);
				((TextView)layout.findViewById(R.id.title)).setText(title);
				if(titleColor != 0){
					((TextView)layout.findViewById(R.id.title)).setTextColor(titleColor);
				}
				if(titleLineSpacing != 0){
					((TextView)layout.findViewById(R.id.title)).setLineSpacing(0, titleLineSpacing);
				}
				if(titleSize != 0){
					((TextView)layout.findViewById(R.id.title)).setTextSize(titleSize);
				}
				// Message centering is also applied in this title branch, and again below when a
				// message is set. A centered message therefore works whether or not a title
				// exists.
				if(centerMessage){
					((TextView)layout.findViewById(R.id.message)).setGravity(Gravity.CENTER);
				}
			}else{
				layout.findViewById(R.id.top).setVisibility(View.GONE);
			}
			layout.findViewById(R.id.bottom).setVisibility(View.VISIBLE);
			Button positiveBtn = ((Button)layout.findViewById(R.id.positiveButton));
			Button negativeBtn = ((Button)layout.findViewById(R.id.negativeButton));
			Button neutralBtn = ((Button)layout.findViewById(R.id.button));
			// Button rules: when both texts are non-empty, two buttons are shown; when exactly one
			// text is null, a single neutral button reuses the other text and listener; in every
			// other case the whole bar is hidden. Example: positive "" with negative "Cancel"
			// fails the first test because the text is empty, and fails both single-button tests
			// because neither text is null, so the bar is hidden.
			if(positiveText != null && !positiveText.equals("")
					&& negativeText != null && !negativeText.equals("")){
				positiveBtn.setVisibility(View.VISIBLE);
				positiveBtn.setText(positiveText);
				positiveBtn.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if(positiveListener != null){
							positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
						}
						// The listener runs before cancel(), so it still sees the dialog showing.
						// cancel() then also fires any cancel listener the Dialog has.
						dialog.cancel();
					}
				});
				
				negativeBtn.setVisibility(View.VISIBLE);
				negativeBtn.setText(negativeText);
				negativeBtn.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if(negativeListener != null){
							negativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
						}
						dialog.cancel();
					}
				});
				neutralBtn.setVisibility(View.GONE);
			}else{
				positiveBtn.setVisibility(View.GONE);
				negativeBtn.setVisibility(View.GONE);
				neutralBtn.setVisibility(View.VISIBLE);
				if(positiveText == null && negativeText != null){
					neutralBtn.setText(negativeText);
					neutralBtn.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if(negativeListener != null){
								negativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
							}
							dialog.cancel();
						}
					});
				}else if(negativeText == null && positiveText != null){
					// The single button keeps the positive meaning: it reports BUTTON_POSITIVE and
					// positiveListener, even though it is the neutral view.
					neutralBtn.setText(positiveText);
					neutralBtn.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if(positiveListener != null){
								positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
							}
							dialog.cancel();
						}
					});
				}else{
					neutralBtn.setVisibility(View.GONE);
					layout.findViewById(R.id.bottom).setVisibility(View.GONE);
				}
			}
			if(updateTitle != null && !updateTitle.equals("")){
				((TextView)layout.findViewById(R.id.update_title)).setText(updateTitle);
			}else{
				layout.findViewById(R.id.update_title).setVisibility(View.GONE);
			}
			// Only whether editText is non-empty matters here. It decides the visibility of the
			// edit region.
			if(editText != null && !editText.equals("")){
				layout.findViewById(R.id.edit).setVisibility(View.VISIBLE);
			}else{
				layout.findViewById(R.id.edit).setVisibility(View.GONE);
			}
			

			// A non-empty message takes priority, and contentView is then ignored. A contentView
			// replaces every child of the content container. With neither one set, the container
			// keeps what the layout inflated.
			if(message != null && !message.equals("")){
				((TextView)layout.findViewById(R.id.message)).setText(message);
				if(centerMessage){
					((TextView)layout.findViewById(R.id.message)).setGravity(Gravity.CENTER);
				}
				if(messageColor != 0){
					((TextView)layout.findViewById(R.id.message)).setTextColor(messageColor);
				}
				if(messageLineSpacing != 0){
					((TextView)layout.findViewById(R.id.message)).setLineSpacing(0, messageLineSpacing);
				}
				if(messageSize != 0){
					((TextView)layout.findViewById(R.id.message)).setTextSize(messageSize);
				}
			}else if(contentView != null){
				((LinearLayout)layout.findViewById(R.id.content)).removeAllViews();
				((LinearLayout)layout.findViewById(R.id.content)).addView(contentView,new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));
			}
			// Runs after every region is configured, and makes the inflated layout the dialog's
			// whole content.
			dialog.setContentView(layout);
			return dialog;
		}
		
		public View getEditView(){
			return editView;
		}

		/**
		 * A null Boolean throws NullPointerException on unboxing. This must be called before
		 * create(), because the layout choice is made there.
		 */
		public Builder setUpdateLayout(Boolean updateLayout) {
			this.updateLayout = updateLayout;
			return this;
		}

		public Builder setCanceledOnTouchOutside(boolean canceledOnTouchOutside){
			this.canceledOnTouchOutside = canceledOnTouchOutside;
			return this;
		}
		public Builder setCancelable(boolean cancelable){
			this.cancelable = cancelable;
			return this;
		}
		public Builder setContentView(View v){
			this.contentView = v;
			return this;
		}
		public Builder setEditText(String editText){
			this.editText = editText;
			return this;
		}
		public Builder setShowEdit(boolean showEdit){
			this.showEdit = showEdit;
			return this;
		}
		
		public Builder setNeutralButton(int neutralButtonText, OnClickListener listener) {
			this.neutralListener = listener;
			return this;
		}
		public Builder setItems(String[] items,OnClickListener listener){
			this.neutralListener = listener;
			return this;
		}
		public Builder setMessage(int message) {
			// Resolves a string resource through the builder's context, so a valid resource id is
			// needed or getText throws.
			this.message = (String) context.getText(message);
			return this;
		}
		
		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}
		public Builder setMessage(String message,boolean center) {//居中
			this.message = message;
			centerMessage = center;
			return this;
		}

		public Builder setMessageColor(int messageColor) {
			this.messageColor = messageColor;
			return this;
		}
			
		public Builder setMessageSize(int messageSize) {
			this.messageSize = messageSize;
			return this;
		}
		public Builder setMessageLineSpacing(Float lineSpacing) {
			this.messageLineSpacing = lineSpacing;
			return this;
		}
		
		public Builder setNegativeButton(int negativeButtonText,
				android.content.DialogInterface.OnClickListener listener) {
			this.negativeText = (String) context.getText(negativeButtonText);
			this.negativeListener = listener;
			return this;
		}
		
		public Builder setNegativeButton(String negativeButtonText,
				android.content.DialogInterface.OnClickListener listener) {
			this.negativeText = negativeButtonText;
			this.negativeListener = listener;
			return this;
		}
		
		public Builder setOnKeyListener(DialogInterface.OnKeyListener listener){
			this.keyListener = listener;
			return this;
		}

		public Builder setPositiveButton(int positiveButtonText,
				android.content.DialogInterface.OnClickListener listener) {
			this.positiveText = (String) context.getText(positiveButtonText);
			this.positiveListener = listener;
			return this;
		}

		public Builder setPositiveButton(String positiveButtonText,
				android.content.DialogInterface.OnClickListener listener) {
			this.positiveText = positiveButtonText;
			this.positiveListener = listener;
			return this;
		}

		public Builder setTitle(int title) {
			this.title = (String) context.getText(title);
			return this;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}
		
		public Builder setTitleColor(int titleColor) {
			this.titleColor = titleColor;
			return this;
		}
		
	}
}
