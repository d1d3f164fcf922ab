/*
 * Builds a centered single-choice list dialog. ListBuilder stores settings; create() inflates one
 * list layout, sets up the title, buttons and message, and fills the list through the inner
 * ListAdapter. The builder and the adapter share state: create() stores the three buttons and the
 * adapter in builder fields, and row clicks read those fields to gray out or re-enable the
 * positive button. A checkedIndex of -1 means nothing is selected. In that case the positive
 * button starts gray with no click handler, and itemClickListener is called once during create().
 */
package com.taltedex.alarmcolck.calendar.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taltedex.alarmcolck.R;

public class CustomListDialog extends Dialog{
	
	public CustomListDialog(Context context,int theme){
		super(context,theme);
	}
	
	public CustomListDialog(Context context){
		super(context);
	}
	
	/**
	 * Setters only store values and return this. create() reads the values, and the adapter it
	 * builds keeps reading several builder fields after the dialog is shown.
	 */
	public static class ListBuilder {
		
		private Context context;
		private String title;
		private String message;
		private String positiveText;
		private String negativeText;
		private String editText;
		private boolean showEdit;
		private DialogInterface.OnClickListener positiveListener;
		private DialogInterface.OnClickListener negativeListener;
		private View contentView;
		private EditText editView;
		private ListView listView;
		
		/**
		 * items and checkedIndex come only from setItems. If it is never called, checkedIndex
		 * keeps Java's default of 0, which create() treats as a selection and so leaves the
		 * positive button active.
		 */
		private String[] items;
		/**
		 * Receives the dialog and the chosen row index, or -1 when a row is deselected. During
		 * create() with checkedIndex -1 it receives BUTTON_POSITIVE, whose platform value is also
		 * -1, so in both cases -1 means nothing is selected.
		 */
		public DialogInterface.OnClickListener itemClickListener;
		private BaseAdapter adapter;
		private int checkedIndex;
		/**
		 * These three are assigned only inside create() and are read later by adapter row clicks.
		 * Row clicks therefore depend on create() having run, which is always the case once the
		 * list exists.
		 */
		private Button positiveButton;
		private Button neutralButton;
		private Button negativeButton;
		private boolean leftAligned = false;
		
		private int titleColor = 0;
		private int titleSize = 0;
		private float titleLineSpacing  = 0;
		private int messageColor = 0;
		private int messageSize = 0;
		private float messageLineSpacing  = 0;
		private boolean cancelable = true;//点击空白是否消失
		/**
		 * Left false unless set, so touches outside do not dismiss the dialog by default.
		 */
		private boolean canceledOnTouchOutside;
		private boolean centerMessage = false;//居中
		public DialogInterface.OnKeyListener keyListener;
		
		public ListBuilder(Context context){
			this.context = context;
		}

		public ListBuilder setTitleColor(int titleColor) {
			this.titleColor = titleColor;
			return this;
		}
		
		public ListBuilder setTitleLineSpacing(Float lineSpacing) {
			this.titleLineSpacing = lineSpacing;
			return this;
		}
		
		public ListBuilder setTitleSize(int size) {
			this.titleSize = size;
			return this;
		}
		
		/**
		 * Returns an unshown dialog. Calling create() twice replaces the stored buttons and
		 * adapter, and later row clicks from the first dialog's adapter then act on the second
		 * dialog's buttons.
		 */
		public CustomListDialog create(){
			
			LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			final CustomListDialog dialog = new CustomListDialog(context,R.style.customAlertDialog);
			View layout = inflater.inflate(R.layout.custom_dialog_lv_layout, null);
			dialog.addContentView(layout, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));

			dialog.getWindow().setGravity(Gravity.CENTER);
			dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
			dialog.setCancelable(cancelable);
			dialog.setOnKeyListener(keyListener);
			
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
				// Message centering is also applied here, in case the message is set after a
				// title.
				if(centerMessage){
					((TextView)layout.findViewById(R.id.message)).setGravity(Gravity.CENTER);
				}
			}else{
				layout.findViewById(R.id.top).setVisibility(View.GONE);
			}
			layout.findViewById(R.id.bottom).setVisibility(View.VISIBLE);
			positiveButton = ((Button)layout.findViewById(R.id.positiveButton));
			negativeButton = ((Button)layout.findViewById(R.id.negativeButton));
			neutralButton = ((Button)layout.findViewById(R.id.button));
			if(positiveText != null && !positiveText.equals("")
					&& negativeText != null && !negativeText.equals("")){
				positiveButton.setVisibility(View.VISIBLE);
				positiveButton.setText(positiveText);
				// With no selection, the positive button gets a gray color and no click listener,
				// so tapping it does nothing until a row is chosen. The adapter then assigns the
				// listener.
				if(checkedIndex == -1){
					positiveButton.setTextColor(0xFF888E92);
				}else{
					positiveButton.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							if(positiveListener != null){
								positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
							}
							dialog.cancel();
						}
					});
				}
				
				negativeButton.setVisibility(View.VISIBLE);
				negativeButton.setText(negativeText);
				negativeButton.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if(negativeListener != null){
							negativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
						}
						dialog.cancel();
					}
				});
				neutralButton.setVisibility(View.GONE);
			}else{
				positiveButton.setVisibility(View.GONE);
				negativeButton.setVisibility(View.GONE);
				neutralButton.setVisibility(View.VISIBLE);
				// In single-button mode checkedIndex is not consulted, so the lone button is
				// active even when no row is selected.
				if(positiveText == null && negativeText != null){
					neutralButton.setText(negativeText);
					neutralButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if(negativeListener != null){
								negativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
							}
							dialog.cancel();
						}
					});
				}else if(negativeText == null && positiveText != null){
					neutralButton.setText(positiveText);
					neutralButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if(positiveListener != null){
								positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
							}
							dialog.cancel();
						}
					});
				}else{
					neutralButton.setVisibility(View.GONE);
					layout.findViewById(R.id.bottom).setVisibility(View.GONE);
				}
			}
			if(editText != null && !editText.equals("")){
				layout.findViewById(R.id.edit).setVisibility(View.VISIBLE);
			}else{
				layout.findViewById(R.id.edit).setVisibility(View.GONE);
			}
			

			// Unlike the plain dialog, the message view is hidden explicitly when there is no
			// text, so the list sits directly under the title.
			if(message != null && !message.equals("")){
				((TextView)layout.findViewById(R.id.message)).setVisibility(View.VISIBLE);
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
			}else{
				((TextView)layout.findViewById(R.id.message)).setVisibility(View.GONE);
			}
			
			// The list is shown only for a non-empty array. The adapter is kept in a field so row
			// clicks can refresh every row.
			if(items != null && items.length > 0) {
				((ListView)layout.findViewById(R.id.list_view)).setVisibility(View.VISIBLE);
				adapter = new ListAdapter(context, items, checkedIndex, itemClickListener, dialog, leftAligned);
				((ListView)layout.findViewById(R.id.list_view)).setAdapter(adapter);
				// setItems stores items and the listener together, so the listener must be
				// non-null here. This call reports the empty starting selection before the dialog
				// appears.
				if(checkedIndex == -1){
					itemClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
				}
			}else{
				((ListView)layout.findViewById(R.id.list_view)).setVisibility(View.GONE);
			}

			dialog.setContentView(layout);
			return dialog;
		}
		
		public View getEditView(){
			return editView;
		}

		public ListBuilder setCanceledOnTouchOutside(boolean canceledOnTouchOutside){
			this.canceledOnTouchOutside = canceledOnTouchOutside;
			return this;
		}
		public ListBuilder setCancelable(boolean cancelable){
			this.cancelable = cancelable;
			return this;
		}
		public ListBuilder setEditText(String editText){
			this.editText = editText;
			return this;
		}
		public ListBuilder setShowEdit(boolean showEdit){
			this.showEdit = showEdit;
			return this;
		}
		public ListBuilder setItemClickListener(int neutralButtonText, OnClickListener listener) {
			this.itemClickListener = listener;
			return this;
		}
		public ListBuilder setItems(String[] items, int checkedIndex,OnClickListener listener){
			this.items = items;
			this.checkedIndex = checkedIndex;
			this.itemClickListener = listener;
			return this;
		}
		public ListBuilder setMessage(int message) {
			this.message = (String) context.getText(message);
			return this;
		}
		
		public ListBuilder setMessage(String message) {
			this.message = message;
			return this;
		}
		public ListBuilder setMessage(String message,boolean center) {//居中
			this.message = message;
			centerMessage = center;
			return this;
		}

		public ListBuilder setMessageColor(int messageColor) {
			this.messageColor = messageColor;
			return this;
		}
			
		public ListBuilder setMessageSize(int messageSize) {
			this.messageSize = messageSize;
			return this;
		}
		public ListBuilder setMessageLineSpacing(Float lineSpacing) {
			this.messageLineSpacing = lineSpacing;
			return this;
		}
		
		public ListBuilder setNegativeButton(int negativeButtonText,
				android.content.DialogInterface.OnClickListener listener) {
			this.negativeText = (String) context.getText(negativeButtonText);
			this.negativeListener = listener;
			return this;
		}
		
		public ListBuilder setNegativeButton(String negativeButtonText,
				android.content.DialogInterface.OnClickListener listener) {
			this.negativeText = negativeButtonText;
			this.negativeListener = listener;
			return this;
		}
		
		public ListBuilder setOnKeyListener(DialogInterface.OnKeyListener listener){
			this.keyListener = listener;
			return this;
		}

		public ListBuilder setPositiveButton(int positiveButtonText,
				android.content.DialogInterface.OnClickListener listener) {
			this.positiveText = (String) context.getText(positiveButtonText);
			this.positiveListener = listener;
			return this;
		}

		public ListBuilder setPositiveButton(String positiveButtonText,
				android.content.DialogInterface.OnClickListener listener) {
			this.positiveText = positiveButtonText;
			this.positiveListener = listener;
			return this;
		}
		
		/**
		 * Copied into the adapter during create(), so it must be set beforehand. It chooses the
		 * row layout.
		 */
		public ListBuilder setLeftAligned(boolean leftAligned) {
			this.leftAligned = leftAligned;
			return this;
		}

		public ListBuilder setTitle(int title) {
			this.title = (String) context.getText(title);
			return this;
		}

		public ListBuilder setTitle(String title) {
			this.title = title;
			return this;
		}
		
		/**
		 * An inner class, so it reads builder fields directly (itemClickListener, adapter,
		 * positiveButton, positiveListener). It keeps its own checkedPosition copy; the builder's
		 * checkedIndex is not updated by clicks.
		 */
		class ListAdapter extends BaseAdapter{
			private LayoutInflater inflater;
			private String[] items;
			private int checkedPosition;
			private OnClickListener listener;
			private DialogInterface dialog;
			private boolean leftAligned;

			public ListAdapter(Context context, String[] items, int checkedPosition, OnClickListener listener,
					DialogInterface dialog, boolean leftAligned){
				this.inflater = LayoutInflater.from(context);
				this.items = items;
				this.checkedPosition = checkedPosition;
				this.listener = listener;
				this.dialog = dialog;
				this.leftAligned = leftAligned;
			}
			@Override
			public int getCount() {
				return items.length;
			}

			@Override
			public Object getItem(int position) {
				return items[position];
			}

			@Override
			public long getItemId(int position) {
				// Returns 0 for every row. Rows are identified by position only.
				return 0;
			}

			@Override
			public View getView(final int position, View convertView, ViewGroup parent) {
				ViewHolder holder;
				// Each inflated row looks up its views once and stores them in a tag. Recycled
				// rows reuse that holder, so getView never calls findViewById on them again.
				if(convertView == null) {
					if(leftAligned) {
						convertView = inflater.inflate(R.layout.custom_list_dialog_item_left_layout, null);
					}else{
						convertView = inflater.inflate(R.layout.custom_list_dialog_item_layout, null);
					}
					holder = new ViewHolder();
					holder.titleView = (TextView)convertView.findViewById(R.id.text);
					holder.selectView = (ImageView)convertView.findViewById(R.id.select);
					holder.layout = (RelativeLayout)convertView.findViewById(R.id.layout);
					convertView.setTag(holder);
				}else{
					holder = (ViewHolder)convertView.getTag();
				}
				String title = items[position];
				holder.titleView.setText(title);
				final ViewHolder finalHolder = holder;
				// A new listener is attached on every bind and captures the current position. A
				// recycled row therefore reports the item it now shows, not the one it first
				// showed.
				holder.layout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Tapping the selected row clears the selection; tapping any other row
						// selects it. Example: items A, B, C with B checked (1); tapping B sets
						// -1, reports -1 and grays the button; tapping C then sets 2, reports 2
						// and re-enables the button.
						if(checkedPosition == position) {
							finalHolder.selectView.setImageResource(R.drawable.dialog_list_no_select);
							// checkedPosition is updated before the listener call, so the listener
							// receives the new value, not the old one.
							checkedPosition = -1;
							itemClickListener.onClick(dialog, checkedPosition);
							// setImageResource updates only the tapped row. notifyDataSetChanged
							// re-binds every visible row, so the previously selected row's icon is
							// cleared through the check in getView.
							if(adapter != null) {
								adapter.notifyDataSetChanged();
							}
							//置灰Button
							if(positiveButton.getVisibility() == View.VISIBLE) {
								positiveButton.setTextColor(0xFF888E92);
								positiveButton.setClickable(false);
							}
						}else{
							finalHolder.selectView.setImageResource(R.drawable.dialog_list_select);
							checkedPosition = position;
							itemClickListener.onClick(dialog, position);
							if(adapter != null) {
								adapter.notifyDataSetChanged();
							}
							//恢复Button
							if(positiveButton.getVisibility() == View.VISIBLE) {
								positiveButton.setTextColor(0xFF35ADEC);
								// Setting a click listener makes a View clickable again, which
								// undoes the earlier setClickable(false). A fresh listener is
								// attached on each selection.
								positiveButton.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										if(positiveListener != null){
											positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
										}
										dialog.cancel();
									}
								});
							}
						}
					}
				});
				// The icon must be set on every bind, because a recycled row would otherwise keep
				// the icon of the item it showed before.
				if(checkedPosition == position) {
					holder.selectView.setImageResource(R.drawable.dialog_list_select);
				}else{
					holder.selectView.setImageResource(R.drawable.dialog_list_no_select);
				}
				return convertView;
			}

			/**
			 * Caches a row's text, select icon and clickable container, so getView can rebind them
			 * without another lookup.
			 */
			class ViewHolder{
				public TextView titleView;
				public ImageView selectView;
				public RelativeLayout layout;
			}
		}
	}
}
