/*
 * Edits F.user's profile. onCreate fills the text fields and binds three spinners through
 * Selectors. save checks the input, builds a fresh UserDo from the fields and sends it with
 * AmUserInfoRunnable. An anonymous PersonalEditHandler copies the edits into F.user and the local
 * table, but only when what is 1, and only then runs the base handler. The face has a separate
 * upload path, like PerfectFaceActivity's, but this screen stays open afterwards.
 */
package com.privolix.qiuai.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.privolix.qiuai.F;
import com.privolix.qiuai.R;
import com.privolix.qiuai.activity.widget.CircularImage;
import com.privolix.qiuai.dao.SelectorDo;
import com.privolix.qiuai.dao.UserDao;
import com.privolix.qiuai.dao.domain.UserDo;
import com.privolix.qiuai.dao.enums.JobEnum;
import com.privolix.qiuai.dao.enums.MarryEnum;
import com.privolix.qiuai.dao.enums.WeightSelector;
import com.privolix.qiuai.handler.PersonalEditHandler;
import com.privolix.qiuai.handler.PersonalUploadFaceHandler;
import com.privolix.qiuai.runnable.AmUserInfoRunnable;
import com.privolix.qiuai.util.ImageUtil;
import com.privolix.qiuai.util.StringUtil;
import com.privolix.qiuai.util.ThreadUtil;

import java.util.List;

/**
 * 编辑资料: face, nick, height, weight, job, marriage and the monologue of F.user, with links to
 * the expectations, the password and the verifications.
 */
public class PersonalEditActivity extends BaseActivity implements View.OnClickListener, PicturePicker.Listener {

	private CircularImage face;
	private EditText nick, height, summary;
	private Spinner weight, job, marry;
	/**
	 * Kept so that Selectors.key can turn a spinner's choice back into the stored key.
	 */
	private List<SelectorDo> weights, jobs, marries;
	private PicturePicker picker;
	/** The face file being uploaded. */
	private String picturePath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_edit);
		face = (CircularImage) findViewById(R.id.face);
		nick = (EditText) findViewById(R.id.nick);
		height = (EditText) findViewById(R.id.height);
		summary = (EditText) findViewById(R.id.summary);
		weight = (Spinner) findViewById(R.id.weight);
		job = (Spinner) findViewById(R.id.job);
		marry = (Spinner) findViewById(R.id.marry);
		face.setOnClickListener(this);
		findViewById(R.id.btn_save).setOnClickListener(this);
		findViewById(R.id.edit_want).setOnClickListener(this);
		findViewById(R.id.change_pass).setOnClickListener(this);
		findViewById(R.id.post_idcard).setOnClickListener(this);
		findViewById(R.id.post_aut).setOnClickListener(this);
		// Same picker settings as PerfectFaceActivity's face picker.
		picker = new PicturePicker(this, 1, 1, 250, 250, 130, 20, this);

		UserDo me = F.user;
		showFace();
		nick.setText(me.getNick());
		// A null or zero height leaves the field empty. save reads an empty field as 0, so an
		// unset height stays unset after saving.
		if (me.getHeight() != null && me.getHeight() > 0)
			height.setText(me.getHeight().toString());
		summary.setText(me.getSummary());
		weights = new WeightSelector().getSelectors();
		jobs = JobEnum.DEFAULT.getSelectors();
		marries = MarryEnum.DEFAULT.getSelectors();
		// Each spinner gets "不想填写" as its choice for no value, next to the selector list and the
		// user's current key.
		Selectors.bind(this, weight, "不想填写", weights, me.getWeight());
		Selectors.bind(this, job, "不想填写", jobs, me.getJob());
		Selectors.bind(this, marry, "不想填写", marries, me.getMarry());
	}

	/** The local face file first, then the remote face, then the default avatar. */
	private void showFace() {
		// Used both to show the face first and to restore it when an upload fails.
		if (StringUtil.isNotBlank(F.user.getFaceLocal())) {
			ImageUtil.setLocalImage(face, F.user.getFaceLocal(), R.drawable.default_avatar);
		} else {
			ImageUtil.setViewImage(face, F.user.getFace(), R.drawable.default_avatar);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.face:
			picker.show("上传头像");
			break;
		case R.id.btn_save:
			save();
			break;
		case R.id.edit_want:
			startActivity(new Intent(this, PersonalWantActivity.class));
			break;
		case R.id.change_pass:
			startActivity(new Intent(this, ChangePassWordActivity.class));
			break;
		case R.id.post_idcard:
			startActivity(new Intent(this, PostIdcardActivity.class));
			break;
		case R.id.post_aut:
			startActivity(new Intent(this, PostAutActivity.class));
			break;
		}
	}

	private void save() {
		String name = nick.getText().toString().trim();
		if (name.equals("")) {
			Toast.makeText(this, "昵称不能为空哦", Toast.LENGTH_SHORT).show();
			return;
		}
		String h = height.getText().toString().trim();
		// An empty field means no height, which is 0.
		int cm = h.equals("") ? 0 : Integer.parseInt(h);
		// 0 passes; any other value must be from 100 to 250 cm. For example, 99 and 251 are
		// rejected, while 180 and a blank field are accepted.
		if (cm != 0 && (cm < 100 || cm > 250)) {
			Toast.makeText(this, "请填写正确的身高", Toast.LENGTH_SHORT).show();
			return;
		}
		// Unset choices are sent as 0, which clears them.
		final UserDo edit = new UserDo();
		edit.setUid(F.user.getUid());
		edit.setNick(name);
		edit.setHeight(cm);
		edit.setSummary(summary.getText().toString().trim());
		// orZero turns a missing key from Selectors.key into 0, so every save sends all three
		// values.
		edit.setWeight(orZero(Selectors.key(weight, weights)));
		edit.setJob(orZero(Selectors.key(job, jobs)));
		edit.setMarry(orZero(Selectors.key(marry, marries)));
		showLoadingDialog("提交中...");
		// On success the server took the edits, so they go onto F.user and the local row before
		// PersonalEditHandler closes the screen.
		ThreadUtil.execute(new AmUserInfoRunnable(edit, null, null, new PersonalEditHandler(Looper.myLooper(), this) {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 1) {
					F.user.setNick(edit.getNick());
					F.user.setHeight(edit.getHeight());
					F.user.setSummary(edit.getSummary());
					F.user.setWeight(edit.getWeight());
					F.user.setJob(edit.getJob());
					F.user.setMarry(edit.getMarry());
					// The local row gets edit, which holds only the uid and the fields set above.
					new UserDao(PersonalEditActivity.this).updateUser(edit);
				}
				// Runs after the copy, so F.user already holds the edits when the base handler
				// acts.
				super.handleMessage(msg);
			}
		}));
	}

	/**
	 * Maps null to 0 and leaves any key unchanged, for example null gives 0 and 3 gives 3.
	 */
	private static Integer orZero(Integer key) {
		return key == null ? 0 : key;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		picker.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onPicture(String path, Bitmap bitmap) {
		picturePath = path;
		face.setImageBitmap(bitmap);
		showLoadingDialog("照片上传中...");
		UserDo user = new UserDo();
		user.setUid(F.user.getUid());
		user.setFaceLocal(path);
		ThreadUtil.execute(new AmUserInfoRunnable(user, null, null, new PersonalUploadFaceHandler(Looper.myLooper(),
				this)));
	}

	/** The new face (its URL is already on F.user) is also kept as the local face file. */
	public void updateFaceSuccess() {
		dismissLoadingDialog();
		showToast("上传成功！审核中");
		// Unlike PerfectFaceActivity, the screen stays open after a successful upload.
		F.user.setFaceLocal(picturePath);
		picturePath = null;
	}

	public void updateFaceFail() {
		dismissLoadingDialog();
		showToast("上传失败");
		picturePath = null;
		// The preview showed the failed bitmap, so showFace puts back the previous face.
		showFace();
	}

	@Override
	public void receiveMessage(Object msg) {

	}
}
