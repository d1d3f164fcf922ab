/*
 * Draws a circular time picker: a progress arc that starts at the top of a ring and sweeps
 * clockwise, a lamp image at the arc's end, marker dots at the top and at the quarter points the
 * progress has passed, and a formatted time string near the centre. The centre and the touchable
 * ring are set in onSizeChanged and read by onDraw and the touch handlers, so they stay zero until
 * the view has been sized. A touch inside the ring turns the finger's angle into progress,
 * notifies the TimeChangeListener and invalidates. Each redraw then formats the progress and
 * passes the string to the TimeCallBack method picked by mode. PointMath turns a centre, radius
 * and screen angle into the points drawn at.
 */
package com.taltedex.droidzou.alarmcolck.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.taltedex.alarmcolck.R;
import com.taltedex.alarmcolck.widget.TimeCallBack;

/**
 * 自定义圆形旋转时间进度控件
 */
public class TimerSettingTimeView extends View {

	/**
	 * Set to half the view's width and height in onSizeChanged, and used as the centre of every
	 * circle, arc and text drawn.
	 */
	private int centerX;
	private int centerY;

	/**
	 * 轮廓颜色
	 */
	private int circleColor;
	/**
	 * 轮廓进度颜色
	 */
	private int circleProgressColor;

	/**
	 * 时间颜色
	 */
	private int textColor;

	/**
	 * 时间尺寸
	 */
	private float textSize;

	/**
	 * 外圆半径
	 */
	private float radius;

	/**
	 *轮廓的宽度
	 */
	private float roundWidth;
	/**
	 * 最大进度
	 */
	private int max;
	/**
	 * 当前进度
	 */
	private int progress;
	/**
	 * 圆点宽度
	 */
	private float pointerWidth;

	/**
	 * 画笔宽度
	 */
	private float pointerBorder;

	/**
	 * Lamp images drawn at the arc's end. Their bounds are centred on the origin, so onDraw only
	 * has to translate the canvas to the end point.
	 */
	private Drawable normalLampDrawable;
	private Drawable pressedLampDrawable;

	/**
	 * Told of each progress change made by touch and of the value when the finger lifts.
	 * setProgress does not notify it.
	 */
	private TimeChangeListener changeListener;

	/**
	 * Half the pressed lamp's intrinsic height, used in onSizeChanged to widen the touchable ring
	 * on both sides of the circle.
	 */
	private int pressedLampHalfHeight;
	/**
	 * True from a down event inside the ring until up or cancel. It picks the pressed lamp image
	 * and lets move events keep changing progress.
	 */
	private boolean touching = false;

	private Paint paint;
	/**
	 * Inner and outer bounds of the touchable ring, in pixels from the centre.
	 */
	private int innerRadius;
	private int outerRadius;

	/**
	 * Display size read once in the constructor. screenWidth picks one of three size buckets (up
	 * to 500, 501 to 749, 750 and above) for text offsets and dot radii.
	 */
	private int screenHeight;
	private int screenWidth;

	/**
	 * From the timerMode attribute, default 1. Values 1, 2 and 3 choose the hour, minute or second
	 * callback, the text position and the dot size; any other value draws no text or dots, only
	 * the arc and the lamp.
	 */
	private int mode;

	/**
	 * Receives the formatted time on every redraw, not only when progress changes, so it may get
	 * the same string many times.
	 */
	private TimeCallBack timeCallBack;

	public void setTimeCallBack(TimeCallBack timeCallBack) {
		this.timeCallBack = timeCallBack;
	}

	public TimerSettingTimeView(Context context) {
		this(context, null);
	}

	public TimerSettingTimeView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public TimerSettingTimeView(Context context, AttributeSet attrs,
                                int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		// One Paint is reused for all drawing steps, and each step sets the colour, width and
		// style it needs before drawing.
		this.paint = new Paint();
		// 获取自定义的属性
		TypedArray a = context.obtainStyledAttributes(attrs,
				com.taltedex.res.R.styleable.TimerSettingTimeView);
		// Unset attributes fall back to the defaults shown, and dimensions are in pixels.
		circleColor = a.getColor(com.taltedex.res.R.styleable.TimerSettingTimeView_circleColor, 0xff00ffff);
		circleProgressColor = a.getColor(com.taltedex.res.R.styleable.TimerSettingTimeView_circleProgressColor, 0xff00ff00);
		roundWidth = a.getDimension(com.taltedex.res.R.styleable.TimerSettingTimeView_roundWidth, 3);
		textColor = a.getColor(com.taltedex.res.R.styleable.TimerSettingTimeView_timerTextColor, 0xff00ff00);
		textSize = a.getDimension(com.taltedex.res.R.styleable.TimerSettingTimeView_timerTextSize, 15);
		max = a.getInteger(com.taltedex.res.R.styleable.TimerSettingTimeView_max, 100);
		pointerWidth = a.getDimension(com.taltedex.res.R.styleable.TimerSettingTimeView_pointerWidth, 3);
		pointerBorder = a.getDimension(com.taltedex.res.R.styleable.TimerSettingTimeView_pointerBorder, 2);

		radius=a.getDimension(com.taltedex.res.R.styleable.TimerSettingTimeView_radius, 120);

		this.mode = a.getInteger(com.taltedex.res.R.styleable.TimerSettingTimeView_timerMode, 1);

		a.recycle();

		// Both lamp images get bounds from minus half to plus half of their intrinsic size, which
		// puts each image's centre at the canvas origin.
		normalLampDrawable = getResources().getDrawable(R.mipmap.timer_lamp_plate_normal_ghz);
		int normalHalfHeight = normalLampDrawable.getIntrinsicHeight() / 2;
		int normalHalfWidth = normalLampDrawable.getIntrinsicWidth() / 2;
		normalLampDrawable.setBounds(-normalHalfWidth, -normalHalfHeight, normalHalfWidth, normalHalfHeight);


		pressedLampDrawable = getResources().getDrawable(R.mipmap.timer_lamp_plate_pressed_ghz);
		int pressedHalfHeight = pressedLampDrawable.getIntrinsicHeight() / 2;
		int pressedHalfWidth = pressedLampDrawable.getIntrinsicWidth() / 2;
		pressedLampDrawable.setBounds(-pressedHalfWidth, -pressedHalfHeight, pressedHalfWidth, pressedHalfHeight);
		// Kept for onSizeChanged, which sizes the touch ring from the pressed lamp.
		pressedLampHalfHeight = pressedLampDrawable.getIntrinsicHeight() / 2;

		// The context is cast to Activity to read the display metrics, so the view has to be
		// created with an Activity context.
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) getContext()).getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenHeight = dm.heightPixels;
        screenWidth = dm.widthPixels;
		Log.e("TAG22", "height: "+screenHeight);
		Log.e("TAG22", "width: "+screenWidth);
	}

	@Override
	@SuppressLint("DrawAllocation")
	protected void onDraw(Canvas canvas) {
		paint.setAntiAlias(true);

		/**
		 * 画圆心文字左边
		 */
		if (mode == 1) {
			// Mode 1 draws the hour digits from formatTime to the left of the centre, and the
			// shift grows with the screen width bucket, from 37 to 84 pixels.
			paint.setStrokeWidth(0);
			paint.setColor(textColor);
			paint.setTextSize(textSize);
			String progressStr = formatTime(progress);
			if (this.timeCallBack != null) {
				this.timeCallBack.onHourChanged(progressStr);
			}
			float textWidth = paint.measureText(progressStr);

			// The baseline is the centre plus half the text size, less a few pixels per bucket, so
			// the digits sit roughly on the horizontal centre line.
			if (screenWidth <= 500) {
				canvas.drawText(progressStr,
						centerX - textWidth / 2 - 37,
						centerY + textSize / 2f - 5, paint);
			} else if (screenWidth > 500 && screenWidth < 750) {
				canvas.drawText(progressStr,
						centerX - textWidth / 2 - 57,
						centerY + textSize / 2f - 7, paint);
			} else {
				canvas.drawText(progressStr,
						centerX - textWidth / 2 - 84,
						centerY + textSize / 2f - 10, paint);
			}
		}

		else if (mode == 2) {
			// Mode 2 draws the ":mm" text from formatTime, shifted only a few pixels left of the
			// centre.
			paint.setStrokeWidth(0);
			paint.setColor(textColor);
			paint.setTextSize(textSize);
			String progressStr = formatTime(progress);
			if(this.timeCallBack != null) {
				this.timeCallBack.onMinuteChanged(progressStr);
			}
			float textWidth = paint.measureText(progressStr);

			if (screenWidth <= 500) {
				canvas.drawText(progressStr,
						centerX - textWidth / 2 - 3,
						centerY + textSize / 2f - 5, paint);
			} else if (screenWidth > 500 && screenWidth < 750) {
				textWidth = paint.measureText(progressStr);
				canvas.drawText(progressStr,
						centerX - textWidth / 2 - 4,
						centerY + textSize / 2f - 7, paint);
			} else {
				canvas.drawText(progressStr,
						centerX - textWidth / 2 - 7 ,
						centerY + textSize / 2f - 10, paint);
			}
		}





		/**
		 * 画圆心文字右边
		 *
		 */
		else if (mode == 3) {
			// Mode 3 draws the seconds text to the right of the centre, shifted by 37, 55 or 75
			// pixels by bucket.
			paint.setStrokeWidth(0);
			paint.setColor(textColor);
			paint.setTextSize(textSize);
			String progressStr = formatTime(progress);
			if (this.timeCallBack != null) {
				this.timeCallBack.onSecondChanged(progressStr);
			}

			float textWidth = paint.measureText(progressStr);

			if (screenWidth <= 500) {
				canvas.drawText(progressStr,
						centerX - textWidth / 2 + 37,
						centerY + textSize / 2f - 5, paint);
			} else if (screenWidth > 500 && screenWidth < 750) {
				canvas.drawText(progressStr,
						centerX - textWidth / 2 + 55,
						centerY + textSize / 2f - 7, paint);
			} else {
				canvas.drawText(progressStr,
						centerX - textWidth / 2 + 75,
						centerY + textSize / 2f - 10, paint);
			}
		}




		// 画进度圈
		paint.setStrokeWidth(roundWidth);
		// The arc starts at 270 degrees, the top of the ring in Canvas's clockwise convention. The
		// sweep is computed in integer arithmetic first: progress 25 of max 100 gives 9000 / 100 =
		// 90 degrees, a quarter turn ending on the right side.
		paint.setColor(circleProgressColor);
		RectF oval = new RectF(centerX - radius, centerY - radius, centerX
				+ radius, centerY + radius);

		paint.setStyle(Paint.Style.STROKE);
		canvas.drawArc(oval, 270, 360 * progress / max, false, paint); // 根据进度画圆弧

		paint.setStrokeWidth(20);
		// The dots are filled circles, so only the radius passed to drawCircle sets their size.
		paint.setStyle(Paint.Style.FILL);

		// Offset 0 from a start of 270 gives the top of the ring, where the start dot is drawn
		// whatever the progress.
		PointF startPoint = PointMath.pointOnArc(centerX, centerY,
				radius, 0,
				270);


		/*
		 * 显示圆圈
		 * */
		switch (mode) {
			// Mode 1 uses dot radii of 8, 11 or 16 for the start dot and 7, 11 or 16 for quarter
			// markers, by bucket.
			case 1: {
				if (screenWidth <= 500) {
					canvas.drawCircle(startPoint.x,
							startPoint.y,
							8, paint);
				} else if (screenWidth > 500 && screenWidth < 750) {
					canvas.drawCircle(startPoint.x,
							startPoint.y,
							11, paint);
				} else {
					canvas.drawCircle(startPoint.x,
							startPoint.y,
							16, paint);
				}

				/*
				 * 画手机上的时间刻度
				 * */

				/*
				 * 画15分钟的刻度
				 * */
				if (progress >= 15) {
					// The quarter markers compare the raw progress with 15, 30 and 45, not a
					// fraction of max. Start 360 wraps to 0 in pointOnArc, which is the right-hand
					// point of the ring.
					PointF fifteenPoint = PointMath
							.pointOnArc(centerX, centerY,
									radius, 0, 360);
					if (screenWidth <= 500) {
						canvas.drawCircle(
								fifteenPoint.x,
								fifteenPoint.y,
								7, paint);
					} else if (screenWidth > 500 && screenWidth < 750) {
						canvas.drawCircle(
								fifteenPoint.x,
								fifteenPoint.y,
								11, paint);
					} else {
						canvas.drawCircle(
								fifteenPoint.x,
								fifteenPoint.y,
								16, paint);
					}
				}

				/*
				 * 画半小时刻度
				 * */
				if (progress >= 30) {
					// 90 degrees is the bottom of the ring, because screen y grows downward.
					PointF halfHourPoint = PointMath
							.pointOnArc(centerX, centerY,
									radius,
									0,
									90);
					if (screenWidth <= 500) {
						canvas.drawCircle(halfHourPoint.x,
								halfHourPoint.y,
								7, paint);
					} else if (screenWidth > 500 && screenWidth < 750) {
						canvas.drawCircle(halfHourPoint.x,
								halfHourPoint.y,
								11, paint);
					} else {
						canvas.drawCircle(halfHourPoint.x,
								halfHourPoint.y,
								16, paint);
					}
				}

				/*
				 * 画45分钟刻度
				 * */
				if (progress >= 45) {
					// 180 degrees is the left-hand point of the ring.
					PointF fourtyFivePoint = PointMath
							.pointOnArc(centerX, centerY,
									radius, 0,
									180);
					if (screenWidth <= 500) {
						canvas.drawCircle(fourtyFivePoint.x,
								fourtyFivePoint.y,
								7, paint);
					} else if (screenWidth > 500 && screenWidth < 750) {
						canvas.drawCircle(fourtyFivePoint.x,
								fourtyFivePoint.y,
								11, paint);
					} else {
						canvas.drawCircle(fourtyFivePoint.x,
								fourtyFivePoint.y,
								16, paint);
					}
				}
			}
			break;

			// Mode 2 places the same dots as mode 1 with radii of 8, 12 or 18 by bucket.
			case 2: {
				if (screenWidth <= 500) {
					canvas.drawCircle(startPoint.x,
							startPoint.y,
							8, paint);
				} else if (screenWidth > 500 && screenWidth < 750) {
					canvas.drawCircle(startPoint.x,
							startPoint.y,
							12, paint);
				} else {
					canvas.drawCircle(startPoint.x,
							startPoint.y,
							18, paint);
				}

				/*
				 * 画手机上的时间刻度
				 * */
				/*
				 * 画15分钟的刻度
				 * */
				if (progress >= 15) {
					PointF fifteenPoint = PointMath
							.pointOnArc(centerX, centerY,
									radius, 0, 360);
					if (screenWidth <= 500) {
						canvas.drawCircle(fifteenPoint.x,
								fifteenPoint.y,
								8, paint);
					} else if (screenWidth > 500 && screenWidth < 750) {
						canvas.drawCircle(fifteenPoint.x,
								fifteenPoint.y,
								12, paint);
					} else {
						canvas.drawCircle(fifteenPoint.x,
								fifteenPoint.y,
								18, paint);
					}

				}

				/*
				 * 画半小时刻度
				 * */
				if (progress >= 30) {
					PointF halfHourPoint = PointMath
							.pointOnArc(centerX, centerY,
									radius,
									0,
									90);
					if (screenWidth <= 500) {
						canvas.drawCircle(halfHourPoint.x,
								halfHourPoint.y,
								8, paint);
					} else if (screenWidth > 500 && screenWidth < 750) {
						canvas.drawCircle(halfHourPoint.x,
								halfHourPoint.y,
								12, paint);
					} else {
						canvas.drawCircle(halfHourPoint.x,
								halfHourPoint.y,
								18, paint);
					}
				}

				/*
				 * 画45分钟刻度
				 * */
				if (progress >= 45) {
					PointF fourtyFivePoint = PointMath
							.pointOnArc(centerX, centerY,
									radius, 0,
									180);
					if (screenWidth <= 500) {
						canvas.drawCircle(fourtyFivePoint.x,
								fourtyFivePoint.y,
								8, paint);
					} else if (screenWidth > 500 && screenWidth < 750) {
						canvas.drawCircle(fourtyFivePoint.x,
								fourtyFivePoint.y,
								12, paint);
					} else {
						canvas.drawCircle(fourtyFivePoint.x,
								fourtyFivePoint.y,
								18, paint);
					}
				}
			}
			break;
			// Mode 3 places the same dots with the largest radii, 10, 14 or 21 by bucket.
			case 3: {
				if (screenWidth <= 500) {
					canvas.drawCircle(startPoint.x,
							startPoint.y,
							10, paint);
				} else if (screenWidth > 500 && screenWidth < 750) {
					canvas.drawCircle(startPoint.x,
							startPoint.y,
							14, paint);
				} else {
					canvas.drawCircle(startPoint.x,
							startPoint.y,
							21, paint);
				}

				/*
				 * 画手机上的时间刻度
				 * */
				/*
				 * 画15分钟的刻度
				 * */
				if (progress >= 15) {
					PointF fifteenPoint = PointMath
							.pointOnArc(centerX, centerY,
									radius, 0, 360);
					if (screenWidth <= 500) {
						canvas.drawCircle(fifteenPoint.x,
								fifteenPoint.y,
								10, paint);
					} else if (screenWidth > 500 && screenWidth < 750) {
						canvas.drawCircle(fifteenPoint.x,
								fifteenPoint.y,
								14, paint);
					} else {
						canvas.drawCircle(fifteenPoint.x,
								fifteenPoint.y,
								21, paint);
					}
				}

				/*
				 * 画半小时刻度
				 * */
				if (progress >= 30) {
					PointF halfHourPoint = PointMath
							.pointOnArc(centerX, centerY,
									radius,
									0,
									90);
					if (screenWidth <= 500) {
						canvas.drawCircle(halfHourPoint.x,
								halfHourPoint.y,
								10, paint);
					} else if (screenWidth > 500 && screenWidth < 750) {
						canvas.drawCircle(halfHourPoint.x,
								halfHourPoint.y,
								14, paint);
					} else {
						canvas.drawCircle(halfHourPoint.x,
								halfHourPoint.y,
								21, paint);
					}
				}

				/*
				 * 画45分钟刻度
				 * */
				if (progress >= 45) {
					PointF fourtyFivePoint = PointMath
							.pointOnArc(centerX, centerY,
									radius, 0,
									180);
					if (screenWidth <= 500) {
						canvas.drawCircle(fourtyFivePoint.x,
								fourtyFivePoint.y,
								10, paint);
					} else if (screenWidth > 500 && screenWidth < 750) {
						canvas.drawCircle(fourtyFivePoint.x,
								fourtyFivePoint.y,
								14, paint);
					} else {
						canvas.drawCircle(fourtyFivePoint.x,
								fourtyFivePoint.y,
								21, paint);
					}
				}
			}
			break;
		}

		// The lamp sits at the arc's end: progress 50 of max 100 gives 180, and (270 + 180) % 360
		// = 90, the bottom of the ring.
		PointF p = PointMath.pointOnArc(centerX, centerY, radius, 360
				* progress / max, 270);

		// save and restore keep the translation from reaching later drawing. Because the lamp
		// bounds are centred on the origin, the image is centred on the arc's end.
		canvas.save();
		canvas.translate(p.x, p.y);

		// 是否正在触摸
		if (touching) {
			// The pressed image shows only while a drag that began inside the ring is in progress.
			pressedLampDrawable.draw(canvas);
		} else {
			normalLampDrawable.draw(canvas);
		}
		canvas.restore();

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		final int action = event.getAction();
		// Coordinates are relative to this view and truncated to whole pixels, matching the
		// integer centre.
		final int x = (int) event.getX();
		final int y = (int) event.getY();

		switch (action) {
		case MotionEvent.ACTION_DOWN:
			// Only a down event inside the ring starts a drag. Returning true keeps the move
			// events of that gesture coming to this view.
			if (isTouchInRing(x, y)) {
				touching = true;
				setProgressFromPoint(x, y);
				return true;
			}
			break;

		case MotionEvent.ACTION_MOVE:
			// Once a drag has started, moves outside the ring still update the progress, since
			// only the angle from the centre is used.
			if (touching) {
				setProgressFromPoint(x, y);
				return true;
			}
			break;

		case MotionEvent.ACTION_UP:
			// The redraw swaps the lamp back to the normal image, and the listener hears the final
			// value. onTouchUp is sent for any up event that reaches this code, whether or not a
			// drag was active.
			touching = false;
			invalidate();

			if (changeListener != null) {
				changeListener.onTouchUp(max, progress);
			}
			break;

		case MotionEvent.ACTION_CANCEL:
			// Cancel ends the drag and redraws, but does not notify the listener.
			touching = false;
			invalidate();
			break;

		default:
			break;
		}
		// Events not consumed above fall through to View's default handling.
		return super.onTouchEvent(event);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// 控件中心位置
		centerX = w / 2;
		centerY = h / 2;
		// 创建半径变大和变小的范围，当用户手指其作用时，更加好用
		innerRadius = (int) (radius - pressedLampHalfHeight * 1.5f);
		// The ring reaches 1.5 lamp half-heights inside and outside the drawn circle. With radius
		// 120 and a 40 pixel lamp, the half-height is 20, so touches from 90 to 150 pixels from
		// the centre count.
		outerRadius = (int) (radius + pressedLampHalfHeight * 1.5f);

		super.onSizeChanged(w, h, oldw, oldh);
	}

	private void setProgressFromPoint(int x, int y) {
		// The offsets use the same integer halves as centerX and centerY, so the angle matches the
		// drawn circle.
		double absX = x - this.getWidth() / 2;
		double absY = y - this.getHeight() / 2;
		// atan2 returns radians in (-π, π], with 0 pointing right and positive angles going
		// clockwise because screen y grows downward.
		double angle = Math.atan2(absY, absX);
		// 角度换算为进度，起点在正上方
		double selectProgress = ((angle / Math.PI + 2) % 2 + 0.5) % 2 * max
				/ 2;

		// The expression angle / π + 2, taken mod 2, gives half-turns in [0, 2) clockwise from the
		// right, and adding 0.5 with another mod 2 moves zero to the top. With max 100, the top
		// (-π/2) gives 1.5 + 0.5 = 2, mod 2 = 0; the right gives 0.5, so 25; the bottom gives 1.0,
		// so 50; the left gives 1.5, so 75. The int cast floors the result.
		progress = (int) selectProgress;
		if (changeListener != null) {
			changeListener.onProgressChanged(max, progress);
		}
		// The redraw moves the lamp and the arc to the new progress.
		invalidate();
	}

	private boolean isTouchInRing(int x, int y) {
		double distanceFromCenter = distanceFromCenter(x, y);
		// Both bounds are inclusive.
		return distanceFromCenter >= this.innerRadius
				&& distanceFromCenter <= this.outerRadius;
	}

	private double distanceFromCenter(int x, int y) {
		double absX = x - this.getWidth() / 2;
		double absY = y - this.getHeight() / 2;
		return Math.hypot(absX, absY);
	}

	private String formatTime(int progress) {
		String time = "";
		// Mode 1 converts progress to an hour count as times 2, integer-divided by 5: 30 gives 12,
		// and 5 gives 2, shown as "02".
		if (mode == 1) {
			progress = (progress * 2) / 5;
			time = time + (progress < 10 ? "0" : "") + progress;
		} else {
			// Every other mode shows progress mod 60 as a colon and two digits, so 7 gives ":07"
			// and 65 gives ":05".
			progress = progress % 60;
			String sec = null;
			time += ':';

			if (progress == 0) {
				sec = "00";
			} else {
				sec = progress < 10 ? ("0" + progress) : "" + progress;
			}

			time += sec;
		}

		return time;
	}

	/**
	 * The getters and setters lock on the view, but onDraw and the touch code read these fields
	 * without locking.
	 */
	public synchronized int getMax() {
		return max;
	}

	/**
	 * Zero is accepted. The current progress is left as it is and no redraw is requested, so the
	 * new max shows on the next draw.
	 */
	public synchronized void setMax(int max) {
		if (max < 0) {
			throw new IllegalArgumentException("max not less than 0");
		}
		this.max = max;
	}

	public synchronized int getProgress() {
		return progress;
	}

	/**
	 * A negative value throws, and a value above max is clamped to max. postInvalidate asks for a
	 * redraw, and the TimeChangeListener is not told.
	 */
	public synchronized void setProgress(int progress) {
		if (progress < 0) {
			throw new IllegalArgumentException("progress not less than 0");
		}
		if (progress > max) {
			progress = max;
		}
		if (progress <= max) {
			this.progress = progress;
			postInvalidate();
		}
	}

	public int getCricleColor() {
		return circleColor;
	}

	public void setCricleColor(int cricleColor) {
		this.circleColor = cricleColor;
	}

	public int getCricleProgressColor() {
		return circleProgressColor;
	}

	/**
	 * The setters only store the value, so the arc picks up a new colour or width on the next
	 * redraw.
	 */
	public void setCricleProgressColor(int cricleProgressColor) {
		this.circleProgressColor = cricleProgressColor;
	}

	public float getRoundWidth() {
		return roundWidth;
	}

	public void setRoundWidth(float roundWidth) {
		this.roundWidth = roundWidth;
	}

	/**
	 * @param changeListener
	 *            the changeListener to set
	 */
	public void setChangeListener(TimeChangeListener changeListener) {
		// A single listener is held, and setting one replaces the previous one.
		this.changeListener = changeListener;
	}

	/**
	 * Change listener
	 */
	public static interface TimeChangeListener {

		/**
		 * Notification that the progress level has changed.
		 * 
		 * @param max
		 *            The max value of TimerSettingTimeView
		 * @param progress
		 *            The current progress level. This will be in the range 0..max
		 *            where max was set by
		 *            {@link TimerSettingTimeView#setMax(int)}. (The default
		 *            value for max is 100.)
		 */
		void onProgressChanged(int max, int progress);

		/**
		 * Notification that the progress level has stop changed.
		 * 
		 * @param max
		 *            The max value of TimerSettingTimeView
		 * @param progress
		 *            The current progress level. This will be in the range 0..max
		 *            where max was set by
		 *            {@link TimerSettingTimeView#setMax(int)}. (The default
		 *            value for max is 100.)
		 */
		void onTouchUp(int max, int progress);
	}

	/**
	 * 求开始坐标
	 */
	public static class PointMath {

		/**
		 * Degrees run clockwise from the positive x axis, as on screen, so 90 is below the centre
		 * and 270 above. Each quadrant branch works out to x + r·cos and y + r·sin of the angle,
		 * and exact multiples of 90 skip the trigonometry. For example, centre (100, 100), radius
		 * 50 and 45 degrees give arc π/4 and the point (135.4, 135.4).
		 */
		public static PointF pointOnCircle(float x, float y, float radius,
				float degree) {
			float tempX = x;
			float tempY = y;
			float arc = 0F;
			if (degree < 90) {
				arc = (float) (Math.PI * degree / 180);
				tempX = tempX + (float) Math.cos(arc) * radius;
				tempY = tempY + (float) Math.sin(arc) * radius;
			} else if (degree == 90) {
				tempY = tempY + radius;
			} else if (degree > 90 && degree < 180) {
				arc = (float) (Math.PI * (180 - degree) / 180);
				tempX = tempX - (float) Math.cos(arc) * radius;
				tempY = tempY + (float) Math.sin(arc) * radius;
			} else if (degree == 180) {
				tempX = tempX - radius;
			} else if (degree > 180 && degree < 270) {
				arc = (float) (Math.PI * (degree - 180) / 180);
				tempX = tempX - (float) Math.cos(arc) * radius;
				tempY = tempY - (float) Math.sin(arc) * radius;
			} else if (degree == 270) {
				tempY = tempY - radius;
			} else {
				arc = (float) (Math.PI * (360 - degree) / 180);
				tempX = tempX + (float) Math.cos(arc) * radius;
				tempY = tempY - (float) Math.sin(arc) * radius;
			}

			return new PointF(tempX, tempY);
		}

		public static PointF pointOnArc(float x, float y, float radius,
				float arc, float startDegree) {
			// The sum wraps at 360, so 270 + 180 = 450 becomes 90. Java's % keeps the sign, so a
			// negative sum stays negative.
			float degree = (startDegree + arc) % 360;
			return pointOnCircle(x, y, radius, degree);
		}
	}

}
