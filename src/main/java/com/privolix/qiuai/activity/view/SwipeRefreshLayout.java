package com.privolix.qiuai.activity.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * Holds one scrolling child (a list or grid). Pulling the child down from its top starts a
 * refresh, pulling it up from its bottom starts a load; while either runs, a bar in the four
 * colours of setColor is drawn at the top (refresh) or the bottom (load) until the caller ends it
 * with setRefreshing(false) / setLoading(false).
 */
public class SwipeRefreshLayout extends ViewGroup {

	public interface OnRefreshListener {
		void onRefresh();
	}

	public interface OnLoadListener {
		void onLoad();
	}

	/** Which pulls are allowed: down (refresh), up (load) or both. */
	public enum Mode {
		PULL_FROM_START, PULL_FROM_END, BOTH
	}

	private OnRefreshListener refreshListener;
	private OnLoadListener loadListener;
	private Mode mode = Mode.BOTH;
	private boolean loadNoFull = true;
	private boolean refreshing, loading;
	private final int[] colors = new int[4];
	private final Paint paint = new Paint();
	private final int touchSlop, barHeight, trigger;
	private float downY;
	/** 1 while pulling down, -1 while pulling up, 0 otherwise. */
	private int pull;

	public SwipeRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		barHeight = (int) (4 * density);
		trigger = (int) (64 * density);
		setWillNotDraw(false);
	}

	public void setOnRefreshListener(OnRefreshListener l) {
		refreshListener = l;
	}

	public void setOnLoadListener(OnLoadListener l) {
		loadListener = l;
	}

	/** The four bar colours, as colour resource ids. */
	public void setColor(int color1, int color2, int color3, int color4) {
		colors[0] = getResources().getColor(color1);
		colors[1] = getResources().getColor(color2);
		colors[2] = getResources().getColor(color3);
		colors[3] = getResources().getColor(color4);
		invalidate();
	}

	public void setMode(Mode mode) {
		this.mode = mode;
	}

	/** Whether a load may start when the child's content does not fill it. */
	public void setLoadNoFull(boolean loadNoFull) {
		this.loadNoFull = loadNoFull;
	}

	public void setRefreshing(boolean refreshing) {
		this.refreshing = refreshing;
		invalidate();
	}

	public void setLoading(boolean loading) {
		this.loading = loading;
		invalidate();
	}

	private View child() {
		return getChildAt(0);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
		int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
		setMeasuredDimension(width, height);
		child().measure(
				MeasureSpec.makeMeasureSpec(width - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(height - getPaddingTop() - getPaddingBottom(), MeasureSpec.EXACTLY));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		child().layout(getPaddingLeft(), getPaddingTop(), r - l - getPaddingRight(), b - t - getPaddingBottom());
	}

	/** Decides, from the finger's way dy so far, whether a pull starts. */
	private boolean startPull(float dy) {
		if (refreshing || loading)
			return false;
		View child = child();
		if (dy > touchSlop && mode != Mode.PULL_FROM_END && refreshListener != null
				&& !child.canScrollVertically(-1)) {
			pull = 1;
		} else if (dy < -touchSlop && mode != Mode.PULL_FROM_START && loadListener != null
				&& !child.canScrollVertically(1) && (loadNoFull || child.canScrollVertically(-1))) {
			pull = -1;
		}
		return pull != 0;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			pull = 0;
			return false;
		case MotionEvent.ACTION_MOVE:
			return pull != 0 || startPull(ev.getY() - downY);
		default:
			return pull != 0;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		float dy = ev.getY() - downY;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			pull = 0;
			return true;
		case MotionEvent.ACTION_MOVE:
			if (pull != 0 || startPull(dy))
				// The child follows half the finger's way in the pulled direction.
				child().setTranslationY(pull > 0 ? Math.max(dy, 0) / 2 : Math.min(dy, 0) / 2);
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			child().setTranslationY(0);
			boolean far = pull * dy / 2 >= trigger;
			if (pull > 0 && far) {
				setRefreshing(true);
				refreshListener.onRefresh();
			} else if (pull < 0 && far) {
				setLoading(true);
				loadListener.onLoad();
			}
			pull = 0;
			return true;
		default:
			return true;
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (!refreshing && !loading)
			return;
		int top = refreshing ? 0 : getHeight() - barHeight;
		float part = getWidth() / 4f;
		for (int i = 0; i < 4; i++) {
			paint.setColor(colors[i]);
			canvas.drawRect(i * part, top, (i + 1) * part, top + barHeight, paint);
		}
	}
}
