/*
 * A ScrollView that reports its scroll position to an OnScrollListener on every touch event. After
 * the finger lifts it keeps polling through a Handler, so movement that continues after release is
 * reported too. Polling repeats every 5 ms while the position changes and stops at the first poll
 * that finds it unchanged.
 */
package com.taltedex.alarmcolck.calendar.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class ScrollListenerView extends ScrollView{

	private OnScrollListener scrollListener;
	/**
	 * Last reported position; the handler compares against it to tell when motion has stopped.
	 */
	private int lastScrollY;

	public ScrollListenerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public ScrollListenerView(Context context) {
		super(context);
	}	
	
	public ScrollListenerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if(scrollListener!=null){
			lastScrollY = getScrollY();
			scrollListener.onScroll(lastScrollY);
		}
		if(ev.getAction()==MotionEvent.ACTION_UP){
			// Dropping pending messages first keeps a single polling chain alive when gestures end
			// in quick succession; the first poll waits 20 ms.
			scrollHandler.removeCallbacksAndMessages(null);
			scrollHandler.sendMessageDelayed(scrollHandler.obtainMessage(), 20);
		}
		return super.onTouchEvent(ev);
	}
	
	public void setScrolListener(OnScrollListener scrollListener) {
		this.scrollListener = scrollListener;
	}

	/**
	 * The no-argument Handler binds to the looper of the thread that builds the view, so the
	 * polling runs on that thread.
	 */
	private Handler scrollHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int scrollY = getScrollY();
			if(scrollListener!=null){
				scrollListener.onScroll(scrollY);
			}
			
			if (lastScrollY != scrollY) {
				lastScrollY = scrollY;
				scrollHandler.sendMessageDelayed(scrollHandler.obtainMessage(), 5);
			}
		}
	};

	/**
	 * 滚动监听器
	 * 
	 */
	public interface OnScrollListener {
		public void onScroll(int scrollY);
	}
}
