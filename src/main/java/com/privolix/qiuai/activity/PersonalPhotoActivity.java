/*
 * Manages the user's album. reload reads the photos from UserPhotoDao into photos, which
 * PhotoAdapter shows in a grid. Uploading goes through PicturePicker, then onPicture, then
 * AmUserInfoRunnable with the path as its third argument; either outcome deletes the picture file,
 * and a success reloads the grid. Tapping a photo asks for confirmation and runs
 * DeletePhotoRunnable; deleteSuccess then removes that photo from the shown list.
 */
package com.privolix.qiuai.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.privolix.qiuai.F;
import com.privolix.qiuai.R;
import com.privolix.qiuai.dao.UserPhotoDao;
import com.privolix.qiuai.dao.domain.UserPhotoDo;
import com.privolix.qiuai.handler.DeletePhotoHandler;
import com.privolix.qiuai.handler.PersonalPhotoHandler;
import com.privolix.qiuai.runnable.AmUserInfoRunnable;
import com.privolix.qiuai.runnable.DeletePhotoRunnable;
import com.privolix.qiuai.util.ImageUtil;
import com.privolix.qiuai.util.ThreadUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 我的相册: the own album photos from the local table; a new photo is uploaded, a tapped photo
 * can be deleted.
 */
public class PersonalPhotoActivity extends BaseActivity implements PicturePicker.Listener {

	private GridView grid;
	private TextView empty;
	/**
	 * Changed only in place, by reload and deleteSuccess, so the adapter and the click listener
	 * always share this one list.
	 */
	private List<UserPhotoDo> photos = new ArrayList<UserPhotoDo>();
	private PhotoAdapter adapter = new PhotoAdapter();
	private PicturePicker picker;
	/** The picture file being uploaded; removed once the upload is over. */
	private String picturePath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_photo);
		grid = (GridView) findViewById(R.id.photos);
		empty = (TextView) findViewById(R.id.empty);
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				askDelete(photos.get(position));
			}
		});
		// Larger picker settings than the face screens use, since these are album photos.
		picker = new PicturePicker(this, 1, 1, 500, 500, 300, 60, this);
		findViewById(R.id.btn_upload).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				picker.show("上传照片");
			}
		});
		reload();
	}

	/** Shows the album as stored locally. */
	private void reload() {
		photos.clear();
		// A null result from the table is treated as an empty album.
		List<UserPhotoDo> stored = new UserPhotoDao(this).getUserPhotos(F.user.getUid());
		if (stored != null)
			photos.addAll(stored);
		adapter.notifyDataSetChanged();
		empty.setVisibility(photos.isEmpty() ? View.VISIBLE : View.GONE);
	}

	private void askDelete(final UserPhotoDo photo) {
		// The photo is captured in the confirm listener, so the delete still targets it even if
		// the grid changes before the tap.
		showConfirmDialog(null, "删除这张照片？", "删除", null, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showLoadingDialog("删除中...");
				ThreadUtil.execute(new DeletePhotoRunnable(photo, new DeletePhotoHandler(PersonalPhotoActivity.this)));
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		picker.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onPicture(String path, Bitmap bitmap) {
		// Held so that removePicture can delete the file after either outcome.
		picturePath = path;
		showLoadingDialog("照片上传中...");
		// AmUserInfoRunnable keeps the photo the server took in the local album.
		ThreadUtil.execute(new AmUserInfoRunnable(null, null, path, new PersonalPhotoHandler(Looper.myLooper(), this)));
	}

	public void uploadSuccess() {
		removePicture();
		showToast("照片上传成功");
		// Reads the local table again rather than adding the photo by hand.
		reload();
	}

	public void uploadFail() {
		removePicture();
	}

	private void removePicture() {
		// The null check makes a second call do nothing, and the result of delete is ignored.
		if (picturePath != null) {
			new File(picturePath).delete();
			picturePath = null;
		}
	}

	/** The deleted photo leaves the shown album; the local table already holds the server's list. */
	public void deleteSuccess(UserPhotoDo photo) {
		// The photo is matched by id, not by reference, and the loop stops at the first match; if
		// no id matches, the list stays unchanged.
		for (int i = 0; i < photos.size(); i++) {
			if (photos.get(i).getId().equals(photo.getId())) {
				photos.remove(i);
				break;
			}
		}
		adapter.notifyDataSetChanged();
		empty.setVisibility(photos.isEmpty() ? View.VISIBLE : View.GONE);
		showToast("照片已删除");
	}

	@Override
	public void receiveMessage(Object msg) {

	}

	private class PhotoAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return photos.size();
		}

		@Override
		public Object getItem(int position) {
			return photos.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// The cast holds because item_my_photo's root view is an ImageView, as the inflate
			// below shows.
			ImageView view = (ImageView) convertView;
			if (view == null) {
				view = (ImageView) getLayoutInflater().inflate(R.layout.item_my_photo, parent, false);
			}
			// default_avatar shows while the photo loads, or if it fails to load.
			ImageUtil.setViewImage(view, photos.get(position).getPhoto(), R.drawable.default_avatar);
			return view;
		}
	}
}
