/*
 * Opens a chat with the partner that arrives as a serialized UserDo. onCreate loads the local
 * history, marks it read and sets up two handlers on the main looper. Sending has two steps. A
 * click stores what is pending (the input text, a picked photo Uri or a recorded file), and
 * askToSend runs CheckSendRunnable. SendMsgHandler then calls one of the go* methods, which builds
 * JSON content with chatType 1, 2 or 3 for SendChatRunnable, whose reply reaches sentHandler. The
 * adapter reads the same chatType from each stored chat to choose text, image or voice display.
 */
package com.privolix.qiuai.activity;

import android.content.Intent;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.privolix.qiuai.F;
import com.privolix.qiuai.R;
import com.privolix.qiuai.dao.ChatDao;
import com.privolix.qiuai.dao.domain.ChatDo;
import com.privolix.qiuai.dao.domain.SellUpdateDo;
import com.privolix.qiuai.dao.domain.UserDo;
import com.privolix.qiuai.dao.domain.UserPhotoDo;
import com.privolix.qiuai.handler.SellUpdateHandler;
import com.privolix.qiuai.handler.SendMsgHandler;
import com.privolix.qiuai.runnable.CheckSendRunnable;
import com.privolix.qiuai.runnable.SellUpdateRunnable;
import com.privolix.qiuai.runnable.SendChatRunnable;
import com.privolix.qiuai.util.ImageUtil;
import com.privolix.qiuai.util.JsonUtil;
import com.privolix.qiuai.util.StringUtil;
import com.privolix.qiuai.util.ThreadUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Chat with the user of extra "kf": the chats kept locally, and sending text, photos and voice.
 * Each send first asks the server whether the user may send (SendMsgHandler: allowed goes on to
 * goSendText / goSendPhoto / goSendVoice, which send; not allowed goes to goBuyLink, the upgrade
 * offer). New chats from that user show at once and are marked read.
 */
public class ChatActivity extends BaseActivity implements View.OnClickListener {

	/** True while a chat screen is open. */
	public static boolean FLAG_SWITCH = false;

	/** Tier offered when sending is not allowed: the month service (VipUtil's month bit). */
	private static final int JUMP_MONTH = 2;
	/**
	 * Tier 8 opens the SVIP page; any jumpId other than 2 or 8 opens the VIP page.
	 */
	private static final int JUMP_SVIP = 8;

	/**
	 * Request code matched in onActivityResult for the gallery pick.
	 */
	private static final int REQUEST_PHOTO = 1;

	private UserDo user;
	private ChatDao chatDao;
	private final List<ChatDo> chats = new ArrayList<ChatDo>();
	private ChatAdapter adapter;
	private ListView list;
	private EditText input;
	private Button voice;
	private SendMsgHandler sendMsgHandler;

	/** Photo and voice waiting for the permission to send. */
	private Uri pendingPhoto;
	private File pendingVoice;
	/**
	 * Length in whole seconds, sent as len with the voice chat.
	 */
	private int pendingVoiceLen;

	/**
	 * Non-null exactly while recording; the voice button uses this to choose between start and
	 * stop.
	 */
	private MediaRecorder recorder;
	private File recording;
	/**
	 * Taken from elapsedRealtime, which clock changes do not affect, so the measured length stays
	 * correct.
	 */
	private long recordStart;
	private MediaPlayer player;

	/** Outcome of a send: the stored chat joins the list, a failure shows its reason. */
	private Handler sentHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chat);
		FLAG_SWITCH = true;
		user = (UserDo) getIntent().getSerializableExtra("kf");
		((TextView) findViewById(R.id.title_name)).setText(user.getNick());
		TextView profile = (TextView) findViewById(R.id.title_right);
		profile.setText(R.string.screens_b_chat_profile);
		profile.setVisibility(View.VISIBLE);
		profile.setOnClickListener(this);
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.chat_photo).setOnClickListener(this);
		findViewById(R.id.chat_send).setOnClickListener(this);
		voice = (Button) findViewById(R.id.chat_voice);
		voice.setOnClickListener(this);
		input = (EditText) findViewById(R.id.chat_input);
		list = (ListView) findViewById(R.id.chat_list);

		chatDao = new ChatDao(this);
		chats.addAll(chatDao.getChats(user.getUid()));
		// Everything from this user counts as read once the screen opens; new arrivals are marked
		// again in receiveMessage.
		chatDao.markRead(user.getUid());
		adapter = new ChatAdapter();
		list.setAdapter(adapter);

		sendMsgHandler = new SendMsgHandler(Looper.myLooper(), this);
		// Both handlers use the main looper, so their callbacks may touch views.
		sentHandler = new Handler(Looper.myLooper()) {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case SendChatRunnable.SENT:
					addChat((ChatDo) msg.obj);
					break;
				case SendChatRunnable.FAIL:
					showToast((String) msg.obj);
					break;
				}
			}
		};
	}

	@Override
	protected void onDestroy() {
		FLAG_SWITCH = false;
		// A recording still running when the screen closes is released here, along with any
		// player.
		if (recorder != null) {
			recorder.release();
			recorder = null;
		}
		if (player != null) {
			player.release();
			player = null;
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.title_right:
			Intent intent = new Intent(this, PersonalInfoActivity.class);
			intent.putExtra(PersonalInfoActivity.KEY_USER, user);
			startActivity(intent);
			break;
		case R.id.chat_send:
			// Blank text is refused before any permission check; goSendText reads and trims the
			// field again when the answer arrives.
			if (StringUtil.isBlank(input.getText().toString())) {
				showToast("请输入内容");
			} else {
				askToSend(SendMsgHandler.TYPE_MSG);
			}
			break;
		case R.id.chat_photo:
			startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI),
					REQUEST_PHOTO);
			break;
		case R.id.chat_voice:
			if (recorder == null) {
				startRecording();
			} else {
				stopRecording();
			}
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick, or one without a Uri, does nothing; otherwise the Uri waits in
		// pendingPhoto until sending is allowed.
		if (requestCode == REQUEST_PHOTO && resultCode == RESULT_OK && data != null && data.getData() != null) {
			pendingPhoto = data.getData();
			askToSend(SendMsgHandler.TYPE_PHOTO);
		}
	}

	/** Asks the server whether this kind of chat may be sent; the answer goes to SendMsgHandler. */
	private void askToSend(int type) {
		// The type tells the server which kind of chat is asked about; the same handler serves
		// text, photo and voice.
		showLoadingDialog("发送中...");
		ThreadUtil.execute(new CheckSendRunnable(type, user.getUid(), sendMsgHandler));
	}

	private void startRecording() {
		// A new file for each recording, named by the current millisecond, inside the app cache.
		recording = new File(getCacheDir(), "voice_" + System.currentTimeMillis() + ".amr");
		recorder = new MediaRecorder();
		try {
			recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			recorder.setOutputFile(recording.getAbsolutePath());
			recorder.prepare();
			recorder.start();
		} catch (IOException | RuntimeException e) {
			// Any failure in setup or start releases the recorder and leaves it null, so the next
			// tap tries to record again.
			recorder.release();
			recorder = null;
			showToast("无法录音");
			return;
		}
		recordStart = SystemClock.elapsedRealtime();
		voice.setText(R.string.screens_b_chat_voice_stop);
	}

	/** Stops recording; a recording under 1 s is dropped, otherwise sending is asked for. */
	private void stopRecording() {
		// Whole seconds, rounded down: 1.9 s gives 1, and 0.8 s gives 0, which is dropped below.
		int len = (int) ((SystemClock.elapsedRealtime() - recordStart) / 1000);
		boolean ok = true;
		try {
			// MediaRecorder.stop throws when no valid audio was captured, as with a very short
			// recording; that case is handled like a too-short one.
			recorder.stop();
		} catch (RuntimeException e) {
			ok = false;
		}
		// The recorder is released in both cases, and setting it to null puts the button back in
		// start mode.
		recorder.release();
		recorder = null;
		voice.setText(R.string.screens_b_chat_voice);
		if (!ok || len < 1) {
			// The file of a failed or too-short recording is deleted rather than kept.
			recording.delete();
			showToast("录音时间太短");
			return;
		}
		pendingVoice = recording;
		pendingVoiceLen = len;
		askToSend(SendMsgHandler.TYPE_VOICE);
	}

	/** Sends the text of the input, once allowed. */
	public void goSendText() {
		String text = input.getText().toString().trim();
		// An input emptied since the check sends nothing.
		if (text.length() == 0) {
			return;
		}
		// The field is cleared before the send finishes; a failure only shows a toast and the text
		// is not restored.
		input.setText("");
		JSONObject content = new JSONObject();
		content.put("chatType", 1);
		content.put("content", text);
		ThreadUtil.execute(new SendChatRunnable(this, user.getUid(), content, null, sentHandler));
	}

	/** Sends the picked photo, once allowed. */
	public void goSendPhoto() {
		if (pendingPhoto == null) {
			return;
		}
		JSONObject content = new JSONObject();
		content.put("chatType", 2);
		// The photo Uri travels separately from the content, which holds only the chatType.
		ThreadUtil.execute(new SendChatRunnable(this, user.getUid(), content, pendingPhoto, sentHandler));
		// Cleared after it is handed over, so a second allowed answer sends nothing.
		pendingPhoto = null;
	}

	/** Sends the recording, once allowed. */
	public void goSendVoice() {
		if (pendingVoice == null) {
			return;
		}
		JSONObject content = new JSONObject();
		content.put("chatType", 3);
		content.put("len", pendingVoiceLen);
		// The recording is passed as a file Uri, in the same slot that photos use.
		ThreadUtil.execute(new SendChatRunnable(this, user.getUid(), content, Uri.fromFile(pendingVoice), sentHandler));
		pendingVoice = null;
	}

	/**
	 * Sending is not allowed: loads the offer of the month service, which SellUpdateHandler hands
	 * to showSellUpdateDialog.
	 */
	public void goBuyLink() {
		showLoadingDialog("加载中...");
		// The same tier number goes to both the runnable and the handler.
		ThreadUtil.execute(new SellUpdateRunnable(JUMP_MONTH, new SellUpdateHandler(JUMP_MONTH, Looper.myLooper(), this)));
	}

	/** The upgrade offer; its button opens the purchase page of tier jumpId. */
	public void showSellUpdateDialog(final int jumpId, SellUpdateDo sell) {
		// Uses the self-closing confirm variant: the dialog closes before the purchase page opens,
		// and 再想想 just closes it.
		showConfirmDialog(sell.getTitle(), sell.getContent(), "立即开通", "再想想", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Class<?> page;
				switch (jumpId) {
				case JUMP_MONTH:
					page = BuyMonthActivity.class;
					break;
				case JUMP_SVIP:
					page = BuySvipActivity.class;
					break;
				default:
					page = BuyVipActivity.class;
					break;
				}
				startActivity(new Intent(ChatActivity.this, page));
			}
		});
	}

	private void addChat(ChatDo chat) {
		chats.add(chat);
		adapter.notifyDataSetChanged();
		// Jumping to the last index keeps the newest chat in view after each addition.
		list.setSelection(chats.size() - 1);
	}

	/** A new chat from this user (MainActivity has stored it): shown and marked read. */
	@Override
	public void receiveMessage(Object msg) {
		// Only chats from this partner are shown; chats from others and receipts are ignored. The
		// uid is the receiver of equals, so a chat with no fuid never matches.
		if (msg instanceof ChatDo && user.getUid().equals(((ChatDo) msg).getFuid())) {
			final ChatDo chat = (ChatDo) msg;
			// sendBroadcast delivers on its caller's thread, so the list change is posted to the
			// UI thread, where the adapter reads chats.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					addChat(chat);
					chatDao.markRead(user.getUid());
				}
			});
		}
	}

	private void play(String url) {
		// Only one player exists, so starting a clip releases the previous one, which stops it.
		if (player != null) {
			player.release();
		}
		player = new MediaPlayer();
		try {
			player.setDataSource(url);
			player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					mp.start();
				}
			});
			// Preparing asynchronously keeps a network url from blocking the UI; playback starts
			// in onPrepared.
			player.prepareAsync();
		} catch (IOException | RuntimeException e) {
			showToast("语音播放失败");
		}
	}

	private class ChatAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return chats.size();
		}

		@Override
		public Object getItem(int position) {
			return chats.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// Views are recycled, so every branch below sets visibility, background and click
				// listener again instead of relying on the inflated defaults.
				convertView = LayoutInflater.from(ChatActivity.this).inflate(R.layout.item_chat, parent, false);
			}
			ChatDo chat = chats.get(position);
			// A chat sent by the logged-in user aligns right with the mine colour; for example,
			// F.user uid 5 and fuid 5 give a right-aligned row.
			boolean mine = F.user.getUid().equals(chat.getFuid());
			((LinearLayout) convertView).setGravity(mine ? Gravity.RIGHT : Gravity.LEFT);
			TextView text = (TextView) convertView.findViewById(R.id.chat_text);
			ImageView image = (ImageView) convertView.findViewById(R.id.chat_image);
			text.setBackgroundColor(getResources().getColor(
					mine ? R.color.screens_b_chat_mine : R.color.screens_b_chat_other));
			// Clears a voice listener left on a recycled view.
			text.setOnClickListener(null);
			// Content that is not JSON counts as text.
			JSONObject content = JsonUtil.json2JsonObject(chat.getContent());
			// getIntValue gives 0 when chatType is missing, so such JSON falls through to the text
			// branch and shows its content field.
			int type = content == null ? 1 : content.getIntValue("chatType");
			if (type == 2) {
				final String url = content.getString("url");
				text.setVisibility(View.GONE);
				image.setVisibility(View.VISIBLE);
				ImageUtil.setImageFast(url, image, ImageUtil.PhotoType.SMALL);
				image.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ArrayList<UserPhotoDo> photos = new ArrayList<UserPhotoDo>();
						UserPhotoDo photo = new UserPhotoDo();
						photo.setPhoto(url);
						photos.add(photo);
						startActivity(new Intent(ChatActivity.this, PhotoFlowActivity.class).putExtra("KD", photos)
								.putExtra("KP", 0));
					}
				});
				// Photo rows return early, with the text view hidden.
				return convertView;
			}
			image.setVisibility(View.GONE);
			text.setVisibility(View.VISIBLE);
			if (type == 3) {
				final String url = content.getString("url");
				// len 7 reads "[语音] 7″", and tapping the row plays the url.
				text.setText("[语音] " + content.getIntValue("len") + "″");
				text.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						play(url);
					}
				});
			} else {
				text.setText(content == null ? chat.getContent() : content.getString("content"));
			}
			return convertView;
		}
	}
}
