/*
 * Feeds a fixed list of drawable resource ids to an AdapterView, showing each as a 100×120
 * ImageView. Positions serve as both item and id, and getTpId maps a position back to its drawable
 * id.
 */
package cn.com.prirovio.sample.andiaoduo.activity;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.com.prirovio.sample.andiaoduo.R;

public class ImageAdapter extends BaseAdapter {
	/**
	 * Order defines positions. title1 to title29 sit at index n−1, andititle at 29, and from
	 * title30 onward the index equals n. There are 105 entries in all.
	 */
	private Integer[] mImageIds = { R.drawable.title1, R.drawable.title2,
			R.drawable.title3, R.drawable.title4, R.drawable.title5,
			R.drawable.title6, R.drawable.title7, R.drawable.title8,
			R.drawable.title9,

			R.drawable.title10, R.drawable.title11, R.drawable.title12,
			R.drawable.title13, R.drawable.title14, R.drawable.title15,
			R.drawable.title16, R.drawable.title17, R.drawable.title18,
			R.drawable.title19, R.drawable.title20, R.drawable.title21,
			R.drawable.title22, R.drawable.title23, R.drawable.title24,
			R.drawable.title25, R.drawable.title26, R.drawable.title27,
			R.drawable.title28, R.drawable.title29, R.drawable.andititle,

			R.drawable.title30, R.drawable.title31, R.drawable.title32,
			R.drawable.title33, R.drawable.title34, R.drawable.title35,
			R.drawable.title36, R.drawable.title37, R.drawable.title38,
			R.drawable.title39, R.drawable.title40, R.drawable.title41,
			R.drawable.title42, R.drawable.title43, R.drawable.title44,
			R.drawable.title45, R.drawable.title46, R.drawable.title47,
			R.drawable.title48, R.drawable.title49, R.drawable.title50,
			R.drawable.title51, R.drawable.title52, R.drawable.title53,
			R.drawable.title54, R.drawable.title55, R.drawable.title56,
			R.drawable.title57, R.drawable.title58, R.drawable.title59,

			R.drawable.title60, R.drawable.title61, R.drawable.title62,
			R.drawable.title63, R.drawable.title64, R.drawable.title65,
			R.drawable.title66, R.drawable.title67, R.drawable.title68,
			R.drawable.title69, R.drawable.title70, R.drawable.title71,
			R.drawable.title72, R.drawable.title73, R.drawable.title74,
			R.drawable.title75, R.drawable.title76, R.drawable.title77,
			R.drawable.title78, R.drawable.title79, R.drawable.title80,
			R.drawable.title81, R.drawable.title82, R.drawable.title83,
			R.drawable.title84, R.drawable.title85, R.drawable.title86,
			R.drawable.title87, R.drawable.title88, R.drawable.title89,

			R.drawable.title90, R.drawable.title91, R.drawable.title92,
			R.drawable.title93, R.drawable.title94, R.drawable.title95,
			R.drawable.title96, R.drawable.title97, R.drawable.title98,
			R.drawable.title99, R.drawable.title100, R.drawable.title101,
			R.drawable.title102, R.drawable.title103, R.drawable.title104, };
	private Context mContext;

	public ImageAdapter(Context context) {
		mContext = context;
	}

	/**
	 * @see android.widget.Adapter#getCount()
	 */
	public int getCount() {
		return mImageIds.length;
	}

	/**
	 * @see android.widget.Adapter#getItem(int)
	 */
	public Object getItem(int position) {
		// Returns the position itself, not the drawable; getTpId gives the resource id.
		return position;
	}

	/**
	 * @see android.widget.Adapter#getItemId(int)
	 */
	public long getItemId(int position) {
		return position;
	}

	public int getTpId(int position) {
		// Valid for positions 0 through 104; any other value throws
		// ArrayIndexOutOfBoundsException.
		return mImageIds[position];
	}

	/**
	 * @see android.widget.Adapter#getView(int, android.view.View,
	 *      android.view.ViewGroup)
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView;

		if (convertView == null) {
			imageView = new ImageView(mContext);
			// AbsListView.LayoutParams takes pixels, so each cell is 100 by 120 pixels, and
			// FIT_CENTER scales the image to fit while keeping its aspect.
			imageView.setLayoutParams(new AbsListView.LayoutParams(100, 120));
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		} else {
			// A recycled view keeps its size and scale type, and only its image is replaced below.
			imageView = (ImageView) convertView;
		}

		imageView.setImageResource(mImageIds[position]);
		return imageView;
	}
}
