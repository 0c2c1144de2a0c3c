/*
 * Every screen extends this class. onCreate and onDestroy keep a static list of live instances,
 * and getActivity, clearAll and sendBroadcast read it through a snapshot copy, so the lock is not
 * held while activity code runs. The socket side calls sendBroadcast with a raw JSON line;
 * toMessage converts it once, and the same object goes to each live activity's receiveMessage and
 * to its added IBroadCast fragments. Each dialog kind has one field, so showing that kind again
 * reuses or replaces the previous dialog; all view work is posted with runOnUiThread.
 */
package com.privolix.qiuai.activity;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.privolix.qiuai.R;
import com.privolix.qiuai.advert.DownloadService;
import com.privolix.qiuai.advert.dao.AdvertsDo;
import com.privolix.qiuai.dao.domain.ChatDo;
import com.privolix.qiuai.socket.domain.TransMessageReceive;
import com.privolix.qiuai.util.AusUtil;
import com.privolix.qiuai.util.ImageUtil;
import com.privolix.qiuai.util.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Base of every screen. Keeps the registry of live activities (created and not destroyed), hands
 * the chat socket's messages to them and to their broadcast fragments, and shows the shared
 * dialogs and toasts. The dialog and toast methods may be called from any thread; the work is
 * done on the main thread.
 */
public abstract class BaseActivity extends FragmentActivity implements IBroadCast {

	/** Live activities, oldest first. */
	private static final List<BaseActivity> LIVE = new ArrayList<BaseActivity>();

	/** transType of a delivery receipt and of a chat line from the socket. */
	private static final int TRANS_RECEIVE = 2;
	private static final int TRANS_CHAT = 3;

	/** showExitAdDialog type of the ad shown on the back key. */
	private static final int TYPE_EXIT = 1;

	/**
	 * Set in onCreate to this activity, for subclasses that want a Context field.
	 */
	protected Context mBaseContext;

	/** Fragments attached to this activity; the added ones implementing IBroadCast get messages. */
	private final List<Fragment> fragments = new CopyOnWriteArrayList<Fragment>();

	/** The fragments attached to this activity. */
	public List<Fragment> getFragments() {
		return fragments;
	}

	/**
	 * One field per dialog kind. Each is touched only inside runOnUiThread tasks, so no lock
	 * guards them.
	 */
	private Dialog loadingDialog;
	private Dialog clipLoadingDialog;
	private Dialog confirmDialog;
	private Dialog loveTreeDialog;
	private Dialog exitAdDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mBaseContext = this;
		// LIVE is a plain ArrayList, so every access is synchronized on it. Broadcasts may arrive
		// from another thread while the main thread adds or removes entries.
		synchronized (LIVE) {
			LIVE.add(this);
		}
	}

	@Override
	protected void onDestroy() {
		synchronized (LIVE) {
			LIVE.remove(this);
		}
		super.onDestroy();
	}

	@Override
	public void onAttachFragment(Fragment fragment) {
		super.onAttachFragment(fragment);
		// The contains check keeps one entry per fragment object even if the same fragment is
		// attached more than once.
		if (!fragments.contains(fragment)) {
			fragments.add(fragment);
		}
	}

	private static List<BaseActivity> liveActivities() {
		synchronized (LIVE) {
			// Returns a copy so callers iterate without the lock. An activity destroyed after the
			// copy is taken is still visited.
			return new ArrayList<BaseActivity>(LIVE);
		}
	}

	/**
	 * The newest live instance of the class, or null when none is created and not destroyed.
	 */
	public static <T extends BaseActivity> T getActivity(Class<T> clazz) {
		List<BaseActivity> live = liveActivities();
		// Walks from the end because LIVE is ordered oldest first, so the most recently created
		// match wins; with two ChatActivity instances, the second one is returned.
		for (int i = live.size() - 1; i >= 0; i--) {
			if (clazz.isInstance(live.get(i))) {
				return clazz.cast(live.get(i));
			}
		}
		return null;
	}

	/**
	 * Finishes every live activity.
	 */
	public static void clearAll() {
		// finish() leads to onDestroy, which removes the activity from LIVE. Iterating the copy
		// avoids changing the list being walked.
		for (BaseActivity activity : liveActivities()) {
			activity.finish();
		}
	}

	/**
	 * Turns one socket line into its message (transType 3: a ChatDo, unread and not yet marked;
	 * transType 2: a TransMessageReceive) and hands it, on the calling thread, to every live
	 * activity and to their added fragments that implement IBroadCast. Other lines are dropped.
	 */
	public static void sendBroadcast(JSONObject msg) {
		Object message = toMessage(msg);
		if (message == null) {
			return;
		}
		// Delivery runs on the caller's thread, so receivers that touch views must post to the UI
		// thread themselves, as ChatActivity.receiveMessage does.
		for (BaseActivity activity : liveActivities()) {
			activity.receiveMessage(message);
			for (Fragment fragment : activity.fragments) {
				// Fragments are never taken out of the list, so isAdded is what skips the ones no
				// longer attached.
				if (fragment instanceof IBroadCast && fragment.isAdded()) {
					((IBroadCast) fragment).receiveMessage(message);
				}
			}
		}
	}

	private static Object toMessage(JSONObject msg) {
		// A line without transType, or with a type other than 2 or 3, yields null and the caller
		// drops it.
		Integer type = msg.getInteger("transType");
		if (type == null) {
			return null;
		}
		if (type.intValue() == TRANS_CHAT) {
			ChatDo chat = msg.toJavaObject(ChatDo.class);
			// Whatever the line carries, a received chat starts unread and with state false.
			chat.setRead(false);
			chat.setState(false);
			return chat;
		}
		if (type.intValue() == TRANS_RECEIVE) {
			return msg.toJavaObject(TransMessageReceive.class);
		}
		return null;
	}

	/**
	 * Shows the loading dialog with this text, or changes the text of the one showing.
	 */
	public void showLoadingDialog(final String msg) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The result is stored back, so a second call reuses the same dialog and only
				// changes its text.
				loadingDialog = showProgress(loadingDialog, R.layout.dialog_base_loading, msg);
			}
		});
	}

	/**
	 * Shows the loading dialog with the bar style, or changes the text of the one showing.
	 */
	public void showClipLoadingDialog(final String msg) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				clipLoadingDialog = showProgress(clipLoadingDialog, R.layout.dialog_base_clip_loading, msg);
			}
		});
	}

	private Dialog showProgress(Dialog dialog, int layout, String msg) {
		if (dialog == null) {
			dialog = newDialog(layout);
			// Touching outside does not close a loading dialog. This is set only once, when the
			// dialog is first built.
			dialog.setCanceledOnTouchOutside(false);
		}
		((TextView) dialog.findViewById(R.id.loading_text)).setText(msg);
		// show is skipped for a dialog already on screen, so repeated calls just update the text.
		if (!dialog.isShowing()) {
			dialog.show();
		}
		return dialog;
	}

	/**
	 * Closes both loading dialogs; does nothing when none is showing.
	 */
	public void dismissLoadingDialog() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Both styles close together, so callers need not track which one they opened.
				close(loadingDialog);
				close(clipLoadingDialog);
			}
		});
	}

	/**
	 * A confirm dialog whose ok button runs the listener; either button closes the dialog first.
	 * A null okText or cancelText reads "确定" / "取消"; a null title is not shown.
	 */
	public void showConfirmDialog(final String title, final String msg, final String okText,
			final String cancelText, final View.OnClickListener okListener) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				final Dialog dialog = newConfirmDialog(title, msg, okText, cancelText, true);
				dialog.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Closing before the listener runs means a listener that opens a new
						// confirm dialog does not have the new one cleared by this one afterwards.
						closeConfirm(dialog);
						okListener.onClick(v);
					}
				});
				dialog.findViewById(R.id.cancle).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						closeConfirm(dialog);
					}
				});
				openConfirm(dialog);
			}
		});
	}

	/**
	 * A confirm dialog whose two buttons (ids R.id.ok and R.id.cancle) both report to the
	 * listener; the caller closes it with dismissDialog(). cancelable lets the back key close it.
	 */
	public void showConfirmDialog(final String title, final String msg, final String okText,
			final String cancelText, final boolean cancelable, final View.OnClickListener listener) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Dialog dialog = newConfirmDialog(title, msg, okText, cancelText, cancelable);
				// Both buttons share one listener, which tells them apart by v.getId(); nothing
				// here closes the dialog.
				dialog.findViewById(R.id.ok).setOnClickListener(listener);
				dialog.findViewById(R.id.cancle).setOnClickListener(listener);
				openConfirm(dialog);
			}
		});
	}

	private Dialog newConfirmDialog(String title, String msg, String okText, String cancelText,
			boolean cancelable) {
		Dialog dialog = newDialog(R.layout.dialog_base_confirm);
		dialog.setCancelable(cancelable);
		setTitleText(dialog, title);
		((TextView) dialog.findViewById(R.id.dialog_msg)).setText(msg);
		((Button) dialog.findViewById(R.id.ok)).setText(okText == null ? "确定" : okText);
		((Button) dialog.findViewById(R.id.cancle)).setText(cancelText == null ? "取消" : cancelText);
		return dialog;
	}

	/** A new confirm dialog replaces the one showing. */
	private void openConfirm(Dialog dialog) {
		// Only one confirm dialog is tracked. The previous one is closed so that dismissDialog
		// always refers to the newest.
		close(confirmDialog);
		confirmDialog = dialog;
		dialog.show();
	}

	private void closeConfirm(Dialog dialog) {
		close(dialog);
		// The field is cleared only if it still points to this dialog, so closing an older,
		// replaced dialog leaves the newer one tracked.
		if (confirmDialog == dialog) {
			confirmDialog = null;
		}
	}

	/**
	 * Closes the confirm dialog; does nothing when none is showing.
	 */
	public void dismissDialog() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (confirmDialog != null) {
					closeConfirm(confirmDialog);
				}
			}
		});
	}

	/**
	 * A notice with one button running the listener; only that button leaves it, and the listener
	 * closes it with dismissLoveTreeDialog().
	 */
	public void showLoveTreeDialog(final String title, final String msg, final String buttonText,
			final View.OnClickListener l) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Any earlier notice is closed before the new one takes over the field.
				close(loveTreeDialog);
				Dialog dialog = newDialog(R.layout.dialog_base_love_tree);
				setTitleText(dialog, title);
				((TextView) dialog.findViewById(R.id.dialog_msg)).setText(msg);
				Button button = (Button) dialog.findViewById(R.id.love_tree_button);
				button.setText(buttonText);
				button.setOnClickListener(l);
				loveTreeDialog = dialog;
				dialog.show();
			}
		});
	}

	public void dismissLoveTreeDialog() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				close(loveTreeDialog);
				loveTreeDialog = null;
			}
		});
	}

	/**
	 * Shows an advertised app: icon, name, players and description. Its open button follows the
	 * ad rule of the lists: tag 2 opens the link in a web view, any other tag downloads the app.
	 * Type 1 is the ad shown on the back key.
	 */
	public void showExitAdDialog(final AdvertsDo ad, final int type) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				close(exitAdDialog);
				final Dialog dialog = newDialog(R.layout.dialog_base_exit_ad);
				// Type 1 (TYPE_EXIT) gets the leaving title; every other type gets the
				// recommendation title.
				setTitleText(dialog, type == TYPE_EXIT ? "走之前，看看这款应用吧" : "精品推荐");
				// Without an icon url, the icon view keeps its layout default.
				if (StringUtil.isNotBlank(ad.getIconUrl())) {
					ImageUtil.setImageFast(ad.getIconUrl(), (ImageView) dialog.findViewById(R.id.exit_ad_icon),
							ImageUtil.PhotoType.BIG);
				}
				((TextView) dialog.findViewById(R.id.exit_ad_name)).setText(ad.getAppName());
				((TextView) dialog.findViewById(R.id.exit_ad_downloads)).setText(ad.getDownloads() + "人在玩");
				((TextView) dialog.findViewById(R.id.exit_ad_desc)).setText(ad.getDesc());
				// Because the comparison goes through Integer.valueOf(2).equals, a null tag counts
				// as not web. For example, tag 2 gives 打开 and a web view, while tag 1 or null
				// gives 安装 and DownloadService.
				final boolean isWeb = Integer.valueOf(2).equals(ad.getTag());
				Button open = (Button) dialog.findViewById(R.id.exit_ad_open);
				open.setText(isWeb ? "打开" : "安装");
				open.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The dialog closes first, then the web view or the download starts with
						// this activity as context.
						close(dialog);
						if (isWeb) {
							AusUtil.goWebView(BaseActivity.this, ad.getLinkUrl());
						} else {
							DownloadService.downNewFile(ad, BaseActivity.this);
						}
					}
				});
				Button cancel = (Button) dialog.findViewById(R.id.exit_ad_close);
				cancel.setText("关闭");
				cancel.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						close(dialog);
					}
				});
				// Kept so that the next call can close this one before showing its replacement.
				exitAdDialog = dialog;
				dialog.show();
			}
		});
	}

	public void showToast(final Context context, final String msg) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
			}
		});
	}

	public void showToast(String msg) {
		showToast(this, msg);
	}

	private Dialog newDialog(int layout) {
		Dialog dialog = new Dialog(this);
		// Android requires window features to be requested before setContentView; each layout
		// supplies its own dialog_title view.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(layout);
		return dialog;
	}

	private static void setTitleText(Dialog dialog, String title) {
		TextView view = (TextView) dialog.findViewById(R.id.dialog_title);
		view.setText(title);
		// A null title hides the view instead of leaving an empty line.
		view.setVisibility(title == null ? View.GONE : View.VISIBLE);
	}

	private static void close(Dialog dialog) {
		// Null and already closed dialogs are skipped, so every close path can call this without
		// checks.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
