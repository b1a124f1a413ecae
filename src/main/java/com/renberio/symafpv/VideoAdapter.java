package com.renberio.symafpv;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * VideoActivity's grid: one cell a video, showing its thumbnail and, in select mode, a check mark.
 * The list belongs to this adapter, so each opening of VideoActivity starts empty.
 */
@SuppressLint("Instantiatable")
public class VideoAdapter extends BaseAdapter {
	private List<VideoActivity.LoadVideo> videoList = new ArrayList<VideoActivity.LoadVideo>();
	/**
	 * Selected positions as strings, as in PhotoAdapter.
	 */
	private List<String> videoNumber = new ArrayList<String>();
	private LayoutInflater inflater;
	private int Y = MainActivity.height;

	public VideoAdapter(Context mContext) {
		inflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return videoList.size();
	}

	@Override
	public String getItem(int position) {
		return videoList.get(position).getFileName();
	}

	public VideoActivity.LoadVideo getItemL(int position) {
		return videoList.get(position);
	}

	public void addPhoto(VideoActivity.LoadVideo loadVideo) {
		videoList.add(loadVideo);
		notifyDataSetChanged();
	}

	public void addNumber(String position) {
		videoNumber.add(position);
		notifyDataSetChanged();
	}

	public void delNumber(String position) {
		videoNumber.remove(position);
		notifyDataSetChanged();
	}

	public void clear() {
		videoNumber.clear();
		notifyDataSetChanged();
	}

	public void deletePhoto(List<VideoActivity.LoadVideo> loadVideoLs) {
		videoList.removeAll(loadVideoLs);
		videoNumber.clear();
		notifyDataSetChanged();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.imagelayout, null);
			holder.image1 = (ImageView) convertView.findViewById(R.id.snapshot_image);
			// Two rows fit the grid, as in PhotoAdapter.
			holder.image1.getLayoutParams().height = (int) ((((Y * 0.65) - ((Y * 0.60) / 30)) / 2));
			holder.image2 = (ImageView) convertView.findViewById(R.id.check_image);
			holder.image2.setImageResource(R.drawable.selecticon);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// A video with no thumbnail has a null bitmap and shows the cell's background.
		holder.image1.setImageBitmap(videoList.get(position).getBitmap());
		holder.image2.setVisibility(videoNumber.contains("" + position) ? View.VISIBLE : View.GONE);
		return convertView;
	}

	public static class ViewHolder {
		public ImageView image1;
		public ImageView image2;
	}
}
