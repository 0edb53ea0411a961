/*
 * Lists local font files by name in a RecyclerView, one row per TtfFile, each inflated from
 * item_fonts with the name in its TextView. An OnItemClickLitener, if registered, gets the clicked
 * row view and its position at the moment of the click.
 */
package com.briletix.font.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.briletix.font.R;
import com.briletix.font.bean.TtfFile;

import java.util.List;

public class LocalFontsListAdapter extends RecyclerView.Adapter<LocalFontsListAdapter.LoFontsViewHolder> {

	List<TtfFile> fontsName;
	Context mContext;
	private OnItemClickLitener mOnItemClickLitener;

	public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
		this.mOnItemClickLitener = mOnItemClickLitener;
	}

	public LocalFontsListAdapter(Context mContext, List<TtfFile> fontsName) {
		super();
		this.mContext = mContext;
		this.fontsName = fontsName;
	}

	@Override
	public LoFontsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View view = LayoutInflater.from(mContext).inflate(R.layout.item_fonts, parent, false);
			LoFontsViewHolder holder = new LoFontsViewHolder(view);
			return holder;
	}

	@Override
	public void onBindViewHolder(final LoFontsViewHolder holder, int position) {
		holder.tv.setText(fontsName.get(position).getName());
		// The click handler is attached only when a listener is already set at bind time, so
		// setting one later reaches only rows bound after that.
		if (mOnItemClickLitener != null)
		{
			holder.itemView.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// The position is read when the click happens, not captured at bind, so it
					// follows the holder if rows have moved since.
					int pos = holder.getLayoutPosition();
					mOnItemClickLitener.onItemClick(holder.itemView, pos);


				}
			});



		}
	}

	@Override
	public int getItemCount() {
		return fontsName.size();
	}

	class LoFontsViewHolder extends RecyclerView.ViewHolder {
		TextView tv;

		public LoFontsViewHolder(View itemView) {
			super(itemView);
			tv = (TextView) itemView.findViewById(R.id.tv);
		}

	}

	public static interface OnItemClickLitener {
		void onItemClick(View view, int position);
	}
	
}
