/*
 * Feeds the photo grid from the static picList and draws a check mark over the positions recorded
 * in picNumber. PhotoActivity adds pictures as they load, records and removes checked positions,
 * and removes deleted pictures. Each change calls notifyDataSetChanged so the grid redraws.
 */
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

@SuppressLint("Instantiatable")
public class PhotoAdapter extends BaseAdapter {
	/**
	 * The list is static, so ImagePagerActivity pages through the same pictures. Each new adapter
	 * empties it, so each opening of PhotoActivity lists every picture once.
	 */
	public static List<PhotoActivity.LoadImage> picList = new ArrayList<PhotoActivity.LoadImage>();
	/**
	 * Checked positions are kept as strings so that remove(Object) in delNumber drops the matching
	 * value; a List<Integer> would pick remove(int) and drop by index.
	 */
	private List<String> picNumber = new ArrayList<String>();
	private LayoutInflater inflater; // 視圖優化工具
	private int Y = MainActivity.height ;

	public PhotoAdapter(Context mContext) {
		inflater = LayoutInflater.from(mContext);
		picList.clear();
	}

	@Override
	public int getCount() {
		return picList.size();
	}

	@Override
	public String getItem(int position) {
		return picList.get(position).getFileName();
	}

	public PhotoActivity.LoadImage getItemL(int position) {
		return picList.get(position);
	}

	public void addPhoto(PhotoActivity.LoadImage loadImage) {
		picList.add(loadImage);
		notifyDataSetChanged();
	}

	public void addNumber(String position) {
		picNumber.add(position);
		notifyDataSetChanged();
	}

	public void delNumber(String position) {
		picNumber.remove(position);
		notifyDataSetChanged();
	}

	/**
	 * Clears only the check marks; the pictures stay.
	 */
	public void clear() {
		picNumber.removeAll(picNumber);
		notifyDataSetChanged();
	}

	public void deletePhoto(List<PhotoActivity.LoadImage> loadimgLs) {
		for (PhotoActivity.LoadImage img : loadimgLs) {
			if (picList.contains(img)) {
				picList.remove(img);
			}
		}
		// All marks are dropped after a deletion because the remaining pictures shift to new
		// positions.
		picNumber.removeAll(picNumber);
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
			holder.image1 = (ImageView) convertView
					.findViewById(R.id.snapshot_image);
			// Each cell is half the grid height less one spacing, so two rows fill the grid: (702
			// - 21.6) / 2 = 340 px for Y = 1080.
			holder.image1.getLayoutParams().height = (int) ((((Y * 0.65) - ((Y * 0.60) / 30)) / 2));
			holder.image2 = (ImageView) convertView
					.findViewById(R.id.check_image);
			holder.image2.setImageResource(R.drawable.selecticon);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.image1.setImageBitmap(picList.get(position).getBitmap());
		// Visibility is set on every call because a recycled view still shows the previous
		// position's mark.
		if (picNumber.contains("" + position)) {
			holder.image2.setVisibility(View.VISIBLE);
		} else {
			holder.image2.setVisibility(View.GONE);
		}
		System.out.println("photoadapter");
		return convertView;
	}

	public static class ViewHolder {
		public ImageView image1;
		public ImageView image2;
	}

}
