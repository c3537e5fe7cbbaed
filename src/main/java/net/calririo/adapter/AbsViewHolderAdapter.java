/*
 * A BaseAdapter over a list of items that all use one row layout. getView inflates the layout only
 * for a new row and tags that row with an empty id-to-view cache. It then records the row as
 * current and calls bindData. Inside bindData, getViewFromHolder finds child views of that row,
 * searching the layout once per id and reusing the cached view after that.
 */
package net.calririo.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 单一行布局的列表适配器基类：子类在bindData里用getViewFromHolder(id)取当前行的控件（按id缓存）
 */
public abstract class AbsViewHolderAdapter<T> extends BaseAdapter {
	private final LayoutInflater mInflater;
	private final int mLayoutRes;
	private List<T> mData = new ArrayList<T>();
	/**
	 * This field is valid only during a bindData call made from getView, which is where
	 * getViewFromHolder reads it.
	 */
	private View mCurrentView;

	public AbsViewHolderAdapter(Context context, int layoutRes) {
		mInflater = LayoutInflater.from(context);
		mLayoutRes = layoutRes;
	}

	/** 把第pos行的数据填到当前行的控件上 */
	protected abstract void bindData(int pos, T itemData);

	public List<T> getData() {
		return mData;
	}

	/** 替换全部数据 */
	public void update(List<T> data) {
		// A null list becomes an empty one, so getCount returns 0. Otherwise the given list itself
		// is kept, so later appends also change the caller's list.
		mData = data == null ? new ArrayList<T>() : data;
		notifyDataSetChanged();
	}

	/** 在末尾追加数据 */
	public void append(List<T> data) {
		mData.addAll(data);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public T getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(mLayoutRes, parent, false);
			convertView.setTag(new SparseArray<View>());
		}
		mCurrentView = convertView;
		bindData(position, getItem(position));
		return convertView;
	}

	@SuppressWarnings("unchecked")
	protected View getViewFromHolder(int id) {
		SparseArray<View> holder = (SparseArray<View>) mCurrentView.getTag();
		View view = holder.get(id);
		// The first lookup of an id in a row searches the layout. Later binds of the same recycled
		// row reuse the cached view.
		if (view == null) {
			view = mCurrentView.findViewById(id);
			holder.put(id, view);
		}
		return view;
	}
}
